/*
 * Scrapes one store page by numeric id, looks up the store's postcode from a second service, and
 * appends one CSV row to nz_stores.csv. main narrows the page with filterHTML and reads a brand
 * with findBrand. Only when a brand is found does it extract details with filterStore, join the
 * address lines and pass the URL-encoded address to findPostcode. Both fetch methods share
 * serverResponse and return null after logging any failure.
 */
package com.galvovio.store;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreGrabber {

	private final static Logger logger = Logger.getLogger(StoreGrabber.class.getName());

		
	/**
	 * Base hosts come from the pharmacybrands.url and nzpost.url system properties. The store URL
	 * takes the id as the i query value, and the lookup URL takes the encoded address after "=".
	 */
	private final static String URL=System.getProperty("pharmacybrands.url","http://www.pharmacybrands.co.nz")+"/store/?i=%s";
	private final static String URLPOST=System.getProperty("nzpost.url","http://www.nzpost.co.nz")+"/tools/address-postcode-finder/suggest/=%s";
	private final static String REGEXFIRST="<div class=\"container\">(.*?)<div id=\"header\">";
	
	private final static String REGEXSTORE="<div style=\"font-size:22px; font-weight:bold; padding-bottom:10px;\">(.*?)</div><div style=\"padding-top:10px;\">(.*?)<br />(.*?)</div><div style=\"padding-top:5px;\"><div style=\"padding-top:5px;\"><b>Phone</b>(.*?)</div><div style=\"padding-top:5px;\"><b>Fax</b>(.*?)</div>";
	private final static String REGEXBRAND="icon\\:go_(.*?)marker\\,";
	
	
	private final static String REGEXPOSTCODE="<title>(.*?) \\| Address";
	
	public static void main(String[] args)  throws IOException  {
		// The file is opened in append mode, so a rerun adds another row for the same store.
		BufferedWriter log = new BufferedWriter(new FileWriter("nz_stores.csv",true));
		int storeId=46;
		
		String htmlStr = fetchStore(storeId);
		String htmlInput=filterHTML(htmlStr);
	
		String brand=findBrand(htmlInput);
	
		// An empty brand means the page lacked the marker text, and then nothing is written.
		if (brand!=null && !brand.equals("")){
			StoreGrabberModel store=filterStore(htmlInput,brand, storeId);
			if (store != null){
				// The address lines are joined with ", ", adding the third only when it is
				// non-empty. "1 Main St" and "Mount Eden" give "1 Main St, Mount Eden", which is
				// encoded as "1+Main+St%2C+Mount+Eden" before it goes into the lookup URL.
				String address=String.format("%s, %s",store.getAddress1(),store.getAddress2());
				if (!store.getAddress3().equals("")){
					address=String.format("%s, %s, %s",store.getAddress1(),store.getAddress2(),store.getAddress3());
				}
				address=URLEncoder.encode(address);
				String postcode=findPostcode(address);
				logger.info(String.format("%s", postcode));
				store.setPostcode(postcode);
				log.write(store.csv());
				log.newLine();
			}
		}
		log.close();
	}
	
	/**
	 * Fetches the lookup page for an already encoded address and reduces it to the last word of
	 * the page title.
	 */
	public static String findPostcode(String address) {
		logger.info(String.format("Address [%s]", address));
			String htmlInput=fetchPostCode(address);
		logger.info(String.format("htmlInput [%s]", htmlInput));
			return getPostCode(htmlInput);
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

	public static String fetchPostCode(String address) {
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
		    conn.setRequestMethod("GET");
		    
			String htmlRes = serverResponse(conn);
			
			return htmlRes.trim();
			
		} catch (Throwable t) {
			
			logger.log(Level.WARNING, "Unable to fetch store ",t);
		}
	
		return null;
	}
	
	
	public static String fetchStore(int storeId) {
		try {
			
			String urlStr=String.format(URL,storeId);
			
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
			
			return htmlRes.trim();
			
		} catch (Throwable t) {
			
			logger.log(Level.WARNING, "Unable to fetch store ",t);
		}
	
		return null;
	}
	
	/**
	 * Reads lines the same way as HealthStoreGrabber's serverResponse: UTF-8, with each line ended
	 * by " \n". Here neither failure is logged before the checked exception is thrown.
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
			throw new NotParseablePageException();
		}

		return severResponse.toString();
	}
	
	/**
	 * Keeps the text between the container div and the header div. It returns an empty string when
	 * either is missing, which leaves findBrand and filterStore with nothing to match.
	 */
	private static String filterHTML(String htmlStr) {
		String content="";
		Pattern pattern = Pattern.compile(REGEXFIRST,Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlStr);
		if (matcher.find()) {
			content=matcher.group(1);
		}
		return content;
	}
	
	
	/**
	 * Reads only the first REGEXSTORE match: group 1 is the name, 2 and 3 the address lines, 4 the
	 * phone and 5 the fax. Values are stored untrimmed; only the log lines trim them. Returns null
	 * when nothing matches, though the empty fields are still logged.
	 */
	private static StoreGrabberModel filterStore(String htmlStr, String brand, int storeId){
		StoreGrabberModel store = null;
		String id = Integer.toString(storeId);
		String name="";
		String address1="";
		String address2="";
		String address3="";
		String phone="";
		String fax="";
		
		Pattern pattern = Pattern.compile(REGEXSTORE,Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher=pattern.matcher(htmlStr);
		if (matcher.find()) {
			
		   
		   name=matcher.group(1);
		    address1=matcher.group(2);
		    address2=matcher.group(3);
		    // Each case-sensitive "Mt" substring becomes "Mount" in the lines that are later sent
		    // to the postcode lookup.
		    address1=address1.replaceAll("Mt", "Mount");
		    address2=address2.replaceAll("Mt", "Mount");
		    // A second "<br />" in the captured text splits it, skipping the tag's six characters.
		    // "Mount Eden<br />Auckland" gives address2 "Mount Eden" and address3 "Auckland".
		    if (address2.contains("<br />")){
		    	int index=address2.indexOf("<br />");
		    	address3=address2.substring(index+6);
		    	address3=address3.replaceAll("Mt", "Mount");
		    	address2=address2.substring(0,index);
		    	
		    }
		    phone=matcher.group(4);
		    fax=matcher.group(5);
		   
		   
		   
		   store=new StoreGrabberModel(id,name,address1,address2,address3,phone,fax,brand);
		 }
	    
	    logger.info(String.format("id [%s]",id));
	    logger.info(String.format("name [%s]",name.trim()));
	    logger.info(String.format("address1 [%s]",address1.trim()));
	    logger.info(String.format("address2 [%s]",address2.trim()));
	    logger.info(String.format("address3 [%s]",address3.trim()));
	    logger.info(String.format("phone [%s]",phone.trim()));
	    logger.info(String.format("fax [%s]",fax.trim()));
	    
	    return store;
	}
    
	/**
	 * Uses the same marker search as HealthStoreGrabber.findBrand. main treats the empty-string
	 * result as meaning no brand.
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
