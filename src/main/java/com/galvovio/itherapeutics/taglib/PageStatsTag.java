package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.PageStatsDAO;
import com.galvovio.itherapeutics.db.model.PageStats;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Page Stats Tag Handler
 *
 * Logs pages for each user & session
 *
 */
public class PageStatsTag extends TagSupport {

    private static final long serialVersionUID = -6129051342461364431L;
    static Logger logger = Logger.getLogger(PageStatsTag.class.getName());    
    String page;
    String specific;
    String type;
    String db;

    /**
     * Returns the main connection string, or null when the context parameter is not declared.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    /**
     * Logs one page view per request for a logged-in user. A missing or empty s_userID skips
     * logging without error.
     */
    @Override
    public int doEndTag() throws JspException {
        // Use the database from the context parameter if set
        String dbContext = getDatabaseString();
        // The context value takes precedence, so a db set on the tag applies only when
        // DB_CONNECTION_MAIN is absent.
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
            HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
            // Passing false means no session is created for a visitor who has none.
            HttpSession session = request.getSession(false);

            String userId = (String) session.getAttribute("s_userID");
            if (userId != null && !userId.equals("")) {
                // The key combines the user id and the container session id. For example, user
                // "42" with session "A1B2" gives "42-A1B2", so one session id under two users
                // yields two keys.
                String sessionId = String.format("%s-%s", userId, session.getId());

                PageStatsDAO pd = new PageStatsDAO(db);
                PageStats stats = new PageStats(type, page, specific, userId, sessionId);
                pd.pageLog(stats);
            }
        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
            throw new JspException(ex);
        }
        return EVAL_PAGE;
    }

    /**
     * @return the page
     */
    public String getPage() {
        return page;
    }

    /**
     * @param page the page to set
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * @return the specific
     */
    public String getSpecific() {
        return specific;
    }

    /**
     * @param specific the specific to set
     */
    public void setSpecific(String specific) {
        this.specific = specific;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the db
     */
    public String getDb() {
        return db;
    }

    /**
     * @param db the db to set
     */
    public void setDb(String db) {
        this.db = db;
    }
}
