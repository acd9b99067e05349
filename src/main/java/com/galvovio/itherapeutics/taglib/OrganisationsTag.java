/*
 * Either saves an account's organisation memberships or lists organisations, using the
 * DB_CONNECTION_SECONDARY connection when that parameter is set. doEndTag resolves the connection
 * string first. A non-empty action then selects the save path; without an action, a professionCode
 * narrows the list stored in page scope under the tag's id. Failures are logged and rethrown as a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.OrganisationDAO;
import com.galvovio.itherapeutics.db.model.Organisation;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The result name comes from this class's own id field, which shadows the one in TagSupport.
 */
public class OrganisationsTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;

    private static final Logger logger = Logger.getLogger(OrganisationsTag.class.getName());

    /**
     * The only action value acted on. Any other non-empty action does nothing and stores no
     * attribute.
     */
    static final String SAVE = "save";

    String id;
    String db; // Database string
    String accountId;
    String action;
    /**
     * Organisation values and membership numbers are passed together to save, as given.
     */
    String orgs[];
    String orgMemNums[];
    String professionCode;

    public int doEndTag()
            throws JspException {

        // Override passed in db string with local string, if set
        String dbContext = getDatabaseString();
        // A non-null secondary connection parameter replaces the db attribute, even when it is
        // empty.
        if (dbContext != null) {
            db = dbContext;
        }

        if ((db == null) || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO,"Error: {0}",ex.getMessage());
            throw new JspException(ex);
        }

        try {
            OrganisationDAO od = new OrganisationDAO(db);
            if ((action != null) && !action.equals("")) {
                // Saving stores no page attribute, so the id attribute is unused on this path.
                if (action.equals(SAVE)) {
                    od.save(accountId, orgs, orgMemNums);
                }
            } else if ((professionCode != null) && !professionCode.equals("")) {
                // The profession filter applies only when no action is given; otherwise every
                // organisation is listed.
                ArrayList<Organisation> organisations = od.getOrganisations(professionCode);
                pageContext.setAttribute(getId(), organisations);
            } else {
                ArrayList<Organisation> organisations = od.getOrganisations();
                pageContext.setAttribute(getId(), organisations);
            }
        } catch (Exception ex) {
            logger.log(Level.INFO,"Error: {0}",ex.getMessage());
            throw new JspException(ex);
        }
        return (EVAL_PAGE);
    }

    /**
     * Reads DB_CONNECTION_SECONDARY rather than the main connection the other tags use. Returns
     * null when the parameter is absent, leaving db in place.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
        return dbConnection;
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String[] getOrgs() {
        return orgs;
    }

    public void setOrgs(String[] orgs) {
        this.orgs = orgs;
    }

    public String getProfessionCode() {
        return professionCode;
    }

    public void setProfessionCode(String professionCode) {
        this.professionCode = professionCode;
    }

    /**
     * @return the orgMemNums
     */
    public String[] getOrgMemNums() {
        return orgMemNums;
    }

    /**
     * @param orgMemNums the orgMemNums to set
     */
    public void setOrgMemNums(String[] orgMemNums) {
        this.orgMemNums = orgMemNums;
    }

}
