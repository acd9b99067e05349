/*
 * Stateless static helpers for text and settings. They shorten text, normalise case, phone numbers
 * and dates for a "mySQL" target, and escape quotes and line breaks. They also join and split
 * comma lists, read JNDI and properties values, hash with salted SHA-256, and screen strings with
 * a regex. The escaping helpers build on abr, which replaces one character with a string.
 */
package com.galvovio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Utils {
	

	public Utils() {

	}

	/**
	 * Input longer than len keeps its first len characters plus " ...", so shorten("abcdef", 3)
	 * gives "abc ..."; null input throws.
	 */
	public static String shorten(String input,int len) {

		if (input.length() > len) {
			input = input.substring(0, len);
			input = input + " ...";
		}
		return input;
	}

	/**
	 * Text over 300 characters is cut to 285 and given " ...", so the result is 289 characters
	 * long.
	 */
	public static String summaryFix(String input) {

		if (input.length() > 300) {

			input = input.substring(0, 285);
			input = input + " ...";
		}

		return input;

	}

	public static String titleFix(String input) {

		return input;
	}

	/**
	 * Keeps only the digits, then inserts spaces at indexes 2 and 7, so "0123456789" gives "01
	 * 2345 6789"; with fewer than 6 digits the second insert throws and the original string is
	 * returned.
	 */
	public static String phoneFix(String str) {
		try {
			String result = "";
			// Remove all non digits
			result = str.replaceAll("[^0-9]", "");
			StringBuffer sb = new StringBuffer(result);
			sb.insert(2, " ");
			sb.insert(7, " ");
			return sb.toString();
		} catch (Exception ex) {
			return str;
		}
	}

	/**
	 * For "mySQL" the month is read from index 0-1, the day from 3-4 and the year from 6 on, so
	 * "01/16/2014" gives "2014-01-16"; other types return d unchanged.
	 */
	public static String dateFix(String dbType, String d) {
		String result = "";
		if (dbType.equals("mySQL")) {
			String month = d.substring(0, 2);
			String day = d.substring(3, 5);
			String year = d.substring(6);
			result = year + "-" + month + "-" + day;
		} else {
			result = d;
		}
		return result;
	}

	public static String dateTimeFix(String dbType, String d) {
		String result = "";
		// An empty string gives null, and so does a "mySQL" value that fails to parse.
		if (!d.equals("")) {
			if (dbType.equals("mySQL")) {

				Date date = null;
				try {
					// 16/01/2014
					// 18:08:58
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					date = formatter.parse(d);
				} catch (ParseException e) {

				}

				// yyyy-mm-dd hh:mm:ss
				SimpleDateFormat formatterdb = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				result = (date != null) ? formatterdb.format(date) : null;

			} else {
				result = d;
			}

		} else {
			result = null;
		}
		return result;
	}

	public static String dateTimeFix(Date d) {
		String result = null;

		if (d != null) {
			// yyyy-mm-dd hh:mm:ss
			SimpleDateFormat formatterdb = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			result = formatterdb.format(d);
		}

		return result;
	}


	public static String caseFix(String input) {

		// Uppercases the first character and lowercases the rest, so "hELLO" gives "Hello"; an
		// empty string is returned as it is.
		if ( !input.equals("") ){				
			
			String firstChar = input.substring(0,1);
			
			//First Upper
			firstChar=firstChar.toUpperCase();
			
			//Rest Lower
			input = input.toLowerCase();
			input = new StringBuilder(firstChar).append(input.substring(1)).toString();
		}		
		return input;
	}

	public static String qfix(String input) {

		// To check quote issues withen the DB.
		// replace single with double and apostrophe.
		// Typical case.. O'Neil.
		char SEARCH = '\'';

		String tmp = "";

		if (input != null) {
			for (int i = 0; i < input.length(); i++) {
				// Doubles each single quote, so O'Neil becomes O''Neil; null input gives an empty
				// string.
				tmp = tmp + ((input.charAt(i) == SEARCH) ? "''"
						: String.valueOf(input.charAt(i)));
			}
		} else {
			tmp = "";
		}
		return tmp;
	}

	public static String abr(String input) {
		return abr(input, '\n', "<BR>");
	}

	public static String abr(String input, char SEARCH, String REPLACE) {

		String tmp = "";

		if (input != null) {
			for (int i = 0; i < input.length(); i++) {
				tmp = tmp + ((input.charAt(i) == SEARCH) ? REPLACE
						: String.valueOf(input.charAt(i)));
			}
		} else {
			tmp = "";
		}

		return tmp;

	}

	public static String crFix(String input) {

		if (input != null) {

			// Turns each line feed and carriage return into the two-character text \n or \r, so
			// the result holds no raw line breaks.
			input = abr(input, '\n', "\\n");
			input = abr(input, '\r', "\\r");
		}

		return input;
	}

	public static String jsFix(String input) {

		if (input != null) {

			input = crFix(input);
			// After line breaks are escaped, each double quote gets a backslash, so say "hi"
			// becomes say \"hi\".
			input = abr(input, '\"', "\\\"");
		}

		return input;
	}
	
	public static String getJNDIValue(String s, String def) {
		Object valueO = null;
		
		 
	       
	    try {
	        InitialContext context = new InitialContext();
	        // Looks the name up under java:comp/env/; a NamingException prints its trace and
	        // returns def.
	        return (String) context.lookup("java:comp/env/" + s);
	        
	    } catch (NamingException ne) {
	        ne.printStackTrace();
	    }

		return def;
	}
	
	/**
	 * Compares keys case-insensitively and returns the value of the first match in iteration
	 * order, or an empty string if no key matches.
	 */
	public static String findInMaps(Map<String,String> map,String key)
	{
		String value="";
		Map.Entry me;
		
	    Set s = map.entrySet();
		Iterator it = s.iterator();		
		
		while (it.hasNext()) {
			
			me = (Map.Entry)it.next();
			String mapKey = (String)me.getKey();
			if (mapKey.equalsIgnoreCase(key)){
				value = (String)me.getValue();
				break;
			}									
		}
		return value;
	}
	
	public static boolean findValue(String value1,String value2)
	{
		boolean found = false;		
		if (value1.equalsIgnoreCase(value2)){
			found = true;
		}
		return found;
	}
	
	private static boolean findValue(String[] values,String value)
	{
		boolean found = false;
		for(int i=0; i < values.length; i++){
			
			if (values[i].equalsIgnoreCase(value)){
				found = true;
				break;
			}
			
		}
		return found;
	}
	
    public static String stringArrayToCommaSeparatedString(String[] aString){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < aString.length; i++) {
            sb.append(aString[i]);
            sb.append(",");
        }
        // Drops the trailing comma, so {"a","b"} gives "a,b"; an empty array leaves sb empty and
        // gives "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
    
    public static String[] commaSeparatedStringToStringArray(String aString){
    	String[] splittArray = null;

    	// Null or empty input gives null, not an empty array; split drops trailing empty fields,
    	// so "a,b," gives two elements.
    	if ( aString != null && !aString.equalsIgnoreCase("")){
    		
    		splittArray = aString.split(",");
    	}

        return splittArray;
    }
    
    public static String arrayListToCommaSeparatedString(ArrayList aList){
        
    	StringBuilder sb = new StringBuilder();
    	   	
    	String value;
    	
        Iterator it = aList.iterator();
        
        while(it.hasNext()){
        	value = (String)it.next();
        	sb.append(value);
        	sb.append(",");
        }
        if (sb.length() >1) {
            if (sb.charAt(sb.length()-1)==',') {
                sb.deleteCharAt(sb.length()-1);
            }
        }   	
        return sb.toString();
	}

    
	public static Properties loadProps(String location) throws IOException {
		Properties props = new Properties();
		// try-with-resources closes the stream even when load fails; an IOException reaches the
		// caller.
		try (FileInputStream in = new FileInputStream(location)) {
			props.load(in);
		}
		return props;
	}
	
	public static String get_SHA_SecurePassword(String passwordToHash, String salt)
	{
	    String generatedPassword = null;
	    try {
	         MessageDigest md = MessageDigest.getInstance("SHA-256");
	         // The salt is fed in before the password, so the digest covers the salt bytes
	         // followed by the password bytes, both in the default charset.
	         md.update(salt.getBytes());
	         byte[] bytes = md.digest(passwordToHash.getBytes());
	         StringBuilder sb = new StringBuilder();
	         for(int i=0; i< bytes.length ;i++)
	         {
	            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1 while
	            // keeping any zero: byte 0x0a gives 266, then "10a", then "0a", so 32 digest bytes
	            // give 64 characters.
	            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
	         }
	         generatedPassword = sb.toString();
	        } 
	       catch (NoSuchAlgorithmException e) 
	       {
	        e.printStackTrace();
	       }
	    return generatedPassword;
	}
	
	public static String getSalt() throws NoSuchAlgorithmException
	{
	 SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
	 // 16 random bytes, hex-encoded the same way as the hash, give a 32-character salt.
	 byte[] salt = new byte[16];
	 sr.nextBytes(salt);
	 // hex-encode the random bytes
	 StringBuilder sb = new StringBuilder();
	 for(int i=0; i< salt.length ;i++)
	 {
	    sb.append(Integer.toString((salt[i] & 0xff) + 0x100, 16).substring(1));
	 }
	 return sb.toString();
	}
	
	public static boolean validateStringByRegex (String str,String regex){
		
		boolean valid = false;
		
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL | Pattern.MULTILINE);  
		 
	    Matcher matcher = pattern.matcher(str);
	    
	    // Returns true only when the pattern matches nowhere in str: with regex "[<>]", "a<b"
	    // gives false and "ab" gives true.
	    if(matcher.find()) {
	    //illegal character found	
	    	valid = false;
	    	
	    } else {  
	    //legal characters   
	    	valid = true;
	    }
		return valid;
	}
}
