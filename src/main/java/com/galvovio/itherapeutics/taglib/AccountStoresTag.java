/*
 * A JSP tag that, at its end tag, loads the stores managed by userId and exposes the list as a
 * page attribute named by id. The connection string comes from the servlet context parameter
 * DB_CONNECTION_MAIN when that parameter is present, and from the db tag attribute otherwise.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.StoreDAO;
import com.galvovio.itherapeutics.db.model.Store;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AccountStoresTag extends TagSupport {
	
	private static final long serialVersionUID = 846248954017467411L;

	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(AccountStoresTag.class.getName());
	
	/**
	 * id for variable to expose in jsp page
	 */
	String id;
	
	/**
	 * The db connection string
	 */
	String db;
	
	/**
	 * The user id
	 */
    String userId;
    
	/**
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {

		// A context parameter, when set, overrides any db value supplied as a tag attribute.
		String dbContext = getDatabaseString();
		if (dbContext != null) {
			db = dbContext;
		}

		// The check sits outside the try block, so this error is logged once and thrown before any
		// DAO is built.
		if (db == null || db.equals("")) {

			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		try {
			
			StoreDAO storeDAO = new StoreDAO(db);
			ArrayList<Store> stores = null;
			
			// With no userId, the attribute is set to null, which under the JSP API removes it
			// from page scope.
			if (userId != null && !userId.equals("")) {
				stores = storeDAO.getStoresByManager(userId);
				pageContext.setAttribute(getId(), stores);
			} else {
				pageContext.setAttribute(getId(), null);
			}
						
		} catch (Exception ex) {
			// Any DAO failure is logged at INFO with only its message and rethrown wrapped in a
			// JspException.
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		// EVAL_PAGE lets the rest of the page continue rendering.
		return TagSupport.EVAL_PAGE;
	}
	
	/**
	 * @return The db connection string
	 */
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
	    return dbConnection;
	}
	
	/**
	 * This overrides TagSupport's accessor, so the attribute name is read from this class's own id
	 * field.
	 */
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
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
