/*
 * Reads admin tool records through AdminDAO and stores either one AdminTool or a list of them in
 * page scope under the tag's id. The action attribute chooses one of four lookups: by tool ID, by
 * user type, by section and user type, or all tools. Without an action, the section and user type
 * lookup runs only when both values are given. The connection string is the DB_CONNECTION_ADMIN
 * context parameter, or else the db attribute. A missing or empty value ends in a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.AdminDAO;
import com.galvovio.itherapeutics.db.model.AdminTool;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AdminToolsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger = Logger.getLogger(AdminToolsTag.class.getName());

    /* ACTIONS */
    static final String GETALL_TOOLS = "getall_tools";
    static final String TOOLBYID = "toolbyid";
    static final String TOOLSBYSECTION = "toolsbysection";
    static final String TOOLSBYUSERTYPE = "toolsbyusertype";

    String id;
    String db;
    String action;
    String toolID;
    String sectionID;
    String userType;

    //*****************************************************************************************
    @Override
    public int doEndTag() throws JspException {

        // This is read before the db check, so a set context parameter replaces any db attribute
        // value.
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        if (db != null && !db.equals("")) {
            try {
                AdminDAO ad = new AdminDAO(db);
                
                // The action values are distinct, so the order of branches does not change the
                // outcome. An action matching none of them stores nothing, and the page attribute
                // keeps whatever it held before.
                if (action != null) {
                    if (action.equals(TOOLBYID)) {
                        // A single AdminTool is stored here, whereas the other branches store an
                        // ArrayList. Pages must expect a different type depending on the action.
                        AdminTool adminTool = ad.getAdminTool(toolID);
                        pageContext.setAttribute(getId(), adminTool);
                    } else if (action.equals(TOOLSBYUSERTYPE)) {
                        //grab by user type
                        ArrayList <AdminTool> adminTools = ad.getAdminTools (userType);
                        pageContext.setAttribute(getId(), adminTools);                        
                    } else if (action.equals(TOOLSBYSECTION)) {
                        //grab by userType and section
                        ArrayList <AdminTool> adminTools = ad.getAdminTools (sectionID, userType);
                        pageContext.setAttribute(getId(), adminTools);            
                    } else if (action.equals(GETALL_TOOLS)) {
                        ArrayList <AdminTool> adminTools = ad.getAdminTools ();
                        pageContext.setAttribute(getId(), adminTools);      
                    }
                } else {                
                    // With no action, both sectionID and userType must be non-null. A toolID or
                    // userType alone does nothing here.
                    if (sectionID != null && userType != null) {
                        //grab by userType and section
                        ArrayList <AdminTool> adminTools = ad.getAdminTools (sectionID, userType);
                        pageContext.setAttribute(getId(), adminTools);                
                    } 
                }
            } catch (Exception ex) {
                // The message is logged at INFO and the exception is rethrown wrapped as a
                // JspException.
                logger.log(Level.INFO, "Error: {0}", ex.getMessage());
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

    public String getToolID() {
        return toolID;
    }

    public void setToolID(String toolID) {
        this.toolID = toolID;
    }

    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
