/*
 * Crawls a health food store directory state by state and appends one CSV row per parsed store to
 * health_stores.csv. main fetches each state's page, collects store-list links with getLinks,
 * fetches each linked page, and turns the matches on it into StoreGrabberModel rows through
 * filterStore. Every fetch method opens its own HttpURLConnection with 60-second timeouts and
 * reads the body through serverResponse. After logging any failure it returns null, so callers
 * must check for null. The regex constants depend on the exact markup of the fetched pages,
 * including spacing and attribute order.
 */
package com.galvovio.store;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HealthStoreGrabber {

	private final static Logger logger = Logger.getLogger(HealthStoreGrabber.class.getName());

		
	/**
	 * The base host can be overridden with the healthfoodstores.url system property. %s is filled
	 * with a path segment such as a state code.
	 */
	private final static String URL=System.getProperty("healthfoodstores.url","http://www.healthfoodstores.net.au")+"/%s";
	/**
	 * Uses the same base host with the fixed search-results path. It has no %s placeholder.
	 */
	private final static String URLPOST=System.getProperty("healthfoodstores.url","http://www.healthfoodstores.net.au")+"/searchresult.cfm";
	private final static String REGEXFIRSTSPLIT="results returned for(.*?)<td><img src=\"images/content_foot.gif\" width=\"730\" height=\"12\"></td>";
	private final static String REGEXSTORE="<div style=\"font-size:22px; font-weight:bold; padding-bottom:10px;\">(.*?)</div><div style=\"padding-top:10px;\">(.*?)<br />(.*?)</div><div style=\"padding-top:5px;\"><div style=\"padding-top:5px;\"><b>Phone</b>(.*?)</div><div style=\"padding-top:5px;\"><b>Fax</b>(.*?)</div>";
	private final static String REGEXBRAND="icon\\:go_(.*?)marker\\,";
	private final static String REGEXHEALTHSTORELINKS="<TD><A href=\"(.*?)\" title=\".*?\">.*?</A> </TD>";
	/**
	 * Groups are: 1 the store name, 2 the street line before ",<br>", 3 the suburb before two
	 * spaces, 4 the state, 5 the postcode before " </td>", and 6 the first bold text after the
	 * cell, which is read as the phone. The field is not final, so it can be reassigned before a
	 * run.
	 */
	static String REGEXHEALTHSTORE="<td.*?><a\\s*style=\"padding-left:2px;\" href=\".*?\">(.*?)</a><br />.*?(.*?),<br>(.*?)  (.*?), (.*?) </td>.*?<b>(.*?)</b>";
	private final static String REGEXPOSTCODE="<title>(.*?) \\| Address";
	
	/**
	 * Sent as the type form field by fetchStore. It is not final.
	 */
	static String TYPE="business";
	
	public static void main(String[] args)  throws IOException  {
		// The file is opened in append mode, so each run adds rows after those already in it
		// rather than replacing them.
		BufferedWriter log = new BufferedWriter(new FileWriter("health_stores.csv",true));
		
		String[] locations={"ACT","NSW","NT","QLD","SA","TAS","VIC","WA"};
		String urlLink, url, storesLink;
		ArrayList<String> links;
		
		for (int locationIndex=0;locationIndex<locations.length; locationIndex++ ){
			String htmlStr = fetchSuburbs(locations[locationIndex]);
			// A failed state fetch skips that state, and the crawl carries on with the next one.
			if (htmlStr == null) continue;
			
			 links = getLinks(htmlStr);
		    
		    for (int linkIndex=0;linkIndex<links.size(); linkIndex++){
		    	urlLink=links.get(linkIndex);
		    	
		    	url=String.format(URL,locations[locationIndex]);
		    	// Links resolve under the state page: with state NSW and link "abc", the page
		    	// fetched is the base URL plus "/NSW/abc".
		    	storesLink=String.format("%s/%s",url,urlLink);
		    	
		    	System.out.println(String.format("storesLink [%s]", storesLink));
		    	String htmlstores = fetchStoreLink(storesLink);
		    	
		    	// A store page that fails to load is skipped. Every store matched on one page gets
		    	// that page's URL as its id.
		    	if (htmlstores != null){
		    		ArrayList<StoreGrabberModel> stores = filterStore(htmlstores, storesLink);
		    		for (int storeIndex=0;storeIndex<stores.size();storeIndex++){
		    			log.write(stores.get(storeIndex).toCSV());
		    			log.newLine();
		    		}
		    	}
		    	
		    }
		    
		}
		
		
		log.close();
	}
	
	// The postcode is the last word of the page title before " | Address".
	private static String getPostCode(String htmlStr) {
		String content="";
		Pattern pattern = Pattern.compile(REGEXPOSTCODE,Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlStr);
		if (matcher.find()) {
			content=matcher.group(1);
		}
		String[] parts=content.split(" ");
		int partsLength=parts.length;
		String postC=parts[partsLength-1];
		logger.info(String.format("postcode [%s]", postC));
		return postC;
	}

	public static void StoreGrabberModel(){
		
	}
	
	/**
	 * Collects the trimmed href of each table-cell anchor that has a title attribute and a space
	 * before </TD>. Links come in page order, duplicates included; the list is empty when nothing
	 * matches.
	 */
	public static ArrayList<String> getLinks(String htmlStr){
		ArrayList<String> links=new ArrayList<String>();
		String link="";
		Pattern pattern = Pattern.compile(REGEXHEALTHSTORELINKS,Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlStr);
		while (matcher.find()) {
			link= matcher.group(1).trim();
			links.add(link);
			logger.info(String.format("found link [%s]", link));
		}
		return links;
	}
	
	public static String fetchPostCode(String address, String type) {
		try {
			
			String urlStr=String.format(URLPOST,address);
			
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "keep-alive");
		    conn.setRequestMethod("POST");
		    
			String htmlRes = serverResponse(conn);
			
			return htmlRes.trim();
			
		} catch (Throwable t) {
			
			logger.log(Level.WARNING, "Unable to fetch store ",t);
		}
		
		return null;
	}
	
	public static String fetchSuburbs(String location){
		try {
					
			String urlStr=String.format(URL,location);
			
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "keep-alive");
		    conn.setRequestMethod("GET");
		    
		    
			String htmlRes = serverResponse(conn);
			
			// Any failure in building the URL, connecting or reading, including
			// NotParseablePageException, is caught by the Throwable handler and yields null.
			return htmlRes.trim();
			
		} catch (Throwable t) {
			
			logger.log(Level.WARNING, "Unable to fetch store ",t);
		}
		
		return null;
	}
	
	public static String fetchStoreLink(String location){
		try {
			
			// location is already a full URL built by main, so it is used as is.
			URL url = new URL(location);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "keep-alive");
		    conn.setRequestMethod("GET");
		    
		    
			String htmlRes = serverResponse(conn);
			
			return htmlRes.trim();
			
		} catch (Throwable t) {
			
			logger.log(Level.WARNING, "Unable to fetch store ",t);
		}
		
		return null;
	}
	
	public static String fetchStore(String location) {
		try {
			
			String urlStr=String.format(URLPOST);
			
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "keep-alive");
		    conn.setRequestMethod("POST");
		    
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    
		    // The form body must be written and closed before serverResponse calls getInputStream,
		    // which completes the request.
		    DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
		    
		    // Builds a body such as "type=business&location=NSW". URLEncoder.encode(String)
		    // encodes with the platform default charset.
		    String content = "type=" + URLEncoder.encode(TYPE)+"&location="+URLEncoder.encode(location);
		    
		    printout.writeBytes(content);
		    // clean up
		    printout.flush();
		    printout.close();
		    
			String htmlRes = serverResponse(conn);
			
			return htmlRes.trim();
			
		} catch (Throwable t) {
			
			logger.log(Level.WARNING, "Unable to fetch store ",t);
		}
		
		return null;
	}
	
	/**
	 * Reads the body as UTF-8, line by line, and ends each line with " \n", so every line keeps a
	 * trailing space. Callers trim only the whole string.
	 */
	private static String serverResponse(HttpURLConnection http) throws NotParseablePageException {
		StringBuffer severResponse = new StringBuffer();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
			String inputLine;

			while ((inputLine = in.readLine()) != null) {
				severResponse.append(String.format("%s \n", inputLine));
			}
			
			in.close();
		} catch (UnsupportedEncodingException e) {
			throw new NotParseablePageException();
		} catch (IOException e) {
			logger.log(Level.WARNING, "Unable to read server response ", e);
			throw new NotParseablePageException();
		}

		return severResponse.toString();
	}
	
	/**
	 * Returns the text between "results returned for" and the footer image cell, or an empty
	 * string when either marker is missing.
	 */
	private static String filterHTML(String htmlStr) {
		String content="";
		Pattern pattern = Pattern.compile(REGEXFIRSTSPLIT,Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlStr);
		if (matcher.find()) {
			content=matcher.group(1);
		}
		logger.info(String.format("content [%s]", content));
		return content;
	}
	
	
	/**
	 * Walks every REGEXHEALTHSTORE match in page order and trims each group. A cell such as
	 * "Foo</a><br />1 Main St,<br>Town  NSW, 2000 </td>...<b>1234 5678</b>" gives Foo, 1 Main St,
	 * Town, NSW, 2000 and phone 1234 5678. Returns an empty list when nothing matches.
	 */
	private static ArrayList<StoreGrabberModel> filterStore(String htmlStr, String storeId){
		String id = storeId;
		StoreGrabberModel store = null;
		String name="";
		String address1="";
		String address2="";
		String state="";
		String postcode="";
		String phone="";
		String fax="";
		
		ArrayList<StoreGrabberModel> stores=new ArrayList<StoreGrabberModel>();
		
		Pattern pattern = Pattern.compile(REGEXHEALTHSTORE,Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlStr);
		while (matcher.find()) {
			
			name=matcher.group(1).trim();
			address1=matcher.group(2).trim();
			address2=matcher.group(3).trim();
			state=matcher.group(4).trim();
			postcode=matcher.group(5).trim();
			phone=matcher.group(6).trim();
		   
		    logger.info(String.format("id [%s]",id));
		    logger.info(String.format("name [%s]",name.trim()));
		    logger.info(String.format("address1 [%s]",address1.trim()));
		    logger.info(String.format("address2 [%s]",address2.trim()));
		    logger.info(String.format("state [%s]",state.trim()));
		    logger.info(String.format("postcode [%s]",postcode.trim()));
		    logger.info(String.format("phone [%s]",phone.trim()));
		   
		   store=new StoreGrabberModel(id,name,address1,address2,state,postcode,phone);
		   stores.add(store);
		 }
		
	    
	    return stores;
	}
    
	/**
	 * Returns the text between the first "icon:go_" and the next "marker,", for example "red" from
	 * "icon:go_redmarker,". Returns an empty string when there is no match.
	 */
	private static String findBrand(String htmlStr) {
		String content="";
		Pattern pattern = Pattern.compile(REGEXBRAND,Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlStr);
		if (matcher.find()) {
			content=matcher.group(1);
		}
		logger.info(String.format("brand [%s]", content));
		return content;
	}
	
}
