/*
 * A JSP custom tag that changes a user's reward points through RewardProgramDAO when its end tag
 * is reached. The database string comes from the servlet context parameter DB_CONNECTION_MAIN when
 * that is set, and otherwise from the db attribute. actionType picks debit, credit or bonus: debit
 * and credit fail the page on a false result, while bonus stores its RewardBonusStatus in page
 * scope under id.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.RewardProgramDAO;
import com.galvovio.itherapeutics.db.model.RewardBonusStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RewardPointsTag extends TagSupport {

	private static final long serialVersionUID = -324981985097268959L;

	static final Logger logger = Logger.getLogger(RewardPointsTag.class.getName());

	String id;
	String db;
	String rewardBonusID;
	String userID;
	String actionType;
	int points;

	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		try {
			// The context parameter takes precedence, so the db attribute is used only when the
			// parameter is absent.
			if (dbContext != null) {
				db = dbContext;
			}
			if (db == null || db.equals("")) {
				Exception ex = new Exception("DB String not initialised");
				logger.log(Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);
			}
			// If either attribute is missing, or actionType matches none of the three values,
			// nothing changes and the page continues.
			if ((actionType != null) && (userID != null)) {
				RewardProgramDAO rdo = new RewardProgramDAO(db);
				// points is 0 if the attribute was never set.
				if (actionType.equals("debit") && !rdo.debitUserRewardPoints(userID, points)) {
					throw new JspException("Reward points not debited");
				}
				if (actionType.equals("credit") && !rdo.creditUserRewardPoints(userID, points)) {
					throw new JspException("Reward points not credited");
				}
				if (actionType.equals("bonus")) {
					RewardBonusStatus rbs = rdo.bonusRewardPoints(userID, rewardBonusID);
					pageContext.setAttribute(getId(), rbs);
				}
			}

			return EVAL_PAGE;
		} catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
	}

	/**
	 * Returns null when the web application defines no DB_CONNECTION_MAIN init parameter.
	 */
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRewardBonusID() {
		return rewardBonusID;
	}

	public void setRewardBonusID(String rewardBonusID) {
		this.rewardBonusID = rewardBonusID;
	}

}
