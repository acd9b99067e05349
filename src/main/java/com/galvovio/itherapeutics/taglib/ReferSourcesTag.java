/*
 * Reads refer-source data for a JSP page and stores it under the tag's id, using the
 * DB_CONNECTION_MAIN context parameter or the db attribute as the connection string. doEndTag asks
 * a ReferSourceDAO for one of three results depending on which attributes are filled, so the
 * stored attribute may be a String, a ReferSource or a list of strings. Any failure is logged and
 * rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ReferSourceDAO;
import com.galvovio.itherapeutics.db.model.ReferSource;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ReferSourcesTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(ReferSourcesTag.class.getName());
    String id;
    String limit;
    String db;
    String moduleid;
    String jsfield;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getDatabaseString() {
        // get the database connection from the web.xml file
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

        // When both sources give a null or blank string, the tag stops here before any DAO is
        // created.
        if (this.db == null || this.db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {
            ArrayList<String> referSources = null;
            ReferSourceDAO rsd = new ReferSourceDAO(this.db);

            // Priority runs jsfield, then moduleid, then the plain list; null and empty strings
            // both count as unset, so an empty moduleid falls through to getReferSources.
            if (jsfield != null && !jsfield.equals("")) {
                String jsfieldid = rsd.getReferSourcesJSID(jsfield);
                pageContext.setAttribute(this.getId(), jsfieldid);
            } else if (moduleid != null && !moduleid.equals("")) {
                // Although a limit is passed, this branch yields a single ReferSource rather than
                // a list.
                ReferSource referSource = rsd.getReferSourcesByCourse(moduleid, limit);
                pageContext.setAttribute(this.getId(), referSource);
            } else {
                referSources = rsd.getReferSources(limit);
                pageContext.setAttribute(this.getId(), referSources);
            }

        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    public String getModuleid() {
        return moduleid;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }
}
