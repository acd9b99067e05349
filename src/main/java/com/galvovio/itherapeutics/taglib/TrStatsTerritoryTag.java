/*
 * Loads territory statistics for a company through TerritoryDAO when the tag closes and stores the
 * list in page scope under the tag's id. The DB_CONNECTION_MAIN init parameter overrides the db
 * attribute whenever it is non-null. A missing or empty database string, or any DAO failure, is
 * logged and rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TerritoryDAO;
import com.galvovio.itherapeutics.db.model.TrStatsTerritory;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TrStatsTerritoryTag extends TagSupport {

	private static final long serialVersionUID = 200392150588136016L;
	static Logger logger = Logger.getLogger(TrStatsTerritoryTag.class.getName());
	String id;
	String db;
	String companyId;

	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		// An empty init parameter still replaces db and then trips the check below.
		if (dbContext != null) {
			db = dbContext;
		}

		if (db != null && !db.equals("")) {
			try {
				TerritoryDAO to = new TerritoryDAO(db);
				// companyId is handed over unchecked, so a null or empty value reaches the DAO as
				// it is.
				ArrayList<TrStatsTerritory> territoryStatsList = to.getTerritoryStats(companyId);
				pageContext.setAttribute(getId(), territoryStatsList);
			}
			catch (Exception ex) {
				logger.info("Error: " + ex.getMessage());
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


	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	/**
	 * True only for a non-null, non-empty string; whitespace counts as content.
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

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}
	public String getCompanyId() {
		return companyId;
	}


	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
