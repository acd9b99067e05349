/*
 * Reads and writes UI history log entries in tbldata_ui_history_log, keyed by user id, type string
 * and record text. Public methods build parameterised SQL and pass it with their arguments to
 * private runners. Each runner borrows a pooled connection into the shared dbConnection field,
 * binds the values in order, and closes the statement and returns the connection in a finally
 * block. Failures are printed and swallowed: the list reader then returns whatever rows it had
 * collected, the single-row reader returns null, and the insert returns nothing.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.UIHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

public class UIHistoryDAO {
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	public UIHistoryDAO(String db) {
		super();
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
	 * Returns every log entry whose itype equals the given string; the list is empty when none
	 * match.
	 */
	public ArrayList<UIHistory> getUIHistories(String type) {
		String sql = " SELECT * FROM tbldata_ui_history_log where itype=? "; 
		return getUIHistoriesSQL(sql, type);
	}

	
	private ArrayList<UIHistory> getUIHistoriesSQL (String sql, String typeParam) {
		// Created before the query, so the caller never gets null; if reading fails partway, the
		// rows read before the exception are still returned.
		ArrayList<UIHistory> uiHistories = new ArrayList<UIHistory>(); 
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		UIHistory uiHistory = null;
		int id = 0;
		String userId = "";
		String type = "";
		Date date = null;
		String record = "";
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, typeParam);
			rs = ps.executeQuery();
			while(rs.next()) {
				id = rs.getInt("iID");
				// Each null check gives the same value as a plain getString, so a SQL NULL column
				// becomes a null field in the UIHistory.
				userId = rs.getString("iUserID") != null ? rs.getString("iUserID") : null;
				type = rs.getString("iType") != null ? rs.getString("iType") : null;
				date = rs.getDate("dtDate") != null ? rs.getDate("dtDate") : null;
				record = rs.getString("vRecord") != null ? rs.getString("vRecord") : null;
				// The constructor takes the date before the type, unlike the column order read
				// above.
				uiHistory = new UIHistory(id, userId, date, type, record);
				uiHistories.add(uiHistory);
			}			
		}  catch (Exception ecp) {
			 ecp.printStackTrace();
		} finally {
			if (rs != null) {
				try {rs.close();} catch (Exception e) {}
			}
			if (ps != null) {
				try {ps.close();} catch (Exception e) {}
			}
			freeConnection();
		}
		return uiHistories;
	}

	/**
	 * Looks up one entry matching all three values; if several match, only the first row the
	 * database returns is used. Null means either that none matched or that the query failed.
	 */
	public UIHistory getUIHistory(String userId, String type, String record) {
		String sql = " SELECT * FROM tbldata_ui_history_log where iUserId=? and iType=? and vRecord=?"; 
		return getUIHistorySQL(sql, userId, type, record);
	}
	
	private UIHistory getUIHistorySQL (String sql, String userIdParam, String typeParam, String recordParam) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		UIHistory uiHistory = null;
		int id = 0;
		String userId = "";
		String type = "";
		Date date = null;
		String record = "";
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, userIdParam);
			ps.setString(2, typeParam);
			ps.setString(3, recordParam);
			rs = ps.executeQuery();
			if(rs.next()) {
				id = rs.getInt("iID");
				userId = rs.getString("iUserID") != null ? rs.getString("iUserID") : null;
				type = rs.getString("iType") != null ? rs.getString("iType") : null;
				date = rs.getDate("dtDate") != null ? rs.getDate("dtDate") : null;
				record = rs.getString("vRecord") != null ? rs.getString("vRecord") : null;
				uiHistory = new UIHistory(id, userId, date, type, record);
			}			
		}  catch (Exception ecp) {
			 ecp.printStackTrace();
		} finally {
			if (rs != null) {
				try {rs.close();} catch (Exception e) {}
			}
			if (ps != null) {
				try {ps.close();} catch (Exception e) {}
			}
			freeConnection();
		}
		return uiHistory;
	}
	
	public void setUIHistory(String userId, String type, String record) {
		// The format string has no %s placeholders, so String.format returns it unchanged and the
		// three values reach the database only through the ? bindings in processUIHistorySQL.
		// dtDate comes from the database clock via now().
		String sql = String.format(" INSERT INTO tbldata_ui_history_log (iUserID, iType, dtDate, vRecord) VALUES (?, ?, now(), ?)", userId, type, record);
		processUIHistorySQL(sql, userId, type, record);
	}
	
    /**
     * Binds userId, type and record to the three placeholders in that order, so any SQL passed in
     * must list its columns to match.
     */
    private void processUIHistorySQL (String sql, String userId, String type, String record) {
    	dbConnection = getConnection();
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {    		
    		ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);  
    		ps.setString(1, userId);
    		ps.setString(2, type);
    		ps.setString(3, record);
    		ps.execute();    		    		
    	} catch (Exception ecp) {
    		ecp.printStackTrace();
    	} finally {
    		if (rs != null) { try { rs.close(); } catch (Exception e) {} }
    		if (ps != null) { try { ps.close(); } catch (Exception e) {} }
    		freeConnection();
    	}
    }
    
    private void processSQL (String sql) {
    	dbConnection = getConnection();
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	try {    		
    		ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);   		
    		ps.execute();    		    		
    	} catch (Exception ecp) {
    		ecp.printStackTrace();
    	} finally {
    		if (rs != null) { try { rs.close(); } catch (Exception e) {} }
    		if (ps != null) { try { ps.close(); } catch (Exception e) {} }
    		freeConnection();
    	}
    }

}
