/*
 * Produces training report data for a JSP page. doEndTag resolves the connection string from the
 * DB_CONNECTION_MAIN context parameter or the db attribute, then maps the action attribute to one
 * ReportTrainingDAO query and stores the resulting ReportTrainingObj under the tag's id. Every
 * report takes reportType, companyID and the date range, and the region, banner-group, profession
 * and territory reports each add one filter attribute. An unrecognised or empty action stores
 * nothing, and errors are logged and rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ReportTrainingDAO;
import com.galvovio.itherapeutics.db.model.ReportTrainingObj;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ReportTrainingTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(ReportTrainingTag.class.getName());
    //reports
    final static String ACTION_REPORT_TRAINING_SUMMARY = "report-training-summary";
    /**
     * These values, with the summary constant above, are compared to the action attribute by
     * exact, case-sensitive equals, and each selects one DAO method.
     */
    final static String ACTION_REPORT_TRAINING_REGION = "report-training-region";
    final static String ACTION_REPORT_TRAINING_BANNER_GROUP = "report-training-banner-group";
    final static String ACTION_REPORT_TRAINING_PROFESSION = "report-training-profession";
    final static String ACTION_REPORT_TRAINING_TERRITORY = "report-training-territory";
    String id;
    String db;
    String action;
    //params
    String reportType;
    /**
     * Report parameters are passed unchanged to the DAO; the dates stay strings, and no parsing or
     * validation happens in this class.
     */
    String companyID;
    String state;
    String profession;
    String bannerGroup;
    String territory;
    String dateStart;
    String dateEnd;
    
    @Override
    public int doEndTag() throws JspException {

        String dbContext = this.getDatabaseString();

        if (dbContext != null) {
            this.db = dbContext;
        }

        // This check runs before the action test, so a missing connection string fails even when
        // no report is requested.
        if (this.db == null || this.db.equals("")) {

            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {

            // No action means no query: the tag returns early and leaves any existing attribute
            // under the id as it was.
            if (this.action == null || this.action.equals("")) {
                return EVAL_PAGE;
            }

            ReportTrainingDAO reportTrainingDAO = new ReportTrainingDAO(db);

            // The five tests are separate ifs, but the constants are distinct, so at most one
            // matches per call; an unknown action falls through every test without storing
            // anything.
            if (this.action.equals(ACTION_REPORT_TRAINING_SUMMARY)) {
                ReportTrainingObj reportTraining = reportTrainingDAO.getReportTrainingBySummary(reportType, companyID, dateStart, dateEnd);
                pageContext.setAttribute(this.getId(), reportTraining);
            }
            if (this.action.equals(ACTION_REPORT_TRAINING_REGION)) {
                // For example, action report-training-region with state set calls
                // getReportTrainingByRegion(reportType, companyID, state, dateStart, dateEnd);
                // every other action ignores state.
                ReportTrainingObj reportTraining = reportTrainingDAO.getReportTrainingByRegion(reportType, companyID, state, dateStart, dateEnd);
                pageContext.setAttribute(this.getId(), reportTraining);
            }
            if (this.action.equals(ACTION_REPORT_TRAINING_BANNER_GROUP)) {
                ReportTrainingObj reportTraining = reportTrainingDAO.getReportTrainingByBannerGroup(reportType, companyID, bannerGroup, dateStart, dateEnd);
                pageContext.setAttribute(this.getId(), reportTraining);
            }
            if (this.action.equals(ACTION_REPORT_TRAINING_PROFESSION)) {
                ReportTrainingObj reportTraining = reportTrainingDAO.getReportTrainingByProfession(reportType, companyID, profession, dateStart, dateEnd);
                pageContext.setAttribute(this.getId(), reportTraining);
            }
            if (this.action.equals(ACTION_REPORT_TRAINING_TERRITORY)) {
                ReportTrainingObj reportTraining = reportTrainingDAO.getReportTrainingByTerritory(reportType, companyID, territory, dateStart, dateEnd);
                pageContext.setAttribute(this.getId(), reportTraining);
            }

        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    /**
     * Reads the connection string from web.xml on each call; when present, doEndTag lets it
     * overwrite any db attribute set on the tag.
     */
    public String getDatabaseString() {
        final String dbConnection =
                pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    /**
     * Returns true only for a non-null, non-empty string.
     */
    private boolean notEmpty(String s) {
        if (s == null || s.equals("")) {
            return false;
        } else {
            return true;
        }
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getBannerGroup() {
        return bannerGroup;
    }

    public void setBannerGroup(String bannerGroup) {
        this.bannerGroup = bannerGroup;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }
}
