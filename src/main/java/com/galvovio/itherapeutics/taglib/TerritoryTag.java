/*
 * Custom JSP tag handler that looks up territories through TerritoryDAO and puts them in the
 * page-scope attribute named by id. The connection string always comes from the DB_CONNECTION_MAIN
 * context parameter. A non-null action selects a single territory, an owner group's territories or
 * a territory region's territories. With no action, rep user id and then company id select a
 * territory list. Lookups whose required ids are empty set no attribute.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TerritoryDAO;
import com.galvovio.itherapeutics.db.model.Territory;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TerritoryTag extends TagSupport {

	private static final long serialVersionUID = 200392150588136016L;
	
    static Logger logger = Logger.getLogger(TerritoryTag.class.getName());
	
	String id;
	String db;
	String action;
	
	// owner group id
	String ownerGroupID;
	
	String territoryRegionID;

	// company region manager id
	String regionManagerID;
	
	// company territory id
	String territoryID;
	
	// territory rep userid
	String repId;
	String companyId;
	
	/**
	 * Compared with equals against action; a value matching none of these names publishes nothing.
	 */
	private final static String TERRITORIES_ACTION_GET_TERRITORY = "get-territory";
	private final static String TERRITORIES_ACTION_UPDATE_TERRITORY = "update-territory";
	
	private final static String TERRITORIES_ACTION_GET_TERRITORIES = "get-territories";
	private final static String TERRITORIES_ACTION_GET_TERRITORIES_BY_MANAGER = "get-manager-territories";	
	private final static String TERRITORIES_ACTION_GET_TERRITORIES_BY_REGION = "get-region-territories";
	
	@Override
	public int doEndTag() throws JspException {
		
		// Replaces any db attribute, so the context parameter is required.
		db = getDatabaseString();
		
		if (db==null || db.equals("")) {
    		// db must be set from context 
    		Exception ex = new Exception("DB String not initialised");
    		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
    		throw new JspException(ex);
    	}
				
		try {
			
			TerritoryDAO to = new TerritoryDAO(db);
				
			// Only null means no action; an empty string enters this branch, matches none of the
			// action names, and so publishes nothing.
			if (this.action != null) {
				// action

				if (action.equals(TERRITORIES_ACTION_GET_TERRITORY)) {

					// With both ids set, the lookup is scoped to the owner group; with only
					// territoryID, the single-argument overload is used; with no territoryID,
					// nothing is set.
					if (notEmpty(ownerGroupID) && notEmpty(territoryID)) {							
						// territory by territory id (territory unique to owner group)
						Territory territory = to.getTerritoryByTerritoryID(ownerGroupID, territoryID);							
						pageContext.setAttribute(getId(), territory);
					}
					else if (notEmpty(territoryID)) {	
						// territory by territory id
						Territory territory = to.getTerritoryByTerritoryID(territoryID);							
						pageContext.setAttribute(getId(), territory);
					}

				}
				// Starts a new if rather than continuing the chain above, so after get-territory
				// these comparisons still run but cannot match.
				if (action.equals(TERRITORIES_ACTION_GET_TERRITORIES)) {
										
					if (notEmpty(ownerGroupID)) {							
						// Territories by ownergroupid
						ArrayList<Territory> territoryList = null;

						territoryList = to.getTerritoriesByOwnerGroupID(ownerGroupID);	

						pageContext.setAttribute(getId(), territoryList);
					}
					
				}
				else if (action.equals(TERRITORIES_ACTION_GET_TERRITORIES_BY_REGION)) {
					
					// Region territories need only territoryRegionID; ownerGroupID is not
					// consulted.
					if (notEmpty(territoryRegionID)) {							
						// Territories by territory region id
						ArrayList<Territory> territoryList = null;

						territoryList = to.getTerritoriesByTerritoryRegionID(territoryRegionID);	

						pageContext.setAttribute(getId(), territoryList);
					}

				}
			}
			else {
				// repId takes priority, and companyId is used only when repId is null or empty;
				// for example, an empty repId with companyId 12 lists that company's territories.
				if (notEmpty(repId)) {	
					ArrayList<Territory> territoryList = to.getTerritoriesByRepUserID(repId);							
					pageContext.setAttribute(getId(), territoryList);
				}
				else if (notEmpty(companyId)) {	
					ArrayList<Territory> territoryList = to.getTerritoriesByCompanyID(companyId);
					pageContext.setAttribute(getId(), territoryList);
				}
			}
			
		} catch (Exception ex) {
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
	 * True only for a non-null, non-empty string.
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

	public String getRepId() {
		return repId;
	}
	
	public void setRepId(String repId) {
		this.repId = repId;
	}
	
	public String getCompanyId() {
		return companyId;
	}
	
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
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
	
	public String getTerritoryRegionID() {
		return territoryRegionID;
	}
	/**
	 * The parameter name differs from the field, but it sets territoryRegionID, the id used by
	 * get-region-territories.
	 */
	public void setTerritoryRegionID(String salesRegionID) {
		this.territoryRegionID = salesRegionID;
	}

	public String getRegionManagerID() {
		return regionManagerID;
	}

	public void setRegionManagerID(String regionManagerID) {
		this.regionManagerID = regionManagerID;
	}
		
	public String getTerritoryID() {
		return territoryID;
	}

	public void setTerritoryID(String territoryID) {
		this.territoryID = territoryID;
	}

}
