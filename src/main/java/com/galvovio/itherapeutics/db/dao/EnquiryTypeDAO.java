/*
 * Loads enquiry types for one database through a shared connection pool. getEnquiryTypes builds a
 * SELECT with an optional LIMIT and passes it to getEnquiryTypesSQL, which maps every row to an
 * EnquiryType. getEnquiryTypeSQL runs caller-supplied SQL and keeps one object. Both query methods
 * take a connection into the dbConnection field and release statement, result set and connection
 * in finally.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.EnquiryType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class EnquiryTypeDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public EnquiryTypeDAO(String db) {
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
	 * limit is trimmed and parsed, so " 10 " gives " LIMIT 10". A non-numeric value throws
	 * NumberFormatException before any query runs, and that exception reaches the caller.
	 */
	public ArrayList<EnquiryType> getEnquiryTypes(String limit) {
		String LMT = "";
		if(null != limit && !limit.equals("")) {
			LMT = String.format(" LIMIT %d", Integer.parseInt(limit.trim()));
		}
		// The %s follows ORDER BY vName; with an empty LMT the query returns all rows.
		String sql = String.format("SELECT DISTINCT vCode, vName, bActive" +
				" FROM tblenquirytypes ORDER BY vName %s", LMT);
		
		ArrayList<EnquiryType> referTypes = getEnquiryTypesSQL(sql);
		return referTypes;
	}
	
	/**
	 * The list is created before the statement is prepared. With no rows it comes back empty, and
	 * if reading fails partway it holds the rows read so far.
	 */
	public ArrayList<EnquiryType> getEnquiryTypesSQL(String sql) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<EnquiryType> EnquiryTypes = null;
		try {
			EnquiryTypes = new ArrayList<EnquiryType>();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				boolean active = rs.getBoolean("bActive");
				String code = rs.getString("vCode");
				String name = rs.getString("vName");
				EnquiryType enquiryType = new EnquiryType(active, code, name);
				
				EnquiryTypes.add(enquiryType);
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

		return EnquiryTypes;
	}
	
	/**
	 * The loop overwrites enquiryType on each row, so the last row wins: for rows A, B, C it
	 * returns C. With no rows it returns null.
	 */
	public EnquiryType getEnquiryTypeSQL(String sql) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		EnquiryType enquiryType = null;
		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				boolean active = rs.getBoolean("bActive");
				String code = rs.getString("vCode");
				String name = rs.getString("vName");
				
				enquiryType = new EnquiryType(active, code, name);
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

		return enquiryType;
	}
}
