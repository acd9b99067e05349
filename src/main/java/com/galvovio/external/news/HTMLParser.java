/*
 * Static string helpers that rework HTML with regular expressions, compiled case-insensitive and
 * with dot matching newlines. Two methods replace a marked block, either the SAVE comment pair or
 * a form element, with new text. One extracts the text between the SAVE markers, two substitute a
 * name or a caller pattern, and genText strips tags and non-breaking-space entities to leave plain
 * text. None keeps state between calls.
 */
package com.galvovio.external.news;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLParser {
   static Logger logger = Logger.getLogger(HTMLParser.class.getName());

   public static String regenEditorHTML(String inputHtml, String replaceStr) {
      String parsed  = null;
      
      String REGEX = "";
      String firstContent = "";
      String secondContent = "";
      
      // Group 1 is everything before the first Start marker, and group 2 is everything after the
      // first End marker that follows it. For "ab<!-- Start "SAVE" -->x<!-- End "SAVE" -->cd" with
      // "Y", the result is "abYcd". With no markers, both groups stay empty and the result is just
      // replaceStr.
      REGEX = "(.*?)<!-- Start \"SAVE\" -->.*?<!-- End \"SAVE\" -->(.*)";
      Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(inputHtml);
      
     
      if (matcher.find()) {
         firstContent = matcher.group(1);
         secondContent = matcher.group(2);
      }     
      parsed = String.format("%s%s%s", firstContent, replaceStr, secondContent);
      
      return parsed;
   }
   
   public static String regenTextHTML(String inputHtml) {
      String content  = "";
      
      String REGEX = "";
      
      // Returns the text between the first marker pair, or an empty string when either marker is
      // absent.
      REGEX = "<!-- Start \"SAVE\" -->(.*?)<!-- End \"SAVE\" -->";
      Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(inputHtml);
      
      if (matcher.find()) {
         content = matcher.group(1);
      }     
      return content;
   }
 
   
   
   
   public static String regenHTML(String inputHtml, String replaceStr) {
      String parsed  = null;
      
      String REGEX = "";
      String firstContent = "";
      String secondContent = "";
      
      // The lazy match ends at the first closing form tag. If the input has no form, both parts
      // stay empty and the result is replaceStr alone.
      REGEX = "(.*?)<form .*?</form>(.*)";
      Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(inputHtml);
      
      if (matcher.find()) {
         firstContent = matcher.group(1);
         secondContent = matcher.group(2);
      }
      
      
      parsed = String.format("%s%s%s", firstContent, replaceStr, secondContent);
      
      return parsed;
   }

   public static String personalise(String inputHtml, String replaceStr) {
      String parsed = inputHtml;

      String REGEX = "<h3>PERSONNAME</h3>";
      String rStr = String.format("<h3>%s</h3>",replaceStr);

      Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(inputHtml);
      // Unlike personaliseText, the name is not passed through quoteReplacement, so any $ or
      // backslash in it keeps its replacement-string meaning.
      parsed = matcher.replaceAll(rStr);
      return parsed;
   }
   
   public static String personaliseText(String REGEX, String inputHtml, String replaceStr) {
      String parsed = inputHtml;

      String rStr = String.format("%s",replaceStr);

      // The caller's REGEX is compiled on every call, with the same flags as the other helpers.
      // The replacement is quoted, so it is inserted literally.
      Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(inputHtml);
      parsed = matcher.replaceAll(Matcher.quoteReplacement(rStr));
      return parsed;
   }

   public static String genText(String changedText) {
      String parsed = changedText;

      // Removes everything from each < to the next >. For example, "<b>Hi</b>&nbsp;there" becomes
      // "Hi&nbsp;there", and the following line turns it into "Hithere".
      String REGEX = "\\<[^\\>]*\\>";

      Pattern pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(changedText);
      
      parsed = matcher.replaceAll("");
      parsed = parsed.replaceAll("\\&nbsp;", "");
      
      return parsed;
   }

}
