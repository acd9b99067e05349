/*
 * A JSP tag that, when its end tag runs, reads invoice plans or per-module invoice statistics
 * through InvoicePlanDAO and stores the result in the page context under the tag's id. The action
 * attribute selects the query, and moduleID, invoicePlanID, activeOnly, dateFrom and dateTo supply
 * its inputs. The DB_CONNECTION_MAIN context init parameter, when set, overrides the db attribute,
 * and a missing or empty database string stops the tag. Errors such as a badly formatted date or a
 * non-numeric module ID are logged and rethrown as a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.InvoicePlanDAO;
import com.galvovio.itherapeutics.db.model.InvoicePlan;
import com.galvovio.itherapeutics.db.model.ModuleInvoiceStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ModuleInvoicePlansTag extends TagSupport {

    private static final long serialVersionUID = 4846219772024302463L;

    final static Logger logger = Logger.getLogger(ModuleInvoicePlansTag.class.getName());

    final static String ACTION_GET_INVOICE_PLANS = "get-invoice-plans";
    final static String ACTION_GET_INVOICE_PLAN = "get-invoice-plan";
    final static String ACTION_GET_MODULE_INVOICE_STATS = "get-module-invoice-stats";

    String id;
    String db;
    String action;
    String moduleID;
    String invoicePlanID;
    /**
     * Defaults to false and is read only when get-invoice-plans runs without a moduleID.
     */
    boolean activeOnly = false;
    String dateFrom;
    String dateTo;

    @Override
    public int doEndTag() throws javax.servlet.jsp.JspException {

        // a database string configured in the servlet context overrides the one set on the tag
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }

        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {

            // A null or empty action stores nothing; an unknown action also falls through every
            // branch and stores nothing.
            if (notEmpty(action)) {

                // A new formatter is built on each run, so no instance is shared between requests.
                // Dates must use a four-digit year, a two-digit month and a two-digit day
                // separated by hyphens.
                SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                if (action.equals(ACTION_GET_MODULE_INVOICE_STATS)) {

                    if (notEmpty(moduleID)) {
                        InvoicePlanDAO planDAO = new InvoicePlanDAO(db);
                        // Either bound may be left empty, in which case null is passed to the DAO
                        // for that end of the range. Text that cannot be parsed throws a
                        // ParseException, which the catch below turns into a JspException.
                        Date dtFrom = notEmpty(dateFrom) ? dbDateFormat.parse(dateFrom) : null;
                        Date dtTo = notEmpty(dateTo) ? dbDateFormat.parse(dateTo) : null;
                        // Only this branch converts moduleID to a number, so a value such as "12a"
                        // throws NumberFormatException here, while the other branches pass
                        // moduleID to the DAO as a string.
                        ArrayList<ModuleInvoiceStats> stats = planDAO.getModuleInvoiceStats(Integer.valueOf(moduleID),
                                dtFrom, dtTo);
                        pageContext.setAttribute(getId(), stats);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }

                } else if (action.equals(ACTION_GET_INVOICE_PLAN)) {

                    // invoicePlanID takes precedence: when both IDs are set, moduleID is ignored
                    // and the plan is fetched by its own ID.
                    if (notEmpty(invoicePlanID)) {
                        InvoicePlanDAO planDAO = new InvoicePlanDAO(db);
                        InvoicePlan plan = planDAO.getInvoicePlanById(invoicePlanID);
                        pageContext.setAttribute(getId(), plan);
                    } else if (notEmpty(moduleID)) {
                        InvoicePlanDAO planDAO = new InvoicePlanDAO(db);
                        InvoicePlan plan = planDAO.getInvoicePlanByModuleId(moduleID);
                        pageContext.setAttribute(getId(), plan);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }

                } else if (action.equals(ACTION_GET_INVOICE_PLANS)) {
                    if (notEmpty(moduleID)) {
                        InvoicePlanDAO planDAO = new InvoicePlanDAO(db);
                        ArrayList<InvoicePlan> plans = planDAO.getAllInvoicePlansByModuleId(moduleID);
                        pageContext.setAttribute(getId(), plans);
                    } else {
                        // Without a moduleID this action falls back to every plan, limited to
                        // active ones only when activeOnly is true.
                        InvoicePlanDAO planDAO = new InvoicePlanDAO(db);
                        ArrayList<InvoicePlan> plans = planDAO.getInvoicePlans(activeOnly);
                        pageContext.setAttribute(getId(), plans);
                    }
                }
            }

        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    /**
     * Returns null when the init parameter is absent, so the db attribute set on the tag is kept.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    /**
     * Both null and the empty string count as empty; whitespace-only text counts as not empty.
     */
    private boolean notEmpty(String s) {
        return (s != null && !s.equals("")) ? true : false;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getInvoicePlanID() {
        return invoicePlanID;
    }

    public void setInvoicePlanID(String invoicePlanID) {
        this.invoicePlanID = invoicePlanID;
    }

    public boolean isActiveOnly() {
        return activeOnly;
    }

    public void setActiveOnly(boolean activeOnly) {
        this.activeOnly = activeOnly;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }
    
    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }
}
