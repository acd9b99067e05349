/*
 * Looks up report lists for a JSP page and exposes them as a page-scope attribute named by the
 * tag's id. On tag end, doEndTag resolves the connection string, preferring the DB_CONNECTION_MAIN
 * context init parameter over the db attribute. For the get-reports action it then asks a
 * ReportDAO for either one company's reports or all reports. Any failure is logged and rethrown as
 * a JspException, which stops the page.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ReportDAO;
import com.galvovio.itherapeutics.db.model.Report;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ReportsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(ReportsTag.class.getName());

    /**
	* Action Reference Type Variables.
	* 
	*/
	static final String ACTION_GET_REPORTS = "get-reports";
		
    String id;
    String db;
    String action;
    
    /**
     * Optional filter; null or empty means every report is fetched.
     */
    String companyID;

    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        // A non-null init parameter overrides whatever the page passed in db, so that attribute
        // only matters when the parameter is absent.
        if (dbContext != null) {
            db = dbContext;
        }
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        try { 
        	// Get Reports by CompanyID
        	if((action != null)&&(!action.equals(""))) {
        		// Only get-reports is handled; any other non-empty action, or a null or empty one,
        		// leaves the page attribute unset.
        		if(action.equals(ACTION_GET_REPORTS)) {
		        	// For example companyID "42" runs getReportsByCompanyID("42"), while "" or an
		        	// omitted attribute falls through to getReports().
		        	if(notEmpty(companyID)){	        		
		        		ReportDAO reportsDAO = new ReportDAO(db);
		        		ArrayList<Report> reports = reportsDAO.getReportsByCompanyID(companyID);
						pageContext.setAttribute(getId(), reports);        		
		        	} else {
		        		
		        		// get All - No CompanyID Passed
		        		ReportDAO reportsDAO = new ReportDAO(db);
		        		ArrayList<Report> reports = reportsDAO.getReports();
						pageContext.setAttribute(getId(), reports);        		
		        	}
        		}
        	}
            
            return EVAL_PAGE;
        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
    }

    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    private boolean notEmpty(String s) {
        if (s != null && !s.equals("")) {
        	return true;
        } else {
        	return false;
        }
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}
    
}
