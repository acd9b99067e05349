/*
 * Fetches profession data for a JSP page and stores it under the tag's id. The connection string
 * comes from the DB_CONNECTION_SECONDARY context parameter or, failing that, the db attribute.
 * doEndTag chooses one of three queries on a ProfessionDAO: a single profession name for a type
 * id, all professions, or the default list. The last two take the limit attribute as passed, and
 * errors are logged and rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ProfessionDAO;
import com.galvovio.itherapeutics.db.model.Profession;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProfessionsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(ProfessionsTag.class.getName());
    String id;
    String limit;
    String db;
    boolean all;
    String professionTypeId;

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

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public String getProfessionTypeId() {
        return professionTypeId;
    }

    public void setProfessionTypeId(String professionTypeId) {
        this.professionTypeId = professionTypeId;
    }

    public String getDatabaseString() {
        // get the database connection from the web.xml file
        final String dbConnection =
                pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
        return dbConnection;
    }

    @Override
    public int doEndTag() throws JspException {


        String dbContext = this.getDatabaseString();

        if (dbContext != null) {
            this.db = dbContext;
        }

        // An empty string counts as missing, so a blank parameter fails here rather than when the
        // DAO connects.
        if (this.db == null || this.db.equals("")) {

            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {

            ProfessionDAO pd = new ProfessionDAO(this.db);

            // Branches are tried in order, so professionTypeId beats the all flag: with both set,
            // the page receives a String rather than a list, and pages reading the attribute must
            // expect either type.
            if (professionTypeId != null) {
                String profession = pd.getProfessionByProfessionTypeId(professionTypeId);
                pageContext.setAttribute(this.getId(), profession);
            } else if (all) {
                // limit is passed through as the unparsed attribute string, null included, so any
                // conversion happens in the DAO.
                ArrayList<Profession> professions = pd.getAllProfessions(limit);
                pageContext.setAttribute(this.getId(), professions);
            } else {
                ArrayList<Profession> professions = pd.getProfessions(limit);
                pageContext.setAttribute(this.getId(), professions);
            }

        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }
}
