/*
 * Reads, creates, updates and deletes member accounts held in two tables: tblaccount for "normal"
 * accounts and tblcompanyusers for supplier, broker and owner accounts. Lookups first find the
 * account type with small single-column queries, then pass a statement to one of the private row
 * mappers, which bind parameters in order and build Account objects. Every database method gets
 * its connection through getConnection and calls freeConnection in its finally block. When the DAO
 * owns its connections, each call therefore takes one from the pool and hands it back. Many
 * statements are assembled from optional fragments, and the binding code must add values in
 * exactly the order those fragments appear.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.LoyaltyAccount;
import com.galvovio.itherapeutics.db.model.Store;
import com.galvovio.util.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * All methods of one instance read and write the same dbConnection field, so overlapping calls on
 * one instance would share and release the same connection.
 */
public class AccountDAO {

	/**
	 * Pool key passed to pool.getConnection; it stays null when the instance is built around a
	 * caller's connection.
	 */
	String db;
	/**
	 * Shared pool instance, taken when the DAO is constructed and used by getConnection and
	 * freeConnection.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection in use by the current call. It is reassigned by getConnection at the start of
	 * nearly every method, and freeConnection sets it back to null when this DAO owns it.
	 */
	Connection dbConnection = null;
	/**
	 * When true, freeConnection neither returns the connection to the pool nor clears the field,
	 * so ownership stays with whoever passed the connection in.
	 */
	boolean dbConnectionPassedIn = false;

	/**
	 * Every call on this instance reuses the given connection, and the caller remains responsible
	 * for closing or freeing it afterwards.
	 */
	public AccountDAO(Connection incomingConnection) {
		this.dbConnection = incomingConnection;
		dbConnectionPassedIn = true;
	}

	/**
	 * In this mode no connection is held between calls: each method fetches one lazily from the
	 * pool under this name and returns it at the end.
	 */
	public AccountDAO(String db) {
		this.db = db;
	}

	/**
	 * Returns the current connection if it is open and fetches a new one if the field is null or
	 * the connection reports closed. An SQLException from isClosed is printed, and the existing
	 * connection is returned unchanged.
	 */
	private Connection getConnection() {
		if (dbConnection == null) {
			dbConnection = pool.getConnection(db);
		} else {
			try {
				if (dbConnection != null && dbConnection.isClosed()) {
					dbConnection = pool.getConnection(db);
				}
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		}
		return dbConnection;
	}

	/**
	 * Errors from the pool while handing the connection back are swallowed, so cleanup never
	 * throws out of a finally block.
	 */
	private void freeConnection() {
		if (!dbConnectionPassedIn) {
			if (dbConnection != null) {
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception e) {
				}
				// Clearing the field makes the next getConnection fetch a fresh connection instead
				// of reusing one already returned to the pool.
				dbConnection = null;
			}
		}
	}

	/***************************************************
	 * 
	 * Update an account identifier column with the given value.
	 * 
	 */
	public boolean updateAccountIdentifier(String accountID, String identifierParam, String identifierValue) {
		// The column name is spliced into the statement text, so identifierParam must be a real
		// tblaccount column. Only the value and the ID are bound, and processSQL skips empty
		// values: an empty identifierValue shifts accountID into the first placeholder and leaves
		// the second unbound.
		String UPDATE_SQL = new StringBuilder()
				.append(" UPDATE tblaccount SET ")
				.append(identifierParam)
				.append("=? WHERE iID=? ").toString();

		return processSQL(UPDATE_SQL, identifierValue, accountID, null);
	}

	/**
	 * Links an account row (matched on iID) to a principal by writing iBreezeUserID. The same
	 * empty-value skipping in processSQL applies.
	 */
	public boolean updateAccountUserID(String accountID, String principalID) {
		String UPDATE_SQL = " UPDATE tblaccount SET iBreezeUserID=? WHERE iID=? ";
		return processSQL(UPDATE_SQL, principalID, accountID, null);
	}

	/**
	 * Loads the account by iBreezeUserID through getAccountByUserID, which picks the table. It
	 * overwrites the password and salt on that object and then delegates, so the update also lands
	 * in the table chosen by the account type. It returns "OK" on success or null on failure. The
	 * password is stored exactly as given, with no hashing done here.
	 */
	public String updateSHAPassword(String principalID, String password, String salt) {
		// use the principalID to get the account
		Account account = getAccountByUserID(principalID);
		// set the new values, passwordSalt and password
		account.setPassword(password);
		account.setPasswordSalt(salt);
		// update the account
		return updateAccountPassword(account);
	}

	/**
	 * Get an Account for a username and password; the password is hashed with
	 * the given salt before the lookup.
	 */
	public Account getAccountByUsernamePassword(String username, String password, String salt) {
		// getAccountSQL maps only the first row, so when several rows share the username and hash,
		// the one whose vStatus sorts first wins; for example "active" is returned before
		// "inactive".
		String SELECT_NORMAL_ACCOUNT = " SELECT * FROM tblaccount WHERE vUsername=? AND vPassword=? ORDER BY vStatus ASC ";
		String SELECT_SUPPLIER_ACCOUNT_SQL = " SELECT * FROM tblcompanyusers WHERE vUsername=? AND vPassword=? ";

		// The stored vPassword is compared with this hash, so the caller must supply the same salt
		// that was used when the password was saved.
		String passwordSHA = Utils.get_SHA_SecurePassword(password, salt);

		Account account = null;
		// When neither table has the username the type is "notfound". That is not "normal", so the
		// company-table query runs with that type, matches no row and yields null.
		String userType = getAccountTypeForUsername(username);
		if (userType.equals("normal")) {
			account = getAccountSQL(SELECT_NORMAL_ACCOUNT, username, passwordSHA);
		} else {
			// The type string is passed through, and only "supplier" or "broker" makes the mapper
			// grant supplier access.
			account = getAccountByCompanySQL(SELECT_SUPPLIER_ACCOUNT_SQL, username, passwordSHA, userType);
		}

		return account;
	}

	/**
	 * Get an Account for a username and an external password (stored in vExternalID2).
	 */
	public Account getAccountByUsernameExternalPassword(String username, String password) {
		Account account = null;
		// Two steps: fetch the iID of the row whose vExternalID2 matches, then map the full row
		// through the normal-table lookup. With no match the id is null, and the second lookup
		// binds nothing to its placeholder.
		String sqlStr = "SELECT iID FROM tblaccount WHERE vUsername=? AND vExternalID2=?";
		String id = null;

		// First get user ID
		id = getSqlResult(sqlStr, username, password, "iID");

		// Second we have the id from above expression, get the account
		account = getAccountByAccountID(id);
		
		return account;
	}

	/**
	 * Get Account for a given username
	 */
	public Account getAccountByUsername(String username) {

		// As in the password lookup, only the first row is mapped, so ordering by vStatus decides
		// which duplicate username wins.
		String SELECT_NORMAL_ACCOUNT_SQL = " SELECT * FROM tblaccount WHERE vUsername=? ORDER BY vStatus ASC ";
		String SELECT_SUPPLIER_ACCOUNT_SQL = " SELECT * FROM tblcompanyusers WHERE vUsername=? ";

		Account account = null;
		// The type comes from a separate lookup. If the username exists in both tables, the
		// company type wins because getAccountTypeForUsername checks tblcompanyusers last.
		String userType = getAccountTypeForUsername(username);
		if (userType.equals("normal")) {
			account = getAccountSQL(SELECT_NORMAL_ACCOUNT_SQL, username);
		} else {
			account = getAccountByCompanySQL(SELECT_SUPPLIER_ACCOUNT_SQL, username, userType);
		}

		return account;
	}

	/**
	 * Get Account for a given user id.
	 */
	public Account getAccountByUserID(String principalID) {
		Account account = null;

		// get the account type
		String userType = getAccountTypeForUserID(principalID);

		// getAccountTypeForUserID returns null only when the stored vAccountType is NULL, so this
		// guard covers just that case.
		if (userType != null) {
			String SELECT_NORMAL_ACCOUNT_SQL = " SELECT * FROM tblaccount WHERE iBreezeUserID=? ";
			String SELECT_SUPPLIER_ACCOUNT_SQL = " SELECT * FROM tblcompanyusers WHERE iBreezeUserID=? ";

			if (userType.equals("normal")) {
				account = getAccountSQL(SELECT_NORMAL_ACCOUNT_SQL, principalID);
			} else {
				account = getAccountByCompanySQL(SELECT_SUPPLIER_ACCOUNT_SQL, principalID, userType);
			}
		}

		return account;
	}
	
	/**
	 * Get Account with accountID (account.iID).
	 */
	public Account getAccountByAccountID(String accountID) {
		// Always searches tblaccount. Company-table rows must be read through
		// getAccountByTypeAccountID instead.
		String userType = "normal";
		return getAccountByTypeAccountID(userType, accountID);
	}
	
	/**
	 * A null type returns null without any query. Any string other than "normal" searches
	 * tblcompanyusers by iID and is passed on as the account type.
	 */
	public Account getAccountByTypeAccountID(String accountType, String accountID) {
		String SELECT_NORMAL_ACCOUNT_SQL = " SELECT * FROM tblaccount WHERE iID=? ";
		String SELECT_SUPPLIER_ACCOUNT_SQL = " SELECT * FROM tblcompanyusers WHERE iID=? ";
	
		Account account = null;
		if (accountType != null) {
			if (accountType.equals("normal")) {
				account = getAccountSQL(SELECT_NORMAL_ACCOUNT_SQL, accountID);
			} else {
				account = getAccountByCompanySQL(SELECT_SUPPLIER_ACCOUNT_SQL, accountID, accountType);
			}
		}
		return account;
	}
	

	/**
	 * Single-parameter overloads. The second parameter is null, so the mapper binds only one
	 * placeholder.
	 */
	private Account getAccountByCompanySQL(String sql, String qParam, String type) {
		return getAccountByCompanySQL(sql, qParam, null, type);
	}

	private Account getAccountSQL(String sql, String qParam) {
		return getAccountSQL(sql, qParam, null);
	}

