/*
 * Holds per-page flags and strings, with access granted by default and the page marked as neither
 * valid, home nor logged in; the class declares fields only.
 */
package com.galvovio.itherapeutics.db.manager;

public class PageManager {
    
    boolean accessGranted = true;
    boolean home = false;
    boolean validPageID = false;
    boolean userLoggedIn = false;
    
    int i_layout = 0;
    
    String pid;
    String p;
    
    String pageType = "";
    String accessLevel = "";
    
    String i_heading = null;
    String i_section = null;
    
    String incContent = "";
    
    String incFile = "";

}
