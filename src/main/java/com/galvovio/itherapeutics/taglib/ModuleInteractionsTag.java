/*
 * A JSP tag that, when its end tag runs, looks up module interaction data through
 * ModuleInteractionsDAO and stores the result in the page context under the tag's id. The action
 * attribute picks the query, and moduleCode, interactionID and responseCode supply its inputs.
 * When an input the chosen query needs is null or empty, the page attribute is set to null instead
 * of querying. The database string comes from the DB_CONNECTION_BREEZE context init parameter when
 * present, otherwise from the db attribute, and any failure is logged and rethrown as a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ModuleInteractionsDAO;
import com.galvovio.itherapeutics.db.model.ModuleInteraction;
import com.galvovio.itherapeutics.db.model.ModuleInteractionResponse;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ModuleInteractionsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    
    private final static Logger logger = Logger.getLogger(ModuleInteractionsTag.class.getName());
    
    /**
     * Each action value is compared to the action attribute with a case-sensitive equals, so a
     * value that differs only in case matches no branch and sets nothing.
     */
    final static String ACTION_GET_INTERACTIONS_BY_MODULE_SCO = "get-module-interactions";
    final static String ACTION_GET_INTERACTION_BY_INTERACTION_ID = "get-interaction";
    final static String ACTION_GET_INTERACTION_RESPONSES_BY_INTERACTION_ID = "get-module-interaction-responses";
    final static String ACTION_GET_INTERACTION_RESPONSE = "get-module-interaction-response";
    final static String ACTION_SAVE_CALL_TO_ACTION = "save-call-to-action";

    String id;
    String db;
    String action;
    String moduleCode;
    String moduleVersion;
    String interactionID;
    String responseCode;
    
    @Override
    public int doEndTag() throws javax.servlet.jsp.JspException {

        // a database string configured in the servlet context overrides the one set on the tag
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }

        // With no usable database string the tag fails here, before any DAO is built, so a page
        // cannot silently render without its data.
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        // Any exception from a DAO call is logged at INFO with only its message and then wrapped,
        // so the page sees a JspException rather than a partial attribute.
        try {

            // A null or empty action skips every branch: nothing is stored and the tag still
            // returns EVAL_PAGE. The branches below are separate ifs, but the action strings are
            // distinct, so at most one of them runs.
            if (notEmpty(action)) {

                // interactions of a module
                if (action.equals(ACTION_GET_INTERACTIONS_BY_MODULE_SCO)) {

                    if (notEmpty(moduleCode)) {
                        ModuleInteractionsDAO intDAO = new ModuleInteractionsDAO(db);
                        ArrayList<ModuleInteraction> ints = intDAO.getInteractions(moduleCode);
                        pageContext.setAttribute(getId(), ints);
                    } else {
                        // Under the JSP API, setting a null value removes any attribute of this
                        // name, so page code sees the attribute as absent.
                        pageContext.setAttribute(getId(), null);
                    }
                }
                
                if (action.equals(ACTION_GET_INTERACTION_BY_INTERACTION_ID)) {

                    if (notEmpty(interactionID)) {
                        ModuleInteractionsDAO intDAO = new ModuleInteractionsDAO(db);
                        ModuleInteraction i = intDAO.getInteractionByID(interactionID);
                        pageContext.setAttribute(getId(), i);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }
                
                // interaction responses
                if (action.equals(ACTION_GET_INTERACTION_RESPONSES_BY_INTERACTION_ID)) {

                    if (notEmpty(interactionID)) {
                        ModuleInteractionsDAO intDAO = new ModuleInteractionsDAO(db);
                        ArrayList<ModuleInteractionResponse> responses = intDAO.getInteractionResponsesByInteractionID(interactionID);
                        pageContext.setAttribute(getId(), responses);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }

                if (action.equals(ACTION_GET_INTERACTION_RESPONSE)) {

                    // Both the interaction ID and the response code are required; if either is
                    // null or empty the result is null.
                    if (notEmpty(interactionID) && notEmpty(responseCode)) {
                        ModuleInteractionsDAO intDAO = new ModuleInteractionsDAO(db);
                        ModuleInteractionResponse response = intDAO.getInteractionResponse(interactionID, responseCode);
                        pageContext.setAttribute(getId(), response);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }
            }

        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        // EVAL_PAGE lets the rest of the page render after the attribute is set.
        return EVAL_PAGE;
    }
    
    /**
     * Returns null when the init parameter is not configured, which leaves the db attribute set on
     * the tag in use.
     */
    public String getDatabaseString() {
        return pageContext.getServletContext().getInitParameter("DB_CONNECTION_BREEZE");
    }

    /**
     * Both null and the empty string count as empty; a string of spaces counts as not empty.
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

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public String getInteractionID() {
        return interactionID;
    }

    public void setInteractionID(String interactionID) {
        this.interactionID = interactionID;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
