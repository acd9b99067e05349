/*
 * Records and checks course referrals, which link a module to a user, and passes page statistics
 * on to StatsDAO. Each operation takes a pooled connection into the instance field, runs one
 * prepared statement, and returns the connection in finally. Errors are printed and come back as
 * false rather than as exceptions.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Stats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CourseReferralDAO {
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	public CourseReferralDAO(String db){
		this.db = db;
	}
	
	private Connection getConnection() {
	    dbConnection = pool.getConnection(db);
	    return dbConnection;
	}
	
	private void freeConnection() {
	    if ( dbConnection != null ) {
			try { pool.freeConnection(dbConnection); } catch (Exception e) {}
	    }	
	}
	
	/**
	 * Returns true when at least one referral row matches both the module ID and the user ID.
	 */
	public boolean checkEnrolled(String modScoID, String userID){
		
		String CHECK_SQL = 
			" SELECT * FROM tblcoursereferrals WHERE iModuleID=? " +
			"AND iUserID=?";
	    
		return checkEnrolledSQL(CHECK_SQL, modScoID, userID);
	}
	
	private boolean checkEnrolledSQL(String sql, String modScoID, String userID){
		boolean exists = false;
		dbConnection = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			pstmt = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setString(1, modScoID);
			pstmt.setString(2, userID);
			rs = pstmt.executeQuery();
			// Only the first row matters, so one match is enough.
			if(rs.next()){
				exists = true;
			}	
		}
		catch(Exception e){
			e.printStackTrace();
			// A query failure reads as "not enrolled", the same as no matching row.
			exists = false;
		}
		finally{
			if(rs != null){
				try { rs.close(); } catch (Exception e) {}
			}
			if(pstmt != null){
				try { pstmt.close(); } catch (Exception e) {}
			}
			this.freeConnection();
		}
		return exists;
	}
	
	
	/**
	 * Passes five fields of stats to StatsDAO.write in the order type, user, page, module,
	 * session. This class itself writes nothing here.
	 */
	public void writePageStat(Stats stats) {
		
		StatsDAO sd = new StatsDAO(this.db);
		
		sd.write(stats.getType(), stats.getUserID(), stats.getPage(), stats.getModuleID(), stats.getSessionID());
		
	}
	
	/**
	 * The caller passes the module ID first, but siteID is bound first because it comes first in
	 * the INSERT column list.
	 */
	public boolean writeEnrolled(String modScoID, String userID, String siteID, String cboRefer, String cboInStore) {

		String WRITE_REFERRAL_SQL = 
			" INSERT INTO tblcoursereferrals (iSiteID, dtDate, iModuleID, iUserID, vReferType, bInStore)" +
			" VALUES (?, NOW(), ?, ?, ?, ?) ";
		return writeEnrolledSQL(WRITE_REFERRAL_SQL, modScoID, userID, siteID, cboRefer, cboInStore);
	}
	
	private boolean writeEnrolledSQL(String sql, String modScoID, String userID, String siteID, String cboRefer, String cboInStore) {
		boolean success = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    
		try{
			dbConnection = getConnection();
			
			pstmt = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		
			// Parameters are bound by position in the order iSiteID, iModuleID, iUserID,
			// vReferType, bInStore. dtDate is filled by NOW() and so takes no ? mark.
			pstmt.setString(1, siteID);
			pstmt.setString(2, modScoID);
			pstmt.setString(3, userID);
			pstmt.setString(4, cboRefer);
			pstmt.setString(5, cboInStore);
			
			pstmt.executeUpdate();
		
			// Reached only when executeUpdate returns without throwing. The number of rows
			// affected is not checked.
			success = true;
		}
		catch(Exception e){
			e.printStackTrace();
			success = false;
		}
		finally{
			if(rs != null){
				try { rs.close(); } catch (Exception e) {}
			}
			if(pstmt != null){
				try { pstmt.close(); } catch (Exception e) {}
			}
		    this.freeConnection();
		}
		return success;
	}
}
