/*
 * Looks up module pathways for a JSP page and stores the result in page scope under the tag's id,
 * as one ModulePathway or an ArrayList of them. When the tag closes, doEndTag settles the
 * connection string, picks a branch by matching the action attribute against the four constants,
 * and calls ModulePathwayDAO. The ID attributes arrive as strings and are turned into ints with
 * Integer.parseInt. Any exception in a lookup is logged and rethrown as a JspException, and an
 * empty or unknown action writes nothing.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ModulePathwayDAO;
import com.galvovio.itherapeutics.db.model.ModulePathway;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ModulePathwaysTag extends TagSupport {
    
    private static final long serialVersionUID = 4846219772024302463L;
    static final Logger logger = Logger.getLogger(ModulePathwaysTag.class.getName());   
    
    /**
     * Each constant is compared with equals against the action attribute and selects exactly one
     * lookup branch in doEndTag.
     */
    static final String ACTION_GET_PATHWAYS_BY_SITE_ID = "get-site-pathways";
    static final String ACTION_GET_PATHWAYS_BY_OWNER_GROUP_ID = "get-ownergroup-pathways";
    static final String ACTION_GET_PATHWAY_BY_OWNER_GROUP_ID = "get-ownergroup-pathway";
    static final String ACTION_GET_PATHWAY_BY_ID = "get-pathway";
        
    /**
     * Name of the page-scope attribute that receives the lookup result, read back through getId.
     */
    String id;
    String db;
    String action;
    String searchStr;
    String pathwayID;
    String pathwayCode;
    String siteID;
    String groupID;
    String ownerGroupID;
    
    public int doEndTag() throws JspException {
                
        // The DB_CONNECTION_MAIN init parameter, when configured, replaces any value set through
        // setDb, so the tag's db attribute only counts when that parameter is absent.
        String dbContext = this.getDatabaseString();
        if (dbContext != null) {            
            db = dbContext;                        
        }
        
        // This check sits outside the try, so its JspException reaches the page directly instead
        // of being wrapped again by the catch below.
        if (db==null || db.equals("")) {
        	Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
        	throw new JspException(ex);
        }
        
        try {
	        if(notEmpty(action)) {
	            
	            // These are separate ifs rather than else-ifs, but the constants all differ, so at
	            // most one branch runs.
	            if (action.equals(ACTION_GET_PATHWAY_BY_ID)) {	            	
	                ModulePathway pathway = null;                
	                // Without a pathwayID the attribute is still set, to null, and PageContext
	                // treats a null value as removing that page attribute.
	                if(notEmpty(pathwayID)) {
	                    ModulePathwayDAO md = new ModulePathwayDAO(db);                
	                    pathway = md.getPathwayByID(Integer.parseInt(pathwayID));
	                }
	                pageContext.setAttribute(getId(), pathway);   
	            }            
	            
	            if (action.equals(ACTION_GET_PATHWAY_BY_OWNER_GROUP_ID)) {	               
	                ModulePathway pathway = null;                                
	                // All three of ownerGroupID, groupID and pathwayCode must be non-empty; if any
	                // is missing no query runs and null is stored.
	                if (notEmpty(ownerGroupID) && notEmpty(groupID) && notEmpty(pathwayCode)) {	                    
	                    ModulePathwayDAO md = new ModulePathwayDAO(db);                
	                    pathway = md.getPathwayByOwner(Integer.parseInt(ownerGroupID), Integer.parseInt(groupID), pathwayCode);
	                }                
	                pageContext.setAttribute(getId(), pathway);   
	            }
	            
	            if (action.equals(ACTION_GET_PATHWAYS_BY_OWNER_GROUP_ID)) { 
	            	ModulePathwayDAO md = new ModulePathwayDAO(db);
                        ArrayList<ModulePathway> pathways = null; 
                        // groupID is optional and narrows the query when present. ownerGroupID is
                        // parsed in both paths without a check, so it must hold an integer string.
                        if(notEmpty(groupID)) {
                            pathways = md.getPathwaysByOwnerGroupID(Integer.parseInt(ownerGroupID), Integer.parseInt(groupID));
                        }else {
                            pathways = md.getPathwaysByOwnerGroupID(Integer.parseInt(ownerGroupID));
                        }
	                pageContext.setAttribute(getId(), pathways);   
	            }
	            
	            if (action.equals(ACTION_GET_PATHWAYS_BY_SITE_ID)) {
	                ModulePathwayDAO md = new ModulePathwayDAO(db);
	                // siteID must be an integer string; null or text such as "abc" throws
	                // NumberFormatException, which the catch turns into a JspException.
	                ArrayList<ModulePathway> pathways = md.getPathwaysBySiteID(Integer.parseInt(siteID));
	                pageContext.setAttribute(getId(), pathways);   
	            }
	        }

        } catch (Exception ex) {
            // Only the exception message is logged, at INFO level, before it is wrapped.
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
            	
        // EVAL_PAGE lets the rest of the JSP page be processed after the tag.
        return EVAL_PAGE;
    }
    
    public String getDatabaseString() {
        // Returns null when the servlet context has no DB_CONNECTION_MAIN parameter.
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }
    
    /**
     * True for any non-null, non-empty string; whitespace such as " " counts as non-empty and
     * would then fail parseInt.
     */
    private boolean notEmpty(String s) {
    	if (s != null && !s.equals("")) {
    		return true;
    	} else {
    		return false;
        }        
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
    
    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }
    
    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
    
    public String getPathwayID() {
        return pathwayID;
    }

    public void setPathwayID(String pathwayID) {
        this.pathwayID = pathwayID;
    }
    
    public String getPathwayCode() {
        return pathwayCode;
    }

    public void setPathwayCode(String pathwayCode) {
        this.pathwayCode = pathwayCode;
    }
    
    public String getOwnerGroupID() {
        return ownerGroupID;
    }

    public void setOwnerGroupID(String ownerGroupID) {
        this.ownerGroupID = ownerGroupID;
    }
    
    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
    
    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }
}
