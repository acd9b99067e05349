/*
 * Decides whether an account may use a module through separate tests: a company or broker
 * relation, the store's location type, store or group grants, the account's profession, and an
 * access code. Each database-backed test picks an access table and passes two IDs to a helper that
 * borrows a pool connection, binds them and counts the presence of any row as a grant. The
 * profession and code tests work only on the objects passed in. No test calls another test, so
 * callers combine the results; missing input or a failed query gives false.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.Profession;
import com.galvovio.itherapeutics.db.model.Store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

public class ModuleAccessDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public ModuleAccessDAO(String db) {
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
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Equal company IDs grant access without a query. Otherwise access needs a tblcompanybrokers
	 * row naming the user's company as broker for the module's company; for example, user company
	 * 5 and module company 9 are granted only if a row has iBrokerID 5 and iCompanyID 9.
	 */
	public boolean isAccessByCompany(String userCompanyId, String moduleCompanyID) {
		boolean allowed = false;
		if (userCompanyId.equals(moduleCompanyID)) {
			allowed = true;
		} else {
			String COMPANY_SQL = " SELECT * FROM tblcompanybrokers cb WHERE cb.iBrokerID=? AND cb.iCompanyID=? ";
			allowed = this.getCompanyAccessSQL(COMPANY_SQL, userCompanyId, moduleCompanyID);
		}

		return allowed;
	}

	/**
	 * Binds only the non-null values, in order, so a null first value moves the second value into
	 * slot 1. Access is true when at least one row comes back, and the row contents are never
	 * read; a query that fails for any reason returns false.
	 */
	public boolean getCompanyAccessSQL(String sql, String firstValue, String secondValue) {
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean access = false;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if (firstValue != null) {
				ps.setString(i++, firstValue);
			}
			if (secondValue != null) {
				ps.setString(i++, secondValue);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				access = true;
			}
		} catch (Exception e) {
			access = false;
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return access;
	}

	/**
	 * Looks up the store through StoreDAO and checks whether tblcoursestoretypeaccess grants that
	 * store's type access to the module's getScoID value. A null or empty store ID, or a store
	 * that is not found, gives false.
	 */
	public boolean isAccessByLocationType(Module module, String storeID) {
		boolean allowed = false;
		String STORE_SQL = " SELECT * FROM tblcoursestoretypeaccess WHERE iType = ? AND iCourseID = ?";

		if (storeID != null && !storeID.equals("")) {
			StoreDAO sd = new StoreDAO(this.db);
			Store s = sd.getStoreById(storeID);

			if (s != null) {
				allowed = this.getLocationTypeSQL(STORE_SQL, s.getType(), module.getScoID());
			}
		}

		return allowed;
	}

	/**
	 * Performs the same location-type check as the store-ID overload, taking the store ID from the
	 * account.
	 */
	public boolean isAccessByLocationType(Module module, Account account) {
		boolean allowed = false;
		String STORE_SQL = " SELECT * FROM tblcoursestoretypeaccess WHERE iType=? AND iCourseID=? ";

		if (account.getStoreID() != null && !account.getStoreID().equals("")) {
			StoreDAO sd = new StoreDAO(this.db);
			Store s = sd.getStoreById(account.getStoreID());

			if (s != null) {
				allowed = this.getLocationTypeSQL(STORE_SQL, s.getType(), module.getScoID());
			}
		}

		return allowed;
	}

	/**
	 * Follows the same binding and row-presence rule as getCompanyAccessSQL: null values are
	 * skipped and any returned row means access.
	 */
	public boolean getLocationTypeSQL(String sql, String firstValue, String secondValue) {
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean access = false;
		try {
			int i = 1;

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (firstValue != null) {
				ps.setString(i++, firstValue);
			}
			if (secondValue != null) {
				ps.setString(i++, secondValue);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				access = true;
			}
		} catch (Exception e) {
			access = false;
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return access;
	}

	/**
	 * Grants access when tblcoursestoreaccess has a row pairing this store with the module's
	 * getScoID value.
	 */
	public boolean isAccessByStore(Module module, String storeID) {
		boolean allowed = false;

		// Check if the store has been granted access to the module
		if (storeID != null && !storeID.equals("")) {
			String STORE_SQL = " SELECT * FROM tblcoursestoreaccess WHERE iStoreID=? AND iCourseID=? ";
			allowed = this.getStoreAccessSQL(STORE_SQL, storeID, module.getScoID());
		}

		return allowed;
	}

	/**
	 * Performs the same store-grant check as the store-ID overload, using the account's store ID;
	 * a null or empty store ID gives false.
	 */
	public boolean isAccessByStore(Module module, Account account) {
		boolean allowed = false;

		// Check if the account's store has been granted access to the module
		if (account.getStoreID() != null && !account.getStoreID().equals("")) {
			String STORE_SQL = " SELECT * FROM tblcoursestoreaccess WHERE iStoreID = ? AND iCourseID = ? ";
			allowed = this.getStoreAccessSQL(STORE_SQL, account.getStoreID(), module.getScoID());
		}

		return allowed;
	}

	public boolean getStoreAccessSQL(String sql, String firstValue, String secondValue) {
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean access = false;
		try {
			int i = 1;

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (firstValue != null) {
				ps.setString(i++, firstValue);
			}
			if (secondValue != null) {
				ps.setString(i++, secondValue);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				access = true;
			}
		} catch (Exception e) {
			access = false;
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return access;
	}

	/**
	 * Compares the account's profession with each profession code on the module, and the first
	 * equal code grants access. A null module, null account or null profession list gives false.
	 */
	public boolean isAccessByProfession(Module module, Account account) {
		boolean allowed = false;
		if (module != null && account != null) {
			ArrayList<Profession> professions = module.getProfessions();
			if (professions != null) {
				Iterator<Profession> it = professions.iterator();
				while (it.hasNext()) {
					Profession p = it.next();
					if (p.getCode().equals(account.getProfession())) {
						allowed = true;
						break;
					}
				}
			}
		}

		return allowed;
	}

	/**
	 * Returns true when any module in the list includes the given profession code. The break
	 * leaves only the inner loop, so the remaining modules are still scanned, but the result stays
	 * true; a null or empty list gives false.
	 */
	public boolean isAccessByProfession(ArrayList<ModuleStatus> modList, String profession) {
		boolean allowed = false;
		if (modList != null) {
			Iterator<ModuleStatus> it = modList.iterator();
			while (it.hasNext()) {
				ModuleStatus ms = it.next();
				// Get list of professions for module
				ArrayList<Profession> moduleProfessions = ms.getModule().getProfessions();
				Iterator<Profession> mit = moduleProfessions.iterator();
				while (mit.hasNext()) {
					Profession p = mit.next();
					// Check if module's profession list contains the profession matching the user's profession
					if (p.getCode().equals(profession)) {
						allowed = true;
						break;
					}
				}
			}
		}
		return allowed;
	}

	/**
	 * Uses the same grant table as isAccessByStore but joins tblstores, so a grant counts only
	 * while a store row with that ID exists.
	 */
	public boolean isAccessByGroup(Module module, String storeID) {
		boolean allowed = false;
		// Check if the store has been granted access to the module
		if (storeID != null && !storeID.equals("")) {
			String STORE_SQL = " SELECT * FROM tblcoursestoreaccess csa, tblstores s WHERE csa.iStoreID=s.iID AND csa.iStoreID=? AND csa.iCourseID=? ";
			allowed = this.getStoreAccessSQL(STORE_SQL, storeID, module.getScoID());
		}

		return allowed;
	}

	/**
	 * Checks tblcoursegroupaccess for a row pairing the account's group ID with the module; a null
	 * or empty group ID gives false.
	 */
	public boolean isAccessByGroup(Module module, Account account) {
		boolean allowed = false;
		// Check if the account's group has been granted access to the module
		if (account.getGroupID() != null && !account.getGroupID().equals("")) {
			String GROUP_SQL = String.format("SELECT * FROM tblcoursegroupaccess WHERE iGroupID=? AND iCourseID=?");
			allowed = this.getGroupAccessSQL(GROUP_SQL, account.getGroupID(), module.getScoID());
		}

		return allowed;
	}

	public boolean getGroupAccessSQL(String sql, String firstValue, String secondValue) {
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean access = false;
		try {
			int i = 1;

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (firstValue != null) {
				ps.setString(i++, firstValue);
			}
			if (secondValue != null) {
				ps.setString(i++, secondValue);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				access = true;
			}
		} catch (Exception e) {
			access = false;
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return access;
	}

	/**
	 * Compares the strings exactly and case-sensitively: compareTo returns 0 only for identical
	 * strings, so "ABC" matches "ABC" but not "abc".
	 */
	public boolean isAccessByCode(Module module, String code) {
		boolean allowed = false;
		// Check if the given code matches the module's course code
		String courseCode = module.getCode();
		if (courseCode.compareTo(code) == 0) {
			allowed = true;
		}

		return allowed;
	}
}
