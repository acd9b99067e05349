/*
 * Loads every profession speciality from the database and publishes the list to the page under the
 * tag's id. The connection string comes from the DB_CONNECTION_MAIN context parameter when
 * present, and otherwise from the db attribute; with neither, doEndTag throws a JspException
 * before any query runs. Any exception from the DAO is logged at INFO and rethrown wrapped in a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ProfessionDAO;
import com.galvovio.itherapeutics.db.model.ProfessionSpeciality;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProfessionSpecialitiesTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger = Logger.getLogger(ProfessionSpecialitiesTag.class.getName());
    String id;
    String db;
    boolean all;
    String specialityTypeId;
    String professionTypeId;

    @Override
    public int doEndTag() throws JspException {

        String dbContext = this.getDatabaseString();

        // A non-null init parameter overrides the db attribute even when the parameter is an empty
        // string, and an empty string then fails the check below.
        if (dbContext != null) {
            this.db = dbContext;
        }

        if (this.db == null || this.db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {

            ProfessionDAO pd = new ProfessionDAO(this.db);
            // The query takes no arguments, so the all and type-id attributes set on the tag do
            // not change which rows are returned.
            ArrayList<ProfessionSpeciality> spec = pd.getProfessionSpecialities();
            // A null id makes setAttribute throw, and that exception lands in the catch below as a
            // JspException.
            pageContext.setAttribute(this.getId(), spec);

        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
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
        return specialityTypeId;
    }

    public void setProfessionTypeId(String specialityTypeId) {
        this.specialityTypeId = specialityTypeId;
    }

    /**
     * @return the specialityTypeId
     */
    public String getSpecialityTypeId() {
        return specialityTypeId;
    }

    /**
     * @param specialityTypeId the specialityTypeId to set
     */
    public void setSpecialityTypeId(String specialityTypeId) {
        this.specialityTypeId = specialityTypeId;
    }

    public String getDatabaseString() {
        // get the database connection from the web.xml file
        final String dbConnection =
                pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }
}
