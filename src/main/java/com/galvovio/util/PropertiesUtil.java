/*
 * Loads a properties file from a filesystem path and logs the path only after a successful load;
 * on an IOException it prints the error and returns an empty Properties object.
 */
package com.galvovio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class PropertiesUtil {
	
	static Logger logger = Logger.getLogger(PropertiesUtil.class.getName());	
	
	public static Properties loadProps(String fileProps){
		Properties props = null;
		try{			
			props = new Properties();			
			props.load(new FileInputStream(fileProps));
			logger.info(String.format(" > Properties File : %s", fileProps));
		}
		catch(IOException e){			
			System.out.println(e);			
		}		
		return props;
	}

}
