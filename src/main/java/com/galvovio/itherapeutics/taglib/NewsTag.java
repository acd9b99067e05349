/*
 * Fetches news items through NewsDAO and stores either one item or a list in page scope under the
 * tag's id. doEndTag takes the connection string from DB_CONNECTION_MAIN, falling back to the db
 * attribute, then picks one query from the set attributes in priority order: newsID, year with
 * month, year alone, search, and finally a general list bounded by limit and optionally filtered
 * by active.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.NewsDAO;
import com.galvovio.itherapeutics.db.model.News;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class NewsTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;

	private static Logger logger = Logger.getLogger(NewsTag.class.getName());



    /**
     * All attributes are strings. active stays null unless set, and a null active selects the
     * unfiltered getNews call.
     */
    String id;
    String limit;
    String db;
    String newsID;
    String active;
    String year;
    String month;
    String search;

    /**
     * @return the active
     */
    public String getActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(String active) {
        this.active = active;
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

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    /**
     * Returns null when DB_CONNECTION_MAIN is absent, so the db attribute is used instead.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    @Override
    public int doEndTag()
            throws JspException {

        // Override passed in db string with local string, if set
        String dbContext = getDatabaseString();
        // Any non-null parameter replaces db, so an empty parameter fails the check below.
        if (dbContext != null) {
            db = dbContext;
        }

        if ((db == null) || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO,"Error: {0}",ex.getMessage());
            throw new JspException(ex);
        }

        try {
            NewsDAO nlo = new NewsDAO(db);
            // A non-empty newsID takes precedence over every other attribute.
            if ((newsID != null) && !newsID.equals("")) {
                News news = nlo.getNewsByID(newsID);
                pageContext.setAttribute(getId(), news);
            } else if ((year != null) && !year.equals("") &&
                    (month != null) && !month.equals("")) {
                // month is consulted only together with year. A month set on its own falls through
                // to the later branches.
                ArrayList<News> items = nlo.getNewsItemsByYearMonth(year, month);
                // id and getId() refer to the same field, so these stores use the same attribute
                // name as the others.
                pageContext.setAttribute(id, items);
            } else if ((year != null) && !year.equals("")) {
                ArrayList<News> items = nlo.getNewsItemsByYear(year);
                pageContext.setAttribute(id, items);
            } else if (search != null) {
                // search is tested only for null, so an empty string still runs a search.
                ArrayList<News> items = nlo.getNewsItemsBySearch(search);
                pageContext.setAttribute(id, items);
            } else if ((newsID == null) || newsID.equals("")) {
                // lmt stays empty unless limit is non-empty, and it is passed to getNews
                // unchanged.
                String lmt = "";
                ArrayList<News> links = null;
                if ((limit != null) && !limit.equals("")) {
                    lmt = limit;
                }
                if (active == null) {
                    links = nlo.getNews(lmt);
                } else {
                    // parseBoolean returns true only for "true", ignoring case. For example, "yes"
                    // or "1" both give false.
                    boolean bActive = Boolean.parseBoolean(active);
                    links = nlo.getNews(lmt, bActive);
                }
                pageContext.setAttribute(getId(), links);
            }
        } catch (Exception ex) {
            // Failures are logged at INFO with their message only and rethrown wrapped in a
            // JspException.
            logger.log(Level.INFO,"Error: {0}",ex.getMessage());
            throw new JspException(ex);
        }
        return (EVAL_PAGE);
    }

    /**
     * @return the year
     */
    public String getYear() {
        return year;
    }

    /**
     * @param year the year to set
     */
    public void setYear(String year) {
        this.year = year;
    }

    /**
     * @return the search
     */
    public String getSearch() {
        return search;
    }

    /**
     * @param search the search to set
     */
    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * @return the month
     */
    public String getMonth() {
        return month;
    }

    /**
     * @param month the month to set
     */
    public void setMonth(String month) {
        this.month = month;
    }
}
