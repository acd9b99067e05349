/*
 * Loads refer types for a JSP page and stores the result under the tag's id, taking the connection
 * string from the DB_CONNECTION_MAIN context parameter or the db attribute. doEndTag picks a
 * ReferTypeDAO lookup from the attributes present: a single type by name, a single type by
 * trigger, or a list filtered by the active flag and, when set, the page. Errors are logged and
 * rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ReferTypeDAO;
import com.galvovio.itherapeutics.db.model.ReferType;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ReferTypesTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(ReferTypesTag.class.getName());
    String id;
    String limit;
    String db;
    String trigger;
    boolean active;
    String page;
    boolean publication;
    String name;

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

            ReferTypeDAO rtd = new ReferTypeDAO(this.db);

            // name is checked first, so it overrides trigger and both list options; page is passed
            // along with it even when null or empty.
            if (name != null && !name.equals("")) {
                //get the refer type from name
                ReferType referType = rtd.getReferType(name, page);
                pageContext.setAttribute(this.getId(), referType);
            } else {
                ArrayList<ReferType> referTypes = null;
                // trigger counts only when name is null or empty, and like the name lookup it
                // returns one ReferType, not a list.
                if (trigger != null && !trigger.equals("")) {
                    //get the refer type by trigger name
                    ReferType referType = rtd.getIdByTriggerName(trigger, page);
                    pageContext.setAttribute(this.getId(), referType);
                } else {
                    // For example, active=true with page=home calls the three-argument overload,
                    // while an empty page uses the overload without it; either way limit goes
                    // through as the raw string.
                    if (page != null && !page.equals("")) {
                        referTypes = rtd.getReferTypes(active, page, limit);
                    } else {
                        referTypes = rtd.getReferTypes(active, limit);
                    }
                    // Both list overloads store under the same id, so the page sees an ArrayList
                    // of ReferType whichever filter applied.
                    pageContext.setAttribute(this.getId(), referTypes);
                }
            }

        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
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

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public boolean isPublication() {
        return publication;
    }

    public void setPublication(boolean publication) {
        this.publication = publication;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
