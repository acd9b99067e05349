/*
 * Records an enrolment rejection for a user and module item when the tag's action is
 * log_enrol_reject, and stores the boolean outcome of the write under the tag's id. The connection
 * string comes from the DB_CONNECTION_MAIN context parameter or, without it, the db attribute; a
 * blank result fails before any write.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.RejectEnrolDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RejectedEnrolTag extends TagSupport {

    private static final long serialVersionUID = -1580813781574798489L;
    final static Logger logger = Logger.getLogger(RejectedEnrolTag.class.getName());
    /**
     * This is the only action value doEndTag acts on; any other value leaves the page untouched.
     */
    final static String LOGENROLREJECT = "log_enrol_reject";
    
    String id;
    String db;
    String action;
    
    // rejection 
    String modScoID;
    String userID;

    public String getDatabaseString() {
        final String dbConnection =
                pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    @Override
    public int doEndTag() throws JspException {

        String dbContext = this.getDatabaseString();
        if (dbContext != null) {
            this.db = dbContext;
        }

        if (this.db == null || this.db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {
                        
            // action is dereferenced directly, so a missing action raises a NullPointerException
            // that the catch turns into a JspException.
            if (this.action.equals(LOGENROLREJECT)) {
                RejectEnrolDAO red = new RejectEnrolDAO(db);
                // modScoID and userID go to the DAO exactly as set on the tag, null included.
                boolean success = red.writeToDB(modScoID, userID);
                // The primitive result is boxed to a Boolean for the page attribute.
                pageContext.setAttribute(this.getId(), success);
            }

        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    @Override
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getModScoID() {
        return modScoID;
    }

    public void setModScoID(String modScoID) {
        this.modScoID = modScoID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
