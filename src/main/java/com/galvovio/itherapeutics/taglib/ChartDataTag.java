/*
 * Fetches monthly training chart data as a string and stores it under the tag's id in page scope.
 * The type attribute picks one of four scopes: member, store, territory or territory region. Each
 * scope needs its own id attribute to be non-empty before a TrainingDAO is built. ownerGroupID is
 * passed to every query. The connection string comes from the DB_CONNECTION_MAIN init parameter,
 * or from the dbMain attribute when that parameter is missing.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ChartDataTag extends TagSupport {

	private static final long serialVersionUID = 1138562606157561330L;
	
	final static Logger logger = Logger.getLogger(ChartDataTag.class.getName());


	// Tag string attribute variables
	String id;
	/**
	 * Starts as "" rather than null, so getMode returns "" when the tag omits the attribute.
	 */
	String mode = "";
	String breezeUserId;
	String storeId;
	String userId;
	String companyId;
	String ownerGroupID;
	String territoryID;
	String territoryRegionID;
	String moduleType;
	String dbMain;
	String dbBreeze;
	String type;

	@Override
	public int doEndTag() throws JspException {
		// Only the main connection is requested here; dbBreeze is never consulted by doEndTag.
		String db = getDatabaseString("DB_CONNECTION_MAIN");
		// A null result keeps whatever dbMain the tag supplied. A declared but empty parameter
		// replaces it with "" and triggers the exception below.
		if(db != null) { dbMain = db; }
		if(dbMain != null && !dbMain.equals("")) {
			try {

				// The branches are exclusive and compared by exact string. An unknown type, or a
				// known type whose id attribute is empty, leaves the page attribute untouched.
				if(notEmpty(type)){
					if(type.equals("member-completion-rate")) {
						if(notEmpty(breezeUserId)){
							TrainingDAO td = new TrainingDAO(dbMain);
							// For member charts breezeUserId is the key, while userId and
							// companyId play no part in the query.
							String data = td.getChartDataUserTrainingByMonth(breezeUserId, ownerGroupID); 
							pageContext.setAttribute(getId(), data);
						}
					}
					else if(type.equals("store-completion-rate")) {
						if(notEmpty(storeId)) {
							TrainingDAO td = new TrainingDAO(dbMain);
							String data = td.getChartDataStoreTrainingByMonth(storeId, ownerGroupID);
							pageContext.setAttribute(getId(), data);
						}
					}
					else if(type.equals("territory-completion-rate")) {
						if(notEmpty(territoryID)) {
							TrainingDAO td = new TrainingDAO(dbMain);
							String data = td.getChartDataTerritoryTrainingByMonth(territoryID, ownerGroupID);
							pageContext.setAttribute(getId(), data);
						}
					}
					else if(type.equals("territory-region-completion-rate")) {
						if(notEmpty(territoryRegionID)) {
							TrainingDAO td = new TrainingDAO(dbMain);
							// Only the territory-region query also takes moduleType, which may be
							// null when the attribute is omitted.
							String data = td.getChartDataTerritoryRegionTrainingByMonth(territoryRegionID, moduleType, ownerGroupID);
							pageContext.setAttribute(getId(), data);
						}
					}
				}else{
					// A null or empty type stores null, which removes any attribute already held
					// under this id.
					pageContext.setAttribute(getId(), null);
				}
			} catch (Exception ex) {
				// Logs only the message; the original exception stays attached as the cause.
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

	/**
	 * Returns "" for any key other than the two recognised names, and null when a recognised
	 * parameter is not declared. For example, "DB_CONNECTION_MAIN" with no such init parameter
	 * yields null.
	 */
	public String getDatabaseString(String db) {
		String dbConnection = "";
		if(db.equals("DB_CONNECTION_MAIN")) {
			dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		}
		if(db.equals("DB_CONNECTION_BREEZE")) {
			dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_BREEZE");
		}
		return dbConnection;
	}

	/**
	 * Only null and "" are treated as empty; a whitespace-only id still runs a query.
	 */
	private boolean notEmpty(String s) {
		if (s == null || s.equals(""))
			return false;
		return true;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOwnerGroupID() {
		return ownerGroupID;
	}

	public void setOwnerGroupID(String ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}

	public String getTerritoryID() {
		return territoryID;
	}

	public void setTerritoryID(String territoryID) {
		this.territoryID = territoryID;
	}
	
	public String getTerritoryRegionID() {
		return this.territoryRegionID;
	}
	
	public void setTerritoryRegionID(String territoryRegionID) {
		this.territoryRegionID = territoryRegionID;
	}
	
	public String getModuleType() {
		return this.moduleType;
	}
	
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
}
