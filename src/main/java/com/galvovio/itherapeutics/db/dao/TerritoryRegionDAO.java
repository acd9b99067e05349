package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.TerritoryRegion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * DAO providing database operations for Territory regions
 * @see TerritoryRegion
 *
 */
public class TerritoryRegionDAO {
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	/**
	 * Each instance keeps the connection of its current call in a shared field, so one instance
	 * should serve one call at a time.
	 */
	public TerritoryRegionDAO(String db) {
		this.db = db;
	}
	
	/**
	 * Gets a database connection. One at a time for pooling
	 * @return reference to the connection
	 */
	private Connection getConnection() {
		return dbConnection = pool.getConnection(db);
	}

	/**
	 * Frees a database connection
	 */
	private void freeConnection() {
		// Skips the pool when no connection was obtained.
		if (dbConnection!=null) {
			try { pool.freeConnection(dbConnection); } 
			catch (Exception e){}
		}
	}
	
	/**
	 * Gets a list of all sales territory regions defined for the owner group passed in
	 * @param ownerGroupID OwnerGroup ID for which we want a list of sales territory regions
	 * @return List of all sales territory regions defined for the owner group passed in
	 */
	public ArrayList<TerritoryRegion> getSalesRegionsByOwnerGroupID(String ownerGroupID) {
		String SQL_SELECT = " SELECT r.iID, r.vAccountType, r.iOwnerGroupID, r.vCode, r.vName, "
				+ "r.vDesc,   r.iManagerID, r.vColour, r.vNotes, r.iLinkedRegionID, r.iTier "
				+ " FROM tblterritoryregions r "
				+ "WHERE r.iOwnerGroupID=? ";
		return getSalesRegionsSQL(SQL_SELECT, ownerGroupID);
	}
	
	/**
	 * Gets a specific TerritoryRegion
	 * @param regionID ID of the region to get
	 * @return TerritoryRegion
	 */
	public TerritoryRegion getSalesRegionByRegionID(String regionID) {
		String SQL_SELECT = " SELECT r.iID, r.vAccountType, r.iOwnerGroupID, r.vCode, r.vName, "
				+ "r.vDesc,   r.iManagerID, r.vColour, r.vNotes, r.iLinkedRegionID, r.iTier "
				+ " FROM tblterritoryregions r "
				+ "WHERE r.iID=? ";
		// Returns null when no region has this ID.
		return getSalesRegionSQL(SQL_SELECT, regionID);
	}
	
	/**
	 * Gets all sales territory regions defined for the OwnerGroupID and the parent Region ID passed in
	 * @param ownerGroupID OwnerGroup to which we want the list of sales territory regions
	 * @param parentRegionID The parent region ID that the Sales Regions should be contained within
	 * @return all sales territory regions defined for the OwnerGroupID and the parent Region ID passed in
	 */
	public ArrayList<TerritoryRegion> getSalesRegionsByParentRegionID(String ownerGroupID, String parentRegionID) {
		String SQL_SELECT = " SELECT r.iID, r.vAccountType, r.iOwnerGroupID, r.vCode, r.vName, "
				+ "r.vDesc,   r.iManagerID, r.vColour, r.vNotes, r.iLinkedRegionID, r.iTier "
				+ " FROM tblterritoryregions r "
				+ "WHERE r.iOwnerGroupID=? AND r.iLinkedRegionID=? ";
		// The owner group binds to the first placeholder and the parent region to the second.
		return getSalesRegionsSQL(SQL_SELECT, ownerGroupID, parentRegionID);
	}

	/**
	 * Gets a list of all sales Territory regions defined within this user group  for a specific tier
	 * @param ownerGroupID OwnerGroup for which we want a list of sales territory regions
	 * @param tier The tier within the regional system
	 * @return List of all sales territory regions defined for the group and tier  passed in
	 */
	public ArrayList<TerritoryRegion> getSalesRegionsByTier(String ownerGroupID, String tier) {
		String SQL_SELECT = " SELECT r.iID, r.vAccountType, r.iOwnerGroupID, r.vCode, r.vName, "
				+ "r.vDesc,   r.iManagerID, r.vColour, r.vNotes, r.iLinkedRegionID, r.iTier "
				+ " FROM tblterritoryregions r "
				+ "WHERE r.iOwnerGroupID=? AND r.iTier=? ";
		// The tier is bound as a string, like every other parameter.
		return getSalesRegionsSQL(SQL_SELECT, ownerGroupID, tier);
	}

