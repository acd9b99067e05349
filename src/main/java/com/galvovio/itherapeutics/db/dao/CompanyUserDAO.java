/*
 * Reads rows of the company users table into CompanyUser objects, selected by company ID or by
 * broker ID and sorted by first name. Each public method builds its SQL and a list of string
 * parameters, then hands both to getUsersSQL. getUsersSQL takes a pooled connection, binds the
 * parameters in order, maps each row, and returns the connection in its finally block. The
 * connection is held in an instance field between getConnection and freeConnection.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.CompanyUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class CompanyUserDAO {
		
	/**
	 * Name of the database, passed to the pool each time a connection is requested.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Set by getConnection and read by freeConnection, so these two must run in pairs around each
	 * query.
	 */
	Connection dbConnection = null;
	
	public CompanyUserDAO(String db){
		this.db = db;
	}
	
	private Connection getConnection() {
	    dbConnection = pool.getConnection(db);
	    return dbConnection;
	}
	
	private void freeConnection() {
	    if ( dbConnection != null ) {
		// Any exception from returning the connection to the pool is dropped.
		try { pool.freeConnection(dbConnection); } catch (Exception e) {}
	    }	
	}
	
	// return all company users belonging to a company
	public ArrayList<CompanyUser> getUsersByCompanyID(String companyID) {
		// A null or empty ID returns null without querying; a valid ID that matches no rows
		// returns an empty list.
		if (isBlank(companyID)) return null;
		
		String SQL_SELECT = 
		" SELECT u.iID, u.iCompanyID, u.iBrokerID, u.iBreezeUserID, u.vEmail, u.vPassword, " +
		" u.vFirstName, u.vLastName, u.vCountry, u.vRegion, u.vPosition, u.vCompany, u.iAdmin " +
		" FROM tblcompanyusers u" +
		" WHERE u.iCompanyID=?" +
		" ORDER BY u.vFirstName ";
		
		ArrayList<CompanyUser> users = getUsersSQL(SQL_SELECT, companyID);
		return users;
	}
	
	// return all company users belonging to a broker
	public ArrayList<CompanyUser> getUsersByBrokerID(String brokerID) {
		if (isBlank(brokerID)) return null;
		
		String SQL_SELECT = 
		" SELECT u.iID, u.iCompanyID, u.iBrokerID, u.iBreezeUserID, u.vEmail, u.vPassword, " +
		" u.vFirstName, u.vLastName, u.vCountry, u.vRegion, u.vPosition, u.vCompany, u.iAdmin " +
		" FROM tblcompanyusers u" +
		" WHERE u.iBrokerID=?" +
		" ORDER BY u.vFirstName ";
		
		ArrayList<CompanyUser> users = getUsersSQL(SQL_SELECT, brokerID);
		return users;
	}
	
	// return all company users if region is blank, else filtered based on region; a search string takes precedence over region
	public ArrayList<CompanyUser> getUsersByCompanyID(String companyID, String region, String searchStr) {
		
		// Blank filters are turned into null, so later branches only need a null check.
		if (isBlank(region)) region = null;
		if (isBlank(searchStr)) searchStr = null;
		
		String SQL_SELECT =
		" SELECT u.iID, u.iCompanyID, u.iBrokerID, u.iBreezeUserID, u.vEmail, u.vPassword, " +
		" u.vFirstName, u.vLastName, u.vCountry, u.vRegion, u.vPosition, u.vCompany, u.iAdmin " +
		" FROM tblcompanyusers u" +
		" WHERE u.iCompanyID=?";
		// Parameters must be added in the same order as the ? marks are appended to SQL_SELECT,
		// because getUsersSQL binds them by position.
		ArrayList<String> params = new ArrayList<String>();
		params.add(companyID);
		
		// A search string overrides the region. For example, searchStr "ann" with region "North"
		// gives pattern "%ann%", bound three times. The params become [companyID, "%ann%",
		// "%ann%", "%ann%"], and the region is not used.
		if (searchStr != null) {
			String pattern = "%" + searchStr + "%";
			SQL_SELECT += " AND ( u.vFirstName LIKE ?" +
									" OR u.vLastName LIKE ?" +
									" OR u.vEmail LIKE ? ) ";
			params.add(pattern);
			params.add(pattern);
			params.add(pattern);
		}
		else {
			if (region != null) {
				SQL_SELECT += " AND u.vRegion=?";
				params.add(region);
			}
		}
		
		// ORDER BY is appended last so it follows whichever filter was added.
		SQL_SELECT += " ORDER BY u.vFirstName ";
		
		ArrayList<CompanyUser> users = getUsersSQL(SQL_SELECT, params.toArray(new String[0]));
		
		return users;
	}
	
	// return all broker users if region is blank, else filtered based on region; a search string takes precedence over region
	public ArrayList<CompanyUser> getUsersByBrokerID(String brokerID, String region, String searchStr) {
		
		if (isBlank(region)) region = null;
		if (isBlank(searchStr)) searchStr = null;
		
		String SQL_SELECT =
		" SELECT u.iID, u.iCompanyID, u.iBrokerID, u.iBreezeUserID, u.vEmail, u.vPassword, " +
		" u.vFirstName, u.vLastName, u.vCountry, u.vRegion, u.vPosition, u.vCompany, u.iAdmin " +
		" FROM tblcompanyusers u" +
		" WHERE u.iBrokerID=?";
		ArrayList<String> params = new ArrayList<String>();
		params.add(brokerID);
		
		if (searchStr != null) {
			String pattern = "%" + searchStr + "%";
			SQL_SELECT += " AND ( u.vFirstName LIKE ?" +
									" OR u.vLastName LIKE ?" +
									" OR u.vEmail LIKE ? ) ";
			params.add(pattern);
			params.add(pattern);
			params.add(pattern);
		}
		else {
			if (region != null) {
				SQL_SELECT += " AND u.vRegion=?";
				params.add(region);
			}
		}
		
		SQL_SELECT += " ORDER BY u.vFirstName ";
		
		ArrayList<CompanyUser> users = getUsersSQL(SQL_SELECT, params.toArray(new String[0]));
		
		return users;
	}
	
	/**
	 * Binds each parameter as a string at index i + 1, because JDBC parameters start at 1. It then
	 * builds one CompanyUser per row and returns the list, which may be empty but is never null.
	 */
	private ArrayList<CompanyUser> getUsersSQL(String sql, String... params) {
		
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<CompanyUser> users = new ArrayList<CompanyUser>();
		
		String id;
		String companyId;
		String brokerId;
		String breezeUserId;
		String email;
		String password;
		String firstName;
		String lastName;
		String country;
		String region;
		String position;
		String company;
		int admin;
		
		try{
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			
			rs = ps.executeQuery();
				
			while(rs.next()){
				// Columns are read by position, so indexes 1 to 13 must follow the SELECT column
				// order used by every caller.
				id = rs.getString(1);
				companyId = rs.getString(2);
				brokerId = rs.getString(3);
				breezeUserId = rs.getString(4);
				email = rs.getString(5);
				password = rs.getString(6);
				firstName = rs.getString(7);
				lastName = rs.getString(8);
				country = rs.getString(9);
				region = rs.getString(10);
				position = rs.getString(11);
				company = rs.getString(12);
				admin = rs.getInt(13);
				
				CompanyUser u = new CompanyUser(id, companyId, brokerId, breezeUserId, email, password, firstName, lastName, country, region, position, company, admin);
				
				users.add(u);
			}
		}catch(Exception e){
			// On any error the stack trace is printed, and the list is returned holding whatever
			// rows were read before the failure.
			e.printStackTrace();
		}
		finally{
			if(rs != null){
				try { rs.close(); } catch (Exception e) {}
			}
			if(ps != null){
				try { ps.close(); } catch (Exception e) {}
			}
			// Runs on success and on failure, so the connection goes back to the pool either way.
			freeConnection();
		}
		return users;
	}
	
	//Checks if the given string is null or empty.  If either are true, this method will return true.
	private boolean isBlank(String s) {
		boolean isBlank = true;
		if (s != null && !s.equals("")) {
			isBlank = false;
		}
		return isBlank;
	}
}
