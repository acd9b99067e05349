/*
 * Fetches a news page through the static NewsGrabber helper, parses it into a list of NewsModel
 * items and keeps that list in the single shared instance. setupManager must run first: it loads
 * the grabber's property map, reads the timer and parse mode from it, then fetches and parses the
 * news. Later reads go through checkConfig, which reloads the properties and timer once more than
 * TIMER milliseconds have passed since currentLoaded. getStory uses the stored list to find a
 * story link and returns the content that NewsGrabber extracts from that page.
 */
package com.galvovio.itherapeutics.db.manager;

import com.galvovio.external.news.NewsGrabber;
import com.galvovio.external.news.NewsModel;
import com.galvovio.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ExternalNewsManager {
    
    long ONEDAY = 86400000;
    long THIRTYSEC = 30000;    
    /**
     * Time in epoch milliseconds of the last loadNews call, as set by setupManager; checkConfig
     * compares the current time against it.
     */
    long currentLoaded = 0;
    
    ArrayList<NewsModel> newsList = null;
    
    private static ExternalNewsManager instance = null;
    String configProperties = "";
    /**
     * Reload interval in milliseconds, parsed from news.cornershop.timer by setTimer.
     */
    long TIMER = 0;
    boolean parseHomePage = true;

    Map<String,String> propsMap = new HashMap<String,String>();

    public void setConfigPath(String configFile) {
        configProperties = String.format("%s",configFile);
    }
    
    public void setupManager(String path){
    	
    	// This reads propsMap before NewsGrabber supplies it, so on the first call it reads the
    	// field's current contents, which start as an empty map.
    	setParsePage();
    	
    	NewsGrabber.setConfigPath(path);
    	NewsGrabber.loadMap();
        NewsGrabber.assignValuesFromMap(parseHomePage);
        propsMap = NewsGrabber.getPropsMap();
           
        setTimer();
        
        String htmlStr = NewsGrabber.fetchNews();
        // When the fetch returns null, nothing is parsed and newsList keeps its earlier value.
        if(htmlStr != null){
        	String newsItems = NewsGrabber.filterNewsSection(htmlStr);
            	
            	if(parseHomePage){                                          	
                	newsList = NewsGrabber.parseHomeStories(newsItems);                	
                } else {                	
                	newsList = NewsGrabber.parseStories(newsItems);
                }
                
                // A null parse result triggers one more fetch and parse through loadNews, which
                // also records the load time.
                if(newsList == null) {
                	currentLoaded = loadNews();
                }
                // checkConfig returns true when the load time plus TIMER has already passed, and
                // the news is then fetched again under the refreshed settings.
                if(checkConfig()) {
                	currentLoaded = loadNews();
                }  
        }        
    }
    
    public boolean checkConfig() {
        Date currentDate = new Date();
        boolean newConfig = false;
        // Example: with currentLoaded 1,000,000 and TIMER 60,000, the settings reload only once
        // the clock passes 1,060,000 ms; with currentLoaded still 0, any current time passes.
        long currentPlus = currentLoaded + TIMER;
        if(currentDate.getTime() > currentPlus) {
        	setParsePage();
            NewsGrabber.loadMap();
            propsMap = NewsGrabber.getPropsMap();
            setTimer();
            newConfig = true;
        }
        
        return newConfig;
    }
        
    public long loadNews() {
        Date currentDate = new Date();
        String htmlStr = NewsGrabber.fetchNews();
        // Unlike setupManager, this method passes the fetch result on without a null check.
        String newsItems = NewsGrabber.filterNewsSection(htmlStr);
        	
        	if(parseHomePage){                                          	
            	newsList = NewsGrabber.parseHomeStories(newsItems);                	
            } else {                	
            	newsList = NewsGrabber.parseStories(newsItems);
            }
        return currentDate.getTime();
    }
    
    public void setTimer() {
        // A value that is not a decimal long makes Long.parseLong throw NumberFormatException.
        TIMER = Long.parseLong(getValueForKey("news.cornershop.timer"));
    } 
    
    public void setParsePage() {
    	// Boolean.parseBoolean gives true only for "true" in any case, so a missing or different
    	// value selects parseStories.
    	parseHomePage = Boolean.parseBoolean(getValueForKey("news.cornershop.parse.home"));
    } 
    
    private String getValueForKey(String key) {
        String value = Utils.findInMaps(propsMap, key);
        return value;
    }

    public static ExternalNewsManager getInstance() {
        if(instance == null) {
            instance = new ExternalNewsManager();
        }
        return instance;
    }
    
    public ArrayList<NewsModel> getLinks(){
    	// The refresh result is ignored; the caller gets whatever list the last parse stored,
    	// which may be null.
    	checkConfig();
    	return newsList;
    }
    
    public String getStory(int item){
    	
    	checkConfig();
    	String html;
    	// item is 1-based: item 1 reads index 0, and a value outside 1 to the list size throws
    	// IndexOutOfBoundsException.
    	String link = newsList.get(item-1).getLink();
    	String htmlContent = NewsGrabber.fetchNewsItem(link);
    	html = NewsGrabber.fetchNewsItemContentXPATH(htmlContent);
    	
    	return html;
    }
    
}
