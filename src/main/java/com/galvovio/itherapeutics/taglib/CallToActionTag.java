/*
 * Custom JSP tag that, when its end tag is reached, reads or writes call-to-action definitions
 * through CallToActionDAO and stores the result as a page-scope attribute named by the tag's id.
 * The page sets action and the inputs that action needs, callToActionID or a callToAction object,
 * as tag attributes before doEndTag runs. The database string comes from the DB_CONNECTION_MAIN
 * context parameter when present, otherwise from the db attribute. Each matching branch builds its
 * own DAO, and any failure is logged and rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CallToActionDAO;
import com.galvovio.itherapeutics.db.model.CallToActionDefinition;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CallToActionTag extends TagSupport {	
	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(CallToActionTag.class.getName());
	/**
	 * Accepted values of the action attribute, matched with equals, so an unknown or differently
	 * cased value runs nothing and the page simply continues.
	 */
	final static String ACTION_GET_CTA_DEFINITION = "get-cta-definition";
	final static String ACTION_GET_CTA_DEFINITIONS = "get-cta-definitions";
	final static String ACTION_SAVE_CALL_TO_ACTION = "save-cta";
	final static String ACTION_UPDATE_CALL_TO_ACTION = "update-cta";
	
	
	String id;
	String db;
	String action;
	String callToActionID;
	String companyID;
	String brandID;
	String moduleCode;
	String interactionID;
	String active;
	String queryStr;
	
	CallToActionDefinition callToAction = null;

	@Override
	public int doEndTag() throws JspException {
		// A non-null context parameter always replaces any db value set on the tag.
		String dbContext = getDatabaseString();
		if(dbContext != null) { db = dbContext; }
		// With no database string, or an empty one, the tag fails before any action runs.
		if(db != null && !db.equals("")) {
			try {
				if(notEmpty(action)){
					if(action.equals(ACTION_GET_CTA_DEFINITIONS)){
						CallToActionDAO ctaDAO = new CallToActionDAO(db);
						ArrayList<CallToActionDefinition> ctaDefs = ctaDAO.getCallToActionDefs();
						pageContext.setAttribute(getId(), ctaDefs);
					}
					if(action.equals(ACTION_GET_CTA_DEFINITION)){
						if(notEmpty(callToActionID) && notEmpty(callToActionID)){
							CallToActionDAO ctaDAO = new CallToActionDAO(db);
							CallToActionDefinition ctaDef = ctaDAO.getCallToActionDefByID(callToActionID);
							pageContext.setAttribute(getId(), ctaDef);
						}
					}
					if(action.equals(ACTION_SAVE_CALL_TO_ACTION)){
						if(callToAction != null){
							CallToActionDAO ctaDAO = new CallToActionDAO(db);
							
							// create a new call to action entry in the database with the information provided
							String cta_id = ctaDAO.saveCallToAction(callToAction);
							// The returned id is written onto the object before the null check, so
							// a failed save sets its id to null just before the reference is
							// dropped.
							callToAction.setId(cta_id);
							if(cta_id == null){ // didn't succeed in adding so send back null
								callToAction = null;
							}else{
								// deactivate the existing call to action now that the new one is saved
								ctaDAO.deactivateCallToAction(callToAction);
							}
							pageContext.setAttribute(getId(), callToAction);
						}else{
							pageContext.setAttribute(getId(), null);
						}
					}
					// Update gives the page nothing back: the attribute is set to null whether or
					// not a definition was supplied.
					if(action.equals(ACTION_UPDATE_CALL_TO_ACTION)){
						if(callToAction != null){
							CallToActionDAO ctaDAO = new CallToActionDAO(db);
							// update/deactivate an existing call to action entry in the database
							ctaDAO.updateCallToAction(callToAction);
						}
						pageContext.setAttribute(getId(), null);
					}
				}
			} catch (Exception ex) {
				// Only the message is logged, at INFO; the full exception travels inside the
				// JspException.
				logger.log(Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);
			}
		}else{
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	public String getDatabaseString() {
		// Returns null when the web application does not define this parameter.
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	/**
	 * True only for a non-null, non-empty string; a string of spaces counts as not empty.
	 */
	private boolean notEmpty(String s) {
		if (s == null || s.equals(""))
			return false;
		return true;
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
	
	public String getCallToActionID(){
		return this.callToActionID;
	}
	
	public void setCallToActionID(String callToActionID){
		this.callToActionID = callToActionID;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getBrandID() {
		return brandID;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getInteractionID() {
		return interactionID;
	}

	public void setInteractionID(String interactionID) {
		this.interactionID = interactionID;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getQueryStr() {
		return queryStr;
	}

	public void setQueryStr(String queryStr) {
		this.queryStr = queryStr;
	}
	
	/**
	 * Holds the definition to save or update; after a save it carries the new id, or is null if
	 * the save returned no id.
	 */
	public CallToActionDefinition getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(CallToActionDefinition callToAction) {
		this.callToAction = callToAction;
	}
	
}
