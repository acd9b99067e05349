/*
 * Looks up administrator accounts through AdminDAO when the end tag is reached and puts the result
 * in page scope under the name given by the id attribute. The connection string comes from the
 * DB_CONNECTION_ADMIN context parameter when it is set, and otherwise from the db attribute. If
 * neither yields a usable value, the tag fails. The action attribute selects a login lookup, a
 * lookup by user ID or the full account list. With no action, a login lookup runs only when both
 * username and password were supplied.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.AdminDAO;
import com.galvovio.itherapeutics.db.model.AdminAccount;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AdminAccountsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger = Logger.getLogger(BrandsTag.class.getName());

    /* ACTIONS */
    static final String ADMIN_LOGIN = "admin_login";
    static final String ADMINBYID = "admin_by_id";
    static final String ADMINS = "admins";

    String id;
    String db;
    String action;
    String adminUserID;
    String username;
    String password;

    //*****************************************************************************************
    @Override
    public int doEndTag() throws JspException {

        // A non-null context parameter replaces any db value set on the tag, so setDb only matters
        // when the parameter is absent from the deployment.
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        // An empty string counts as missing, the same as null, and both lead to the JspException
        // in the else branch instead of a DAO call.
        if (db != null && !db.equals("")) {
            try {
                AdminDAO ad = new AdminDAO(db);

                // Matching is exact and case-sensitive. An action that matches none of the
                // constants stores nothing and still returns EVAL_PAGE.
                if (action != null) {
                    if (action.equals(ADMIN_LOGIN)) {
                        AdminAccount account = ad.getAdminAccount(username, password);
                        pageContext.setAttribute(getId(), account);
                    } else if (action.equals(ADMINBYID)) {
                        AdminAccount account = ad.getAdminAccountById(adminUserID);
                        pageContext.setAttribute(getId(), account);
                    } else if (action.equals(ADMINS)) {
                        ArrayList<AdminAccount> accounts = ad.getAdminAccounts();
                        pageContext.setAttribute(getId(), accounts);
                    }
                } else {
                    // Without an action, only the login lookup is possible and needs both
                    // credentials. If either one is null, any existing attribute under id is left
                    // as it was.
                    if (username != null && password != null) {
                        AdminAccount account = ad.getAdminAccount(username, password);
                        pageContext.setAttribute(getId(), account);
                    }                    
                }
            } catch (Exception ex) {
                // Only the message is logged, at INFO. The exception itself travels on, wrapped,
                // to the page as a JspException.
                logger.log(Level.INFO, "Error: {0}", ex.getMessage());
                throw new JspException(ex);
            }
        } else {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        // EVAL_PAGE lets the rest of the JSP render after the attribute has been set.
        return EVAL_PAGE;
    }

    //*****************************************************************************************
    public String getDatabaseString() {
        // This is null when the web application defines no such init parameter, and doEndTag then
        // keeps the db field.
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

    public String getAdminUserID() {
        return adminUserID;
    }

    public void setAdminUserID(String adminUserID) {
        this.adminUserID = adminUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
