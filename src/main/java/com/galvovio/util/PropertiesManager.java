/*
 * Loads a properties file from a path into a new Properties object on every call. getInstance
 * returns one shared instance, which is created on the first call.
 */
package com.galvovio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesManager {

	private static PropertiesManager instance = null;

	public static PropertiesManager getInstance() {
		if (instance == null) {
			instance = new PropertiesManager();
		}
		return instance;
	}

	public Properties loadProperties(String fileProps) throws IOException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(fileProps);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}
}
