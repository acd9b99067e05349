/*
 * Custom JSP tag handler that reads a supplier statistic for the site named by the SITE_ID context
 * parameter and puts it in a page-scope attribute named by id. The DB_CONNECTION_MAIN context
 * parameter, when set, overrides the db attribute.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.SupplierDAO;
import com.galvovio.itherapeutics.db.model.SupplierStat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SuppliersTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;
	
	String id;
	String db;
	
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
	
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
				
		return dbConnection;
	}
	
	public int doEndTag() throws JspException {
			
		String dbContext = getDatabaseString();
		
		// Only a non-null context value replaces db; an empty one then fails the check below.
		if(dbContext!=null) 
			db = dbContext;
		
		if (db==null || db.equals("")) {
    		// db must be set as argument or from context 
    		Exception ex = new Exception("DB String not initialised");
    		throw new JspException(ex);
    	}
		
		
		SupplierDAO sd = new SupplierDAO(db);
		// SITE_ID is passed to the DAO as read, null included.
		String siteID = pageContext.getServletContext().getInitParameter("SITE_ID");
		
		SupplierStat ss = sd.getSupplierStat(siteID);
		pageContext.setAttribute(getId(), ss);
		
		return SKIP_BODY;		
	}
}
