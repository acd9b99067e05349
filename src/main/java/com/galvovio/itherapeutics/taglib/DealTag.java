/*
 * Custom JSP tag that fetches deals through DealDAO and stores the result in page scope under the
 * tag's id. A non-empty dealID stores a single Deal; otherwise it stores the list returned for the
 * user's store, group and region, so the page must expect either type. DB_CONNECTION_MAIN
 * overrides the db attribute when present, and an empty or missing connection string raises a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.DealDAO;
import com.galvovio.itherapeutics.db.model.Deal;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DealTag extends TagSupport {
	
	private static final long serialVersionUID = -2591223455626641126L;
	final static Logger logger = Logger.getLogger(DealTag.class.getName());
	
	String id;
	String db;
	String dealID;
	String userStoreID;
	String userGroupID;
	String userRegion;
	
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	public int doEndTag() throws JspException {
		
		String dbContext = getDatabaseString();
		if (dbContext != null) {
		  db= dbContext;
		}
		if (db == null || db.equals("")) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		
		try {
			// Example: dealID "7" fetches that one deal, while a null or empty dealID falls
			// through to the list query, whose three filters are passed as given, null included.
			if (dealID != null && !dealID.equals("")) {
				DealDAO dealDao = new DealDAO(db);
				Deal deal = dealDao.getDealById(dealID);
				pageContext.setAttribute(getId(), deal);
			}
			else {
				DealDAO dealDao = new DealDAO(db);
				ArrayList<Deal> dealsList = dealDao.getDeals(userStoreID,userGroupID,userRegion);	
				pageContext.setAttribute(getId(), dealsList);
			}
				
		} catch (Exception ex) {	
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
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

	public String getUserGroupID() {
		return userGroupID;
	}

	public void setUserGroupID(String userGroupID) {
		this.userGroupID = userGroupID;
	}

	public String getUserRegion() {
		return userRegion;
	}

	public void setUserRegion(String userRegion) {
		this.userRegion = userRegion;
	}

	public String getUserStoreID() {
		return userStoreID;
	}

	public void setUserStoreID(String userStoreID) {
		this.userStoreID = userStoreID;
	}

	public String getDealID() {
		return dealID;
	}

	public void setDealID(String dealID) {
		this.dealID = dealID;
	}
}
