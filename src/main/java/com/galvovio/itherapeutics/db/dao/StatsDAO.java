package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.StatSiteReferral;
import com.galvovio.itherapeutics.db.model.Stats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Writes page-view and referral rows; each write takes its own pooled connection, releases it, and
 * stamps the row with the database's now().
 */
public class StatsDAO {
	
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection=null;
	
	String db;
	
	public StatsDAO(String db){
		this.db=db;
	}
	
	private Connection getConnection(){
		dbConnection = pool.getConnection(db); 
		return dbConnection;
	}
	
	private void freeConnection(){
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	}

	/** Primary log called by pages in their respective segments
	 * 
	 * @param type
	 * @param userID
	 * @param page
	 * @param moduleID
	 * @param sessionID
	 */
	public void write(String type, String userID, String page, String moduleID,String sessionID){
		dbConnection = getConnection();
		
		// A null or empty user ID is passed as null so iUserID gets no user.
		String userIDStr = (userID == null || userID.equals("")) ? null : userID;		

		
		String SQL_INSERT = "INSERT INTO tblstats (vType, vPage, vModuleID, iUserID, dtDate, vSessionID) values (?, ?, ?, ?, now(), ?)";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = dbConnection.prepareStatement(SQL_INSERT,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					pstmt.setString(1,type);
					pstmt.setString(2,page);
					pstmt.setString(3,moduleID);
					pstmt.setString(4,userIDStr);
					pstmt.setString(5,sessionID);
					pstmt.execute();

					// The statement is closed again in finally; a second close on a JDBC statement
					// has no effect.
					pstmt.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}

			freeConnection();
		}
	}

	/** Primary log called by pages in their respective segments
	 * 
	 * @param type - page type
	 * @param userID - user account number
	 * @param userGenIDInput - open flag number to associate with user
	 * @param page - page landed on
	 * @param moduleID - generic id of module
	 * @param sessionID
	 */
	public void write(String type, String userID,String userGenIDInput, String page, String moduleID, String sessionID){
		// Unlike the five-argument write, userID is passed as given, so an empty string is not
		// turned into null.
		dbConnection = getConnection();
		
		
		String SQL_INSERT = "INSERT INTO tblstats (vType, vPage, vModuleID, iUserID, vUGenID, dtDate, vSessionID) values (?, ?, ?, ?, ?, now(), ?)";
		PreparedStatement pstmt = null;
		
		try {
			pstmt = dbConnection.prepareStatement(SQL_INSERT,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					pstmt.setString(1,type);
					pstmt.setString(2,page);
					pstmt.setString(3,moduleID);
					pstmt.setString(4,userID);
					pstmt.setString(5,userGenIDInput);
					pstmt.setString(6,sessionID);
					pstmt.execute();

					pstmt.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}

			freeConnection();
		}
	}
	
	/** Log for site referrals/emails sent out via itherapeutics
	 * 
	 * @param stat
	 */
	public void write(StatSiteReferral stat){
		// stat must not be null, since its getters are called before any try block.
		dbConnection = getConnection();
		
		String fromEmail = stat.getEmailFrom();
		String fromName = stat.getNameFrom();
		String toEmail = stat.getEmailTo();
		String toName = stat.getNameTo();
		String userID = stat.getReferrerUserID();
		
		fromEmail = (fromEmail != null ) ? fromEmail : null;
		fromName = (fromName != null ) ? fromName : null;
		toEmail = (toEmail != null) ? toEmail : null;
		toName = (toName != null) ? toName : null;
		userID = (userID != null) ? userID : null;
		
		
		String SQL_INSERT = "INSERT INTO tbldata_sitereferrals (dtDate,vFromEmail,vFromName,vToEmail,vToName,iReferrerUserID) VALUES (now(), ?, ?, ?, ?, ?)";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = dbConnection.prepareStatement(SQL_INSERT,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					pstmt.setString(1,fromEmail);
					pstmt.setString(2,fromName);
					pstmt.setString(3,toEmail);					
					pstmt.setString(4,toName);
					pstmt.setString(5,userID);
					pstmt.execute();

					pstmt.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}

			freeConnection();
		}
	}
	
	/** Main method to access from each page: decides if user is identified or not and passes user info accordingly
	 * 
	 * @param stats
	 */
	public void pageLog(Stats stats){
		// A null identifier logs without vUGenID and a non-empty one logs with it; an empty
		// identifier logs nothing at all.
		if (stats.getuIdentifier() == null){
			write(stats.getType(),stats.getUserID(),stats.getPage(),stats.getModuleID(),stats.getSessionID());
			
		}
		
		if (stats.getuIdentifier() != null && !stats.getuIdentifier().equals("")){
			write(stats.getType(), stats.getUserID(),stats.getuIdentifier(),stats.getPage(),stats.getModuleID(),stats.getSessionID());
		}
	}
	
	/** Main logging method to access for site referrals/emails
	 * 
	 * @param stat
	 */
	public void logSiteReferral(StatSiteReferral stat){
		write(stat);
	}	
	
}
