/*
 * Chooses one store-statistics query from whichever identifying attribute is set and stores the
 * result in page scope under the tag's id. The attributes are tried in a fixed order:
 * breezeUserId, then territoryId, then regionId, then storeId, and the first non-empty one wins.
 * The first three give a list, while storeId gives a single TrStatsStore. A non-empty ownerGroupID
 * switches the manager and store lookups to their owner-group variants. The database string comes
 * from DB_CONNECTION_MAIN, and any failure is logged and rethrown as JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.TrStatsStore;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TrStatsStoreTag extends TagSupport {

	private static final long serialVersionUID = 1138562606157561330L;
	static Logger logger = Logger.getLogger(TrStatsStoreTag.class.getName());
	String id;
	String mode;
	String storeId;
	String breezeUserId;
	String territoryId;
	String regionId;
	String companyId;
	String dbMain;
	String dbBreeze;
	String ownerGroupID;

	public int doEndTag() throws JspException {
		try {
			// The database is resolved before any branch, so a missing init parameter fails even
			// when no id attribute is set.
			dbMain = getDatabase("DB_CONNECTION_MAIN");
			TrainingDAO td = new TrainingDAO(dbMain);
			// Example: with both breezeUserId and storeId set, only the manager query runs and
			// storeId is ignored.
			if ( breezeUserId != null && !breezeUserId.equals("")) {
				ArrayList<TrStatsStore> storeStatsList = null;
				if (ownerGroupID != null && !ownerGroupID.equals(""))
					storeStatsList = td.getStoreStatsByManager(breezeUserId, ownerGroupID);
				else
					storeStatsList = td.getStoreStatsByManager(breezeUserId);
				pageContext.setAttribute(getId(), storeStatsList);
			}
			else if (territoryId != null && !territoryId.equals("")) {
				ArrayList<TrStatsStore> storeStatsList = td.getStoreStatsByTerritoryID(territoryId);
				pageContext.setAttribute(getId(), storeStatsList);
			}
			else if (regionId != null && !regionId.equals("")) {
				// companyId is passed along even when it is null or empty; only regionId decides
				// this branch.
				ArrayList<TrStatsStore> storeStatsList = td.getStoreStatsByRegionID(regionId, companyId);
				pageContext.setAttribute(getId(), storeStatsList);
			}
			else if (storeId != null && !storeId.equals("")) {
				TrStatsStore ss = null;
				if (ownerGroupID != null && !ownerGroupID.equals(""))
					ss = td.getStoreStatsOwnerGroup(storeId, ownerGroupID);
				else
					ss = td.getStoreStats(storeId, companyId);
				pageContext.setAttribute(getId(), ss);
			}
			else {
				// Under the JSP API a null value removes any page attribute with this name, so an
				// earlier result under the same id is cleared.
				pageContext.setAttribute(getId(), null);
			}
		}
		catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		return EVAL_PAGE;
	}


	/**
	 * Returns the init parameter only when it is non-empty; otherwise it logs and throws
	 * JspException.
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

	public String getBreezeUserId() {
		return breezeUserId;
	}

	public void setBreezeUserId(String breezeUserId) {
		this.breezeUserId = breezeUserId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}


	public String getTerritoryId() {
		return territoryId;
	}


	public void setTerritoryId(String territoryId) {
		this.territoryId = territoryId;
	}


	public String getCompanyId() {
		return companyId;
	}


	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}


	public String getRegionId() {
		return regionId;
	}


	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}


	public String getOwnerGroupID() {
		return ownerGroupID;
	}


	public void setOwnerGroupID(String ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}
}
