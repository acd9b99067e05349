/*
 * Reads stores from tblstores with their group name, an optional company access code and a count
 * of active reporting staff, and maintains which accounts manage which stores. Each read fills the
 * two slots of STORE_SELECT and passes the SQL with its ordered string parameters to getStoresSQL;
 * optional region, group and search filters are built by getFilter along with their parameters. A
 * StoreDAO built with a database name takes a pooled connection per call and returns it
 * afterwards, while one built with an existing connection reuses it and never returns it to the
 * pool. Read errors give empty lists or null, write errors false.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class StoreDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	/**
	 * True when the caller supplied the connection; freeConnection then leaves it open for its
	 * owner.
	 */
	boolean dbConnectionPassedIn = false;

	// store columns, group name, the access code column given as first %s, number of active staff;
	// further tables and the WHERE clause go in the second %s
	static final String STORE_SELECT = " SELECT s.*, g.vName AS GroupName, %s AS AccessCode, "
			+ " ( SELECT COUNT(*) FROM tblaccount a WHERE a.iStoreID=s.iID AND a.vStatus='active' AND a.bReport=1 ) AS NumStaff "
			+ " FROM tblstores s LEFT JOIN tblgroups g ON s.iGroupID=g.iID %s ";

	/**
	 * Three placeholders, one value each; callers bind the same %term% three times.
	 */
	static final String SEARCH_FILTER = " AND ( s.vLocName LIKE ? OR s.vLocLocality1 LIKE ? OR s.vLocPostCode LIKE ? ) ";

	public StoreDAO(Connection incomingConnection) {
		// The caller keeps ownership of this connection; db is left null.
		this.dbConnection = incomingConnection;
		dbConnectionPassedIn = true;
	}

	public StoreDAO(String db) {
		this.db = db;
	}

	// Don't freeConnection if connection is passed into DAO from another DAO
	private Connection getConnection() {
		// In pool mode freeConnection clears the field, so each call fetches a fresh connection
		// here; a connection found closed is also replaced.
		if (dbConnection == null) {
			dbConnection = pool.getConnection(db);
		} else {
			try {
				if (dbConnection != null && dbConnection.isClosed()) {
					dbConnection = pool.getConnection(db);
				}
			} catch (SQLException sqlEx) {
				// If isClosed itself fails, the error is printed and the current connection is
				// used as it is.
				sqlEx.printStackTrace();
			}
		}
		return dbConnection;
	}

	private void freeConnection() {
		if (!dbConnectionPassedIn) {
			if (dbConnection != null) {
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception e) {
				}
				// Cleared so the next getConnection fetches anew instead of reusing a connection
				// that is already back in the pool.
				dbConnection = null;
			}
		}
	}

	public Store getStoreById(String storeID) {
		// "NULL" fills the access code slot because no company code applies to this query.
		String sql = String.format(STORE_SELECT, "NULL", " WHERE s.iID=? ");
		return getStoreSQL(sql, storeID);
	}

	public Store getStoreByAccountId(String accountID) {
		// The comma adds tblaccount to the FROM list after the LEFT JOIN, and the WHERE picks the
		// store of that account.
		String sql = String.format(STORE_SELECT, "NULL", " , tblaccount acc WHERE acc.iStoreID=s.iID AND acc.iID=? ");
		return getStoreSQL(sql, accountID);
	}

	public Store getStoreByOwnerGroupIDStoreID(String ownerGroupID, String storeID) {
		String sql = String.format(STORE_SELECT, "NULL", " , tblownergroupstoreassoc o WHERE o.iStoreID=s.iID AND o.iOwnerGroupID=? AND s.iID=? ");
		return getStoreSQL(sql, ownerGroupID, storeID);
	}

	public ArrayList<Store> getStoresAll() {
		String sql = String.format(STORE_SELECT, "NULL", " ORDER BY s.vLocName ");
		return getStoresSQL(sql);
	}

	public ArrayList<Store> getStores(String searchStr) {
		// WHERE 1=1 lets SEARCH_FILTER, which starts with AND, be appended unchanged; a null
		// searchStr becomes "%null%".
		String sql = String.format(STORE_SELECT, "NULL", " WHERE 1=1 " + SEARCH_FILTER + " ORDER BY s.vLocName ");
		String searchParam = "%" + searchStr + "%";
		return getStoresSQL(sql, searchParam, searchParam, searchParam);
	}

	public ArrayList<Store> getStores(String regionName, String groupID) {
		ArrayList<String> params = new ArrayList<String>();
		// No search term is passed, so only the region and group filters can apply.
		String filter = getFilter(params, regionName, groupID, null);
		String sql = String.format(STORE_SELECT, "NULL", " WHERE 1=1 " + filter + " ORDER BY s.vLocName ");
		return getStoresSQL(sql, params.toArray(new String[0]));
	}

	public ArrayList<Store> getStoresByRegion(String regionName) {
		String sql = String.format(STORE_SELECT, "NULL", " WHERE s.vLocRegion=? ORDER BY s.vLocName ");
		return getStoresSQL(sql, regionName);
	}

	public ArrayList<Store> getStoresByTerritoryID(String territoryID) {
		String sql = String.format(STORE_SELECT, "NULL", " , tblterritorystoressupplier ts WHERE ts.iStoreID=s.iID AND ts.iTerritoryID=? ORDER BY s.vLocName ");
		return getStoresSQL(sql, territoryID);
	}

	public ArrayList<Store> getStoresByOwnerGroupID(String ownerGroupID, String regionName, String groupID, String searchStr) {
		ArrayList<String> params = new ArrayList<String>();
		// The owner group id goes first because its placeholder comes before the filter
		// placeholders in the SQL.
		params.add(ownerGroupID);
		String filter = getFilter(params, regionName, groupID, searchStr);
		String sql = String.format(STORE_SELECT, "NULL", " , tblownergroupstoreassoc o WHERE o.iStoreID=s.iID AND o.iOwnerGroupID=? " + filter + " ORDER BY s.vLocName ");
		return getStoresSQL(sql, params.toArray(new String[0]));
	}

	/**
	 * Stores managed by an account (tblaccountstores).
	 */
	public ArrayList<Store> getStoresByManager(String managerAccountID) {
		String sql = String.format(STORE_SELECT, "NULL", " , tblaccountstores ms WHERE ms.iStoreID=s.iID AND ms.iUserID=? ORDER BY s.vLocName ");
		return getStoresSQL(sql, managerAccountID);
	}

	public ArrayList<Store> getStoresByManager(String managerAccountID, String regionName, String groupID, String searchStr) {
		ArrayList<String> params = new ArrayList<String>();
		params.add(managerAccountID);
		String filter = getFilter(params, regionName, groupID, searchStr);
		String sql = String.format(STORE_SELECT, "NULL", " , tblaccountstores ms WHERE ms.iStoreID=s.iID AND ms.iUserID=? " + filter + " ORDER BY s.vLocName ");
		return getStoresSQL(sql, params.toArray(new String[0]));
	}

	/**
	 * Stores holding a code of the company (tblstorecodes), with that code.
	 */
	public ArrayList<Store> getAllCompanyApprovedStores(String companyID) {
		// Inner join on tblstorecodes: only stores holding a code for this company are listed,
		// with that code as AccessCode.
		String sql = String.format(STORE_SELECT, "sc.vCode", " , tblstorecodes sc WHERE sc.iStoreID=s.iID AND sc.iCompanyID=? ORDER BY s.vLocName ");
		return getStoresSQL(sql, companyID);
	}

	public ArrayList<Store> getCompanyApprovedStores(String companyID, String searchStr) {
		String sql = String.format(STORE_SELECT, "sc.vCode", " , tblstorecodes sc WHERE sc.iStoreID=s.iID AND sc.iCompanyID=? " + SEARCH_FILTER + " ORDER BY s.vLocName ");
		String searchParam = "%" + searchStr + "%";
		return getStoresSQL(sql, companyID, searchParam, searchParam, searchParam);
	}

	/**
	 * Stores with access to the company's modules (tblcoursestoreaccess), with the company's code for the store.
	 */
	public ArrayList<Store> getAllCompanyStoreAccess(String companyID) {
		// LEFT JOIN keeps stores that have access but no code, with AccessCode null; the first
		// companyID binds in the ON clause and the second in the subquery, in that order.
		String sql = String.format(STORE_SELECT, "sc.vCode", " LEFT JOIN tblstorecodes sc ON sc.iStoreID=s.iID AND sc.iCompanyID=? "
				+ " WHERE s.iID IN ( SELECT csa.iStoreID FROM tblcoursestoreaccess csa, tblcourses m WHERE csa.iCourseID=m.iCourseID AND m.iCompanyID=? ) "
				+ " ORDER BY s.vLocName ");
		return getStoresSQL(sql, companyID, companyID);
	}

	public ArrayList<Store> getCompanyStoreAccess(String companyID, String searchStr) {
		String sql = String.format(STORE_SELECT, "sc.vCode", " LEFT JOIN tblstorecodes sc ON sc.iStoreID=s.iID AND sc.iCompanyID=? "
				+ " WHERE s.iID IN ( SELECT csa.iStoreID FROM tblcoursestoreaccess csa, tblcourses m WHERE csa.iCourseID=m.iCourseID AND m.iCompanyID=? ) "
				+ SEARCH_FILTER + " ORDER BY s.vLocName ");
		String searchParam = "%" + searchStr + "%";
		// Parameters follow the placeholders: company for the join, company for the subquery, then
		// the search term three times.
		return getStoresSQL(sql, companyID, companyID, searchParam, searchParam, searchParam);
	}

	public boolean addManagerStore(String accountID, String storeID) {
		String INSERT_SQL = " INSERT INTO tblaccountstores (iUserID, iStoreID) VALUES (?,?) ";
		// No duplicate check is made here.
		return updateSQL(INSERT_SQL, accountID, storeID);
	}

	public boolean removeManagerStore(String accountID, String storeID) {
		String DELETE_SQL = " DELETE FROM tblaccountstores WHERE iUserID=? AND iStoreID=? ";
		return updateSQL(DELETE_SQL, accountID, storeID);
	}

	// adds the region, group and search filters in use, and their values to params
	private String getFilter(ArrayList<String> params, String regionName, String groupID, String searchStr) {
		// Example: region "North", group "" and search "abc" give " AND s.vLocRegion=? " followed
		// by SEARCH_FILTER, and append "North" and then "%abc%" three times to params, after
		// anything the caller put there first.
		String filter = "";
		if (!isBlank(regionName)) {
			filter += " AND s.vLocRegion=? ";
			params.add(regionName);
		}
		if (!isBlank(groupID)) {
			filter += " AND s.iGroupID=? ";
			params.add(groupID);
		}
		if (!isBlank(searchStr)) {
			String searchParam = "%" + searchStr + "%";
			filter += SEARCH_FILTER;
			params.add(searchParam);
			params.add(searchParam);
			params.add(searchParam);
		}
		return filter;
	}

	private boolean isBlank(String s) {
		// Only null and the empty string count as blank, so "  " is used as a filter value.
		return (s == null || s.equals(""));
	}

	private Store getStore(ResultSet rs) throws SQLException {
		// Reads the GroupName, NumStaff and AccessCode aliases defined in STORE_SELECT, so it only
		// works on SQL built from it.
		return new Store(rs.getString("iID"), rs.getString("vLocName"), rs.getString("vCodeIMS"), rs.getString("iGroupID"), rs.getString("GroupName"),
				rs.getString("vLocAddress1"), rs.getString("vLocAddress2"), rs.getString("vLocLocality1"), rs.getString("vLocLocality2"),
				rs.getString("vLocRegion"), rs.getString("vLocPostCode"), rs.getString("vLocCountry"), rs.getString("vPhoneNumber"),
				rs.getString("vFaxNumber"), rs.getString("iType"), rs.getInt("NumStaff"), rs.getString("AccessCode"));
	}

	private Store getStoreSQL(String sql, String... params) {
		// First row or null; also null when the query failed.
		ArrayList<Store> list = getStoresSQL(sql, params);
		return (list.size() > 0) ? list.get(0) : null;
	}

	private ArrayList<Store> getStoresSQL(String sql, String... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Store> stores = new ArrayList<Store>();

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				stores.add(getStore(rs));
			}
		} catch (Exception e) {
			// Errors are printed and the stores read up to that point are returned.
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return stores;
	}

	private boolean updateSQL(String sql, String... params) {
		PreparedStatement ps = null;
		boolean saveOK = true;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			// Only SQLException counts as a failure; other exceptions propagate after the finally
			// block has run.
			saveOK = false;
			System.out.println(" --- ERROR StoreDAO.updateSQL() Exception : " + e.toString());
		} finally {
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return saveOK;
	}
}
