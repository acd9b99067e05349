/*
 * Inserts audit rows into the console log table, stamped with the database's now() and filled with
 * IDs for whichever subject an action touched. Each public method builds an INSERT with one ? per
 * value, and writeParams binds those values as strings in the order given. writeParams takes a
 * pooled connection, executes the statement and always returns the connection. Failures are
 * printed and never reach the caller, so each log method returns nothing either way.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ModuleRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

public class ConsoleLogDAO {
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	public ConsoleLogDAO(String db){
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
	 * Binds params to the ? marks by position, starting at 1, and executes the statement. Any
	 * exception is printed with a fixed "write()" label, whichever public method made the call.
	 */
	private void writeParams(String sql, String... params) {
		
		PreparedStatement ps = null;
		
		try {
			dbConnection = getConnection();
			
			ps = dbConnection.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			ps.execute();
		}
		catch (Exception e) {
			System.out.println(String.format(" ConsoleLogDAO.write() Exception : %s", e));
		}
		finally {
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			// Runs whether or not the insert succeeded, handing the connection back to the pool.
			this.freeConnection();
		}
	}
	
	/**
	 * The argument order differs from the column order. consoleUserID is bound first and
	 * actionType second, matching iConsoleUserID then vActionType in the column list.
	 */
	public void write(
			String actionType, String consoleUserID, 
			String userID, String storeID, String territoryID)
	{
		String SQL_INSERT = 
				" INSERT INTO tblconsolelog (dtDateTime, iConsoleUserID, vActionType, " +
				" iUserID, iStoreID, iTerritoryID)" +
				" VALUES (now(), ?, ? " ;
		String sql = SQL_INSERT;
		
		// The three appended ",?" pairs bring the placeholders to five. "VALUES (now(), ?, ? "
		// becomes "VALUES (now(), ?, ? ,?,?,?)", which matches the five values passed to
		// writeParams.
		sql += ",";
		sql += "?";
		
		sql += ",";
		sql += "?";
		
		sql += ",";
		sql += "?";
		
		sql += ")";
		writeParams(sql, consoleUserID, actionType, userID, storeID, territoryID);

	}
	
	// Log user creating a training plan 
	public void logTrainingPlanCreate(String actionType, String consoleUserID, String trainingPlanID) 
	{
		String SQL_INSERT = 
				" INSERT INTO tblconsolelog (dtDateTime, vActionType, iConsoleUserID, iTrainingPlanID) " +
				" VALUES ( now(), ?, ?, ? ) ";		
		writeParams(SQL_INSERT, actionType, consoleUserID, trainingPlanID);
	}
	
	// Log user removing a training plan 
	public void logTrainingPlanRemove(String actionType, String consoleUserID, String trainingPlanID) 
	{
		String SQL_INSERT = 
				" INSERT INTO tblconsolelog (dtDateTime, vActionType, iConsoleUserID, iTrainingPlanID) " +
				" VALUES ( now(), ?, ?, ? ) ";		
		writeParams(SQL_INSERT, actionType, consoleUserID, trainingPlanID);
	}
	
	// Log user viewing training plan status page
	public void logTrainingPlanView(String actionType, String consoleUserID, String trainingPlanID) 
	{
		String SQL_INSERT = 
				" INSERT INTO tblconsolelog (dtDateTime, vActionType, iConsoleUserID, iTrainingPlanID) " +
				" VALUES ( now(), ?, ?, ? ) ";		
		writeParams(SQL_INSERT, actionType, consoleUserID, trainingPlanID);
	}
	
	// Log user viewing training plan member status page
	public void logTrainingPlanMemberView(
			String actionType, String consoleUserID, 
			String trainingPlanID, String userID) 
	{
		String SQL_INSERT = 
				" INSERT INTO tblconsolelog (dtDateTime, vActionType, iConsoleUserID, iTrainingPlanID, iUserID) " +
				" VALUES ( now(), ?, ?, ?, ? ) ";		
		writeParams(SQL_INSERT, actionType, consoleUserID, trainingPlanID, userID);
	}
	
	// Log user enroling all members in a store
	public void logStoreEnrol(
			String actionType, String consoleUserID, 
			String storeID, String moduleScoID) 
	{
		String SQL_INSERT = 
				" INSERT INTO tblconsolelog (dtDateTime, vActionType, iConsoleUserID, iStoreID, iModuleID) " +
				" VALUES ( now(), ?, ?, ?, ? ) ";		
		writeParams(SQL_INSERT, actionType, consoleUserID, storeID, moduleScoID);
	}
	
	// Log user enroling a member, unless the member already has a module request for it
	public void logMemberEnrol(
			String actionType, String consoleUserID, 
			String userID, String moduleScoID) 
	{
		// A ModuleRequestDAO is built on the same database name and uses its own connection.
		ModuleRequestDAO mrDAO = new ModuleRequestDAO(db);
		ArrayList<ModuleRequest> moduleRequests = mrDAO.getModuleRequest(userID, moduleScoID);
		
		// The log row is written only when no module request exists for this user and module.
		// Otherwise the call does nothing.
		if(moduleRequests.isEmpty()) {
			String SQL_INSERT = 
					" INSERT INTO tblconsolelog (dtDateTime, vActionType, iConsoleUserID, iUserID, iModuleID) " +
					" VALUES ( now(), ?, ?, ?, ? ) ";		
			writeParams(SQL_INSERT, actionType, consoleUserID, userID, moduleScoID);
		}
	}
}
