package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Group;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class GroupDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public GroupDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
				// I tried.
			}
		}
	}
	
	/**
	 * This function will call a sql statement to get the results for Group that matches the group ID and 
	 * function returns an object known as Group
	 * 
	 * @param groupID - unique group id
	 * @return Group matching groupID
	 */
	public Group getGroup(String groupID) {
		// The id is bound as a string parameter, not formatted into the SQL.
		String SQL_SELECT = " SELECT * From tblgroups WHERE iID=? ";
		Group group = getGroupSQL(SQL_SELECT, groupID);
		return group;
	}

	/**
	 * This function will execute a pre-written sql statement
	 * 
	 * @param sql - sql statement to be executed
	 * @param groupID - group id bound to the statement's parameter
	 * @return Group - returns a group if one matches the sql statement
	 */
	private Group getGroupSQL(String sql, String groupID) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		Group group = null;
		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, groupID);
			rs = ps.executeQuery();
			if (rs.next()) {
				String id = rs.getString("iID");
				String name = rs.getString("vName");
				String nameIMS = rs.getString("vNameIMS");
				String shortName = rs.getString("vShortName");
				String type = rs.getString("vType");
				String locationSites = rs.getString("vLocationSites");
				String numSites = rs.getString("vNumSites");
				String parentCompany = rs.getString("vParentCompany");
				String logo = rs.getString("vLogo");
				String website = rs.getString("vWebsite");
				boolean storesLoaded = rs.getBoolean("bStoresLoaded");
				String login = rs.getString("vLogin");
				String password = rs.getString("vPassword");
				
				group = new Group(
					id, name, nameIMS, shortName, type, locationSites, numSites, parentCompany,
					logo, website, storesLoaded, login, password
				);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			freeConnection();
		}

		return group;
	}
	
	/**
	 * getGroupsSQL binds the single owner id to both placeholders, so both conditions receive the
	 * same value.
	 */
	public ArrayList<Group> getGroupsByOwner(String ownerGroupID) {
		String SQL_SELECT = " SELECT * FROM tblgroups WHERE iID IN ( " +
				"   SELECT DISTINCT s.iGroupID FROM tblstores s, tblownergroupstoreassoc o " +
				"   WHERE o.iStoreID=s.iID AND o.iOwnerGroupID=? AND o.iOwnerGroupID=?" +
				" ) ORDER BY vName ";
		ArrayList<Group> groupList = getGroupsSQL(SQL_SELECT, ownerGroupID);
		return groupList;
	}
	
	/**
	 * This function will return a list of groups based on certain parameters
	 * 
	 * @param active - boolean to check if group is currently active if null both active and inactive will be returned 
	 * @param limit - number of groups to return, if null all will be returned
	 * @return ArrayList<Group> list of groups matching the search criteria 
	 */
	public ArrayList<Group> getGroups(String active, String limit) {
		String LMT = "";
		String activeStr = "";
		// A null or empty active adds no filter. Any value other than "true" (case-insensitive,
		// per Boolean.parseBoolean) filters to bActive=0, so "yes" selects inactive groups.
		if(null != active && !active.equals("")) {
			boolean bActive = Boolean.parseBoolean(active);
			if (bActive) {
				activeStr = "AND bActive=1";	
			} else {
				activeStr = "AND bActive=0";
			}
		}
		// Same rule as the limit elsewhere: trimmed and parsed as an int, and a non-numeric value
		// throws before the query.
		if(null != limit && !limit.equals("")) {
			LMT = String.format(" LIMIT %d", Integer.parseInt(limit.trim()));
		}
		// The outer ORDER BY puts bDisplayFirst=1 groups first and decides the final order. UNION
		// drops duplicate rows, and LIMIT applies to the combined result. Example: active "true"
		// and limit "5" give "...bDisplayFirst=1 AND bActive=1 ORDER BY vName) a UNION ... ORDER
		// BY bDisplayFirst DESC, vName  LIMIT 5".
		String SQL_SELECT = " SELECT * FROM (SELECT * From tblgroups WHERE bDisplayFirst=1 %s ORDER BY vName) a " +
				" UNION SELECT * FROM (SELECT * FROM tblgroups WHERE bDisplayFirst=0 %s ORDER BY vName) b ORDER BY bDisplayFirst DESC, vName %s ";
		String sql = String.format(SQL_SELECT, activeStr, activeStr, LMT);
		// This statement has no placeholders, so null is passed and nothing is bound.
		ArrayList<Group> groupList = getGroupsSQL(sql, null);
		return groupList;
	}
	
	/**
	 * This function will return a list of groups that have an id that matches the id of the store codes company id's 
	 * that were found, certain restrictions are available to help limit the return list's size
	 * 
	 * @param active - boolean to check if group is currently active if null both active and inactive will be returned
	 * @param storeCodeCompanyId - id to be used to match company_ids
	 * @param limit - number of groups to return, if null all will be returned
	 * @return
	 */
	public ArrayList<Group> getGroups(String active, String storeCodeCompanyId, String limit) {
		String LMT = "";
		String activeStr = "";
		if(null != active && !active.equals("")) {
			boolean bActive = Boolean.parseBoolean(active);
			if (bActive) {
				activeStr = "AND g.bActive=1";
			} else {
				activeStr = "AND g.bActive=0";
			}
		}
		if(null != limit && !limit.equals("")) {
			LMT = String.format(" LIMIT %d", Integer.parseInt(limit.trim()));
		}
		// There is one company-id placeholder in each UNION branch. getGroupsSQL binds the same
		// value to both.
		String SELECT_SQL = " SELECT * FROM (SELECT DISTINCT g.* FROM tblgroups g, tblstorecodes sc, tblstores s " +
				"WHERE g.bDisplayFirst=1 %s AND s.iID = sc.iStoreID AND s.iGroupID = g.iID and sc.iCompanyID = ? " +
				"ORDER BY g.vName ) a ";
		SELECT_SQL += " UNION  ";		
		SELECT_SQL += " SELECT * FROM (SELECT DISTINCT g.* FROM tblgroups g, tblstorecodes sc, tblstores s " +
				"WHERE g.bDisplayFirst=0 %s AND s.iID=sc.iStoreID AND s.iGroupID=g.iID and sc.iCompanyID = ? " +
				"ORDER BY g.vName ) b ORDER BY bDisplayFirst DESC, vName %s";
		// The slots are filled in order: the active filter for branch a, the active filter for
		// branch b, then LIMIT on the union.
		String sql = String.format(SELECT_SQL, activeStr, activeStr, LMT);
		// storeCodeCompanyId must be non-empty here, because getGroupsSQL binds the two
		// placeholders only when an id is given.
		ArrayList<Group> groupList = getGroupsSQL(sql, storeCodeCompanyId);
		return groupList;
	}
	
	/**
	 * 
	 * This function will execute a pre-written sql statement and return a list of the group(s) that match the sql's statement
	 * 
	 * @param sql - sql statement to be executed
	 * @param filterID - id used in the sql statement 
	 * @return
	 */
	private ArrayList<Group> getGroupsSQL(String sql, String filterID) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<Group> groups = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(
					sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
			
			// A given filterID is always bound to parameters 1 and 2. Any statement passed with an
			// id must therefore have exactly two placeholders that take the same value; statements
			// without placeholders pass null or "".
			if (null != filterID && !filterID.equals("")) {
				ps.setString(1, filterID);
				ps.setString(2, filterID);
			}
			rs = ps.executeQuery();

			// The list is created only after the query runs. A failure before that point returns
			// null; a failure while reading rows returns the rows read so far.
			groups = new ArrayList<Group>();
			while (rs.next()) {
				String id = rs.getString("iID");
				String name = rs.getString("vName");
				String nameIMS = rs.getString("vNameIMS");
				String shortName = rs.getString("vShortName");
				String type = rs.getString("vType");
				String locationSites = rs.getString("vLocationSites");
				String numSites = rs.getString("vNumSites");
				String parentCompany = rs.getString("vParentCompany");
				String logo = rs.getString("vLogo");
				String website = rs.getString("vWebsite");
				boolean storesLoaded = rs.getBoolean("bStoresLoaded");
				String login = rs.getString("vLogin");
				String password = rs.getString("vPassword");
								
				Group group = new Group(
					id, name, nameIMS, shortName, type, locationSites, numSites, parentCompany,
					logo, website, storesLoaded, login, password
				);
				groups.add(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			freeConnection();
		}
		return groups;
	}
	
	/**
	 * Returns the named column of the first row as a string. The result is null when there are no
	 * rows, when the value is SQL NULL, or when the query fails.
	 */
	private String getSqlResult(String sql, String column) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String result = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(
					sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			if (rs.next()) {
				result = (rs.getString(column) != null) ? rs.getString(column) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			freeConnection();
		}
		return result;
	}
}
