/*
 * Loads the SEO record for the page named by pageName and exposes it in page scope under the tag's
 * id. The connection string comes from the DB_CONNECTION_MAIN context init parameter when present,
 * otherwise from the db attribute; when neither yields a value, the page is aborted with a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.SEODAO;
import com.galvovio.itherapeutics.db.model.SEO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SEOTag extends BodyTagSupport {

	private static final long serialVersionUID = -2861689838024816607L;
	Logger logger = Logger.getLogger(SEOTag.class.getName());
	String id;

	String pageName;
	String db;

	public SEOTag() {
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

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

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
			SEODAO seodao = new SEODAO(db);
			// pageName is passed through as given, so an omitted attribute reaches getSEO as null.
			SEO seoContent = seodao.getSEO(pageName);
			pageContext.setAttribute(getId(), seoContent);
		} catch (Exception ex) {
			// Logs the exception's toString, which includes its class name as well as its message.
			logger.info(String.format("ex [%s]", ex));
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
}
