/*
 * Serves label, message and setting strings from a properties file, in one shared instance.
 * setupManager records the file path and loads every key into propsMap. Each lookup first calls
 * checkConfig, which reloads the map when the file's modification time is later than the last load
 * time. The lookups then build keys of the form label.enabled, label.label or label.message and
 * read them through Utils.findInMaps.
 */
package com.galvovio.itherapeutics.db.manager;

import com.galvovio.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class LabelManager {

	static final Logger logger = Logger.getLogger(LabelManager.class.getName());

	private static LabelManager instance = null;
	String configProperties = "";

	/**
	 * Epoch milliseconds of the last load, compared against the file's lastModified time.
	 */
	long currentLoaded = 0;
	Map<String,String> propsMap = new HashMap<String,String>();

	public Map<String, String> getPropsMap() {
		return propsMap;
	}

	public void setPropsMap(Map<String, String> propsMap) {
		this.propsMap = propsMap;
	}

	public static LabelManager getInstance() {
		if(instance == null) {
			instance = new LabelManager();
		}
		return instance;
	}

	public void setConfigPath(String configFile) {
		configProperties = String.format("%s",configFile);
	}

	public void setupManager(String path){
		setConfigPath(path);
		currentLoaded = loadMap();
		// The reload only happens if the file was modified after the load that just ran.
		if(checkConfig()) {
			currentLoaded = loadMap();
		}
	}

	public long loadMap() {
		Date currentDate = new Date();
		propsMap = createLabelMapFromProperties();
		return currentDate.getTime();
	}

	public boolean checkConfig() {
		boolean newConfig = false;
		File lf = new File(configProperties);
		// File.lastModified returns 0 for a missing file, so a deleted file never triggers a
		// reload and the old map stays.
		if(lf.lastModified() > currentLoaded) {
			currentLoaded = loadMap();
			newConfig = true;
		}    
		return newConfig;
	}

	private Map<String, String> createLabelMapFromProperties() {

		Map<String,String> labelMap = new HashMap<String,String>();
		Properties properties = new Properties();
		try (FileInputStream fis = new FileInputStream(configProperties)) {
			properties.load(fis);
		} catch(IOException e) {
			// An unreadable or missing file yields an empty map, which loadMap then puts in place
			// of the previous one.
			return labelMap;
		}

		Enumeration eProps = properties.propertyNames();
		while(eProps.hasMoreElements()){
			String key = (String)eProps.nextElement();
			String value = properties.getProperty(key);
			labelMap.put(key, value);
		}
		return labelMap;
	}

	/**
	 * Example: for label "home", returns true only if home.enabled parses as true.
	 */
	public boolean isLabelEnabledFor(String label){
		checkConfig();
		String enabled = String.format("%s.enabled", label);
		boolean labelEnabled = Boolean.parseBoolean(Utils.findInMaps(propsMap, enabled));
		return labelEnabled;
	}

	/**
	 * Example: for label "home", returns home.label only when home.enabled is true, and otherwise
	 * returns an empty string.
	 */
	public String getLabelFor(String label) {
		checkConfig();
		String value = "";
		String enabled = String.format("%s.enabled", label);
		String labelText = String.format("%s.label", label);

		boolean labelEnabled = Boolean.parseBoolean(Utils.findInMaps(propsMap, enabled));
		if(labelEnabled){
			value = Utils.findInMaps(propsMap, labelText);
		}

		return value;
	}

	/**
	 * Unlike getLabelFor, this lookup of label.message does not check label.enabled.
	 */
	public String getMessageFor(String label) {
		checkConfig();
		String value = "";
		String labelText = String.format("%s.message", label);
		value = Utils.findInMaps(propsMap, labelText);

		return value;
	}
	
	public String getValueFor(String key){
		checkConfig();
		String value = "";
		value = Utils.findInMaps(propsMap, key);
		
		return value;
	}
}
