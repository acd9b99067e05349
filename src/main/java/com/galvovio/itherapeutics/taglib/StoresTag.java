/*
 * Custom JSP tag handler that, at the end tag, looks up stores through StoreDAO and puts the
 * result in a page-scope attribute named by the id attribute. The connection string comes from the
 * DB_CONNECTION_SECONDARY context parameter when present, and otherwise from the db tag attribute.
 * An explicit action chooses one query or a change to a manager-store link. With no action, the
 * first non-empty attribute in a fixed priority order chooses the query, falling back to the
 * request's term parameter and then to every store. Any failure inside the lookup is logged and
 * rethrown as a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.StoreDAO;
import com.galvovio.itherapeutics.db.model.Store;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class StoresTag extends TagSupport {

	private static final long serialVersionUID = 1138562606157561330L;
	
    /**
     * Shared by all instances; failures are logged at INFO level with only the exception message.
     */
    static final Logger logger = Logger.getLogger(StoresTag.class.getName());
	
	/**
	 * Name of the page-scope attribute that receives the result; every branch writes under this
	 * name.
	 */
	String id;
	/**
	 * Connection string handed to each StoreDAO; replaced by the context parameter whenever that
	 * parameter is set.
	 */
	String db;
	String action;				// one of the ACTION_* values below

	String searchStr;			// search string [action: stores-by-owner, stores-by-manager]
	
	// -------------
	// request parameters
	// -------------
	String storeid;						// store id		[action: store-by-id]
	String accountid;				// account id	[action: stores-by-account]
	/**
	 * Passed with group and searchStr to the owner and manager searches; on its own, it selects
	 * stores by region when no action is given and group is empty.
	 */
	String region;					// region
	/**
	 * When no action is given and group is non-empty, stores are read by region and group
	 * together, ahead of region alone.
	 */
	String group;						// group
	
	String territoryid;				// store territory id
	
	String storeCodeCompanyId;		// account/store codes company id
	/**
	 * Company id for the store-access lookup when no action is given; checked only after
	 * storeCodeCompanyId is found empty.
	 */
	String companyIdStoreAccess;
	/**
	 * Optional narrowing text for the two company lookups; on its own, it drives a store search
	 * unless it is the literal undefined.
	 */
	String queryStr;			// query string

	// -------------
	// different owner group id's
	// -------------
	String ownerGroupID;		// owner group id	[action: store-by-owner, stores-by-owner]
	
	// -------------
	// store manager account id
	// -------------
	String managerAccountID;	// manager account id [action: stores-by-manager]
	
	/**
	 * Action names are matched with equals, so case and spacing must be exact; an action matching
	 * none of them stores nothing.
	 */
	static final String ACTION_GET_STORE_BY_STORE_ID = "store-by-id";
	static final String ACTION_GET_STORES_BY_OWNER_GROUP_ID = "stores-by-owner";
	static final String ACTION_GET_STORE_BY_OWNER_GROUP_ID = "store-by-owner";
	static final String ACTION_GET_STORES_BY_MANAGER_ID = "stores-by-manager";
	static final String ACTION_GET_STORES_BY_ACCOUNT_ID = "stores-by-account";
	static final String ACTION_GET_STORES_BY_TERRITORY_ID = "stores-by-territory";
	static final String ACTION_ADD_MANAGER_STORE_BY_ACCOUNT_ID = "add-manager-store-by-account-id";
	static final String ACTION_REMOVE_MANAGER_STORE_BY_ACCOUNT_ID = "remove-manager-store-by-account-id";
	
	@Override
	public int doEndTag() throws JspException {
		
		// A non-null context parameter overrides any db attribute, so the attribute only matters
		// when the parameter is absent; for example, with no parameter and db set to a connection
		// string, that string is used.
		String dbContext = getDatabaseString();
		
		if(dbContext!=null) {
			db = dbContext;						
		}
		
		
		// Checked after the override, so an empty context parameter also ends here.
		if (db==null || db.equals("")) {
    		// db must be set as argument or from context 
    		Exception ex = new Exception("DB String not initialised");
    		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
    		throw new JspException(ex);
    	}
		
		
		try {
			// An empty action is treated like a missing one and drops to the attribute-priority
			// lookup below.
			if (action!=null && !action.equals("")) {
				
				if (action.equals(ACTION_GET_STORE_BY_STORE_ID)) {
					// retrieve individual store by its id
					StoreDAO sd = new StoreDAO(db);
					// storeid is not checked here; whatever it holds goes straight to the DAO.
					Store store = sd.getStoreById(storeid);	
					pageContext.setAttribute(getId(), store);
				}
				
				else if (action.equals(ACTION_GET_STORES_BY_TERRITORY_ID)) {
					// The territory, owner, manager and account actions write nothing when their
					// key id is null or empty, leaving any earlier value of the attribute in
					// place.
					if (notEmpty(territoryid)) {
						// retrieve all territory stores
						StoreDAO sd = new StoreDAO(db);
						ArrayList<Store> stores = sd.getStoresByTerritoryID(territoryid);
						pageContext.setAttribute(getId(), stores);	
					}
				}
				
				else if (action.equals(ACTION_GET_STORE_BY_OWNER_GROUP_ID)) {
					// get store by owner group id and store id
					if (notEmpty(ownerGroupID)) {
						StoreDAO sd = new StoreDAO(db);
						// The lookup takes both ids, but only ownerGroupID is checked for
						// emptiness.
						Store store = sd.getStoreByOwnerGroupIDStoreID(ownerGroupID, storeid);
						pageContext.setAttribute(getId(), store);
					}
				}
				
				else if (action.equals(ACTION_GET_STORES_BY_OWNER_GROUP_ID)) {
					// owner group id
					if (notEmpty(ownerGroupID)) {
						StoreDAO sd = new StoreDAO(db);
						// region, group and searchStr are passed as given, null included.
						ArrayList<Store> stores = sd.getStoresByOwnerGroupID(ownerGroupID, region, group, searchStr);
						pageContext.setAttribute(getId(), stores);
					}
				}
				
				else if (action.equals(ACTION_GET_STORES_BY_MANAGER_ID)) {
					// stores by manager account id
					if (notEmpty(managerAccountID)) {
						StoreDAO sd = new StoreDAO(db);
						ArrayList<Store> stores = sd.getStoresByManager(managerAccountID, region, group, searchStr);
						pageContext.setAttribute(getId(), stores);
					}
				}
				
				else if (action.equals(ACTION_GET_STORES_BY_ACCOUNT_ID)) {
					// stores by account id
					if (notEmpty(accountid)) {
						StoreDAO sd = new StoreDAO(db);
						// Uses the one-argument getStoresByManager overload with the account id,
						// not the filtered manager search above.
						ArrayList<Store> stores = sd.getStoresByManager(accountid);
						pageContext.setAttribute(getId(), stores);
					}
				}
				
				else if (action.equals(ACTION_ADD_MANAGER_STORE_BY_ACCOUNT_ID)) {
					// add account store (store manager) by account id
					// account id and store id as args
					StoreDAO sd = new StoreDAO(db);
					// The DAO's boolean outcome is published as is, so the page reads true or
					// false under id; accountid and storeid reach the DAO without an emptiness
					// check.
					boolean success = sd.addManagerStore(accountid, storeid);
					pageContext.setAttribute(getId(), success);
				}
				
				else if (action.equals(ACTION_REMOVE_MANAGER_STORE_BY_ACCOUNT_ID)) {
					// remove account store (store manager) by account id
					// account id and store id as args
					StoreDAO sd = new StoreDAO(db);
					boolean success = sd.removeManagerStore(accountid, storeid);
					pageContext.setAttribute(getId(), success);
				}
			}
			else {
				// no action specified
				StoreDAO sd = new StoreDAO(db);
				
				// Priority order: storeid, territoryid, accountid, group, region,
				// storeCodeCompanyId, companyIdStoreAccess, queryStr, then the term request
				// parameter. Only the first non-empty one is used, so with storeid and region both
				// set, only the store by id is returned.
				if (storeid != null && !storeid.equals("")) {
					Store store = sd.getStoreById(storeid);
					pageContext.setAttribute(getId(), store);
				}
				else if (territoryid != null && !territoryid.equals("")) {
					ArrayList<Store> stores = sd.getStoresByTerritoryID(territoryid);
					pageContext.setAttribute(getId(), stores);
				}
				else if (accountid != null && !accountid.equals("")) {
					// Unlike the stores-by-account action, this path yields a single Store for the
					// account.
					Store store = sd.getStoreByAccountId(accountid);
					pageContext.setAttribute(getId(), store);
				}
				else if (group != null && !group.equals("")) {
					ArrayList<Store> stores = sd.getStores(region, group);
					pageContext.setAttribute(getId(), stores);
				}
				else if (region != null && !region.equals("")) {
					ArrayList<Store> stores = sd.getStoresByRegion(region);
					pageContext.setAttribute(getId(), stores);	
				}
				else if (storeCodeCompanyId != null && !storeCodeCompanyId.equals("")) {					
					// With queryStr present, the company's approved stores are narrowed by it;
					// without it, all of that company's approved stores are returned.
					if (queryStr != null && !queryStr.equals("")) {
						ArrayList<Store> stores = sd.getCompanyApprovedStores(storeCodeCompanyId, queryStr);
						pageContext.setAttribute(getId(), stores);
					}
					else {
						ArrayList<Store> stores = sd.getAllCompanyApprovedStores(storeCodeCompanyId);	
						pageContext.setAttribute(getId(), stores);
					}
				}
				else if (companyIdStoreAccess != null && !companyIdStoreAccess.equals("")) {					
					if (queryStr != null && !queryStr.equals("")) {
						ArrayList<Store> stores = sd.getCompanyStoreAccess(companyIdStoreAccess, queryStr);
						pageContext.setAttribute(getId(), stores);
					}
					else {
						ArrayList<Store> stores = sd.getAllCompanyStoreAccess(companyIdStoreAccess);	
						pageContext.setAttribute(getId(), stores);
					}
				}
				else if (queryStr != null && !queryStr.equals("") && !queryStr.equals("undefined")) {
					ArrayList<Store> stores = sd.getStores(queryStr);
					pageContext.setAttribute(getId(), stores);
				}
				else {
					// Reads term directly from the request; if that is also missing or empty,
					// every store is returned.
					HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();					
					String query = request.getParameter("term");
					
					if (query != null && !query.equals("")) {
							ArrayList<Store> stores = sd.getStores(query);
							pageContext.setAttribute(getId(), stores);
					}
					else {
						ArrayList<Store> stores = sd.getStoresAll();	
						pageContext.setAttribute(getId(), stores);
					}
				}				
			}
			
		} catch (Exception ex) {
			// Only the message is logged; the original exception is kept as the cause of the
			// JspException.
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
    		throw new JspException(ex);
		}
				
		return SKIP_BODY;
	}
	
	/**
	 * Returns null when the context parameter is not configured, which lets the db attribute
	 * stand.
	 */
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");				
				
		return dbConnection;
	}
	
	/**
	 * True only for a non-null, non-empty string; a blank such as a single space still counts as
	 * present.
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
	
	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
	
	public String getTerritoryid() {
		return territoryid;
	}

	public void setTerritoryid(String territoryid) {
		this.territoryid = territoryid;
	}
	
	public String getStoreCodeCompanyId() {
		return storeCodeCompanyId;
	}

	public void setStoreCodeCompanyId(String storeCodeCompanyId) {
		this.storeCodeCompanyId = storeCodeCompanyId;
	}
	
	public String getQueryStr() {
		return queryStr;
	}
	public void setQueryStr(String queryStr) {
		this.queryStr = queryStr;
	}
	public String getOwnerGroupID() {
		return ownerGroupID;
	}
	public void setOwnerGroupID(String ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}
	
	public String getManagerAccountID() {
		return managerAccountID;
	}
	public void setManagerAccountID(String managerAccountID) {
		this.managerAccountID = managerAccountID;
	}
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getSearchStr() {
		return searchStr;
	}
	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public String getCompanyIdStoreAccess() {
		return companyIdStoreAccess;
	}

	public void setCompanyIdStoreAccess(String companyIdStoreAccess) {
		this.companyIdStoreAccess = companyIdStoreAccess;
	}

}