	/**
	 * Null or empty parameters are skipped and the index only advances on a bind. For example,
	 * qParam "" with qParam2 "x" binds "x" to placeholder 1. Only the first result row is turned
	 * into an Account.
	 */
	private Account getAccountSQL(String sql, String qParam, String qParam2) {
		Account account = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		int i = 1;
		String GEN_SQL = "";

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if ((qParam != null) && !qParam.equals("")) {
				ps.setString(i++, qParam);
			}
			if ((qParam2 != null) && !qParam2.equals("")) {
				ps.setString(i++, qParam2);
			}

			// The statement text is captured before execution solely for the error log. Its exact
			// content depends on the driver's toString.
			GEN_SQL = ps.toString();
			rs = ps.executeQuery();

			if (rs.next()) {
				// A NULL vStatus is treated as "active" so that callers always get a status
				// string.
				String status = (rs.getString("vStatus") != null) ? rs.getString("vStatus") : "active";
				
				// general
				String accountID = rs.getString("iID");
				String userID = rs.getString("iBreezeUserID");
				String accountType = (rs.getString("vAccountType") != null) ? rs.getString("vAccountType") : null;
				String userType = rs.getString("vUserType");
				String email = rs.getString("vEmail");
				String username = rs.getString("vUsername");
				String password = rs.getString("vPassword");
				String passwordSalt = rs.getString("vPasswordSalt");
				// Stays true only when the row has no iStoreID, marking a location entered by hand
				// rather than a linked store.
				boolean customStore = true;
				// A NULL bReport or bOptIn reads as false. The string check comes first so that
				// NULL is handled explicitly.
				boolean report = (rs.getString("bReport") != null) ? rs.getBoolean("bReport") : false;
				boolean optIn = (rs.getString("bOptIn") != null) ? rs.getBoolean("bOptIn") : false;
				String comments = rs.getString("vComments");
				// A NULL site becomes an empty string instead of null.
				String siteID = (rs.getString("iSite") != null) ? rs.getString("iSite") : "";
				Date validTo = rs.getDate("dtValidTo");
				Date joinDate = rs.getDate("dtJoinDate");
				Date passwordUpdated = rs.getDate("dtPasswordUpdated");
				Date confirmDate = rs.getDate("dtConfirmDate");
				Date adminConfirm = rs.getDate("dtAdminConfirm");
				Date reachedGold = rs.getDate("dtReachedGold");
				
				// profile
				String title = rs.getString("vTitle");
				String firstNameProper = rs.getString("vFirstNameProper");
				String firstName = rs.getString("vFirstName");
				String middleName = rs.getString("vMiddleName");
				String lastName = rs.getString("vLastName");
				String profession = rs.getString("vProfession");
				String professionOther = rs.getString("vProfessionOther");
				String age = rs.getString("vAge");
				String postnominals = rs.getString("vPostnominals");
				String regNumber = rs.getString("vMedNumber");
				// contact details
				String mobileNumber = rs.getString("vMobileNumber");

				// storeID
				String storeID = rs.getString("iStoreID");
				
				// hierarchy params : STORE_ID get these from the Store object
				String group = rs.getString("vGroup");
				String groupID = rs.getString("iGroupID");
				String locName = rs.getString("vLocName");
				String locAddress1 = rs.getString("vLocAddress1");
				String locAddress2 = rs.getString("vLocAddress2");
				String locLocality1 = rs.getString("vLocLocality1");
				String locLocality2 = rs.getString("vLocLocality2");
				String locRegion = rs.getString("vLocRegion");
				String locPostCode = rs.getString("vLocPostCode");
				String locCountry = rs.getString("vLocCountry");
				String locPhone = rs.getString("vPhoneNumber");

				// externalID stuff
				String externalID = (rs.getString("vExternalID") != null) ? rs.getString("vExternalID") : null;
				String externalID2 = (rs.getString("vExternalID2") != null) ? rs.getString("vExternalID2") : null;

				// Find store details
				if (storeID != null) {
					customStore = false;
					StoreDAO storeDAO = new StoreDAO(dbConnection);
					Store store = storeDAO.getStoreById(storeID);
					if (store != null) {
						group = store.getGroupName();
						groupID = store.getGroupID();
						locName = store.getName();
						locAddress1 = store.getAddress1();
						locAddress2 = store.getAddress2();
						locLocality1 = store.getLocality1();
						locLocality2 = store.getLocality2();
						locRegion = store.getRegion();
						locPostCode = store.getPostcode();
						locCountry = store.getCountry();
						locPhone = store.getPhoneNumber();
					}
					storeDAO = null;
				}

				// create account class
				account = new Account(accountID, userID, password, validTo, joinDate, firstName, lastName, username, profession, email, storeID, null,
						professionOther, locPhone, locName, locAddress1, locAddress2, locLocality1, locLocality2, locRegion, locPostCode, group, groupID, customStore, accountType);

				// set params that are not part of account constructor
				account.setUserType(userType);
				// The stored profession code is looked up in tblprofession. That helper replaces
				// the connection it is given with getConnection and ends with freeConnection.
				account.setProfessionName(getProfessionName(dbConnection, account.getProfession()));
				// Deal access first comes from the bBuyer flag. The profession check below can
				// only switch it on, never off.
				account.setDealAccess(isBuyer(account.getAccountID())); // deal access
				account.setPostnominals(postnominals);
				account.setExternalID(externalID);
				account.setExternalID2(externalID2);
				// pharmacist or manager in their profession
				if (account.getProfession() != null && (account.getProfession().equals("Pharmacist") || account.getProfession().contains("Manager"))) {
					account.setManagerAccess(true);
					account.setDealAccess(true);
				}
				// higher user types
				if (account.getUserType() != null && (account.getUserType().equals("store_manager") || account.getUserType().equals("store_owner"))) {
					account.setManagerAccess(true);
				}
				// The loyalty record is keyed by iBreezeUserID, and the setter receives null when
				// there is none.
				account.setLoyaltyAccount(getLoyaltyAccount(userID));
				account.setRegNumber(regNumber);
				account.setReport(report);
				account.setAge(age);
				account.setTitle(title);
				account.setFirstNameProper(firstNameProper);
				account.setMiddleName(middleName);
				account.setOptIn(optIn);
				account.setAdminConfirm(adminConfirm);
				account.setComments(comments);
				account.setMobileNumber(mobileNumber);
				account.setSiteID(siteID);
				account.setStatus(status);
				account.setReachedGold(reachedGold);
				account.setLocCountry(locCountry);
				account.setConfirmDate(confirmDate);
				account.setPasswordUpdated(passwordUpdated);
				account.setPasswordSalt(passwordSalt);
			}

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.getAccountSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.getAccountSQL() SQL : " + GEN_SQL);
			e.printStackTrace();
			account = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return account;
	}

	/**
	 * Lists active accounts whose store is assigned to the given user in tblaccountstores, matched
	 * on ms.iUserID. Accounts without a store listed in tblstores are excluded by the join.
	 * Results are sorted by store name, then first and last name.
	 */
	public ArrayList<Account> getAccountsByManager(String managerAccountID) {

		String SQL_SELECT = " SELECT a.* FROM tblaccount a, tblaccountstores ms, tblstores s " + " WHERE a.iStoreID=ms.iStoreID AND a.iStoreID=s.iID AND a.vStatus='active' "
				+ " AND ms.iUserID=? ORDER BY s.vLocName, a.vFirstName, a.vLastName ";

		return getAccountsSQL(SQL_SELECT, managerAccountID);
	}

	public ArrayList<Account> getAccountsByManager(String managerAccountID, String searchStr) {
		if (searchStr != null) {
			String SQL_SELECT = " SELECT a.* FROM tblaccount a, tblaccountstores ms, tblstores s  " + " WHERE a.iStoreID=ms.iStoreID AND a.iStoreID=s.iID AND a.vStatus='active' "
					+ " AND ms.iUserID=?  " + " AND ( a.vFirstName LIKE ? OR a.vLastName LIKE ? OR a.vEmail LIKE ? ) "
					+ " ORDER BY s.vLocName, a.vFirstName, a.vLastName ";
			// Example: "ann" becomes "%ann%" and is bound three times after the manager ID,
			// matching the order of the four placeholders.
			String searchParam = "%" + searchStr + "%";

			return getAccountsSQL(SQL_SELECT, new String[] { managerAccountID, searchParam, searchParam, searchParam });
		} else {
			// Only null falls back here. An empty string builds "%%", which places no restriction
			// on the name and email columns.
			return getAccountsByManager(managerAccountID);
		}
	}

	/**
	 * Active accounts only; this method applies no ordering.
	 */
	public ArrayList<Account> getAccountsByStoreID(String storeID) {
		String SQL_SELECT = " SELECT a.* FROM tblaccount a WHERE a.vStatus='active' AND a.iStoreID=? ";
		return getAccountsSQL(SQL_SELECT, storeID);
	}

	public ArrayList<Account> getAccountsByStoreID(String storeID, String searchStr) {
		if (searchStr != null) {
			String SQL_SELECT = " SELECT a.* FROM tblaccount a WHERE a.vStatus='active' AND a.iStoreID=?  "
					+ " AND ( a.vFirstName LIKE ? OR a.vLastName LIKE ? OR a.vEmail LIKE ? ) ";
			String searchParam = "%" + searchStr + "%";
			return getAccountsSQL(SQL_SELECT, new String[] { storeID, searchParam, searchParam, searchParam });
		} else {
			return getAccountsByStoreID(storeID);
		}
	}

	/**
	 * Joins through tblownergroupstoreassoc, so only active accounts whose store belongs to the
	 * owner group are returned.
	 */
	public ArrayList<Account> getAccountsByOwnerGroupID(String ownerGroupID) {

		String SQL_SELECT = " SELECT a.* FROM tblaccount a, tblownergroupstoreassoc o " + " WHERE a.vStatus='active' AND a.iStoreID=o.iStoreID AND o.iOwnerGroupID=? ";

		return getAccountsSQL(SQL_SELECT, ownerGroupID);
	}

