/*
 * Fetches training-plan statistics when the tag closes, either a list of plans by creator or one
 * plan by id, and stores the result in page scope under the tag's id. The action attribute picks
 * the query when it is set. Without an action, the tag falls back to trainingPlanID, then to
 * creatorUserID. Numeric attributes are parsed here, so a non-numeric siteID or trainingPlanID
 * raises a NumberFormatException, which is logged and rethrown as JspException like any DAO
 * failure.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.TrStatsTrainingPlan;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TrStatsTrainingPlanTag extends TagSupport {
	private static final long serialVersionUID = 1138562606157561330L;
	static Logger logger = Logger.getLogger(TrStatsTrainingPlanTag.class.getName());
	String id;
	String action;
	String trainingPlanID;
	String siteID;
	String ownerGroupID;
	String creatorUserID;
	String userID;
	String dbMain;
	private static final String ACTION_GET_PLANS_STATS = "get-training-plans-stats";
	private static final String ACTION_GET_PLAN_STATS = "get-training-plan-stats";

	public int doEndTag() throws JspException {
		try {
			dbMain = getDatabase("DB_CONNECTION_MAIN");
			TrainingDAO td = new TrainingDAO(dbMain);
			// An action that matches neither constant sets no attribute at all, leaving any
			// earlier page value untouched.
			if (action != null) {
				if (action.equals(ACTION_GET_PLANS_STATS)) {
					// The list starts empty so the page receives an empty list, not null, when
					// creatorUserID is missing.
					ArrayList<TrStatsTrainingPlan> stats = new ArrayList<>();
					if (creatorUserID != null && !creatorUserID.equals("")) {
						if (siteID != null && !siteID.equals("")) {
							// Example: creatorUserID "42" with siteID "3" queries by creator and
							// site 3; with siteID empty, the site filter is dropped.
							stats = td.getTrainingPlanStatsByCreatorID(creatorUserID, Integer.parseInt(siteID) );
						}
						else
							stats = td.getTrainingPlanStatsByCreatorID(creatorUserID);
					}
					pageContext.setAttribute(getId(), stats);
				}
				// This is not an else-if, but the two constants differ, so at most one of these
				// blocks runs.
				if (action.equals(ACTION_GET_PLAN_STATS)) {
					TrStatsTrainingPlan s = null;
					if (trainingPlanID != null && !trainingPlanID.equals("")) {
						s = td.getTrainingPlanStats(Integer.valueOf(trainingPlanID));
					}
					// s stays null without a trainingPlanID, and under the JSP API a null value
					// removes the page attribute.
					pageContext.setAttribute(getId(), s);
				}
			}
			else if (trainingPlanID != null && !trainingPlanID.equals("")) {
				TrStatsTrainingPlan s = td.getTrainingPlanStats(Integer.valueOf(trainingPlanID));
				pageContext.setAttribute(getId(), s);
			}
			else if ( creatorUserID != null && !creatorUserID.equals("")) {
				ArrayList<TrStatsTrainingPlan> s = td.getTrainingPlanStatsByCreatorID(creatorUserID);
				pageContext.setAttribute(getId(), s);
			}
			else {
				pageContext.setAttribute(getId(), null);
			}
		}
		catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		return EVAL_PAGE;
	}


	public String getDatabase(String dbParam) throws JspException {
		String db = pageContext.getServletContext().getInitParameter(dbParam);
		if (db != null && !db.equals("")) {
			return db;
		}
		Exception ex = new Exception("DB String not initialised");
		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
		throw new JspException(ex);
	}



	@Override
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDbMain() {
		return dbMain;
	}
	public void setDbMain(String dbMain) {
		this.dbMain = dbMain;
	}
	public String getTrainingPlanID() {
		return trainingPlanID;
	}
	public void setTrainingPlanID(String trainingPlanID) {
		this.trainingPlanID = trainingPlanID;
	}
	public String getCreatorUserID() {
		return creatorUserID;
	}
	public void setCreatorUserID(String creatorUserID) {
		this.creatorUserID = creatorUserID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}


	public String getAction() {
		return action;
	}


	public void setAction(String action) {
		this.action = action;
	}


	public String getSiteID() {
		return siteID;
	}


	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}


	public String getOwnerGroupID() {
		return ownerGroupID;
	}


	public void setOwnerGroupID(String ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}


}
