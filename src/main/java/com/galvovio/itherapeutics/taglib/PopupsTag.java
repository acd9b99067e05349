/*
 * Publishes popups under the tag's id in page scope and picks one of three sources: one popup by
 * popupID, the popups for a given account and session from the PopupManager singleton, or the full
 * popup list. Only the main connection string is used. It comes from the DB_CONNECTION_MAIN
 * context parameter when that is configured, otherwise from the dbMain tag attribute, and the tag
 * fails if both are empty.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.PopupDAO;
import com.galvovio.itherapeutics.db.manager.PopupManager;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.Popup;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Popup Tag Handler
 *
 */
public class PopupsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger = Logger.getLogger(NewsTag.class.getName());        
    String id;
    String dbMain;   //Database Connect String
    String dbBreeze;   //Database Connect String
    String popupID;
    /**
     * When set and no popupID is given, switches the tag to per-user popups.
     */
    Account account;

    @Override
    public int doEndTag() throws JspException {        
        String db = "";
        
        // Use the main database from the context parameter if set
        db = getDatabaseString("DB_CONNECTION_MAIN");
        // A null parameter means it is not configured, so the dbMain attribute set on the tag is
        // kept.
        if (db != null) {
            dbMain = db;            
        }

        // Enforce DB object
        if (dbMain == null || dbMain.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {
            // popupID takes priority over account, and an empty popupID counts as absent.
            if (popupID != null && !popupID.equals("")) {
                // Get popup by id
                PopupDAO pud = new PopupDAO(dbMain);
                Popup popup = pud.getPopupByID(popupID);
                pageContext.setAttribute(this.getId(), popup);
            } else if (account != null) {
                HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
                // getSession() creates a session when none exists, so a first-time visitor still
                // gets a session id for the popup lookup.
                HttpSession session = request.getSession();
                if (session != null) {
                    // The manager receives the plain session id together with the account and the
                    // main connection string.
                    String sessionID = String.format("%s", session.getId());
                    PopupManager pm = PopupManager.getInstance();
                    ArrayList<Popup> popups = pm.getUserPopups(dbMain, account, sessionID);
                    pageContext.setAttribute(this.getId(), popups);
                } else {
                    pageContext.setAttribute(this.getId(), null);
                }
            } else {
                // get popups
                PopupDAO pud = new PopupDAO(dbMain);
                // With neither a popupID nor an account, the whole popup list is loaded.
                ArrayList<Popup> popups = pud.getPopups();
                pageContext.setAttribute(this.getId(), popups);
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        return EVAL_PAGE;
    }

    /**
     * Maps the two known keys to their context parameters; any other key returns an empty string,
     * while a known key with no parameter configured returns null.
     */
    public String getDatabaseString(String db) {
        String dbConnection = "";
        if (db.equals("DB_CONNECTION_MAIN")) {
            dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        }
        if (db.equals("DB_CONNECTION_BREEZE")) {
            dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_BREEZE");
        }
        return dbConnection;
    }

    /**
     * Shortcut for the main connection parameter, returning null when it is not configured.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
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
     * @return the dbMain
     */
    public String getDbMain() {
        return dbMain;
    }

    /**
     * @param dbMain the dbMain to set
     */
    public void setDbMain(String dbMain) {
        this.dbMain = dbMain;
    }

    /**
     * @return the dbBreeze
     */
    public String getDbBreeze() {
        return dbBreeze;
    }

    /**
     * @param dbBreeze the dbBreeze to set
     */
    public void setDbBreeze(String dbBreeze) {
        this.dbBreeze = dbBreeze;
    }

    /**
     * @return the popupID
     */
    public String getPopupID() {
        return popupID;
    }

    /**
     * @param popupID the popupID to set
     */
    public void setPopupID(String popupID) {
        this.popupID = popupID;
    }

    /**
     * @return the account
     */
    public Account getAccount() {
        return account;
    }

    /**
     * @param account the account to set
     */
    public void setAccount(Account account) {
        this.account = account;
    }
}