	/**
	 * Returns null when ownerGroupID is blank or when accountType is neither "owner" nor "normal".
	 */
	public ArrayList<Account> getAccountsByOwnerGroupID(String ownerGroupID, String accountType, String searchStr) {
		ArrayList<Account> accountList = null;

		if ((!isBlank(ownerGroupID))) {
			String SQL_SELECT = "";
			String sql = "";

			// search filter
			String searchFilter = "";
			String searchParam = null;
			// filter on search string (if not empty)
			if (!isBlank(searchStr)) {
				searchFilter = " AND ( a.vFirstName LIKE ? OR a.vLastName LIKE ? OR a.vEmail LIKE ? ) ";
				searchParam = "%" + searchStr + "%";
			}
			// The array holds one or four values, matching whether the search filter's three LIKE
			// placeholders were added.
			String[] params = (searchParam != null) ? new String[] { ownerGroupID, searchParam, searchParam, searchParam }
					: new String[] { ownerGroupID };

			// Owner-group users live in tblcompanyusers and are matched directly on iOwnerGroupID,
			// with no status filter. The "normal" branch below requires active accounts.
			if (accountType.equals("owner")) {
				SQL_SELECT = " SELECT a.* FROM tblcompanyusers a " + " WHERE a.iOwnerGroupID=? %s ";
				sql = String.format(SQL_SELECT, searchFilter);
				accountList = getAccountsSQL(sql, params);
			}

			if (accountType.equals("normal")) {
				SQL_SELECT = " SELECT a.* FROM tblaccount a, tblownergroupstoreassoc o "
						+ " WHERE a.vStatus='active' AND a.iStoreID=o.iStoreID " + " AND o.iOwnerGroupID=? %s ";
				sql = String.format(SQL_SELECT, searchFilter);
				accountList = getAccountsSQL(sql, params);
			}

		}

		return accountList;
	}

	/**
	 * Example: ownerGroupID "7", regionName "North", groupID "" and searchStr "jo" give the clause
	 * "o.iOwnerGroupID=? AND s.vLocRegion=? AND (...LIKE ?...)" with params ["7", "North", "%jo%",
	 * "%jo%", "%jo%"].
	 */
	public ArrayList<Account> getAccountsByOwnerGroupID(String ownerGroupID, String regionName, String groupID,  String searchStr) {
		String SQL_SELECT = "";
		String sql = "";

		String searchFilter = "";
		String regionFilter = "";
		String groupFilter = "";

		if (!isBlank(groupID)) {
			groupFilter = " AND s.iGroupID=? ";
		}

		if (!isBlank(regionName)) {
			regionFilter = " AND s.vLocRegion=? ";
		}

		if (!isBlank(searchStr)) {
			searchFilter = " AND ( a.vFirstName LIKE ? OR a.vLastName LIKE ? OR a.vEmail LIKE ? )  ";
		}

		// parameters in the order the filters appear in the query
		ArrayList<String> queryParams = new ArrayList<String>();
		queryParams.add(ownerGroupID);
		if (!isBlank(regionName)) {
			queryParams.add(regionName);
		}
		if (!isBlank(groupID)) {
			queryParams.add(groupID);
		}
		if (!isBlank(searchStr)) {
			String searchParam = "%" + searchStr + "%";
			queryParams.add(searchParam);
			queryParams.add(searchParam);
			queryParams.add(searchParam);
		}

		SQL_SELECT = " SELECT a.* FROM tblaccount a, tblownergroupstoreassoc o, tblstores s  "
				+ " WHERE a.vStatus='active' AND a.iStoreID=o.iStoreID  AND a.iStoreID=s.iID "
				+ " AND o.iOwnerGroupID=?  %s %s %s ";
		// The fragments are formatted in the order region, group, search. This must stay the same
		// as the order in which queryParams is filled above.
		sql = String.format(SQL_SELECT, regionFilter, groupFilter, searchFilter);

		return getAccountsSQL(sql, queryParams.toArray(new String[0]));
	}

	public ArrayList<Account> getAccountsByTrainingPlanID(int trainingPlanID) {
		// The plan ID is an int formatted straight into the text, so no placeholders remain and
		// the varargs call binds nothing.
		String SQL_SELECT = " SELECT a.* FROM tblaccount a, tbltrainingplanmembers pm " + " WHERE pm.iUserID=a.iBreezeUserID AND a.vStatus='active' AND pm.iTrainingPlanID=%s ";
		String sql = String.format(SQL_SELECT, String.valueOf(trainingPlanID));
		return getAccountsSQL(sql);
	}

