/*
 * Loads the country list, ordered by name, into Country objects. It can run with its own pooled
 * connection or on a connection lent by another DAO. getConnection reuses the held connection
 * unless it is missing or closed, in which case it takes one from the pool. freeConnection returns
 * only connections this DAO took itself and clears the field afterwards, so the next query fetches
 * a fresh one.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Country;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CountryDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	/**
	 * Set only by the Connection constructor, and it keeps freeConnection from handing a borrowed
	 * connection back to the pool.
	 */
	boolean dbConnectionPassedIn = false;

	public CountryDAO(String db) {
		this.db = db;
	}

	/**
	 * The caller keeps ownership of this connection, and no database name is stored. If it is
	 * found closed, getConnection asks the pool using a null database name.
	 */
	public CountryDAO(Connection dbConnection) {
		this.dbConnection = dbConnection;
		this.dbConnectionPassedIn = true;
	}

	// Don't freeConnection if connection is passed into DAO from another DAO
	private Connection getConnection() {
		if (dbConnection == null) {
			dbConnection = pool.getConnection(db);
		} else {
			try {
				// A closed connection, whether pooled or passed in, is replaced with a new one
				// from the pool.
				if (dbConnection != null && dbConnection.isClosed()) {
					dbConnection = pool.getConnection(db);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dbConnection;
	}

	private void freeConnection() {
		if (!dbConnectionPassedIn && dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
			// Cleared so that getConnection sees null and fetches a new connection on the next
			// query.
			dbConnection = null;
		}
	}

	public ArrayList<Country> getCountries() {
		String sqlAssociation = "SELECT * FROM tblcountry ORDER BY vName";
		return getCountriesSQL(sqlAssociation);
	}

	private ArrayList<Country> getCountriesSQL(String sql) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Country> countryList = null;

		try {
			countryList = new ArrayList<Country>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			String id = null;
			String name = null;
			String code = null;
			boolean active = false;

			while (rs.next()) {
				// Reads columns by name, so SELECT * works as long as iID, vName, vCode and
				// bActive exist.
				id = (rs.getString("iID") != null) ? rs.getString("iID") : null;
				name = (rs.getString("vName") != null) ? rs.getString("vName") : null;
				code = (rs.getString("vCode") != null) ? rs.getString("vCode") : null;
				// A null bActive becomes false instead of going through getBoolean.
				active = (rs.getString("bActive") != null) ? rs.getBoolean("bActive") : false;

				Country country = new Country(id, name, code, active);

				countryList.add(country);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the method returns null rather than a partial list, so callers must
			// check for null.
			countryList = null;
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			this.freeConnection();
		}
		return countryList;
	}
}
