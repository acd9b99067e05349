/*
 * Handles unsubscribe requests: it looks up the action configured for an unsubscribe option,
 * clears a user's opt-in flags in tblaccount, and can also set the account status to suspended. It
 * also records each request in tbldata_unsubscribe. Each operation passes its SQL and values to a
 * public runner that borrows a pooled connection into the shared dbConnection field and returns it
 * in finally. Update and insert runners report success as a boolean, while the lookup returns null
 * when no option matches or the query fails.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class UnsubscribeDAO {
	
	// support for `suspend` for unsubscribe type
	static final String SUSPEND="SUSPEND";
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	public UnsubscribeDAO(String db) {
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
	 * Returns the vAction of the tblunsubscribetypes row whose iID equals optionId, or null.
	 */
	public String getActionForOptionID (String optionId) {
		String SELECT_SQL = "SELECT vAction FROM tblunsubscribetypes WHERE iID=?";
		return getActionForOptionSQL(SELECT_SQL, optionId);
	}
	
	public String getActionForOptionSQL (String sql, String optionId) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String action = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, optionId);
			rs = ps.executeQuery();
			if (rs.next()) {
				 action = rs.getString("vAction");
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// Makes a failure report null, the same result as a missing row.
			action = null;
		} finally {
			if (rs != null) { 
				try { rs.close(); } catch (Exception e) { }
			}
			if (ps != null) { 
				try { ps.close(); } catch (Exception e) { }
			}
			freeConnection();
		}
		
		return action;
	}
	
	/**
	 * Sets the status to suspended and clears both opt-in columns, the text one and the 0/1 flag,
	 * in one statement, so all three change together.
	 */
	public boolean suspendAndOptOutUser(String breezeUserId) {
		String UPDATE_SQL = "UPDATE tblaccount SET vStatus = 'suspended', vOptIn = 'NO', bOptIn=0 WHERE iBreezeUserID=?";
		return optOutSQL(UPDATE_SQL, breezeUserId);
	}
	
	public boolean optOutUser(String breezeUserId) {
		String UPDATE_SQL = "UPDATE tblaccount SET vOptIn='NO', bOptIn=0 WHERE iBreezeUserID=?";
		return optOutSQL(UPDATE_SQL, breezeUserId);
	}
	
	/**
	 * Returns true once executeUpdate completes, even when no row has the given iBreezeUserID;
	 * false only means an exception was thrown.
	 */
	public boolean optOutSQL(String sql, String breezeUserId) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean success = false;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, breezeUserId);	
			ps.executeUpdate();	
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (rs != null) { 
				try { rs.close(); } catch (Exception e) { }
			}
			if (ps != null) { 
				try { ps.close(); } catch (Exception e) { }
			}
			freeConnection();
		}
		return success;
	}
	
	/**
	 * The four arguments fill the columns in the order listed, and dtDate is taken from the
	 * database clock via now().
	 */
	public boolean logOptOut(String edmcode, String breezeUserId, String unsubOption, String comments) {
		String INSERT_SQL = "INSERT INTO tbldata_unsubscribe (vEDMCode, iUserID, iUnsubType, vComment, dtDate) VALUES(?, ?, ?, ?, now())";
		return logOptOutSQL(INSERT_SQL, edmcode, breezeUserId, unsubOption, comments);
	}
	
	public boolean logOptOutSQL(String sql, String edmcode, String breezeUserId, String unsubOption, String comments) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean success = false;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, edmcode);
			ps.setString(2, breezeUserId);
			ps.setString(3, unsubOption);
			ps.setString(4, comments);
			ps.executeUpdate();	
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (rs != null) { 
				try { rs.close(); } catch (Exception e) { }
			}
			if (ps != null) { 
				try { ps.close(); } catch (Exception e) { }
			}
			freeConnection();
		}
		return success;
	}

}
