/*
 * Loads every popup type through PopupDAO and stores the resulting list as a page attribute named
 * by the tag's id. The connection string comes from the DB_CONNECTION_MAIN context parameter when
 * it is configured, and that overrides any db value set on the tag. With neither one set, the tag
 * throws before it touches the database.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.PopupDAO;
import com.galvovio.itherapeutics.db.model.PopupType;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * PopupTypes Tag Handler
 *
 */
public class PopupTypesTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger = Logger.getLogger(BrandsTag.class.getName());       
    String id;
    String name;
    String db;   //Database Connect String
    
    @Override
    public int doEndTag() throws JspException {
        // Use the database from the context parameter if set
        String dbContext = getDatabaseString();
        // Only a null parameter keeps the tag's own db; an empty parameter overwrites it and then
        // fails the check below.
        if (dbContext != null) {
            db = dbContext;
        }
        // Enforce DB object
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        
        try {
            PopupDAO popupDAO = new PopupDAO(db);
            ArrayList<PopupType> types = popupDAO.getPopupTypes();
            // Stored in page scope, so the list is visible only to the rest of the current JSP
            // page.
            pageContext.setAttribute(this.getId(), types);
        } catch (Exception ex) {
            // DAO failures are logged at INFO and rethrown wrapped in a JspException.
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        return EVAL_PAGE;
    }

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
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
}
