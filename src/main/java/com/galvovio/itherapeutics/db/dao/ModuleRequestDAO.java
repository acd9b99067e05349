/*
 * Lists enrolment requests by reading console log entries whose action type is 'enrol_member',
 * joined to the course, the account of the console user who made the entry, and that account's
 * store. Both public lookups pass their SQL and string IDs to getModuleRequestSQL. It borrows a
 * pooled connection under db, binds the IDs in order, maps each row into a ModuleRequest and
 * returns the connection in finally. Failures are logged, leaving the list empty or only partly
 * filled.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ModuleRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModuleRequestDAO {
	
	 static final Logger logger = Logger.getLogger(ModulesDAO.class.getName());
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	public ModuleRequestDAO(String db) {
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
	
	/**
	 * Narrows the result to one recipient and one module. The arguments must stay in the order
	 * user then module to match the two markers.
	 */
	public ArrayList<ModuleRequest> getModuleRequest(String toUserID, String moduleScoID) {
		 // CONCAT joins first and last name with a space; for example, first name A and last name
		 // B give "A B" in vFromUser.
		 String SQL_SELECT = " SELECT c.iID, c.dtDateTime, c.iConsoleUserID, c.iUserID, c.iModuleID, m.vDesc AS vModuleName,  CONCAT(a.vFirstName,' ',a.vLastName) AS vFromUser, s.vLocName, m.bActive "
		  		+ " FROM tblconsolelog c, tblcourses m, tblaccount a, tblstores s "
		  		+ " WHERE c.vActionType='enrol_member' AND c.iConsoleUserID=a.iBreezeUserID AND a.iStoreID=s.iID AND "
		  		+ " c.iModuleID=m.iCourseID AND c.iUserID=? AND c.iModuleID=? ";
		 
		 return getModuleRequestSQL(SQL_SELECT, toUserID, moduleScoID);
	}
	
	/**
	 * Returns every enrolment request sent to this user, across all modules.
	 */
	public ArrayList<ModuleRequest> getModuleRequestByUserID(String userID) {
		 String SQL_SELECT = " SELECT c.iID, c.dtDateTime, c.iConsoleUserID, c.iUserID, c.iModuleID, m.vDesc AS vModuleName,  CONCAT(a.vFirstName,' ',a.vLastName) AS vFromUser, s.vLocName, m.bActive "
		  		+ " FROM tblconsolelog c, tblcourses m, tblaccount a, tblstores s"
		  		+ " WHERE c.vActionType='enrol_member' "
		  		+ " AND c.iConsoleUserID=a.iBreezeUserID AND a.iStoreID=s.iID AND c.iModuleID=m.iCourseID AND c.iUserID=? ";
		 return getModuleRequestSQL(SQL_SELECT, userID);
	}
	
	private ArrayList<ModuleRequest> getModuleRequestSQL(String sql, String... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ModuleRequest> moduleRequests = new ArrayList<ModuleRequest>();
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// The joins drop any log entry that has no matching course, account or store, so an
			// entry whose console user has no store is left out.
			while (rs.next()) {
				String toUserID = rs.getString("iUserID");
				String fromUserID = rs.getString("c.iConsoleUserID");
				String fromUserName = rs.getString("vFromUser");
				String fromUserStore = rs.getString("s.vLocName");
				String moduleScoID = rs.getString("c.iModuleID");
				String moduleName = rs.getString("vModuleName");
				Date date = rs.getDate("c.dtDateTime");
				// Reads whether the course itself is active; a NULL bActive reads as false.
				boolean moduleActive = rs.getBoolean("m.bActive");
				ModuleRequest request = new ModuleRequest(toUserID, fromUserID, fromUserName, fromUserStore, moduleScoID, moduleName, moduleActive, date);
				moduleRequests.add(request);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error reading module requests", e);
		} finally {
			if (rs != null) {
				try{rs.close();}catch(Exception ex){}
			}
			if (ps != null) {
				try{ps.close();}catch(Exception ex){}
			}
			freeConnection();
		}
		return moduleRequests;
	}
}
