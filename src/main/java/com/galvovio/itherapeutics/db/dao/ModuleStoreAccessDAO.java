/*
 * Manages which stores may reach a company's modules and the code a company gives each store.
 * Access rows are derived from tblcourses as it stands at the moment of the call: granting or
 * revoking covers the courses the company owns right then. Each call takes a pooled connection
 * into dbConnection and returns it in a finally block. Readers give null or false on errors;
 * writers go through updateSQL.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Store access to a company's modules (tblcoursestoreaccess) and the company's codes for stores (tblstorecodes).
 * The add/delete/update methods return null when done, otherwise the error.
 */
public class ModuleStoreAccessDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public ModuleStoreAccessDAO(String db) {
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
			}
		}
	}

	public String getStoreCodeByCompanyStore(String companyID, String storeID) {
		// Returns the first matching code, or null when there is none or the query failed.
		String SQL_SELECT = " SELECT vCode FROM tblstorecodes WHERE iCompanyID=? AND iStoreID=? ";

		PreparedStatement ps = null;
		ResultSet rs = null;
		String code = null;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(SQL_SELECT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, companyID);
			ps.setString(2, storeID);
			rs = ps.executeQuery();
			if (rs.next()) {
				code = rs.getString("vCode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return code;
	}

	/**
	 * True if the store has access to any module of the company.
	 */
	public boolean isCompanyStoreAccess(String companyID, String storeID) {
		// The join through tblcourses ties access rows to the company's modules; one matching row
		// is enough, so at most one row is read.
		String SQL_SELECT = " SELECT csa.iCourseID FROM tblcoursestoreaccess csa, tblcourses m "
				+ " WHERE csa.iCourseID=m.iCourseID AND m.iCompanyID=? AND csa.iStoreID=? ";

		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean access = false;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(SQL_SELECT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, companyID);
			ps.setString(2, storeID);
			rs = ps.executeQuery();
			if (rs.next()) {
				access = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return access;
	}

	/**
	 * Gives the store (of the given group) access to every module of the company.
	 */
	public String addCourseStoreAccess(String companyID, String storeID, String groupID) {
		// INSERT ... SELECT writes one row per course of the company; store and group fill the two
		// select-list placeholders, then company fills the WHERE, matching the argument order
		// below. A company with no courses inserts nothing and still returns null, and no
		// duplicate check is made here.
		String INSERT_SQL = " INSERT INTO tblcoursestoreaccess (iCourseID, iStoreID, iGroupID) "
				+ " SELECT m.iCourseID, ?, ? FROM tblcourses m WHERE m.iCompanyID=? ";
		return updateSQL(INSERT_SQL, storeID, groupID, companyID);
	}

	public String deleteCourseStoreAccess(String companyID, String storeID) {
		// Removes only rows for this company's courses, so the store's access to other companies'
		// modules stays.
		String DELETE_SQL = " DELETE FROM tblcoursestoreaccess WHERE iStoreID=? "
				+ " AND iCourseID IN ( SELECT m.iCourseID FROM tblcourses m WHERE m.iCompanyID=? ) ";
		return updateSQL(DELETE_SQL, storeID, companyID);
	}

	public String addStoreCodes(String companyID, String storeID, String code) {
		String INSERT_SQL = " INSERT INTO tblstorecodes (iCompanyID, iStoreID, vCode) VALUES (?,?,?) ";
		return updateSQL(INSERT_SQL, companyID, storeID, code);
	}

	public String delStoreCodes(String companyID, String storeID) {
		String DELETE_SQL = " DELETE FROM tblstorecodes WHERE iCompanyID=? AND iStoreID=? ";
		return updateSQL(DELETE_SQL, companyID, storeID);
	}

	public String updateStoreCodes(String storeID, String codeIMS) {
		// Writes vCodeIMS on the store row itself, not tblstorecodes; the code binds first and the
		// store id second, matching the placeholders.
		String UPDATE_SQL = " UPDATE tblstores SET vCodeIMS=? WHERE iID=? ";
		return updateSQL(UPDATE_SQL, codeIMS, storeID);
	}

	private String updateSQL(String sql, String... params) {
		PreparedStatement ps = null;
		String error = null;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			// The driver's message becomes the returned error; only SQLException is caught, other
			// exceptions propagate after the connection is returned.
			error = e.getMessage();
			System.out.println(" --- ERROR ModuleStoreAccessDAO.updateSQL() Exception : " + e.toString());
		} finally {
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return error;
	}
}
