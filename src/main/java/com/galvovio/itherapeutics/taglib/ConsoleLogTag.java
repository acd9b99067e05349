package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ConsoleLogDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes one console activity log entry per use. It sets no page attribute.
 */
public class ConsoleLogTag extends TagSupport {
	private static final long serialVersionUID = -324981985097268959L;
	final static Logger logger = Logger.getLogger(ConsoleLogTag.class.getName());
	

	String db = null;
	String actionType = null;
	String consoleUserID = null;
	String userID = null;
	String storeID = null;
	String territoryID = null;
	String moduleScoID = null;
    String trainingPlanID = null;

	
	@Override
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		// The missing-connection check sits inside the try. Its JspException is therefore caught,
		// logged a second time and wrapped again.
		try {
			if(dbContext != null) { db = dbContext; }
			if(db == null || db.equals("")) { //db string not initialised
				Exception ex = new Exception("DB String not initialised");
				logger.log(Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);
			}
			// Both actionType and consoleUserID must be non-null or nothing is logged. Empty
			// strings still pass this check.
			if(actionType != null && consoleUserID != null){
				ConsoleLogDAO consoleDao = new ConsoleLogDAO(db);
				// Known action types go to dedicated log methods that take only the ids they need.
				// Any other value, including a misspelt one, falls to the generic write with user,
				// store and territory ids.
				if (actionType.equals("create_training_plan")) {
				    consoleDao.logTrainingPlanCreate(actionType, consoleUserID, trainingPlanID);
                } else if (actionType.equals("remove_training_plan")) {
				    consoleDao.logTrainingPlanRemove(actionType, consoleUserID, trainingPlanID);
                } else if (actionType.equals("view_training_plan")) {
				    consoleDao.logTrainingPlanView(actionType, consoleUserID, trainingPlanID);
                } else if (actionType.equals("view_training_plan_member")) {
				    // This type is the only one that needs both trainingPlanID and userID.
				    consoleDao.logTrainingPlanMemberView(actionType, consoleUserID, trainingPlanID, userID);
                } else if (actionType.equals("enrol_store_members")) {
				    // moduleScoID is used only by the two enrol actions.
				    consoleDao.logStoreEnrol(actionType, consoleUserID, storeID, moduleScoID);
                } else if (actionType.equals("enrol_member")) {
				    consoleDao.logMemberEnrol(actionType, consoleUserID, userID, moduleScoID);
                } else {
                    consoleDao.write(actionType, consoleUserID, userID, storeID, territoryID);
                }
			}
		} catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	/**
	 * Returns null when the parameter is not configured. doEndTag then falls back to the db
	 * attribute.
	 */
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	public String getActionType() {
		return this.actionType;
	}
	
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	public String getConsoleUserID() {
		return this.consoleUserID;
	}
	
	public void setConsoleUserID(String consoleUserID) {
		this.consoleUserID = consoleUserID;
	}
	
	public String getDb() {
		return this.db;
	}
	
	public void setDb(String db) {
		this.db = db;
	}
	
	public String getUserID(){
		return this.userID;
	}
	
	public void setUserID(String userID){
		this.userID = userID;
	}
	
	public String getStoreID(){
		return this.storeID;
	}
	
	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public String getTerritoryID() {
		return this.territoryID;
	}
	
	public void setTerritoryID(String territoryID) {
		this.territoryID = territoryID;
	}
	
	public String getModuleScoID() {
		return this.moduleScoID;
	}
	
	public void setModuleScoID(String moduleScoID) {
		this.moduleScoID = moduleScoID;
	}

	public String getTrainingPlanID() {
		return trainingPlanID;
	}

	public void setTrainingPlanID(String trainingPlanID) {
		this.trainingPlanID = trainingPlanID;
	}
}
