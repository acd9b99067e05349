/*
 * Fetches per-user training-plan statistics when the tag closes and stores them in page scope
 * under the tag's id. With both trainingPlanID and userID set, the result is one user's record for
 * that plan. With only trainingPlanID set, it is the list for every user of the plan; otherwise
 * the page attribute is cleared. The database comes from DB_CONNECTION_MAIN.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.TrStatsUserTrainingPlan;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TrStatsUserTrainingPlanTag extends TagSupport {

	private static final long serialVersionUID = 1138562606157561330L;
	static Logger logger = Logger.getLogger(TrStatsUserTrainingPlanTag.class.getName());
	String id;
	String trainingPlanID;
	String userID;
	String dbMain;

	public int doEndTag() throws JspException {
		try {
			dbMain = getDatabase("DB_CONNECTION_MAIN");
			TrainingDAO td = new TrainingDAO(dbMain);
			if (trainingPlanID != null && !trainingPlanID.equals("") &&
					userID != null && !userID.equals("")) {
				// Both ids are parsed as int, so a non-numeric value throws NumberFormatException,
				// which the catch below logs and wraps in JspException.
				TrStatsUserTrainingPlan s = td.getTrainingPlanUserStats(Integer.parseInt(trainingPlanID), Integer.parseInt(userID));
				pageContext.setAttribute(getId(), s);
			}
			else if (trainingPlanID != null && !trainingPlanID.equals("")) {
				ArrayList<TrStatsUserTrainingPlan> s = td.getTrainingPlanUserStats(Integer.parseInt(trainingPlanID));
				pageContext.setAttribute(getId(), s);
			}
			else {
				// A null value removes the page attribute under the JSP API; a userID on its own
				// is not enough to run a query.
				pageContext.setAttribute(getId(), null);
			}
		}
		catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		return EVAL_PAGE;
	}


	/**
	 * Returns the named init parameter only when it is non-empty; otherwise it logs and throws
	 * JspException.
	 */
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
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}

}
