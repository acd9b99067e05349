/*
 * Reads accreditation rows from tblaccreditation through a pooled connection chosen by the db
 * name, either all rows ordered by vName or one row by iID. Each query method borrows a connection
 * into the shared dbConnection field, maps rows to Accreditation objects, closes the result set
 * and statement, and then returns the connection to the pool in a finally block. SQL failures
 * reach the caller wrapped in a RuntimeException.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Accreditation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Logger;

public class AccreditationDAO {

	final static Logger logger = Logger.getLogger(AccreditationDAO.class
			.getName());
	String db;

	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection from the latest getConnection call, and freeConnection releases
	 * whatever this field holds at that moment, so each borrow must be paired with its release
	 * inside the same query method.
	 */
	Connection dbConnection = null;

	public AccreditationDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/**
	 * Errors from the pool on release are swallowed, so they cannot replace the query's own result
	 * or exception.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ignored) {
			}
		}
	}

	public ArrayList<Accreditation> getAccreditations() {
		String sql = String
				.format("SELECT * FROM tblaccreditation ORDER BY vName");
		return getAccreditationsSQL(sql);
	}

	/**
	 * The list is created before the query runs, so a table with no rows gives an empty list
	 * rather than null. Any exception is rethrown wrapped, and the finally block still closes
	 * resources and releases the connection.
	 */
	private ArrayList<Accreditation> getAccreditationsSQL(String sql) {
		dbConnection = getConnection();
		ArrayList<Accreditation> accreditations = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			accreditations = new ArrayList<Accreditation>();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				String id, name, organisation, website;
				id = rs.getString("iID");
				name = rs.getString("vName");
				organisation = rs.getString("vOrganisation");
				website = rs.getString("vWebsite");
				Accreditation a = new Accreditation(id, name, organisation,
						website);
				accreditations.add(a);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
		return accreditations;
	}

	public Accreditation getAccreditationById(String id) {
		String sql = String
				.format("SELECT * FROM tblaccreditation where iID = ?");
		return getAccreditationSQL(sql, id);
	}

	/**
	 * Only the first matching row is read, and with no match the method returns null. The
	 * Accreditation gets the caller's id argument rather than the row's iID column.
	 */
	private Accreditation getAccreditationSQL(String sql, String id) {
		dbConnection = getConnection();
		Accreditation accreditation = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				String name, organisation, website;
				name = rs.getString("vName");
				organisation = rs.getString("vOrganisation");
				website = rs.getString("vWebsite");
				accreditation = new Accreditation(id, name, organisation,
						website);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
		return accreditation;
	}

}
