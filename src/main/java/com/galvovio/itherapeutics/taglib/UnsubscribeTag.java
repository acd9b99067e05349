/*
 * Performs one unsubscribe operation through UnsubscribeDAO, chosen by the action attribute, and
 * stores its result under the tag's id in page scope. "get_action_for_option" stores the action
 * string for unsubOption. "unsubscribe" and "suspend_unsubscribe" store the boolean result of
 * opting out, or suspending and opting out, breezeUserId. "log_unsubscribe" passes edmcode, the
 * user, the option and comments and stores its boolean result. The database string comes from
 * DB_CONNECTION_MAIN when set.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.UnsubscribeDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class UnsubscribeTag extends TagSupport {

    /**
     * These action values are compared with equals in doEndTag, so matching is exact and
     * case-sensitive.
     */
    static String GET_ACTION_FOR_OPTION = "get_action_for_option";
    static String ACTION_UNSUBSCRIBE = "unsubscribe";
    static String ACTION_SUSPEND_UNSUBSCRIBE = "suspend_unsubscribe";
    static String LOG_UNSUBSCRIBE = "log_unsubscribe";
    private static final long serialVersionUID = -389110468959101487L;
    private static Logger logger = Logger.getLogger(UnsubscribeTag.class.getName());
    String id;
    String db;
    String action;
    String breezeUserId;
    String comments;
    String edmcode;
    String unsubOption;

    public UnsubscribeTag() {
        super();
    }

    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        if (db == null || (db != null && db.equals(""))) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        try {
            // The DAO is constructed before the action is checked, so it is created even when no
            // action runs.
            UnsubscribeDAO unsubscribeDAO = new UnsubscribeDAO(db);
            // With a missing or empty action, and likewise with an unrecognised one, nothing is
            // stored under the id and the page continues normally.
            if (action == null || (action != null && action.equals(""))) {
                //no action specified: nothing to do
            } else {
                //action specific code
                if (action.equals(GET_ACTION_FOR_OPTION)) {
                    String optionAction = unsubscribeDAO.getActionForOptionID(unsubOption);
                    pageContext.setAttribute(this.getId(), optionAction);
                } else if (action.equals(ACTION_UNSUBSCRIBE)) {
                    boolean unsubscribe = unsubscribeDAO.optOutUser(breezeUserId);
                    // The boolean result is autoboxed to a Boolean to be stored as a page
                    // attribute.
                    pageContext.setAttribute(this.getId(), unsubscribe);
                } else if (action.equals(ACTION_SUSPEND_UNSUBSCRIBE)) {
                    boolean unsubscribe = unsubscribeDAO.suspendAndOptOutUser(breezeUserId);
                    pageContext.setAttribute(this.getId(), unsubscribe);
                } else if (action.equals(LOG_UNSUBSCRIBE)) {
                    boolean optionAction = unsubscribeDAO.logOptOut(edmcode, breezeUserId, unsubOption, comments);
                    pageContext.setAttribute(this.getId(), optionAction);
                }
            }
            return EVAL_PAGE;
        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
            throw new JspException(ex);
        }
    }

    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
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

    public String getBreezeUserId() {
        return breezeUserId;
    }

    public void setBreezeUserId(String breezeUserId) {
        this.breezeUserId = breezeUserId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getEdmcode() {
        return edmcode;
    }

    public void setEdmcode(String edmcode) {
        this.edmcode = edmcode;
    }

    public String getUnsubOption() {
        return unsubOption;
    }

    public void setUnsubOption(String unsubOption) {
        this.unsubOption = unsubOption;
    }
}
