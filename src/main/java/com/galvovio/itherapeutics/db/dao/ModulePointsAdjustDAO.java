/*
 * Reads reward points adjustment rows from tblrewardpointsadjust, either by adjustment ID or by
 * course ID, and maps the first match into a ModulePointsAdjust. Both public lookups share
 * getAdjustSQL. It borrows a pooled connection under db, binds the ID as a string, logs any
 * failure at SEVERE and returns null, and gives the connection back in finally.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ModulePointsAdjust;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModulePointsAdjustDAO {
	
	 static final Logger logger = Logger.getLogger(ModulePointsAdjustDAO.class.getName());
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	public ModulePointsAdjustDAO(String db) {
		this.db = db;
	}
	
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	private void freeConnection() {
		if (dbConnection != null) {
			try {pool.freeConnection(dbConnection);} catch (Exception e) {}
		}
	}
	
	public ModulePointsAdjust getAdjustByID(String adjustID) {
		String MOD_SQL = " SELECT * FROM tblrewardpointsadjust WHERE iID=? ";
		return getAdjustSQL(MOD_SQL, adjustID);
	}
	
	/**
	 * Filters on iCourseID. When a course has several adjustments, only the first row returned is
	 * used, and that row is not fixed because the SQL has no ORDER BY.
	 */
	public ModulePointsAdjust getAdjustByModuleID(String moduleID) {
		String MOD_SQL = " SELECT * FROM tblrewardpointsadjust WHERE iCourseID=? ";
		return getAdjustSQL(MOD_SQL, moduleID);
	}
	
	private ModulePointsAdjust getAdjustSQL(String sql, String... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ModulePointsAdjust adjust = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// getInt yields 0 for a NULL iModMin, iModMax or iPoints, and getDate yields null for
			// a missing date, so the object can carry null dates.
			if (rs.next()) {
				String id = rs.getString("iID");
				String moduleID = rs.getString("iCourseID");
				boolean active = rs.getBoolean("bActive");
				boolean expired = rs.getBoolean("bExpired");
				Date dateFrom = rs.getDate("dtDateFrom");
				Date dateTo = rs.getDate("dtDateTo");
				int modMin = rs.getInt("iModMin");
				int modMax = rs.getInt("iModMax");
				int points = rs.getInt("iPoints");
				adjust = new ModulePointsAdjust(id, active, moduleID, dateFrom, dateTo, expired, modMin, modMax, points);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error loading points adjustment", e);
		} finally {
			if (rs != null) {
				try{rs.close();}catch(Exception ex){}
			}
			if (ps != null) {
				try{ps.close();}catch(Exception ex){}
			}
			freeConnection();
		}
		return adjust;
	}
}
