package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ModuleAttributesDAO;
import com.galvovio.itherapeutics.db.model.ModuleAttributeType;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Loads every module attribute type and stores the list in the page context under id.
 */
public class ModuleAttributesTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    
    private final static Logger logger = Logger.getLogger(ModuleAttributesTag.class.getName());

    String db;
    String id;
    
    /**
     * When DB_CONNECTION_MAIN is set, it overrides the tag's db attribute. When it is absent, the
     * attribute is kept.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    @Override
    public int doEndTag() throws javax.servlet.jsp.JspException {
        
        String dbContext = getDatabaseString();
        if(dbContext != null) {
            db = dbContext;
        }
        
        // This check sits outside the try block, so the failure is logged once and not wrapped
        // twice.
        if(db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {
            ModuleAttributesDAO dao = new ModuleAttributesDAO(db);
            ArrayList<ModuleAttributeType> attributes = dao.getAttributes();
            pageContext.setAttribute(getId(), attributes);
        } catch(Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    /**
     * A reference used to retrieve the attribute from the page context
     * @return String
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * A reference used to retrieve the attribute from the page context
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * A database string used to determine where to retrieve information from
     * @return String
     */
    public String getDb() {
        return db;
    }

    /**
     * A database string used to determine where to retrieve information from
     * @param db
     */
    public void setDb(String db) {
        this.db = db;
    }
}