	/**
	 * Updates the status of an account.
	 */
	public void updateAccountStatus(String accountID, String status) {
		PreparedStatement ps = null;
		String sql = " UPDATE tblaccount SET vStatus=? WHERE iID=? ";

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, status);
			ps.setString(2, accountID);
			ps.execute();
			
		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.updateAccountStatus() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.updateAccountStatus() SQL : " + sql);
			e.printStackTrace();
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}
	}

	/**
	 * Returns the generated key of the new row, or null on failure. A type other than normal,
	 * supplier, broker or owner inserts nothing and also returns null. A null type on the passed
	 * account is set to "normal" in place.
	 */
	public String saveAccount(Account account) {
		String new_id = null;

		if (account.getType() == null) {
			account.setType("normal"); // default to normal account
		}

		String addParam = "";
		String addValue = "";
		String addParam2 = "";
		String addValue2 = "";
		String addParam3 = "";
		String addValue3 = "";

		// Optional columns are appended in the order vExternalID, dtValidTo, vExternalID2, because
		// addParam2 holds the date. saveAccountSQL binds them in that same order under the same
		// conditions, and the two must stay in step.
		if ((account.getExternalID() != null) && !account.getExternalID().equals("")) {
			addParam = ", vExternalID ";
			addValue = ", ? ";
		}
		if ((account.getExternalID2() != null) && !account.getExternalID2().equals("")) {
			addParam3 = ", vExternalID2 ";
			addValue3 = ", ? ";
		}
		if ((account.getValidTo() != null) && !account.getValidTo().equals("")) {
			addParam2 = ", dtValidTo ";
			addValue2 = ", ? ";
		}

		// Lists 29 columns. dtJoinDate takes NOW(), and the other 28 match the 28 fixed binds in
		// saveAccountSQL, followed by up to three optional values.
		String INSERT_NORMAL_ACCOUNT_SQL = new StringBuilder()
				.append(" INSERT INTO tblaccount ( ")
				.append(" dtJoinDate, iSite, vAccountType, vUserType, vStatus, iBreezeUserID, vEmail, vUsername, vPassword, vPasswordSalt, dtPasswordUpdated, vTitle, ")
				.append(" vFirstNameProper, vFirstName, vMiddleName, vLastName, vAge, vProfession, vProfessionOther, vPosition, iStoreID, vPostnominals, vMedNumber, ")
				.append(" vPhoneNumber, vMobileNumber, vReferSource, vReferSourceRep, bOptIn, bInterests ")
				.append(addParam).append(addParam2).append(addParam3).append(") ")
				.append(" VALUES ( NOW(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ")
				.append(addValue).append(addValue2).append(addValue3).append(") ").toString();

		// Both dtJoinDate and dtPasswordUpdated take NOW(), which leaves 24 placeholders. The 19th
		// holds iCompanyID.
		String INSERT_SUPPLIER_ACCOUNT_SQL = " INSERT INTO tblcompanyusers ( "
				+ " dtJoinDate, iSite, vAccountType, vUserType, vStatus, iBreezeUserID, vEmail, vUsername, vPassword, vPasswordSalt, dtPasswordUpdated, "
				+ " vTitle, vFirstNameProper, vFirstName, vMiddleName, vLastName, vAge, vProfession, vProfessionOther, vPosition, "
				+ " iCompanyID, vCompany, iAdmin, vLocCountry, vLocRegion, bOptIn ) "
				+ " VALUES ( NOW(), ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

		// Identical in shape to the supplier statement, except that the 19th placeholder fills
		// iOwnerGroupID.
		String INSERT_OWNER_GROUP_ACCOUNT_SQL = " INSERT INTO tblcompanyusers ( "
				+ " dtJoinDate, iSite, vAccountType, vUserType, vStatus, iBreezeUserID, vEmail, vUsername, vPassword, vPasswordSalt, dtPasswordUpdated, "
				+ " vTitle, vFirstNameProper, vFirstName, vMiddleName, vLastName, vAge, vProfession, vProfessionOther, vPosition, "
				+ " iOwnerGroupID, vCompany, iAdmin, vLocCountry, vLocRegion, bOptIn " + " ) "
				+ " VALUES ( NOW(), ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

		// Brokers share the supplier statement, and the vAccountType column records which of the
		// two the row is.
		if (account.getType().equals("normal")) {
			String sql = INSERT_NORMAL_ACCOUNT_SQL;
			new_id = saveAccountSQL(sql, account);
		} else if (account.getType().equals("supplier") || account.getType().equals("broker")) {
			String sql = INSERT_SUPPLIER_ACCOUNT_SQL;
			new_id = saveAccountSQL(sql, account);
		} else if (account.getType().equals("owner")) {
			String sql = INSERT_OWNER_GROUP_ACCOUNT_SQL;
			new_id = saveAccountSQL(sql, account);
		}

		return new_id;
	}

	/**
	 * Builds an UPDATE whose SET list contains only the fields present on the account. Returns the
	 * result of updateAccountSQL.
	 */
	public boolean updateAccount(Account account) {
		boolean updateOK = false;

		if (account.getType() == null) {
			account.setType("normal"); // default to normal account
		}

		// conditionals on fields from Admin
		String sFirstNameProper = (account.getFirstNameProper() != null) ? ", vFirstNameProper=? " : "";
		String sMiddleName = (account.getMiddleName() != null) ? ", vMiddleName=? " : "";
		String sAccountType = (account.getType() != null) ? ", vAccountType=? " : "";
		String sUserType = (account.getUserType() != null) ? ", vUserType=? " : "";
		String sStatus = (account.getStatus() != null) ? ", vStatus=? " : "";
		String sEmail = (account.getEmail() != null) ? ", vEmail=? " : "";
		String sUsername = (account.getUsername() != null) ? ", vUsername=? " : "";
		String sAge = (account.getAge() != null) ? ", vAge=? " : "";
		String sProfession = (account.getProfession() != null) ? ", vProfession=? " : "";
		String sProfessionOther = (account.getProfessionOther() != null) ? ", vProfessionOther=? " : "";
		String sPosition = (account.getPosition() != null) ? ", vPosition=? " : "";
		String sCompanyID = (account.getCompanyID() != null) ? ", iCompanyID=? " : "";
		String sCompany = (account.getCompany() != null) ? ", vCompany=? " : "";
		// String.valueOf of an int is never null, so iAdmin is always part of the update and
		// always bound.
		String sAdmin = (String.valueOf(account.getAcl()) != null) ? ", iAdmin=? " : "";
		String sLocCountry = (account.getLocCountry() != null) ? ", vLocCountry=? " : "";
		String sLocRegion = (account.getLocRegion() != null) ? ", vLocRegion=? " : "";
		String sConfirmDate = (account.getConfirmDate() != null) ? ", dtConfirmDate=? " : "";
		String sComments = (account.getComments() != null) ? ", vComments=? " : "";
		String vPostnominals = (account.getPostnominals() != null) ? ", vPostnominals=? " : "";
		String vMedNumber = (account.getRegNumber() != null) ? ", vMedNumber=? " : "";
		String joinDate = (account.getJoinDate() != null && !account.getJoinDate().equals("")) ? ", dtJoinDate=? " : "";
		// Unlike the other fields, a missing validTo is written as NULL, which clears any stored
		// expiry date.
		String validToDate = (account.getValidTo() != null && !account.getValidTo().equals("")) ? ", dtValidTo=? " : ", dtValidTo=NULL ";
		String externalID = (account.getExternalID() != null && !account.getExternalID().equals("")) ? ", vExternalID=? " : "";
		String externalID2 = (account.getExternalID2() != null && !account.getExternalID2().equals("")) ? ", vExternalID2=? " : "";
		// The opt-in flag is written as a literal 1 or 0 and uses no placeholder.
		String optIn = (account.isOptIn()) ? ", bOptIn=1 " : ", bOptIn=0 ";

		// Every type other than "normal" updates tblcompanyusers, which includes unknown type
		// strings.
		String dbTable = "";
		if (account.getType().equals("normal")) {
			dbTable = " tblaccount ";
		} else {
			dbTable = " tblcompanyusers ";
		}

		// The template has 26 %s slots: the table followed by 25 optional fragments. Title, first
		// name and last name are always set.
		String UPDATE_ACCOUNT_SQL = " UPDATE %s SET "
				+ " vTitle=?, vFirstName=?, vLastName=? "
				+ " %s %s %s "
				+ " %s %s %s "
				+ " %s %s %s "
				+ " %s %s %s "
				+ " %s %s %s "
				+ " %s %s %s "
				+ " %s %s %s "
				+ " %s %s %s "
				+ " %s "
				+ " WHERE iID=? ";

		// The fragment arguments follow the binding order in updateAccountSQL, from account type
		// through optIn.
		String sql = String.format(UPDATE_ACCOUNT_SQL, dbTable, sAccountType, sUserType, sStatus, sEmail, sUsername, sAge, sProfession, sProfessionOther, sPosition, sCompanyID, sCompany,
				sAdmin, sLocCountry, sLocRegion, sConfirmDate, sFirstNameProper, sMiddleName, sComments, vPostnominals, vMedNumber, joinDate, validToDate, externalID, externalID2, optIn);

		updateOK = updateAccountSQL(sql, account);

		return updateOK;
	}

	/**
	 * Public, but the statement must be one built by saveAccount: its placeholders have to match
	 * the binding sequence chosen here by the account's type. Generated keys are requested so the
	 * new row's key can be returned.
	 */
	public String saveAccountSQL(String sql, Account account) {
		String new_id = null;

		PreparedStatement ps = null;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

			int i = 1;
			// The normal branch binds 28 fixed values in the column order of
			// INSERT_NORMAL_ACCOUNT_SQL.
			if (account.getType().equals("normal")) {
				ps.setString(i++, account.getSiteID()); // .SiteID
				ps.setString(i++, account.getType()); // .AccountType
				ps.setString(i++, account.getUserType()); // .UserType
				ps.setString(i++, account.getStatus()); // .Status
				ps.setString(i++, account.getBreezeUserID()); // .UserID

				// Email and username are stored trimmed, so lookups by username match the trimmed
				// form.
				ps.setString(i++, account.getEmail().trim()); // .Username2
																// (email)
				ps.setString(i++, account.getUsername().trim()); // .Username

				ps.setString(i++, account.getPassword()); // .password
				ps.setString(i++, account.getPasswordSalt()); // .password SHA
																// salt
				if ((account.getPasswordUpdated() != null) && !account.getPasswordUpdated().equals("")) {
					java.sql.Date valDate = new java.sql.Date(account.getPasswordUpdated().getTime());
					ps.setDate(i++, valDate);
				} else {
					ps.setDate(i++, null);
				}
				ps.setString(i++, account.getTitle()); // .Title

				ps.setString(i++, account.getFirstNameProper()); // .FirstNameProper
				ps.setString(i++, account.getFirstName()); // .FirstName
				ps.setString(i++, account.getMiddleName());  // .MiddleName
				ps.setString(i++, account.getLastName()); // .LastName
				ps.setString(i++, account.getAge()); // .Age
				ps.setString(i++, account.getProfession()); // .Profession
				ps.setString(i++, account.getProfessionOther()); // .ProfessionOther
				ps.setString(i++, account.getPosition()); // .Position
				// An empty store ID is stored as NULL, which getAccountSQL later reads as a custom
				// store.
				ps.setString(i++, ((account.getStoreID() != null) && !account.getStoreID().equals("")) ? account.getStoreID() : null);

				ps.setString(i++, account.getPostnominals());
				ps.setString(i++, account.getRegNumber());
				ps.setString(i++, account.getLocPhone());
				ps.setString(i++, account.getMobileNumber());

				ps.setString(i++, account.getReferSource());
				ps.setString(i++, account.getReferSourceRep());
				// Opt-in and interests are always stored as 1 on creation, whatever the Account
				// object holds.
				ps.setInt(i++, 1); // .OptIn  (yes by default on creation)
				ps.setInt(i++, 1); // .Interests

				// Same three conditions and order as the column fragments built in saveAccount.
				if ((account.getExternalID() != null) && !account.getExternalID().equals("")) {
					ps.setString(i++, account.getExternalID()); // .ExternalID
				}
				if ((account.getValidTo() != null) && !account.getValidTo().equals("")) {
					java.sql.Date valDate = new java.sql.Date(account.getValidTo().getTime());
					ps.setDate(i++, valDate); // .ValidToDate
				}
				if ((account.getExternalID2() != null) && !account.getExternalID2().equals("")) {
					ps.setString(i++, account.getExternalID2()); // .ExternalID2
				}

			} else if (account.getType().equals("supplier") || account.getType().equals("broker") || account.getType().equals("owner")) {
				ps.setString(i++, account.getSiteID()); // .SiteID
				ps.setString(i++, account.getType()); // .AccountType
				ps.setString(i++, account.getUserType()); // .UserType
				ps.setString(i++, account.getStatus()); // .Status
				ps.setString(i++, account.getBreezeUserID()); // .UserID

				ps.setString(i++, account.getEmail().trim()); // .Username2
																// (email)
				ps.setString(i++, account.getUsername().trim()); // .Username

				ps.setString(i++, account.getPassword()); // .password
				ps.setString(i++, account.getPasswordSalt()); // .password SHA
																// salt

				ps.setString(i++, account.getTitle()); // .Title
				ps.setString(i++, account.getFirstNameProper()); // .FirstNameProper
				ps.setString(i++, account.getFirstName()); // .FirstName
				ps.setString(i++, account.getMiddleName()); // .Middle Name
				ps.setString(i++, account.getLastName()); // .LastName
				ps.setString(i++, account.getAge()); // .Age
				ps.setString(i++, account.getProfession()); // .Profession
				ps.setString(i++, account.getProfessionOther()); // .ProfessionOther
				ps.setString(i++, account.getPosition()); // .Position
				
				if (account.getType().equals("supplier") || account.getType().equals("broker")) {
					ps.setString(i++, account.getCompanyID()); // .CompanyID
				}
				if (account.getType().equals("owner")) {
					ps.setString(i++, account.getOwnerGroupID()); // .OwnerGroupID
				}
				// vCompany receives the associated-company value, not getCompany.
				ps.setString(i++, account.getAssociatedCompany()); // .company
				ps.setInt(i++, account.getAcl()); // .AdminLevel
				ps.setString(i++, account.getLocCountry());
				ps.setString(i++, account.getLocRegion());
				ps.setInt(i++, 1); // .OptIn
			}

			ps.execute();

			// The first generated key is read as a string. If no key comes back, the resulting
			// SQLException makes the method return null.
			ResultSet keys = ps.getGeneratedKeys();
			keys.next();
			new_id = keys.getString(1);

			// The statement is closed here and again in finally. Under JDBC, closing an already
			// closed statement has no effect.
			ps.close();
		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.saveAccountSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.saveAccountSQL() SQL : " + sql);
			e.printStackTrace();
			new_id = null;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return new_id;
	}

	/**
	 * Returns true unless an SQLException occurs. The affected row count is not checked, so an ID
	 * that matches no row still reports success.
	 */
	public boolean updateAccountSQL(String sql, Account account) {
		boolean saveOK = true;

		PreparedStatement ps = null;
		String GEN_SQL = "";

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql);
			int i = 1;
			// The first three placeholders are always title, first name and last name; the names
			// are trimmed.
			ps.setString(i++, account.getTitle()); // .Title
			ps.setString(i++, account.getFirstName().trim()); // .FirstName
			ps.setString(i++, account.getLastName().trim()); // .LastName

			// do checks on some fields
			if (account.getType() != null) {
				ps.setString(i++, account.getType()); // .AccountType
			}
			if (account.getUserType() != null) {
				ps.setString(i++, account.getUserType()); // .UserType
			}
			if (account.getStatus() != null) {
				ps.setString(i++, account.getStatus()); // .Status
			}

			if (account.getEmail() != null) {
				ps.setString(i++, account.getEmail().trim()); // .Username2
			}
			if (account.getUsername() != null) {
				ps.setString(i++, account.getUsername().trim()); // .Username
			}

			if (account.getAge() != null) {
				ps.setString(i++, account.getAge()); // .Age
			}
			if (account.getProfession() != null) {
				ps.setString(i++, account.getProfession()); // .Profession
			}
			if (account.getProfessionOther() != null) {
				ps.setString(i++, account.getProfessionOther()); // .ProfessionOther
			}
			if (account.getPosition() != null) {
				ps.setString(i++, account.getPosition()); // .Position
			}

			if (account.getCompanyID() != null) {
				ps.setString(i++, account.getCompanyID()); // .CompanyID
			}
			if (account.getCompany() != null) {
				ps.setString(i++, account.getCompany()); // .company
			}
			// This condition always holds, which keeps the bind in step with the always-present
			// iAdmin fragment.
			if (String.valueOf(account.getAcl()) != null) {
				ps.setInt(i++, account.getAcl()); // .AdminLevel
			}
			if (account.getLocCountry() != null) {
				ps.setString(i++, account.getLocCountry());
			}
			if (account.getLocRegion() != null) {
				ps.setString(i++, account.getLocRegion());
			}
			// The confirm date is bound as text produced by Utils.dateTimeFix, not as a SQL date.
			if (account.getConfirmDate() != null) {
				String dateMySQL = Utils.dateTimeFix(account.getConfirmDate());
				ps.setString(i++, dateMySQL);
			}
			if (account.getFirstNameProper() != null) {
				ps.setString(i++, account.getFirstNameProper());
			}
			if (account.getMiddleName() != null) {
				ps.setString(i++, account.getMiddleName());
			}
			if (account.getComments() != null) {
				ps.setString(i++, account.getComments());
			}
			if (account.getPostnominals() != null) {
				ps.setString(i++, account.getPostnominals());
			}
			if (account.getRegNumber() != null) {
				ps.setString(i++, account.getRegNumber());
			}
			if (account.getJoinDate() != null && !account.getJoinDate().equals("")) {
				ps.setDate(i++, new java.sql.Date(account.getJoinDate().getTime()));
			}
			if (account.getValidTo() != null && !account.getValidTo().equals("")) {
				ps.setDate(i++, new java.sql.Date(account.getValidTo().getTime()));
			}
			if (account.getExternalID() != null && !account.getExternalID().equals("")) {
				ps.setString(i++, account.getExternalID());
			}
			if (account.getExternalID2() != null && !account.getExternalID2().equals("")) {
				ps.setString(i++, account.getExternalID2());
			}
			
			// The account ID is bound last, filling the WHERE iID=? placeholder after all optional
			// fields.
			ps.setString(i++, account.getAccountID()); // .ID

			GEN_SQL = ps.toString();
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.updateAccountSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.updateAccountSQL() SQL : " + GEN_SQL);
			e.printStackTrace();
			saveOK = false;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return saveOK;
	}

	/**
	 * Clears admin confirmation and every location field, flags the row as updated and sets the
	 * new store. It then deletes the account's tblaccountstores rows, matched on iUserID. A
	 * failure in either statement makes the result false.
	 */
	public boolean updateAccountStoreID(int accountID, int storeID) {
		boolean saveOK = true;
		PreparedStatement ps = null;

		String UPDATE_STORE_ID_SQL = " UPDATE tblaccount SET dtAdminConfirm=null, dtUpdated=NOW(), bUpdated=1, "
				+ " vGroup=null, iGroupID=null, iStoreID=null, vLocName=null, vLocAddress1=null, "
				+ " vLocAddress2=null, vLocLocality1=null, vLocLocality2=null, vLocRegion=null, "
				+ " vLocPostCode=null, vLocCountry=null, vPhoneNumber=null, vFaxNumber=null, "
				+ " bIsHeadPharmacist=0, bIsProprietor=0, iStoreID=? WHERE iID=? ";

		String DELETE_ASSOC_STORE_DATA_SQL = " DELETE FROM tblaccountstores WHERE iUserID=? ";

		try {
			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(UPDATE_STORE_ID_SQL);
			ps.setInt(1, storeID);
			ps.setInt(2, accountID);
			ps.executeUpdate();
			ps.close();

			ps = dbConnection.prepareStatement(DELETE_ASSOC_STORE_DATA_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, accountID);
			ps.execute();
			ps.close();

		} catch (SQLException e) {
			saveOK = false;
			System.out.println(" --- ERROR AccountDAO.updateAccountStoreID() Exception : " + e.toString());
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return saveOK;
	}

	/**
	 * Switches the account to a location entered by hand: iStoreID becomes NULL and iGroupID 0,
	 * and the store's fields are copied in. Blank strings are stored as NULL through getString,
	 * while region and postcode are passed as given. The old tblaccountstores rows are deleted
	 * afterwards.
	 */
	public boolean updateAccountStore(int accountID, Store store) {
		boolean saveOK = true;

		PreparedStatement ps = null;

		String UPDATE_STORE_SQL = " UPDATE tblaccount SET "
				+ " dtAdminConfirm = null, iGroupID = 0, vGroup = null, iStoreID = null, vLocName = ?, "
				+ " vLocAddress1 = ?, "
				+ " vLocAddress2 = ?, "
				+ " vLocLocality1 = ?, "
				+ " vLocLocality2 = ?, "
				+ " vLocRegion = ?, "
				+ " vLocPostCode = ?, "
				+ " vLocCountry = ?, "
				+ " vPhoneNumber = ?, " + " vFaxNumber = ? "
				+ " WHERE iID = ? ";

		String DELETE_ASSOC_STORE_DATA_SQL = " DELETE FROM tblaccountstores WHERE iUserID=? ";

		try {
			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(UPDATE_STORE_SQL);
			int i = 1;
			ps.setString(i++, getString(store.getName()));
			ps.setString(i++, getString(store.getAddress1()));
			ps.setString(i++, getString(store.getAddress2()));
			ps.setString(i++, getString(store.getLocality1()));
			ps.setString(i++, getString(store.getLocality2()));
			ps.setString(i++, store.getRegion());
			ps.setString(i++, store.getPostcode());
			ps.setString(i++, getString(store.getCountry()));
			ps.setString(i++, getString(store.getPhoneNumber()));
			ps.setString(i++, getString(store.getFaxNumber()));
			ps.setInt(i++, accountID);
			ps.executeUpdate();
			ps.close();

			ps = dbConnection.prepareStatement(DELETE_ASSOC_STORE_DATA_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setInt(1, accountID);
			ps.execute();
			ps.close();

		} catch (SQLException e) {
			saveOK = false;
			System.out.println(" --- ERROR AccountDAO.updateAccountStore() Exception : " + e.toString());
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return saveOK;
	}

	/**
	 * Both statements match on iBreezeUserID, so the accountID argument must hold that value. For
	 * "owner" or any other type, neither branch runs and true is returned.
	 */
	public boolean updateAccountDetails(String accountID, Account account) {
		boolean saveOK = true;

		PreparedStatement ps = null;

		String UPDATE_DETAILS_NORMAL_SQL = " UPDATE tblaccount SET "
				+ " vUsername = ?, "
				+ " vEmail = ?, " + " vTitle = ?, "
				+ " vFirstName = ?, "
				+ " vLastName = ?, "
				+ " vProfession = ?, "
				+ " vAge = ?, "
				+ " vMedNumber = ? "
				+ " WHERE iBreezeUserID = ? ";

		String UPDATE_DETAILS_COMPANY_USER_SQL = " UPDATE tblcompanyusers SET "
				+ " vEmail = ?, " + " vTitle = ?, "
				+ " vFirstName = ?, "
				+ " vLastName = ?, "
				+ " vLocRegion = ?, "
				+ " vLocCountry = ?, "
				+ " vPosition = ? "
				+ " WHERE iBreezeUserID = ? ";

		try {
			dbConnection = getConnection();

			if (account.getType().equals("normal")) {
				ps = dbConnection.prepareStatement(UPDATE_DETAILS_NORMAL_SQL);
				int i = 1;
				ps.setString(i++, account.getUsername().trim());
				ps.setString(i++, account.getEmail().trim());
				ps.setString(i++, account.getTitle());
				ps.setString(i++, account.getFirstName().trim());
				ps.setString(i++, account.getLastName().trim());
				ps.setString(i++, account.getProfession());
				ps.setString(i++, account.getAge());
				ps.setString(i++, account.getRegNumber());
				ps.setString(i++, accountID);
				ps.executeUpdate();
				ps.close();
				
			} else if (account.getType().equals("supplier")
					|| account.getType().equals("broker")) {
				ps = dbConnection
						.prepareStatement(UPDATE_DETAILS_COMPANY_USER_SQL);
				int i = 1;
				// The first placeholder in the company statement is vEmail, and the value bound to
				// it is the trimmed username.
				ps.setString(i++, account.getUsername().trim());
				ps.setString(i++, account.getTitle());
				ps.setString(i++, account.getFirstName().trim());
				ps.setString(i++, account.getLastName().trim());
				ps.setString(i++, account.getLocRegion());
				ps.setString(i++, account.getLocCountry());
				ps.setString(i++, account.getPosition());
				ps.setString(i++, accountID);
				ps.executeUpdate();
				ps.close();
			}

		} catch (SQLException e) {
			saveOK = false;
			System.out.println(" --- ERROR AccountDAO.updateAccountDetails() Exception : " + e.toString());
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return saveOK;
	}

	/**
	 * Trims and turns blanks into null. For example "  " becomes null and " Main St " becomes
	 * "Main St".
	 */
	private String getString(String s) {
		String result = null;
		if (s != null) {
			result = s.trim();
			if (result.equals("")) {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Counts active, reporting accounts in the store. COUNT always yields a row, so 0 comes from
	 * either an empty store or a failed query.
	 */
	public int getNumAccounts(String storeID) {
		int num = 0;
		
		String SELECT_SQL = " SELECT COUNT(*) AS Num FROM tblaccount a WHERE a.vStatus='active' AND a.bReport=1 AND a.iStoreID=? ";
		String n = getSqlResult(SELECT_SQL, storeID, null, "Num");
		if (n != null) {
			num = Integer.parseInt(n);
		}
		return num;
	}
	
	/**
	 * Only null and "" count as blank; a string of spaces does not.
	 */
	private boolean isBlank(String s) {
		boolean isBlank = true;
		if (s != null && !s.equals("")) {
			isBlank = false;
		}
		return isBlank;
	}

	/**
	 * Both IDs must be non-blank. Otherwise false is returned and no query runs.
	 */
	public boolean updateAccount(String accountID, String userID) {
		boolean result = false;

		if ((!isBlank(userID)) && (!isBlank(accountID))) {
			String sqlAccount = " UPDATE tblaccount SET iBreezeUserID=? WHERE iID=? ";
			result = processSQL(sqlAccount, userID, accountID, null);
		}

		return result;
	}

	/**
	 * The flags are bound as strings. Because processSQL skips empty values, an empty flag moves
	 * the later values into earlier placeholders.
	 */
	public boolean updateAccountManagerStore(String userID, String bIsProprietor, String bIsHeadPharmacist) {
		String INSERT_SQL = " UPDATE tblaccount SET dtAdminConfirm=NOW(), bIsProprietor=?, bIsHeadPharmacist=? WHERE iBreezeUserID=? ";
		return processSQL(INSERT_SQL, bIsProprietor, bIsHeadPharmacist, userID);
	}
	
	/**
	 * Returns null for a blank or unrecognised type. A search term such as "ann" becomes "%ann%"
	 * through the doubled percent signs in the format. The type is formatted into the text only
	 * after the branch has limited it to supplier, broker or owner.
	 */
	public ArrayList<Account> getAccountsByType(String accountType, String search) {
		ArrayList<Account> accounts = null;
		String qParam = null;
		
		if (!isBlank(accountType)) {
			String sql = "";
			String searchFilter = "";
			if (!isBlank(search)) {
				searchFilter = " AND ( vFirstName LIKE ? OR vLastName LIKE ? OR vEmail LIKE ? ) ";
				qParam = String.format("%%%s%%", search);
			}
			if (accountType.equals("normal")) {
				String SQL_SELECT = " SELECT * FROM tblaccounts WHERE iID > 0 %s ";
				sql = String.format(SQL_SELECT, searchFilter);
				// With five string arguments Java picks the fixed-arity overload over the varargs
				// one. Its null companyID and search values are skipped, so without a search
				// nothing is bound.
				accounts = getAccountsSQL(sql, null, qParam, qParam, qParam);
			} else if (accountType.equals("supplier") 
					|| accountType.equals("broker") 
					|| accountType.equals("owner")) {
				String SQL_SELECT = " SELECT * FROM tblcompanyusers WHERE vAccountType='%s' %s ";
				sql = String.format(SQL_SELECT, accountType, searchFilter);
				accounts = getAccountsByCompanySQL(sql, accountType, null, qParam, qParam, qParam);
			}
		}
		return accounts;
	}
	
	/**
	 * Returns null unless both type and company ID are non-blank. For supplier and broker the ID
	 * is matched on iCompanyID; for owner the same argument is matched on iOwnerGroupID.
	 */
	public ArrayList<Account> getAccountsByTypeCompanyID(String accountType, String companyID, String search) {
		ArrayList<Account> accounts = null;
		String qParam = null;
		
		if (!isBlank(accountType) && !isBlank(companyID)) {
			String sql = "";
			String searchFilter = "";
			if (!isBlank(search)) {
				searchFilter = " AND ( vFirstName LIKE ? OR vLastName LIKE ? OR vEmail LIKE ? ) ";
				qParam = String.format("%%%s%%", search);
			}
			if (accountType.equals("normal")) {
				String SQL_SELECT = " SELECT * FROM tblaccounts WHERE iCompanyID=? %s ";
				sql = String.format(SQL_SELECT, searchFilter);
				accounts = getAccountsSQL(sql, companyID, qParam, qParam, qParam);
				
			} else if (accountType.equals("supplier") 
						|| accountType.equals("broker")) {				
				
				String SQL_SELECT = " SELECT * FROM tblcompanyusers WHERE vAccountType='%s' AND iCompanyID=? %s ";
				sql = String.format(SQL_SELECT, accountType, searchFilter);
				accounts = getAccountsByCompanySQL(sql, accountType, companyID, qParam, qParam, qParam);
				
			} else if (accountType.equals("owner")) {

				String SQL_SELECT = " SELECT * FROM tblcompanyusers WHERE vAccountType='%s' AND iOwnerGroupID=? %s ";
				sql = String.format(SQL_SELECT, accountType, searchFilter);
				accounts = getAccountsByCompanySQL(sql, accountType, companyID, qParam, qParam, qParam);
			}
		}
		return accounts;
	}
	
	public ArrayList<Account> getAccountsByTypeCompanyID(String accountType, String companyID, String regionName, String search) {
		ArrayList<Account> accounts = null;
		String qParam = null;
		
		if (!isBlank(accountType) && !isBlank(companyID)) {
			String sql = "";
			String searchFilter = "";
			String regionFilter = "";
			if (!isBlank(search)) {
				searchFilter = " AND ( vFirstName LIKE ? OR vLastName LIKE ? OR vEmail LIKE ? ) ";
				qParam = String.format("%%%s%%", search);
			}
			
			if (!isBlank(regionName)) {
				String SQL_REGION_FILTER = " AND vLocRegion='%s' ";
				// The region goes into a quoted literal after backslashes and single quotes are
				// doubled. For example, St John's becomes 'St John''s'.
				regionFilter = String.format(SQL_REGION_FILTER, regionName.replace("\\", "\\\\").replace("'", "''"));
			}
			
			if (accountType.equals("normal")) {
				String SQL_SELECT = " SELECT * FROM tblaccounts WHERE iCompanyID=? %s %s ";
				// The normal branch places the search before the region, and the others place it
				// after. Only the search fragment has placeholders, so binding is the same either
				// way.
				sql = String.format(SQL_SELECT, searchFilter, regionFilter);
				accounts = getAccountsSQL(sql, companyID, qParam, qParam, qParam);
				
			} else if (accountType.equals("supplier") 
					|| accountType.equals("broker")) {				
				
				String SQL_SELECT = " SELECT * FROM tblcompanyusers WHERE vAccountType='%s' AND iCompanyID=? %s %s";
				sql = String.format(SQL_SELECT, accountType, regionFilter, searchFilter);
				accounts = getAccountsByCompanySQL(sql, accountType, companyID, qParam, qParam, qParam);
				
			} else if (accountType.equals("owner")) {

				String SQL_SELECT = " SELECT * FROM tblcompanyusers WHERE vAccountType='%s' AND iOwnerGroupID=? %s %s";
				sql = String.format(SQL_SELECT, accountType, regionFilter, searchFilter);
				accounts = getAccountsByCompanySQL(sql, accountType, companyID, qParam, qParam, qParam);
			}
		}
		return accounts;
	}

	/**
	 * The table is chosen by account type, and the password and salt are stored as held on the
	 * account. Returns "OK" on success or null on failure.
	 */
	public String updateAccountPassword(Account account) {
		String status = null;

		PreparedStatement ps = null;
		String UPDATE_SQL = "";

		if (account.getType().equals("normal")) {
			UPDATE_SQL = " UPDATE tblaccount SET vPassword=? , vPasswordSalt=?, dtPasswordUpdated=NOW() WHERE iID=? ";
		}
		if (account.getType().equals("supplier") || account.getType().equals("broker") || account.getType().equals("owner")) {
			UPDATE_SQL = " UPDATE tblcompanyusers SET vPassword=?, vPasswordSalt=?, dtPasswordUpdated=NOW() WHERE iID=? ";
		}

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(UPDATE_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, account.getPassword());
			ps.setString(2, account.getPasswordSalt());
			ps.setString(3, account.getAccountID());
			ps.execute();
			ps.close();
			status = "OK";
		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.updateAccountPassword() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.updateAccountPassword() SQL : " + UPDATE_SQL);
			e.printStackTrace();
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return status;
	}

	// Deletes the account and, for normal accounts, its associated store, interest and organisation data
	public boolean deleteAccount(Account account) {

		boolean deleteOK = true;
		PreparedStatement ps = null;
		String GEN_SQL = "";

		String DELETE_ACCOUNT_SQL = "";
		String DELETE_ASSOC_STORE_DATA_SQL = " DELETE FROM tblaccountstores WHERE iUserID=? ";
		String DELETE_MEMBER_INTERESTS_SQL = " DELETE FROM tblmemberinterests WHERE iAccountID=? ";
		String DELETE_MEMBER_ORG_DATA_SQL = " DELETE FROM tblmemberorganisations WHERE iAccountID=? ";

		if (account.getType().equals("normal")) {
			DELETE_ACCOUNT_SQL = " DELETE FROM tblaccount WHERE iBreezeUserID=? ";
		}
		if (account.getType().equals("supplier") || account.getType().equals("broker") || account.getType().equals("owner")) {
			DELETE_ACCOUNT_SQL = " DELETE FROM tblcompanyusers WHERE iBreezeUserID=? ";
		}

		try {
			dbConnection = getConnection();

			// account entry
			ps = dbConnection.prepareStatement(DELETE_ACCOUNT_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, account.getBreezeUserID());
			GEN_SQL = ps.toString();
			ps.execute();
			ps.close();

			// Company-type accounts lose only their main row; these three tables are cleared only
			// for normal accounts.
			if (account.getType().equals("normal")) {
				// assigned stores management (only for normal)
				ps = dbConnection.prepareStatement(DELETE_ASSOC_STORE_DATA_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, account.getAccountID());
				GEN_SQL = ps.toString();
				ps.execute();
				ps.close();
				
				ps = dbConnection.prepareStatement(DELETE_MEMBER_INTERESTS_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, account.getAccountID());
				GEN_SQL = ps.toString();
				ps.execute();
				ps.close();
				
				ps = dbConnection.prepareStatement(DELETE_MEMBER_ORG_DATA_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, account.getAccountID());
				GEN_SQL = ps.toString();
				ps.execute();
				ps.close();
			}
		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.deleteAccount() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.deleteAccount() SQL : " + GEN_SQL);
			e.printStackTrace();
			deleteOK = false;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return deleteOK;
	}

	/*************************************
	 * 
	 * PRIVATE METHODS
	 * 
	 *************************************/

	/**
	 * Get an Account for a Supplier, Owner or Broker (these are external users
	 * that don't have full accounts)
	 */
	private Account getAccountByCompanySQL(String sql, String qParam, String qParam2, String type) {
		Account account = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if ((qParam != null) && !qParam.equals("")) {
				ps.setString(i++, qParam);
			}
			if ((qParam2 != null) && !qParam2.equals("")) {
				ps.setString(i++, qParam2);
			}

			GEN_SQL = ps.toString();
			rs = ps.executeQuery();

			if (rs.next()) {
				String status = (rs.getString("vStatus") != null) ? rs.getString("vStatus") : "active";
				String accountID = rs.getString("iID");
				String userID = rs.getString("iBreezeUserID");
				String accountType = rs.getString("vAccountType");
				String userType = rs.getString("vUserType");
				String email = rs.getString("vEmail");
				String username = rs.getString("vUsername");
				String password = rs.getString("vPassword");
				String passwordSalt = rs.getString("vPasswordSalt");
				String title = rs.getString("vTitle");
				String firstName = rs.getString("vFirstName");
				String lastName = rs.getString("vLastName");
				String position = rs.getString("vPosition");
				String company = rs.getString("vCompany");
				String companyID = rs.getString("iCompanyID");
				String age = (rs.getString("vAge") != null) ? rs.getString("vAge") : "";
				Date passwordUpdated = rs.getDate("dtPasswordUpdated");
				Date joinDate = rs.getDate("dtJoinDate");
				// A NULL iAdmin becomes admin level 0.
				int adminLevel = (rs.getString("iAdmin") != null) ? rs.getInt("iAdmin") : 0;
				String region = rs.getString("vLocRegion");
				String country = rs.getString("vLocCountry");

				account = new Account(accountID, userID, password, firstName, lastName, email, company, companyID, position,
						accountType, adminLevel);

				account.setUserType(userType);
				account.setStatus(status);
				account.setJoinDate(joinDate);
				account.setUsername(username);
				account.setAge(age);
				account.setAssociatedCompany(company);
				account.setTitle(title);
				// This second call overwrites the username set above, so the returned account's
				// username is its vEmail value.
				account.setUsername(email);
				account.setLocRegion(region);
				account.setLocCountry(country);
				account.setPasswordUpdated(passwordUpdated);
				account.setPasswordSalt(passwordSalt);

				// set supplier or broker access boolean
				if (type.equals("supplier") || type.equals("broker")) {
					account.setSupplierAccess(true);
				}
			}

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.getAccountByCompanySQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.getAccountByCompanySQL() SQL : " + GEN_SQL);
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return account;
	}

	/**
	 * Every element is bound, including nulls, at positions 1 to n. Returns an empty list when no
	 * rows match and null when an SQLException occurs.
	 */
	private ArrayList<Account> getAccountsSQL(String sql, String... params) {
		ArrayList<Account> accountList = null;

		String status = "";
		String accountID = "";
		String userID = "";
		String username = "";
		String password = "";
		String passwordSalt = "";
		String email = "";
		String title = "";
		String firstName = "";
		String lastName = "";
		String storeID = "";
		String profession = "";
		String region = "";
		String accountType = "";
		String userType = "";
		String position = "";
		int adminLevel = 0;
		Date passwordUpdated = null;
		Date joinDate = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		try {
			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			GEN_SQL = ps.toString();
			rs = ps.executeQuery();

			accountList = new ArrayList<Account>();

			while (rs.next()) {
				
				status = (rs.getString("vStatus") != null) ? rs.getString("vStatus") : "active";
				accountID = rs.getString("iID");
				userID = rs.getString("iBreezeUserID");
				accountType = rs.getString("vAccountType"); 
				userType = rs.getString("vUserType");
				email = rs.getString("vEmail");
				username = rs.getString("vUsername");
				password = rs.getString("vPassword");
				passwordSalt = rs.getString("vPasswordSalt");
				title = rs.getString("vTitle");
				firstName = rs.getString("vFirstName");
				lastName = rs.getString("vLastName");
				storeID = rs.getString("iStoreID");
				profession = rs.getString("vProfession");
				region = rs.getString("vLocRegion");
				position = rs.getString("vPosition");
				adminLevel = (rs.getString("iAdmin") != null) ? rs.getInt("iAdmin") : 0;
				passwordUpdated = rs.getDate("dtPasswordUpdated");
				joinDate = rs.getDate("dtJoinDate");
				
				// The locals declared before the loop are overwritten for every row. Each Account
				// is built only from the current row's values.
				Account a = new Account(accountID, userID, password, storeID, firstName, lastName, profession); 
				a.setJoinDate(joinDate);
				a.setPasswordUpdated(passwordUpdated);
				a.setStatus(status);
				a.setType(accountType);
				a.setUserType(userType);
				a.setUsername(username);
				a.setTitle(title);
				a.setLocRegion(region);
				a.setPosition(position);
				a.setAcl(adminLevel);
				a.setEmail(email);
				a.setPasswordSalt(passwordSalt);
		
				accountList.add(a);
			}

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.getAccountsByCompanySQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.getAccountsByCompanySQL() SQL : " + GEN_SQL);
			e.printStackTrace();
			accountList = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return accountList;
	}
	
	/**
	 * Reached only by calls with exactly five string arguments. Null parameters are skipped and
	 * the index compacts. The list is not reset on failure, so a mid-loop error returns the rows
	 * read so far.
	 */
	private ArrayList<Account> getAccountsSQL(String sql, String companyID, String qParam1, String qParam2, String qParam3) {
		ArrayList<Account> accountList = null;

		String accountID = "";
		String userID = "";
		String username = "";
		String password = "";
		String email = "";
		String firstName = "";
		String lastName = "";
		String storeID = "";
		String profession = "";
		String accountType = "";
		String userType = "";

		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		try {
			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if (companyID != null) {
				ps.setString(i++, companyID);
			}
			if (qParam1 != null) {
				ps.setString(i++, qParam1);
			}
			if (qParam2 != null) {
				ps.setString(i++, qParam2);
			}
			if (qParam3 != null) {
				ps.setString(i++, qParam3);
			}

			GEN_SQL = ps.toString();
			rs = ps.executeQuery();

			accountList = new ArrayList<Account>();

			while (rs.next()) {
				accountID = rs.getString("iID");
				userID = rs.getString("iBreezeUserID");
				accountType = rs.getString("vAccountType");
				userType = rs.getString("vUserType");
				username = rs.getString("vUsername");
				email = rs.getString("vEmail");
				password = rs.getString("vPassword");
				firstName = rs.getString("vFirstName");
				lastName = rs.getString("vLastName");
				storeID = rs.getString("iStoreID");
				profession = rs.getString("vProfession");

				Account a = new Account(accountID, userID, password, storeID, firstName, lastName, profession);
				a.setType(accountType);
				a.setUserType(userType);
				a.setUsername(username);
				a.setEmail(email);

				accountList.add(a);
			}

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.getAccountsSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.getAccountsSQL() SQL : " + GEN_SQL);
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return accountList;
	}
	
	/**
	 * The type argument, not the stored column, sets each account's type and supplier access.
	 * getInt returns 0 for a NULL iAdmin. As in the overload above, a mid-loop failure returns a
	 * partial list.
	 */
	private ArrayList<Account> getAccountsByCompanySQL(String sql, String type, String companyId, String qParam1, String qParam2, String qParam3) {
		ArrayList<Account> accountList = null;
		Account account = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		try {
			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if (companyId != null) {
				ps.setString(i++, companyId);
			}
			if (qParam1 != null) {
				ps.setString(i++, qParam1);
			}
			if (qParam2 != null) {
				ps.setString(i++, qParam2);
			}
			if (qParam3 != null) {
				ps.setString(i++, qParam3);
			}

			GEN_SQL = ps.toString();
			rs = ps.executeQuery();

			accountList = new ArrayList<Account>();

			while (rs.next()) {
				String status = (rs.getString("vStatus") != null) ? rs.getString("vStatus") : "active";
				String accountID = rs.getString("iID");
				String userID = rs.getString("iBreezeUserID");
				String username = rs.getString("vUsername");
				String email = rs.getString("vEmail");
				String firstName = rs.getString("vFirstName");
				String lastName = rs.getString("vLastName");
				String position = rs.getString("vPosition");
				String company = rs.getString("vCompany");
				String companyID = rs.getString("iCompanyID");
				String title = rs.getString("vTitle");
				String age = (rs.getString("vAge") != null) ? rs.getString("vAge") : "";
				String password = rs.getString("vPassword");
				String passwordSalt = rs.getString("vPasswordSalt");
				Date passwordUpdated = rs.getDate("dtPasswordUpdated");
				int acl = rs.getInt("iAdmin");
				String region = rs.getString("vLocRegion");
				String country = rs.getString("vLocCountry");
				
				// create the account instance
				account = new Account(accountID, userID, password, firstName, lastName, email, company, companyID, position, type, acl);
				account.setUsername(username);
				account.setAge(age);
				account.setAssociatedCompany(company);
				account.setTitle(title);
				// The username is overwritten with the email, as in getAccountByCompanySQL.
				account.setUsername(email);
				account.setLocRegion(region);
				account.setLocCountry(country);
				account.setPasswordUpdated(passwordUpdated);
				account.setPasswordSalt(passwordSalt);
				account.setStatus(status);
				
				// set supplier or broker access boolean
				if (type.equals("supplier") || type.equals("broker")) {
					account.setSupplierAccess(true);
				}

				accountList.add(account);
			}

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.getAccountsByCompanySQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.getAccountsByCompanySQL() SQL : " + GEN_SQL);
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return accountList;
	}

	/**
	 * The user ID is formatted into the text inside quotes, so no parameters are bound. Returns
	 * null when there is no row or the query fails.
	 */
	private LoyaltyAccount getLoyaltyAccount(String userID) {
		String sql = String.format(" SELECT * FROM tblloyaltyaccount WHERE iUserId='%s'", userID);
		return getLoyaltyAccountSQL(sql);
	}

	private LoyaltyAccount getLoyaltyAccountSQL(String sql) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		LoyaltyAccount loyaltyAccount = null;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			if (rs.next()) {
				String id = rs.getString("iID");
				// A NULL user ID or program ID becomes an empty string.
				String userId = (rs.getString("iUserId") != null) ? rs.getString("iUserId") : "";
				boolean active = rs.getBoolean("bActive");
				Date joinDate = rs.getDate("dtJoinDate");
				String loyaltyProgramId = (rs.getString("iLoyaltyProgramId") != null) ? rs.getString("iLoyaltyProgramId") : "";

				loyaltyAccount = new LoyaltyAccount(id, userId, active, joinDate, loyaltyProgramId);

			}

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.getLoyaltyAccountSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.getLoyaltyAccountSQL() SQL : " + sql);
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return loyaltyAccount;
	}
	
	/*************************************************************
	 * 
	 * Report methods
	 * 
	 */

	public ArrayList<Account> getAccountsByRewardStatus(String status, String orderBy) {
		// Set the OrderBy of the query
		String REACHED_GOLD = "reachedGold";
		// The caller's orderBy is inserted verbatim and must therefore be a complete ORDER BY
		// clause.
		if (orderBy == null) {
			orderBy = " ORDER BY a.vFirstName, s.vLocRegion ";
		}

		// Only "reachedGold" is handled: active, reporting accounts with a dtReachedGold date. Any
		// other status returns null without a query.
		if (status.equals(REACHED_GOLD)) {
			String SQL_SELECT = " SELECT a.* FROM tblaccount a, tblstores s  "
					+ " WHERE a.iStoreID=s.iID AND a.vStatus='active' AND a.bReport=1 AND a.dtReachedGold IS NOT NULL %s ";
			String sql = String.format(SQL_SELECT, orderBy);
			return getAccountsSQL(sql);
		}

		return null;
	}

	/**
	 * Checks whether the account is flagged as a buyer (used for deal access).
	 */
	private boolean isBuyer(String accountID) {
		// A blank ID returns false without a query. Only a bBuyer value that reads as the string
		// "1" counts as a buyer.
		String BUYER_SQL = " SELECT bBuyer FROM tblaccount WHERE iID=? ";
		boolean isBuyer = false;

		if (!isBlank(accountID)) {
			String buyer = getSqlResult(BUYER_SQL, accountID, null, "bBuyer");
			if (buyer != null && buyer.equals("1")) {
				isBuyer = true;
			}
		}

		return isBuyer;
	}

	/**
	 * userId is matched against iID, and the date string is bound as text. An empty date is
	 * skipped by processSQL, which shifts the ID into the first placeholder.
	 */
	public boolean updateExpireDate(String userId, String expireDate) {
		boolean result = false;

		String updateSQL = " UPDATE tblaccount SET dtValidTo=? WHERE iID=? ";
		result = processSQL(updateSQL, expireDate, userId, null);

		return result;
	}

	public boolean updateAnniversaryDate(String userId, String anniversaryDate) {
		boolean result = false;

		// Same binding as updateExpireDate, but the value is written to dtJoinDate.
		String updateSQL = "UPDATE tblaccount SET dtJoinDate=? WHERE iID=? ";
		result = processSQL(updateSQL, anniversaryDate, userId, null);

		return result;
	}

	/*****************************
	 * 
	 * Utility methods
	 */

	// GET PROFESSION NAME FROM PROFESSION CODE
	private String getProfessionName(Connection dbConnection, String profession) {
		String sql = " SELECT vName FROM tblprofession WHERE vCode=? ";
		if (profession == null || profession.equals("")) {
			// A missing code is replaced with "-1" so that the placeholder is always bound.
			profession = "-1";
		}
		// The connection argument is passed on, but that overload replaces it with getConnection
		// before running the query.
		return getSqlResult(dbConnection, sql, profession, "vName");
	}

	// GET PROFESSION NAME FROM PROFESSION CODE
	private String getProfessionName(String profession) {
		// Unlike the two-argument version, a null or empty code is not substituted, which leaves
		// the placeholder unbound.
		String sql = " SELECT vName FROM tblprofession WHERE vCode=?";
		return getSqlResult(sql, profession, null, "vName");
	}

	public String getAccountTypeForUserID(String principalID) {
		// returns data either from tblaccount (normal) or tblcompanyusers (owner,
		// supplier or broker)
		String NORMAL_ACCOUNT_SQL = "SELECT iID, vAccountType FROM tblaccount WHERE iBreezeUserID=? ";
		String SUPPLIER_ACCOUNT_SQL = "SELECT iID, vAccountType FROM tblcompanyusers WHERE iBreezeUserID=? ";

		// "notfound" is returned for a blank ID, or when neither table has the principal; a blank
		// ID runs no query.
		String accountType = "notfound";
		
		if (!isBlank(principalID)) {

			// Each table is probed with an existence query and then queried again for the type, so
			// up to four round trips run. The company table is checked last and wins when both
			// match.
			if (getSqlResult(NORMAL_ACCOUNT_SQL, principalID, null, "iID") != null) {
				accountType = getSqlResult(NORMAL_ACCOUNT_SQL, principalID, null, "vAccountType");
			}
			if (getSqlResult(SUPPLIER_ACCOUNT_SQL, principalID, null, "iID") != null) {
				accountType = getSqlResult(SUPPLIER_ACCOUNT_SQL, principalID, null, "vAccountType");
			}
		}

		return accountType;
	}

	public String getAccountTypeForUsername(String username) {
		// returns data either from tblaccount (normal) or tblcompanyusers (owner,
		// supplier or broker)
		String NORMAL_ACCOUNT_SQL = "SELECT iID, vAccountType FROM tblaccount WHERE vUsername=? ";
		String SUPPLIER_ACCOUNT_SQL = "SELECT iID, vAccountType FROM tblcompanyusers WHERE vUsername=? ";

		// Same default and same two-table precedence as getAccountTypeForUserID, keyed on
		// vUsername instead.
		String accountType = "notfound";
		if (!isBlank(username)) {
		 
			if (getSqlResult(NORMAL_ACCOUNT_SQL, username, null, "iID") != null) {
				 	accountType = getSqlResult(NORMAL_ACCOUNT_SQL, username, null, "vAccountType");
			}
			if (getSqlResult(SUPPLIER_ACCOUNT_SQL, username, null, "iID") != null) {
					accountType = getSqlResult(SUPPLIER_ACCOUNT_SQL, username, null, "vAccountType");
			}
		}

		return accountType;
	}

	/**
	 * Binds up to three values, skipping null or empty ones so later values move forward. Success
	 * means executeUpdate did not throw, whatever the row count.
	 */
	private boolean processSQL(String sql, String param1, String param2, String param3) {
		boolean success = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if ((param1 != null) && !param1.equals("")) {
				ps.setString(i++, param1);
			}
			if ((param2 != null) && !param2.equals("")) {
				ps.setString(i++, param2);
			}
			if ((param3 != null) && !param3.equals("")) {
				ps.setString(i++, param3);
			}

			GEN_SQL = ps.toString();
			ps.executeUpdate();
			success = true;
		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.processSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.processSQL() SQL : " + GEN_SQL);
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

		return success;
	}

	/**
	 * Runs a statement with no parameters; only an SQLException turns the result to false.
	 */
	private boolean processSQL(String sql) {
		boolean success = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			GEN_SQL = ps.toString();
			ps.execute();
			success = true;
		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.processSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.processSQL() SQL : " + GEN_SQL);
			e.printStackTrace();
			success = false;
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

		return success;
	}

	private String getSqlResult(Connection dbConnection, String sql, String qParam, String column) {
		String result = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		try {
			// This assignment replaces the connection argument with the DAO's own connection,
			// which freeConnection then releases.
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if ((qParam != null) && !qParam.equals("")) {
				ps.setString(i++, qParam);
			}
			GEN_SQL = ps.toString();
			rs = ps.executeQuery();

			// Only the first row's value in the named column is returned, and null is returned
			// when there is no row.
			if ((rs != null) && rs.next()) {
				result = (rs.getString(column) != null) ? rs.getString(column) : null;
			}

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.getSqlResult() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.getSqlResult() SQL : " + GEN_SQL);
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			freeConnection();
		}

		return result;
	}

	/**
	 * Binds up to two non-empty values in order. It returns the named column of the first row, or
	 * null on no row or error.
	 */
	private String getSqlResult(String sql, String qParam, String qParam2, String column) {
		String result = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		// quick check of column name
		if (!isBlank(column)) {
			try {
				dbConnection = getConnection();
				ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				int i = 1;
				if ((qParam != null) && !qParam.equals("")) {
					ps.setString(i++, qParam);
				}
				if ((qParam2 != null) && !qParam2.equals("")) {
					ps.setString(i++, qParam2);
				}
				GEN_SQL = ps.toString();
				rs = ps.executeQuery();

				if ((rs != null) && rs.next()) {
					result = (rs.getString(column) != null) ? rs.getString(column) : null;
				}

			} catch (SQLException e) {
				System.out.println(" --- ERROR AccountDAO.getSqlResult() Exception : " + e.toString());
				System.out.println(" --- ERROR AccountDAO.getSqlResult() SQL : " + GEN_SQL);
				e.printStackTrace();
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
					}
				}
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
				freeConnection();
			}
		}

		return result;
	}
	
	
}
