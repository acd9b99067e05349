/*
 * Custom JSP tag handler that looks up sales territory regions through TerritoryRegionDAO and puts
 * the result in the page-scope attribute named by id. The connection string always comes from the
 * DB_CONNECTION_MAIN context parameter. Which lookup runs depends on which attributes are
 * non-empty, checked in a fixed order; when none match, no attribute is set.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TerritoryRegionDAO;
import com.galvovio.itherapeutics.db.model.TerritoryRegion;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TerritoryRegionsTag extends TagSupport {

	private static final long serialVersionUID = 200392150588136016L;
	
    static Logger logger = Logger.getLogger(TerritoryRegionsTag.class.getName());
	
	String id;
	String db;
	String action;
	
	// owner group id
	String ownerGroupID;

	// region id
	String regionID;
	String managerID;
	
	/**
	 * Read only together with ownerGroupID, and it takes priority over tier.
	 */
	String parentRegionID;
	
	/**
	 * Used only alongside ownerGroupID, and only when parentRegionID is empty.
	 */
	String tier;
	
	public int doEndTag() throws JspException {
		
		// Overwrites any db attribute, so without the context parameter db is null and the tag
		// fails below.
		db = getDatabaseString();
		
		if (db==null || db.equals("")) {
    		// db must be set from context 
    		Exception ex = new Exception("DB String not initialised");
    		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
    		throw new JspException(ex);
    	}
				
		try {
			
			TerritoryRegionDAO td = new TerritoryRegionDAO(db);
			
			// Order: regionID alone wins; otherwise ownerGroupID with parentRegionID, then
			// ownerGroupID with tier, then ownerGroupID on its own. For example, ownerGroupID 7
			// with an empty parentRegionID and tier 2 gives the tier 2 regions of owner group 7.
			if (notEmpty(regionID)) {
				// sales region id
				TerritoryRegion territoryRegion = td.getSalesRegionByRegionID(regionID);
				pageContext.setAttribute(getId(), territoryRegion);
			}
			else if (notEmpty(ownerGroupID) && notEmpty(parentRegionID)) {
				// owner group id
				ArrayList<TerritoryRegion> territoryRegions = td.getSalesRegionsByParentRegionID(ownerGroupID, parentRegionID);
				pageContext.setAttribute(getId(), territoryRegions);
				
			}
			else if (notEmpty(ownerGroupID) && notEmpty(tier)) {
				// owner group id
				ArrayList<TerritoryRegion> territoryRegions = td.getSalesRegionsByTier(ownerGroupID, tier);
				pageContext.setAttribute(getId(), territoryRegions);			
			}
			else if (notEmpty(ownerGroupID)) {
				// owner group id
				ArrayList<TerritoryRegion> territoryRegions = td.getSalesRegionsByOwnerGroupID(ownerGroupID);
				pageContext.setAttribute(getId(), territoryRegions);
			}
			
		} catch (Exception ex) {
			// The DAO exception stays attached as the cause of the JspException.
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
    		throw new JspException(ex);
		}
				
		return SKIP_BODY;
	}
	
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");				
				
		return dbConnection;
	}
	
	/**
	 * True only for a non-null, non-empty string; whitespace counts as present.
	 */
	private boolean notEmpty(String s) {
		if(s!=null) {
			if(!s.equals("")) {
				return true;
			}
		}
		
		return false;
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

	public String getOwnerGroupID() {
		return ownerGroupID;
	}

	public void setOwnerGroupID(String ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}

	public String getManagerID() {
		return managerID;
	}

	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}
	
	public String getRegionID() {
		return regionID;
	}
	public void setRegionID(String regionID) {
		this.regionID = regionID;
	}
	
	public String getTier() {
		return tier;
	}
	public void setTier(String tier) {
		this.tier = tier;
	}
	
	public String getParentRegionID() {
		return parentRegionID;
	}
	public void setParentRegionID(String parentRegionID) {
		this.parentRegionID = parentRegionID;
	}

}
