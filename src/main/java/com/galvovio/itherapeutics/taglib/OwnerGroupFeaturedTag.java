package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.OwnerGroupFeaturedDAO;
import com.galvovio.itherapeutics.db.model.Featured;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP Tag Library implementation for OwnerGroupFeatured DAO
 */
public class OwnerGroupFeaturedTag extends TagSupport {

    private static final long serialVersionUID = 2911032922119166138L;
    private static final Logger logger = Logger.getLogger(OwnerGroupFeaturedTag.class.getName());
    private static final String ACTION_GET_FEATURED_LIST = "get_featuredlist";
    private static final String ACTION_GET_FEATURED_BY_NAME = "get_featured_by_name";
    private static final String ACTION_GET_FEATURED_BY_ID = "get_featured_by_id";
    private static final String ACTION_SAVE_FEATURED_LIST = "save_featuredlist";
    
    String id;
    String db;   //Database Connect String
    String action;
    String ownerGroupID;
    String fName;
    String fId;
    String[] fList;

    /**
     * Runs the requested action at tag end and stores its result in page scope under the tag id.
     * Actions match exactly. A null, empty or unknown action does nothing and leaves the attribute
     * unset.
     */
    @Override
    public int doEndTag() throws JspException {
        // Use the secondary database from the context parameter if set
        String dbContext = getDatabaseString();
        // A non-null context parameter replaces any db set on the tag, so the tag value is used
        // only when DB_CONNECTION_SECONDARY is absent. An empty parameter still replaces it and
        // then fails the check below.
        if (dbContext != null) {
            db = dbContext;
        }
        // Enforce DB object
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        
        // This is built outside the try, so an exception from the constructor is not logged here
        // or wrapped in a JspException.
        OwnerGroupFeaturedDAO ogfdao = new OwnerGroupFeaturedDAO(db);
        try {
            // Action check
            if (action != null && !action.equals("")) {
                // Get featured list
                if (action.equals(ACTION_GET_FEATURED_LIST)) {
                    ArrayList<Featured> featuredList = ogfdao.getFeaturedList(ownerGroupID);
                    pageContext.setAttribute(getId(), featuredList);
                } // Get featured by name
                if (action.equals(ACTION_GET_FEATURED_BY_NAME)) {
                    Featured featured = ogfdao.getFeaturedByName(ownerGroupID, fName);
                    pageContext.setAttribute(getId(), featured);
                } // Get featured by Id
                if (action.equals(ACTION_GET_FEATURED_BY_ID)) {
                    Featured featured = ogfdao.getFeaturedById(ownerGroupID, fId);
                    pageContext.setAttribute(getId(), featured);
                } // Save featured list
                if (action.equals(ACTION_SAVE_FEATURED_LIST)) {
                    // Saving is keyed by fId, not ownerGroupID. The attribute holds the success
                    // flag boxed as a Boolean.
                    boolean success = ogfdao.saveFeaturedList(fId, fList);
                    pageContext.setAttribute(getId(), success);
                }
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        return EVAL_PAGE;
    }
    
    /**
     * Returns null when the web application declares no DB_CONNECTION_SECONDARY parameter.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
        return dbConnection;
    }

    /**
     * @return the id
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the db
     */
    public String getDb() {
        return db;
    }

    /**
     * @param db the db to set
     */
    public void setDb(String db) {
        this.db = db;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the fName
     */
    public String getfName() {
        return fName;
    }

    /**
     * @param fName the fName to set
     */
    public void setfName(String fName) {
        this.fName = fName;
    }

    /**
     * @return the fId
     */
    public String getfId() {
        return fId;
    }

    /**
     * @param fId the fId to set
     */
    public void setfId(String fId) {
        this.fId = fId;
    }

    /**
     * @return the ownerGroupID
     */
    public String getOwnerGroupID() {
        return ownerGroupID;
    }

    /**
     * @param ownerGroupID the ownerGroupID to set
     */
    public void setOwnerGroupID(String ownerGroupID) {
        this.ownerGroupID = ownerGroupID;
    }

    /**
     * @return the fList
     */
    public String[] getfList() {
        return fList;
    }

    /**
     * @param fList the fList to set
     */
    public void setfList(String[] fList) {
        this.fList = fList;
    }
}
