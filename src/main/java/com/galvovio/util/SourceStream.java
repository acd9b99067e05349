/*
 * Fetches the whole content of a source as a byte array. An HTTP or HTTPS URL is read with a
 * connect and read timeout; any other string is treated as a local file path. The overloads all
 * lead into the four-argument getSourceStream, which buffers the data through
 * getInputStreamAsBytes and then closes the stream. The remaining helpers copy a stream into
 * memory or into a file, and open or read local files.
 */
package com.galvovio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

public class SourceStream {
	
	static Logger logger = Logger.getLogger(SourceStream.class.getName());
	
	
		
	public static byte[] getSourceStream(String feed, int timeout) throws IOException{
		
		return getSourceStream(feed,null,null, timeout);
	}
	
	/**
	 * Uses a default timeout of 60*1000 ms, which is one minute.
	 */
	public static byte[] getSourceStream(String feed, String certFile, String certPass) throws IOException{
		
		return getSourceStream(feed,certFile,certPass,60*1000);
	}
	
	public static byte[] getSourceStream(String feed, String certFile, String certPass, int timeout) throws IOException {
		byte[] bytes = null;
		
		URL feedUrl = null;
		URLConnection connection = null;
		InputStream inputStream=null;
		
		

	      // The "http" prefix also covers "https"; any other string opens no connection here.
	      if(feed.startsWith("https") || feed.startsWith("http")){
	    		
	            feedUrl= new URL(feed);        
	            
	            connection = feedUrl.openConnection();
	            
	    }     

		
		if(feed.startsWith("http") && ! feed.startsWith("file")){
			
			HttpURLConnection httpConnection = (HttpURLConnection)connection;
			
			// Both timeouts are in milliseconds; HTTP error statuses surface as an IOException
			// from getInputStream.
			httpConnection.setReadTimeout(timeout);
			httpConnection.setConnectTimeout(timeout);
			
			
			inputStream = httpConnection.getInputStream();
			
			
			
			bytes = getInputStreamAsBytes(inputStream);
			
			
			
			if (inputStream!=null) {
				inputStream.close();
				inputStream=null;
			}
			
		}
		else {
			
			// Any other string is opened as a filesystem path, and the timeout does not apply to
			// it.
			inputStream = new FileInputStream(feed);
			
			bytes = getInputStreamAsBytes(inputStream);
			
			if (inputStream!=null) {
				inputStream.close();
				inputStream=null;
			}
				
		}    
		
		
		return bytes;

	}
	
	/**
	 * Buffers the whole stream in memory and then overwrites the file at tmprss with it; the input
	 * stream is not closed here, so the caller still owns it.
	 */
	public static void writeXMLFile(InputStream inputStream, String tmprss) throws IOException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] readBuffer = new byte[2048];
		int bytesIn = 0;
		
		while ((bytesIn = inputStream.read(readBuffer)) != -1) {

			baos.write(readBuffer, 0, bytesIn);
		}
		
		baos.flush();
		baos.close();
		
		File f = new File(tmprss);
		FileOutputStream fos = null;
		
		fos = new FileOutputStream(f);
		fos.write(baos.toByteArray());
               
		fos.flush();
		fos.close();   
	}
	

    public static InputStream getFileAsInputStream(String filename) throws FileNotFoundException{
	
		return new FileInputStream(filename);
	}

    /**
     * Reads in 2048-byte chunks until read returns -1 and leaves the stream open for the caller to
     * close.
     */
    public static byte[] getInputStreamAsBytes(InputStream in) throws IOException{
		
    	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
          byte[] readBuffer = new byte[2048];
          int bytesIn = 0;
          while ((bytesIn = in.read(readBuffer)) != -1) {
              baos.write(readBuffer, 0, bytesIn);
          }
          
          baos.flush();
          baos.close();
          return baos.toByteArray();
		
	}

	
	public static byte[] getFileAsBytes(String filename) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] readBuffer = new byte[2048];
		int bytesIn = 0;

		if (filename != null) {

			FileInputStream fin = new FileInputStream(new File(filename));

			while ((bytesIn = fin.read(readBuffer)) != -1) {

				baos.write(readBuffer, 0, bytesIn);
			}

			baos.flush();
			baos.close();

			return baos.toByteArray();

		} else {
			throw new IOException("Filename is null");
		}
	}
}
