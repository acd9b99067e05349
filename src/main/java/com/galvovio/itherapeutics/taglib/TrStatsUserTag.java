/*
 * Looks up user training statistics when the tag closes and stores them in page scope under the
 * tag's id. The site id comes from the siteID attribute, else the SITE_ID init parameter, else
 * "1". The first present key among account, breezeUserId, userId and storeId picks the query. The
 * first three give one TrStatsUser, while storeId gives a list. ownerGroupID and companyId narrow
 * the query in the branches that support them, and the owner group takes priority over the
 * company.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.TrStatsUser;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag looks up training stats for an account, a breeze user, a user id or a store
 * and sets the result in the pageContext.
 */
public class TrStatsUserTag extends TagSupport {
	private static final long serialVersionUID = 1138562606157561330L;
	final static Logger logger = Logger.getLogger(TrStatsUserTag.class.getName());

	String id; // This id is used to set the returned object(s) in the pageContext.
	String db;
	String mode = "";

	/**
	 * When set, account takes precedence over every id attribute.
	 */
	Account account;

	String storeId;
	String userId;
	String breezeUserId;
	String companyId;
	String siteID;
	String ownerGroupID;

	public int doEndTag() throws JspException {

		String dbContext = getDatabaseString();
		if (dbContext != null) { // The db name from web.xml takes precedence when set.
			db = dbContext;
		}

		if (db != null && !db.equals("")) { // If db name is present do everything else.
			// The resolved site id is written back into the field, so it stays on this instance
			// for later calls. Example: with no siteID attribute and no SITE_ID parameter, the
			// site id becomes "1".
			if (!notEmpty(siteID)) {
				siteID = pageContext.getServletContext().getInitParameter("SITE_ID");
				siteID = notEmpty(siteID) ? siteID : "1";
			}
			try {	
				// When none of the four keys is present, no branch runs and no page attribute is
				// set or cleared.
				if (account != null) {
					TrainingDAO td = new TrainingDAO(db);
					TrStatsUser s = null;
					// The owner group beats companyId; with neither set, null is passed as the
					// company filter.
					if (notEmpty(ownerGroupID)) {
						s = td.getUserStatsOwnerGroup(siteID, account, ownerGroupID);
					}
					else if (notEmpty(companyId)) {
						s = td.getUserStats(siteID, account, companyId);
					}
					else {
						s = td.getUserStats(siteID, account, null);
					}
					pageContext.setAttribute(getId(), s);
				}
				else if (notEmpty(breezeUserId)) {
					TrainingDAO td = new TrainingDAO(db);
						// This branch ignores companyId and ownerGroupID and always passes a null
						// company filter.
						TrStatsUser s = td.getUserStats(siteID, breezeUserId, null);
					pageContext.setAttribute(getId(), s);
				}
				else if (notEmpty(userId)) {
					TrainingDAO td = new TrainingDAO(db);
						TrStatsUser s = null;
						if (notEmpty(companyId)) {
							s = td.getUserStatsByAccountID(siteID, userId, companyId);
						}
						else {
							s = td.getUserStatsByAccountID(siteID, userId, null);
						}
					pageContext.setAttribute(getId(), s);
				}
				else if (notEmpty(storeId))  {
					TrainingDAO td = new TrainingDAO(db);
					ArrayList<TrStatsUser> tsu = null;
					if (notEmpty(ownerGroupID)) {
						tsu = td.getUserStatsOwnerGroupByStoreID(siteID, storeId, ownerGroupID);
					}
					else {
						// This query takes no site id, unlike the owner-group variant above.
						tsu = td.getUserStatsByStoreId(storeId, companyId);
					}
					pageContext.setAttribute(getId(), tsu);
				}
			}
			catch (Exception ex) {
				logger.log(Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);
			}
		}
		else { // Throw out an error as there is no DB name specified.
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		return EVAL_PAGE;
	}

	/**
	 * This method gets the datasource name. 
	 */
	public String getDatabaseString() {
		// Returns the DB_CONNECTION_SECONDARY init parameter or null. An empty string is returned
		// as it is and is later rejected by doEndTag.
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
		if(dbConnection != null) {
			return dbConnection;
		}
		return null;
	}
	
	/**
	 * True only for a non-null, non-empty string.
	 */
	private boolean notEmpty(String s) {
		if (s!= null && !s.equals(""))
			return true;
		return false;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public String getBreezeUserId() {
		return breezeUserId;
	}

	public void setBreezeUserId(String breezeUserId) {
		this.breezeUserId = breezeUserId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}


	public String getCompanyId() {
		return companyId;
	}


	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}


	public String getOwnerGroupID() {
		return ownerGroupID;
	}


	public void setOwnerGroupID(String ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}


	public String getSiteID() {
		return siteID;
	}


	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

}
