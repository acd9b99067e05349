/*
 * Loads either one category or a list of categories when the tag closes and stores it under the
 * tag's id in page scope. The connection string comes from the DB_CONNECTION_MAIN context init
 * parameter when present, otherwise from the db attribute. Both lookups go through a single
 * CategoryDAO.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CategoryDAO;
import com.galvovio.itherapeutics.db.model.Category;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CategoriesTag extends TagSupport {	
	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(CategoriesTag.class.getName());

	String id;
	String db;
	String limit;
	String section;
	String categoryID;

	@Override
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		// A declared init parameter always overrides the db attribute, even when its value is
		// empty.
		if(dbContext != null) { db = dbContext; }
		if(db != null && !db.equals("")) {
			try {
				CategoryDAO clo = new CategoryDAO(db);
				// The test is only for null, so categoryID="" still takes the single-category path
				// and is passed to getCategoryByID.
				if(categoryID != null){
					Category c = clo.getCategoryByID(categoryID);
					pageContext.setAttribute(getId(), c);
				}else{
					// Section and limit reach the DAO as raw strings and may be null when the tag
					// omits them.
					ArrayList<Category> links = clo.getCategories(section, limit);
					pageContext.setAttribute(getId(), links);
				}
			} catch (Exception ex) {
				// The message alone is logged; the cause is kept inside the JspException.
				logger.log(Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);
			}
		}else{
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

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}
	
	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getSection(){
		return this.section;
	}
	
	public void setSection(String section){
		this.section = section;
	}
	
}
