/*
 * Loads section and navigation data for a JSP page and stores it in page scope under the tag's id.
 * doEndTag resolves the connection string from the DB_CONNECTION_MAIN context init parameter,
 * falling back to the db attribute. It then picks one of three SectionCategoryDAO queries by
 * action: all sections, all navigation categories, or the navigation categories for the section
 * attribute.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.SectionCategoryDAO;
import com.galvovio.itherapeutics.db.model.Section;
import com.galvovio.itherapeutics.db.model.SectionCategory;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SectionCategoryTag extends TagSupport {

	private static final long serialVersionUID = 894551963081911835L;
	private static Logger logger = Logger.getLogger(SectionCategoryTag.class.getName());

	/**
	 * Action Reference Type Variables.
	 * 
	 */
	static String GETNAV = "getnav";
	/**
	 * Action value that returns navigation categories for the section attribute only; getnav
	 * returns all of them.
	 */
	static String GETNAVBYSECTION = "getnav_by_section";
	static String ACTION_GET_SECTIONS = "get-sections";

	String id;
	String db;
	String action;
	String section;

	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if (dbContext != null) {
			db = dbContext;
		}
		if (db == null || db.equals("")) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		try {
			// The action is matched exactly against the three constants; any other value stores
			// nothing and still lets the page continue.
			if (action.equals(ACTION_GET_SECTIONS)) {
				SectionCategoryDAO scd = new SectionCategoryDAO(db);
				ArrayList<Section> sections = scd.getSections();
				pageContext.setAttribute(getId(), sections);
			} else if (action.equals(GETNAV)) {
				SectionCategoryDAO scd = new SectionCategoryDAO(db);
				ArrayList<SectionCategory> sectionCategories = scd.getNavs();
				pageContext.setAttribute(getId(), sectionCategories);
			} else if (action.equals(GETNAVBYSECTION)) {
				SectionCategoryDAO scd = new SectionCategoryDAO(db);
				// section is passed as given; it is only read for this action.
				ArrayList<SectionCategory> sectionCategories = scd.getNavBySection(section);
				pageContext.setAttribute(getId(), sectionCategories);
			}

			return EVAL_PAGE;
		} catch (Exception ex) {
			// Any DAO error is logged by message only and rethrown as a JspException, which stops
			// page evaluation.
			logger.info("Error: " + ex.getMessage());
			throw new JspException(ex);
		}
	}

	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	public SectionCategoryTag() {
		super();
	}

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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

}
