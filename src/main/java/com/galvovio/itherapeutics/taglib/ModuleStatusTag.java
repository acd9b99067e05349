/*
 * Builds a user's module status history and stores it in page scope under the tag's id. doEndTag
 * settles the connection string, reads the three BREEZE_* init parameters, and works out the site
 * ID and user ID from tag attributes or their fallbacks. BreezeDAO then fetches a course list,
 * expands it into ModuleStatus records, and the loop keeps those belonging to the current site or
 * to site 1. The stored value is null when there is no user ID or no course list, and every
 * failure is rethrown as a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.BreezeDAO;
import com.galvovio.itherapeutics.db.model.ModuleStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ModuleStatusTag extends TagSupport {
    
    private static final long serialVersionUID = 4846219772024302463L;
    Logger logger = Logger.getLogger(ModuleStatusTag.class.getName());
    
    String id;
    String db;
    String view;
    String excludeClosed;
    /**
     * When null or empty, doEndTag passes -1 to getCourseList instead of a parsed filter value.
     */
    String filter = null;
    String siteID;
    String userID;
            
    public int doEndTag() throws JspException {
                
        String dbContext = this.getDatabaseString();
        if (dbContext != null) {            
            db = dbContext;                        
        }
        
        if (db==null || db.equals("")) {
        	Exception ex = new Exception("DB String not initialised");
        	logger.log(Level.INFO, "Error: {0}", ex.getMessage());
        	throw new JspException(ex);
        }
                
        // These three init parameters are passed unchanged to getBreezeCourseList, and any of them
        // is null if not configured.
        String breezeServer = pageContext.getServletContext().getInitParameter("BREEZE_SERVER");
        String breezeLogin = pageContext.getServletContext().getInitParameter("BREEZE_LOGIN");
        String breezePassword = pageContext.getServletContext().getInitParameter("BREEZE_PASSWORD");
        
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // getSession(false) returns null when no session exists. The session is only read when
        // userID is empty, so a page without a session must supply userID.
        HttpSession session = request.getSession(false);
        
        try {
        	
        	// Site ID resolution order is the siteID attribute, then the SITE_ID init parameter,
        	// then "1". The fallback is written back into the siteID field.
        	if (notEmpty(siteID)) {
        		// use incoming siteID
        	} else {
                // default to SITE_ID from INIT params
        		siteID = pageContext.getServletContext().getInitParameter("SITE_ID"); 
        		siteID = (notEmpty(siteID)) ? siteID : "1";
        	}
        
            BreezeDAO bd = new BreezeDAO(db);
            
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" and an
            // empty value both give false.
            boolean exclude = (excludeClosed != null && !excludeClosed.equals("")) ? Boolean.parseBoolean(excludeClosed) : false;
            // For example "3" becomes 3 and an empty filter becomes -1, while "abc" throws
            // NumberFormatException and ends in a JspException.
            int filterAtt = (filter != null && !filter.equals("")) ? Integer.parseInt(filter) : -1;
            
            String uID = "";
        	// An explicit userID attribute takes precedence over the s_userID session attribute.
        	if (!notEmpty(userID)) {
        		uID = (String)session.getAttribute("s_userID");
        	} else {
        		uID = userID;
        	}
            
            ArrayList<ModuleStatus> history = null; 
            // With no user ID from either source, no DAO call is made and history stays null.
            if(notEmpty(uID)) {
                ArrayList courseList = bd.getBreezeCourseList(uID, view, breezeServer, breezeLogin, breezePassword);
                
                // A null course list from the DAO also leaves history null, not an empty list.
                if(courseList != null) { 
                    ArrayList<ModuleStatus> historyAll = bd.getCourseList(uID, view, courseList, exclude, filterAtt);
                    
                    // filter history by siteID
                    history = new ArrayList<ModuleStatus>();
                    Iterator it = historyAll.iterator();
                    // siteID is parsed once before the loop; a non-numeric value fails here even
                    // if historyAll is empty.
                    int iSiteID = Integer.parseInt(siteID);
                    while (it.hasNext()) {
                            ModuleStatus ms = (ModuleStatus)it.next();
                            // Site 1 acts as the shared site. With siteID "4", modules with site 4
                            // or site 1 are kept and a site-2 module is dropped; with siteID "1"
                            // only site-1 modules remain.
                            if (ms.getModule().getSiteID() == iSiteID || ms.getModule().getSiteID() == 1) {		// add current or shared
                                    history.add(ms);
                            }
                    }
                }
            }
                        
            // Runs even when history is null, which removes any page attribute of that name.
            pageContext.setAttribute(getId(), history);   
        
        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
            	
        return EVAL_PAGE;
    }
    
    private boolean notEmpty(String s) {
    	if (s != null && !s.equals("")) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }
    
    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }
    
    public String getExcludeClosed() {
        return excludeClosed;
    }

    public void setExcludeClosed(String excludeClosed) {
        this.excludeClosed = excludeClosed;
    }
    
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        
    }
    
    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }
    
    public String getUserID() {
    	return userID;
    }
    
    public void setUserID(String userID) {
    	this.userID = userID;
    }

}
