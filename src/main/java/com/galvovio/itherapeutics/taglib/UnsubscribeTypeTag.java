/*
 * Fetches the full list of unsubscribe types from UnsubscribeTypeDAO each time the tag closes and
 * stores it in page scope under the tag's id. The DB_CONNECTION_MAIN init parameter, when present,
 * overrides the db attribute.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.UnsubscribeTypeDAO;
import com.galvovio.itherapeutics.db.model.UnsubscribeType;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class UnsubscribeTypeTag extends TagSupport {

    private static final long serialVersionUID = -389110468959101487L;
    private static Logger logger = Logger.getLogger(UnsubscribeTypeTag.class.getName());
    String id;
    String db;

    public UnsubscribeTypeTag() {
        super();
    }

    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        // Null and empty both fail here before any DAO work; the failure is logged at INFO and
        // thrown as a JspException, which halts the page.
        if (db == null || (db != null && db.equals(""))) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        try {
            UnsubscribeTypeDAO unsubscribeTypeDAO = new UnsubscribeTypeDAO(db);

            // Takes no filter arguments, so every page gets the same list; the tag's only
            // attributes are id and db.
            ArrayList<UnsubscribeType> unsubscribeTypeList = unsubscribeTypeDAO.getUnsubscribeTypes();
            pageContext.setAttribute(this.getId(), unsubscribeTypeList);

            return EVAL_PAGE;
        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
            throw new JspException(ex);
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
}