	/**
	 * Return all Territory Regions for the supplied SQL
	 * @param sql The SQL to execute
	 * @param params Values bound in order to the SQL placeholders
	 * @return ArrayList of TerritoryRegion corresponding to the SQL criteria
	 */
	private ArrayList<TerritoryRegion> getSalesRegionsSQL(String sql, String... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<TerritoryRegion> regions = null;
		
		String id = "";
		String accountType = "";
		String ownerGroupID = "";
		String code = "";
		String name = "";
		String managerID = "";
		String description = "";
		String colour = "";
		String notes = "";
		int tier = 0;
		int linkedRegionID = 0;
		
		try {
			dbConnection = getConnection();
			regions = new ArrayList<TerritoryRegion>();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Parameters bind to placeholders in order from index 1. Their count must match the
			// number of "?" in the SQL.
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				// Same as a plain getString. The id stays null when the column is SQL NULL.
				id = (rs.getString("r.iID")!=null? rs.getString("r.iID") : null);
				// Columns are read by their alias-qualified labels, so these must stay in step
				// with the SELECT lists in the public methods.
				accountType = rs.getString("r.vAccountType");
				ownerGroupID = rs.getString("r.iOwnerGroupID");
				code = rs.getString("r.vCode");
				name = rs.getString("r.vName");
				managerID = rs.getString("r.iManagerID");
				description = rs.getString("r.vDesc");
				colour = rs.getString("r.vColour");
				notes = rs.getString("r.vNotes");
				// A NULL tier or linked region becomes 0, so 0 cannot be told apart from a missing
				// value.
				tier = (rs.getString("r.iTier")!=null? rs.getInt("r.iTier") : 0);
				linkedRegionID = (rs.getString("r.iLinkedRegionID")!=null? rs.getInt("r.iLinkedRegionID") : 0);
				// The constructor takes tier and linkedRegionID before code, which is not the
				// SELECT column order.
				TerritoryRegion region = new TerritoryRegion(id ,accountType ,ownerGroupID ,tier ,linkedRegionID ,code ,name ,managerID ,description ,colour ,notes); 
				regions.add(region);
			}
			
		} catch (Exception e) {
			// Errors are printed, not thrown. The caller gets null if the connection failed, or
			// else the rows read before the failure.
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			// Runs after the result set and statement are closed, so the pooled connection goes
			// back with nothing open on it.
			freeConnection();
		}
		return regions;
	}

	/**
	 * Return the TerritoryRegion for the supplied SQL
	 * @param sql The SQL to execute
	 * @param params Values bound in order to the SQL placeholders
	 * @return TerritoryRegion corresponding to the SQL criteria
	 */
	private TerritoryRegion getSalesRegionSQL(String sql, String... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		TerritoryRegion region = null;
		
		String id = "";
		String accountType = "";
		String ownerGroupID = "";
		String code = "";
		String name = "";
		String managerID = "";
		String description = "";
		String colour = "";
		String notes = "";
		int tier = 0;
		int linkedRegionID = 0;
		
		try {
			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			// Only the first matching row is used; any others are ignored.
			if (rs.next()) {
				id = (rs.getString("r.iID")!=null? rs.getString("r.iID") : null);
				accountType = rs.getString("r.vAccountType");
				ownerGroupID = rs.getString("r.iOwnerGroupID");
				code = rs.getString("r.vCode");
				name = rs.getString("r.vName");
				managerID = rs.getString("r.iManagerID");
				description = rs.getString("r.vDesc");
				colour = rs.getString("r.vColour");
				notes = rs.getString("r.vNotes");
				tier = (rs.getString("r.iTier")!=null? rs.getInt("r.iTier") : 0);
				linkedRegionID = (rs.getString("r.iLinkedRegionID")!=null? rs.getInt("r.iLinkedRegionID") : 0);
				region = new TerritoryRegion(id ,accountType ,ownerGroupID ,tier ,linkedRegionID ,code ,name ,managerID ,description ,colour,notes); 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		// Null when no row matches or the query failed.
		return region;
	}
}
