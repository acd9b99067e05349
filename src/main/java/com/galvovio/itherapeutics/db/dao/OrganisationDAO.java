/*
 * Lists active organisations from tblorganisations, optionally only those linked to a profession
 * code, and replaces an account's memberships in tblaccountorganisations. Reads go through
 * getOrganisationsSQL, which prints any failure and returns the rows read so far, possibly none.
 * save runs one delete and the inserts as a single transaction on a pooled connection.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Organisation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class OrganisationDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public OrganisationDAO(String db) {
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

	public ArrayList<Organisation> getOrganisations() {
		String sql = " SELECT o.iID, o.vName FROM tblorganisations o WHERE o.bActive=1 ORDER BY o.vName ";
		return getOrganisationsSQL(sql);
	}

	public ArrayList<Organisation> getOrganisations(String professionCode) {
		String sql = " SELECT o.iID, o.vName FROM tblorganisations o, tblorganisationprofessions op "
				+ " WHERE o.bActive=1 AND o.iID=op.iOrganisationID AND op.vProfessionCode=? ORDER BY o.vName ";
		return getOrganisationsSQL(sql, professionCode);
	}

	/**
	 * Replaces the account's organisation memberships with the organisations given;
	 * orgMemNums holds the membership number for the organisation at the same index.
	 */
	public boolean save(String accountID, String[] orgs, String[] orgMemNums) {
		// Returns false after rolling back when any statement fails, which leaves the earlier
		// memberships in place.
		boolean saveOK = true;
		PreparedStatement ps = null;

		String DELETE_SQL = " DELETE FROM tblaccountorganisations WHERE iUserID=? ";
		String INSERT_SQL = " INSERT INTO tblaccountorganisations (iUserID, iOrganisationID, vMemberNumber) VALUES (?, ?, ?) ";

		try {
			dbConnection = getConnection();

			// Auto-commit is off so the delete and inserts commit together; otherwise a failed
			// insert would leave the account with its memberships partly removed.
			dbConnection.setAutoCommit(false);
			ps = dbConnection.prepareStatement(DELETE_SQL);
			ps.setString(1, accountID);
			ps.executeUpdate();
			ps.close();

			// A null orgs array only removes every membership of the account.
			if (orgs != null) {
				ps = dbConnection.prepareStatement(INSERT_SQL);
				for (int i = 0; i < orgs.length; i++) {
					// A missing or shorter orgMemNums stores a null member number, e.g. two
					// organisations with one number leave the second without one; a repeated
					// organisation id is inserted once for each occurrence.
					String memNum = (orgMemNums != null && i < orgMemNums.length) ? orgMemNums[i] : null;
					ps.setString(1, accountID);
					ps.setString(2, orgs[i]);
					ps.setString(3, memNum);
					ps.executeUpdate();
				}
				ps.close();
			}
			dbConnection.commit();
		} catch (SQLException e) {
			saveOK = false;
			try { dbConnection.rollback(); } catch (SQLException re) { }
			System.out.println(" --- ERROR OrganisationDAO.save() Exception : " + e.toString());
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			// Auto-commit is restored before the connection goes back to the pool, so the next
			// borrower does not inherit manual-commit mode.
			if (dbConnection != null) try { dbConnection.setAutoCommit(true); } catch (SQLException e) { }
			freeConnection();
		}

		return saveOK;
	}

	private ArrayList<Organisation> getOrganisationsSQL(String sql, String... params) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Organisation> organisations = new ArrayList<Organisation>();

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// bind query parameters in order
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);

			rs = ps.executeQuery();

			while (rs.next()) {
				String id = rs.getString("iID");
				String name = rs.getString("vName");

				organisations.add(new Organisation(id, name));
			}
		} catch (Exception e) {
			// The error is printed and swallowed, so callers get an empty or partial list rather
			// than an exception.
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}
		return organisations;
	}
}
