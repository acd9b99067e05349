/*
 * Fetches a single sponsor for a JSP page when the tag closes and stores it in page scope under
 * id. The lookup uses moduleId to find a therapy module's sponsor, or sponsorId to find a specific
 * one. The database string comes from the servlet context when configured, else from the db
 * attribute, and a null or empty one raises a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.SponsorDAO;
import com.galvovio.itherapeutics.db.model.Sponsor;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SponsorsTag extends TagSupport {

	private static final long serialVersionUID = 4846219772024302463L;
	static final Logger logger = Logger.getLogger(SponsorsTag.class.getName());

	String id;
	String db;
	String sponsorId;
	String moduleId;

	public String getDatabaseString() {
		String dbConnection = this.pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if (dbContext != null) {
			this.db = dbContext;
		}
		if ((this.db != null) && (!db.equals(""))) {
			try {
				// The DAO is created before the ID checks, so it is built even when no lookup
				// follows.
				SponsorDAO sd = new SponsorDAO(db);
				Sponsor sponsor = null;
				// moduleId is checked first, so when both IDs are given the module's sponsor is
				// used and sponsorId is ignored.
				if (moduleId != null && !moduleId.equals("")) {
					// Get the Sponsor of a Therapy Module
					sponsor = sd.getSponsorByModuleID(moduleId);
					this.pageContext.setAttribute(getId(), sponsor);
				} else if (sponsorId != null && !sponsorId.equals("")) {
					// Get a specific Sponsor
					sponsor = sd.getSponsorByID(sponsorId);
					// With neither ID set, no attribute is written and any earlier value under id
					// stays in place.
					this.pageContext.setAttribute(getId(), sponsor);
				}
			} catch (Exception ex) {
				logger.log( Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);				
			}
		} else {
			Exception ex = new Exception("DB String not initialised");
			logger.log( Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);			
		}
		return EVAL_PAGE;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(String sponsorId) {
		this.sponsorId = sponsorId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

}
