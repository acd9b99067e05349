/*
 * Lists the users of a company or of a broker, optionally narrowed by region and a search term,
 * and stores the list under the tag's id in page scope. The connection string is resolved first
 * from the DB_CONNECTION_MAIN init parameter, then from the db attribute. Empty filters are turned
 * into null before the query. companyID is tried first and brokerID second.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CompanyUserDAO;
import com.galvovio.itherapeutics.db.model.CompanyUser;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CompanyUsersTag extends TagSupport {	
	private static final long serialVersionUID = 846248954017467411L;
	private static final Logger logger = Logger.getLogger(CompanyUsersTag.class.getName());

	String id;
	String db;
	String companyID;
	String brokerID;
	
	String region;
	String search;

	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	@Override
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if(dbContext != null){ db = dbContext; }
		// The check sits outside the try, so this JspException is thrown directly instead of being
		// wrapped a second time by the catch below.
		if(db == null || db.equals("")){ //db string not initialised
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		try {
			CompanyUserDAO cud = new CompanyUserDAO(db);
			// Converting "" to null lets the DAO treat an empty form field as no filter. The
			// conversion overwrites the fields themselves, so getRegion and getSearch then return
			// null.
			if(region != null){
				if(region.equals("")){
					region = null;
				}
			}
			if(search != null){
				if(search.equals("")){
					search = null;
				}
			}
			// A non-empty companyID takes precedence, and brokerID is ignored when both are given.
			// If both are empty, no attribute is written.
			if(companyID != null && (!companyID.equals(""))){
				ArrayList<CompanyUser> users = cud.getUsersByCompanyID(companyID, region, search);
				pageContext.setAttribute(getId(), users);
			}else if(brokerID != null && (!brokerID.equals(""))){
				ArrayList<CompanyUser> users = cud.getUsersByBrokerID(brokerID, region, search);
				pageContext.setAttribute(getId(), users);	
			}
		}catch (Exception ex) {
			// Only the message is logged; the exception is kept as the cause of the JspException.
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

	public String getBrokerID() {
		return brokerID;
	}

	public void setBrokerID(String brokerID) {
		this.brokerID = brokerID;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}
	
	
}
