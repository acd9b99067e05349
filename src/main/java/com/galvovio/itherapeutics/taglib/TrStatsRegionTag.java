/*
 * Fetches training statistics for one region when the tag closes and stores the TrStatsRegion in
 * page scope under the tag's id. The lookup runs only in "cache" mode, which is also the default
 * when mode is null or empty, and only when regionId is non-empty. companyId is passed through as
 * given, possibly null.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.TrStatsRegion;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TrStatsRegionTag extends TagSupport {

	private static final long serialVersionUID = 1138562606157561330L;
	final static Logger logger = Logger.getLogger(TrStatsRegionTag.class.getName());
	String id;
	String mode;
	String regionId;
	String companyId;
	String dbMain;
	String dbBreeze;

	public int doEndTag() throws JspException {
		
		if (mode == null || mode.equals(""))
			mode = "cache";

		try {
			// Any mode other than "cache" skips the whole lookup and sets no attribute.
			if (mode.equals("cache")){
				// dbMain is overwritten here from DB_CONNECTION_MAIN on every call, so a value
				// passed to setDbMain does not reach the query.
				dbMain = getDatabase("DB_CONNECTION_MAIN");
				TrainingDAO td = new TrainingDAO(dbMain);
				if (regionId != null && !regionId.equals("")) {
					TrStatsRegion sr = td.getRegionStats(regionId, companyId);
					pageContext.setAttribute(getId(), sr);
				}
			}
		}
		catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		return EVAL_PAGE;
	}


	/**
	 * Returns the named init parameter only when it is non-empty. A null or empty value is logged
	 * and turned into a JspException, so doEndTag never builds a DAO without a database string.
	 */
	public String getDatabase(String dbParam) throws JspException {
		String db = pageContext.getServletContext().getInitParameter(dbParam);
		if (db != null && !db.equals("")) {
			return db;
		}
		Exception ex = new Exception("DB String not initialised");
		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
		throw new JspException(ex);
	}


	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDbMain() {
		return dbMain;
	}

	public void setDbMain(String dbMain) {
		this.dbMain = dbMain;
	}

	public String getDbBreeze() {
		return dbBreeze;
	}

	public void setDbBreeze(String dbBreeze) {
		this.dbBreeze = dbBreeze;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyID) {
		this.companyId = companyID;
	}


	public String getRegionId() {
		return regionId;
	}


	public void setRegionId(String regionID) {
		this.regionId = regionID;
	}
}
