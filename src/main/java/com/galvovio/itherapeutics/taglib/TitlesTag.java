/*
 * Loads the list of titles through TitleDAO when the tag closes and stores it in page scope under
 * the tag's id attribute. The database string comes from the DB_CONNECTION_SECONDARY context init
 * parameter when that is non-null, otherwise from the db attribute. A missing or empty database
 * string, or any DAO failure, is logged and rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TitleDAO;
import com.galvovio.itherapeutics.db.model.Title;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TitlesTag extends TagSupport {
	private static final long serialVersionUID = 846248954017467411L;
	private final static Logger logger = Logger.getLogger(TitlesTag.class.getName());
 
	String id;
	String db;
	
 	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		// A non-null init parameter replaces the db attribute even when it is empty, and an empty
		// value then fails the check below.
		if (dbContext != null) {
			db = dbContext;
		}

		if (db != null && !db.equals("")) {
			try {
				TitleDAO dao = new TitleDAO(db);
				ArrayList<Title> titles = dao.getTitles();
				pageContext.setAttribute(getId(), titles);
			}
			catch (Exception ex) {
				logger.log(Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);
			}
		}
		else {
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
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
		return dbConnection;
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
 }
