/*
 * Asks AdminDAO whether an admin user may use a tool and stores the boolean answer in page scope
 * under the tag's id. The userID and toolID attributes are passed through as strings. The
 * connection string is taken from DB_CONNECTION_ADMIN, or else from the db field, and a
 * JspException is thrown when neither is usable.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.AdminDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AdminToolAccessTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger = Logger.getLogger(BrandsTag.class.getName());    
    String id;
    String toolID;
    String userID;
    String db;

    //*****************************************************************************************
    @Override
    public int doEndTag() throws JspException {

        // A non-null context parameter overwrites the db field before the check below.
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        if (db != null && !db.equals("")) {
            try {
                AdminDAO ad = new AdminDAO(db);
                // Neither userID nor toolID is checked here. Null or empty values go to the DAO
                // exactly as the page supplied them.
                boolean access = ad.getAdminToolAccess(userID, toolID);
                // The primitive result is autoboxed, so the page attribute is a Boolean, either
                // true or false, and never null.
                pageContext.setAttribute(getId(), access);
            } catch (Exception ex) {
                logger.log(Level.INFO, "Error: {0}", ex.getMessage());
                // Any DAO exception reaches the page wrapped in a JspException after its message
                // is logged.
                throw new JspException(ex);
            }
        } else {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    //*****************************************************************************************
    public String getDatabaseString() {
        String dbConnection = (pageContext.getServletContext().getInitParameter("DB_CONNECTION_ADMIN"));
        return dbConnection;
    }

    //*****************************************************************************************
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToolID() {
        return toolID;
    }

    public void setToolID(String toolID) {
        this.toolID = toolID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
