/*
 * Scrapes news from a web page described by a properties file. The file is read into propsMap,
 * chosen keys are copied into static URL, encoding and regex fields, and the fetch and parse
 * methods then read those fields. Calls must come in this order: setConfigPath, loadMap,
 * assignValuesFromMap, then fetchNews, filterNewsSection and one of the story parsers. main runs
 * that sequence and prints headline and link pairs. Single items are fetched by relative link and
 * cleaned either with regexes or with Jsoup. All state is static and shared by every caller.
 */
package com.galvovio.external.news;

import com.galvovio.util.Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NewsGrabber {
   private static final Logger logger = Logger.getLogger(NewsGrabber.class.getName());
   /**
    * Path of the properties file; setConfigPath sets it and createFromProperties reads it.
    */
   static String configProperties     = "";
   static Map<String, String> propsMap = new HashMap<String, String>();

   /**
    * These fields stay empty until assignValuesFromMap runs. URL is the site base: it is prefixed
    * to item links and to rewritten relative links.
    */
   static String URL = "";
   static String ENCODING = "";
   static String URLSHOP = "";
   /**
    * REGEXNEWS must capture the news section in group 1. REGEXNEWSITEMS must capture headline and
    * link in two groups, whose order differs between parseStories and parseHomeStories.
    */
   static String REGEXNEWS = "";
   static String REGEXNEWSITEMS = "";
   static String REGEXNEWSITEM = "";
   static String REGEXSHARE = "";

   /**
    * Patterns for relative anchor and image openings, which item cleaning rewrites into absolute
    * ones.
    */
   static String LINKHREF = "";
   static String LINKMEDIA = "";
   

   public static void main(String[] args) throws IOException {

      // The first argument, when present, overrides this default properties path.
      String externalnewsprops = args.length > 0 ? args[0] : "c:/workspace/pharmacy_rx_nz/WebContent/config/properties/externalnews.properties";

      setConfigPath(externalnewsprops);

      loadMap();

      assignValuesFromMap(false);

      String htmlStr = fetchNews();

      
      String newsItems = filterNewsSection(htmlStr);
      ArrayList<NewsModel> news = parseHomeStories(newsItems);

      for (Iterator<NewsModel> it = news.iterator(); it.hasNext();) {
         NewsModel model = it.next();
         System.out.println(String.format("%s %s", model.getHeadline(), model.getLink()));
      }

   }

   public static void setConfigPath(String configFile) {
      configProperties = String.format("%s", configFile);
   }

   /**
    * Copies every key of the file into a new map. If the file cannot be opened or read, the
    * message is printed and the map comes back empty or partial, so later lookups find nothing.
    */
   private static Map<String, String> createFromProperties() {

      Map<String, String> labelMap = new HashMap<String, String>();
      Properties properties = new Properties();

      try {
         FileInputStream fis = new FileInputStream(configProperties);
         properties.load(fis);
         Enumeration eProps = properties.propertyNames();
         while (eProps.hasMoreElements()) {
            String key = (String) eProps.nextElement();
            String value = properties.getProperty(key);
            labelMap.put(key, value);
         }

      } catch (IOException e) {
         System.out.println(String.format("file not found @ [%s]", e));
      }

      return labelMap;

   }

   /**
    * Replaces propsMap as a whole. Returns the millisecond time read just before loading.
    */
   public static long loadMap() {

      Date currentDate = new Date();
      propsMap = createFromProperties();

      return currentDate.getTime();
   }

   /**
    * home selects the home-page URL and regex keys; the item, share and link keys are the same
    * either way. This must run after loadMap or setPropsMap, because every value is read from
    * propsMap at call time.
    */
   public static void assignValuesFromMap(boolean home) {
      URL = getValueForKey("base.url");
      ENCODING = getValueForKey("news.encoding");
      if (home) {
         URLSHOP = getValueForKey("news.cornershop.home.url");
         REGEXNEWS = getValueForKey("news.cornershop.home.regexnews");
         REGEXNEWSITEMS = getValueForKey("news.cornershop.home.regexnewsitems");
      }
      else {
         URLSHOP = getValueForKey("news.cornershop.url");
         REGEXNEWS = getValueForKey("news.cornershop.regexnews");
         REGEXNEWSITEMS = getValueForKey("news.cornershop.regexnewsitems");
      }
      REGEXNEWSITEM = getValueForKey("news.cornershop.regexnewsitem");
      REGEXSHARE = getValueForKey("news.cornershop.regexnewsshare");
      
      LINKHREF = getValueForKey("news.cornershop.linkhref");
      LINKMEDIA = getValueForKey("news.cornershop.linkmedia");


   }

   private static String getValueForKey(String key) {
      String value = Utils.findInMaps(propsMap, key);

      return value;
   }

   public static ArrayList<NewsModel> parseStories(String newslinks) {
      ArrayList<NewsModel> news = new ArrayList<NewsModel>();

      String headline = "";
      String link = "";

      Pattern pattern = Pattern.compile(REGEXNEWSITEMS, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(newslinks);

      // Each match adds one story, in document order, with group 1 as headline and group 2 as
      // link. No match gives an empty list.
      while (matcher.find()) {
         headline = matcher.group(1);
         link = matcher.group(2);

         NewsModel nm = new NewsModel(headline, link);
         news.add(nm);
      }

      return news;
   }
   
   public static ArrayList<NewsModel> parseHomeStories(String newslinks) {
      ArrayList<NewsModel> news = new ArrayList<NewsModel>();

      String headline = "";
      String link = "";
      
      Pattern pattern = Pattern.compile(REGEXNEWSITEMS, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(newslinks);
      
      // This is the same scan with the groups swapped: group 1 is the link and group 2 the
      // headline.
      while (matcher.find()) {
         headline = matcher.group(2);
         link = matcher.group(1);
         
         NewsModel nm = new NewsModel(headline, link);
         news.add(nm);
      }
      
      return news;
   }

   public static String fetchNews() {
      String htmlRes = null;

      try {

         // Without arguments, format returns URLSHOP unchanged, except that a % in it is read as a
         // format specifier.
         String urlStr = String.format(URLSHOP);

         URL url = new URL(urlStr);
         // This switch is static, so it applies to every HttpURLConnection in the JVM, not only
         // this one.
         HttpURLConnection.setFollowRedirects(true);

         HttpURLConnection conn = (HttpURLConnection) url.openConnection();

         conn.setReadTimeout(60000);
         conn.setConnectTimeout(60000);
         conn.setDoInput(true);

         conn.setDoOutput(true);
         conn.setUseCaches(false);

         conn.setRequestProperty("Accept-Charset", ENCODING);

         conn.setRequestProperty("Connection", "keep-alive");

         conn.setRequestMethod("GET");

         boolean redirect = false;

         // normally, 3xx is redirect
         int status = conn.getResponseCode();
         // Only 301, 302 and 303 lead to a second request, and only one hop is followed. Automatic
         // following does not cross protocols, for example http to https.
         if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER)
               redirect = true;
         }

         if (redirect) {

            // get redirect url from "location" header field
            String newUrl = conn.getHeaderField("Location");

            // get the cookie if need, for login
            String cookies = conn.getHeaderField("Set-Cookie");

            // open the new connection again
            conn = (HttpURLConnection) new URL(newUrl).openConnection();
            // The second request carries any cookie from the redirect response, plus browser-style
            // headers.
            conn.setRequestProperty("Cookie", cookies);
            conn.setRequestProperty("Accept-Charset", ENCODING);
            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.addRequestProperty("User-Agent", "Mozilla");
            conn.addRequestProperty("Referer", "google.com");
         }

         // Any failure, including NotParseablePageException from reading, is logged, and the
         // method returns null. Callers must check for null before passing the result to
         // filterNewsSection.
         htmlRes = serverResponse(conn);

         return htmlRes.trim();
      } catch (Throwable t) {

         logger.log(Level.WARNING, "Unable to fetch news ", t);
      }

      return null;
   }

   public static String fetchNewsItem(String link) {
      String htmlRes = null;

      try {

         // The link is appended directly to the base; for example, base B and link /news/1 give
         // B/news/1. Apart from that, the request and redirect steps repeat fetchNews.
         String urlStr = String.format("%s%s", URL, link);

         URL url = new URL(urlStr);
         HttpURLConnection.setFollowRedirects(true);

         HttpURLConnection conn = (HttpURLConnection) url.openConnection();

         conn.setReadTimeout(60000);
         conn.setConnectTimeout(60000);
         conn.setDoInput(true);

         conn.setDoOutput(true);
         conn.setUseCaches(false);

         conn.setRequestProperty("Accept-Charset", ENCODING);

         conn.setRequestProperty("Connection", "keep-alive");

         conn.setRequestMethod("GET");

         boolean redirect = false;

         // normally, 3xx is redirect
         int status = conn.getResponseCode();
         if (status != HttpURLConnection.HTTP_OK) {
            if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER)
               redirect = true;
         }

         if (redirect) {

            // get redirect url from "location" header field
            String newUrl = conn.getHeaderField("Location");

            // get the cookie if need, for login
            String cookies = conn.getHeaderField("Set-Cookie");

            // open the new connection again
            conn = (HttpURLConnection) new URL(newUrl).openConnection();
            conn.setRequestProperty("Cookie", cookies);
            conn.setRequestProperty("Accept-Charset", ENCODING);
            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.addRequestProperty("User-Agent", "Mozilla");
            conn.addRequestProperty("Referer", "google.com");
         }

         htmlRes = serverResponse(conn);

         return htmlRes.trim();
      } catch (Throwable t) {

         logger.log(Level.WARNING, "Unable to fetch news ", t);
      }

      return null;
   }

   private static String serverResponse(HttpURLConnection http) throws NotParseablePageException {
      StringBuffer severResponse = new StringBuffer();

      try {
         // getInputStream throws IOException for a 4xx or 5xx status, so such a response ends as
         // NotParseablePageException too.
         BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), ENCODING));
         String inputLine;
         while ((inputLine = in.readLine()) != null) {
            // Each line is followed by a space and newline, so the patterns, compiled with DOTALL,
            // see the page as one multi-line text.
            severResponse.append(new StringBuilder().append(inputLine).append(" \n").toString());
         }

         in.close();
      } catch (UnsupportedEncodingException e) {
         throw new NotParseablePageException();
      } catch (IOException e) {
         throw new NotParseablePageException();
      }
      return severResponse.toString();
   }

   public static String filterNewsSection(String htmlStr) {
      String content = "";
      
      Pattern pattern = Pattern.compile(REGEXNEWS, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(htmlStr);
      
      // Only the first match is kept; without one, the result is an empty string.
      if (matcher.find()) {
         content = matcher.group(1);
      }

      return content;
   }

   public static String fetchNewsItemContent(String htmlStr) {
      String content = "";
      
      Pattern pattern = Pattern.compile(REGEXNEWSITEM, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      Matcher matcher = pattern.matcher(htmlStr);
      
      if (matcher.find()) {
         content = matcher.group(1);
      }
      
      // Relative links are made absolute by rewriting each LINKHREF or LINKMEDIA match into an
      // opening with the base URL. The next three lines undo the prefix where the target was
      // already absolute or a mailto. For example, "<a href="http..." first becomes "<a
      // href="B/http..." and then returns to "<a href="http...".
      content = content.replaceAll(LINKHREF, String.format("<a href=\"%s/", URL));
      content = content.replaceAll(LINKMEDIA, String.format("<img src=\"%s/", URL));
      
      content = content.replaceAll(String.format("href=\"%s/http", URL), "href=\"http");
      content = content.replaceAll(String.format("src=\"%s/http", URL), "src=\"http");
      content = content.replaceAll(String.format("href=\"%s/mailto", URL), "href=\"mailto");
      
      // Share markup matched by REGEXSHARE is deleted from the cleaned content.
      pattern = Pattern.compile(REGEXSHARE, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
      matcher = pattern.matcher(content);
      content = matcher.replaceAll("");

      return content;
   }
   
   public static String fetchNewsItemContentXPATH(String htmlStr) {
      String content = "";

      // This Jsoup variant removes the first comment blocks and some spacer siblings, then keeps
      // only the first div.centreCol460. It rewrites that div's links the same way
      // fetchNewsItemContent does, but without the share removal.
      Document doc = Jsoup.parse(htmlStr);
      
      // Remove comments
      if (doc.select("div.userComments").first() != null) //-- for comments
         doc.select("div.userComments").first().remove();
      
      if (doc.select("div.commentHeader").first() != null)//-- for comments
         doc.select("div.commentHeader").first().remove();
      
      if (doc.select("div.commentForm").first() != null)//-- for comments
         doc.select("div.commentForm").first().remove();
      
      // These adjacent-sibling selectors drop an anchor, clearer div or high20 div that comes
      // right after a clearer div.
      doc.select("div.clearer + a").remove();
      doc.select("div.clearer + div.clearer").remove();
      doc.select("div.clearer + div.high20").remove();
      
      Element contentDiv = doc.select("div.centreCol460").first();
      
      content = contentDiv.toString();
      content = content.replaceAll(LINKHREF, String.format("<a href=\"%s/", URL));
      content = content.replaceAll(LINKMEDIA, String.format("<img src=\"%s/", URL));
      
      content = content.replaceAll(String.format("href=\"%s/http", URL), "href=\"http");
      content = content.replaceAll(String.format("src=\"%s/http", URL), "src=\"http");
      content = content.replaceAll(String.format("href=\"%s/mailto", URL), "href=\"mailto");

      return content;
   }

   
   /**
    * @return the propsMap
    */
   public static Map<String, String> getPropsMap() {
      // Returns the live map, not a copy, so changes to it are seen by later assignValuesFromMap
      // calls.
      return propsMap;
   }

   /**
    * @param propsMap the propsMap to set
    */
   public static void setPropsMap(Map<String, String> propsMap) {
      // Lets a caller supply the map instead of loadMap. assignValuesFromMap must run again before
      // the static fields reflect it.
      NewsGrabber.propsMap = propsMap;
   }

}
