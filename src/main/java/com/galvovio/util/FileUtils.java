/*
 * Static helpers for local files: reading and writing text, copying, loading properties and raw
 * bytes, and splitting path strings into folder, base name and extension. readFile returns null
 * for a missing or unreadable file, and the write helpers swallow I/O errors, so a failure shows
 * only as a null result or an unchanged file.
 */
package com.galvovio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class FileUtils {
	
	public static void deleteFile(){
		
	}
	

	/**
	 * A null, missing or unreadable file gives null; the bytes read are decoded with the platform
	 * default charset.
	 */
	public static String readFile(File file) {
		
		if (file==null) return null;
		
		if (!file.exists()) return null;
		
		try {

			InputStream is = new FileInputStream(file);

			// is.available() only tells how many bytes are coming at the moment
			// it does not tells us how many bytes will come
			byte[] b = new byte[is.available()];
			is.read(b, 0, is.available());
			is.close();
			return new String(b);
		}
		catch (Exception e) {
		}
		return null;
	}
	
	
	public static String savePath(String input){
		
		String path = null;
		
		return path;
	}
	
	
	
	/**
	 * Replaces any existing content; caught I/O errors leave no sign, but a null file or null
	 * input throws NullPointerException.
	 */
	public static void writeFile(File file,String input)
	{
		if (!file.exists())
		{
		}
		
		try {
			// Not append
			FileOutputStream out = new FileOutputStream(file);
			out.write(input.getBytes());			
			out.close();

		}
		catch (FileNotFoundException e) {
			
		}
		catch (IOException e) {
			
		}
	}
	
	/**
	 * Like writeFile, but adds the text after the file's existing content instead of replacing it.
	 */
	public static void appendFile(File file,String input){
		
		
		if (!file.exists()){
			
		}
		try {
			// true == append
			FileOutputStream out = new FileOutputStream(file, true);
 
			out.write(input.getBytes());
			
			out.close();

		}
		catch (FileNotFoundException e) {
			
		}
		catch (IOException e) {
			
		}
	
		
	}
	
	
	public static String loadTemplate(String path){

		String str = null;
	
		if (path != null) {
			
			File f = new File(path);
			
			str = FileUtils.readFile(f);
		}
	    

		return str;
		
	}
	
	public static boolean isExists(String path,String theFilename ) {

		boolean rv = false;
		// Joins the two parts with no separator, so ("/tmp/", "a.txt") checks /tmp/a.txt while
		// ("/tmp", "a.txt") checks /tmpa.txt.
		String filePath = String.format("%s%s", path, theFilename);

		File f = new File(filePath);

		rv = f.exists();
		f = null;

		return rv;
	}

	public static boolean hasExtension(String theFilename) {
		boolean rv = false;

		int whereDot = theFilename.lastIndexOf('.');
		// An extension needs a dot after the first character with at least one character after it:
		// "a.txt" gives true, while ".bashrc" (dot at 0) and "file." (dot last) give false.
		if (0 < whereDot && whereDot <= theFilename.length() - 2) {
			rv = true;
		} else {
			rv = false;
		}

		theFilename = null;

		return rv;

	}
	
	
	public static boolean hasExtension(File theFilename) {
		boolean rv = false;

		int whereDot = theFilename.getName().lastIndexOf('.');
		if (0 < whereDot && whereDot <= theFilename.getName().length() - 2) {
			rv = true;
		} else {
			rv = false;
		}

		theFilename = null;

		return rv;

	}

	public static String returnExtension(String theFilename) {
		String extension = "";

		int whereDot = theFilename.lastIndexOf('.');
		// Takes the text after the last dot under the same rule as hasExtension: "archive.tar.gz"
		// gives "gz", and a name without an extension gives an empty string.
		if (0 < whereDot && whereDot <= theFilename.length() - 2) {
			extension = theFilename.substring(whereDot + 1);
		}

		theFilename = null;
		return extension;
	}

	public static String returnPath(String theFilename) {
		String path = "";

		theFilename = theFilename.replaceAll("\\\\", "/");

		int whereDot = theFilename.lastIndexOf('/');
		// Keeps everything up to and including the last slash, so "C:\dir\f.txt" gives "C:/dir/";
		// a slash at index 0 or at the very end gives an empty string, as with "/f.txt" or "dir/".
		if (0 < whereDot && whereDot <= theFilename.length() - 2) {
			path = theFilename.substring(0, whereDot + 1);
		}

		theFilename = null;
		return path;
	}

	public static String returnFilename(String theFilename) {
		String name = "";

		theFilename = theFilename.replaceAll("\\\\", "/");

		int whereDot = theFilename.lastIndexOf('.');

		int whereSlash = theFilename.lastIndexOf('/') != -1 ? theFilename
				.lastIndexOf('/') + 1 : 0;

		if (whereSlash < theFilename.length()) {
			// The name ends at the last dot only if that dot comes after the last slash:
			// "C:/dir/f.txt" gives "f" and "a.b/c" gives "c"; a trailing slash puts whereSlash at
			// the length, so the name is empty.
			name = theFilename.substring(whereSlash, whereDot > whereSlash ? whereDot : theFilename.length());
		}

		theFilename = null;
		return name;

	}

	public static void copyfile(String srFile, String dtFile) {
		try {
			File f1 = new File(srFile);
			File f2 = new File(dtFile);
			InputStream in = new FileInputStream(f1);

			// For Overwrite the file.
			OutputStream out = new FileOutputStream(f2);

			// Copies in 1024-byte chunks and overwrites the destination; a missing source prints a
			// message and copies nothing.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage() + " in the specified directory.");
			return;
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}
	

	public static Properties loadProps(String location){
		Properties props = null;
		try{			
			// Created before load, so a failed read returns an empty Properties object rather than
			// null.
			props = new Properties();			
			props.load(new FileInputStream(location));			
		}
		catch(IOException e){			
			System.out.println(e);			
		}		
		return props;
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
			fin.close();

			return baos.toByteArray();

		} else {
			throw new IOException("Filename is null");
		}
	}	
	
}
