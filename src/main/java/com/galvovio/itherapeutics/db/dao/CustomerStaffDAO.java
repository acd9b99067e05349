package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.exception.AddException;
import com.galvovio.itherapeutics.db.exception.DeleteException;
import com.galvovio.itherapeutics.db.exception.UpdateException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Wraps tblcustomerstaffreg and tblcustomerstaff. Every helper stores its borrowed connection in
 * the shared dbConnection field and frees whatever that field holds, so calls on one instance must
 * not overlap.
 */
public class CustomerStaffDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	
	public CustomerStaffDAO(String db){
		this.db = db;
	}
	
	private Connection getConnection(){
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	/**
	 * Does nothing when no connection was borrowed. Pool errors are swallowed so this call in a
	 * finally block never hides the statement's own exception. The field is not reset afterwards.
	 */
	private void freeConnection(){
		if( dbConnection != null ) {
			try{
				pool.freeConnection(dbConnection);
			}catch (Exception e){
			}
		}
	}

	/**
	 * Delete the emailAddress from the staff registration table
	 * 
	 * @param emailAddress
	 * @return
	 */
	public boolean deleteCustomerReg(String emailAddress){
		// True means the delete ran without error, even if no row matched the address. False
		// covers every failure, and its cause is discarded.
		boolean processed = false;
		
		try {
			deleteCustomer(emailAddress);
			processed = true;
		} catch (DeleteException ie){
			processed = false;
		}
		
		return processed;
	}
	
	/**
	 * Add the emailAddress to the staff registration table and record the userID of the person adding the record
	 * 
	 * @param emailAddress
	 * @return
	 */
	public boolean addCustomerReg(String userID, String emailAddress){
		// False on any insert failure, with the cause discarded. The userID is stored as the
		// person who made the request.
		boolean processed = false;
		
		try {
			addCustomer(userID, emailAddress);
			processed = true;
		} catch (AddException ie){
			processed = false;
		}
		
		return processed;
	}
	
	/**
	 * Delete the user from the customer staff table
	 * 
	 * @return
	 */	
	public boolean deleteCustomerStaffReg(String userID, String customerID){
		boolean processed = false;
		
		try {
			deleteCustomerStaff(userID, customerID);
			processed = true;
		} catch (DeleteException ie){
			processed = false;
		}
		
		return processed;
	}
	
	/**
	 * True only when the first row for the address has a non-empty vEmailAddress. No row or a
	 * query error gives false.
	 */
	public boolean checkCustomerExists(String emailAddress){
		return checkCustomerStaff(emailAddress);
	}
	
	/**
	 * True once dtActivationDate is set, which updateCustomerStaffReg does. No row, a null date or
	 * a query error gives false.
	 */
	public boolean checkCustomerActivated(String emailAddress){
		return checkCustomerStaffActivation(emailAddress);
	}
	
	/**
	 * Create a record in the table 'tblcustomerstaff' linking a single user to a company customer list
	 *  
	 * @param emailAddress
	 * @return
	 */
	public boolean addCustomerStaffReg(String userID, int customerID){
		// False on any insert failure; the cause is not reported.
		boolean processed = false;
		
		try {
			addCustomerStaff(userID, customerID);
			processed = true;
		} catch (AddException ie){
			processed = false;
		}
		
		return processed;
	}
	
	private boolean checkCustomerStaff(String emailAddress){

		boolean foundEntry = false;
		
		String sql = "SELECT * FROM tblcustomerstaffreg WHERE vEmailAddress = ?";
		String result = getSqlResult(sql, "vEmailAddress", emailAddress);	

		// An empty string counts the same as no row.
		if(result!=null && !result.equals("")){
			foundEntry = true;
		}
		return foundEntry;
	}

	private boolean checkCustomerStaffActivation(String emailAddress){

		boolean foundEntry = false;
		
		String sql = "SELECT * FROM tblcustomerstaffreg WHERE vEmailAddress = ?";
		// Same query as checkCustomerStaff but reads the activation date. If several rows share
		// the address, only the first is examined.
		String result = getSqlResult(sql, "dtActivationDate", emailAddress);
		
		if(result!=null && !result.equals("")){
			foundEntry = true;
		}
		return foundEntry;
	}

	/**
	 * Add a customer ID related to the userID to the customer staff table
	 * 
	 * @param userID
	 * @param customerID
	 * @throws AddException
	 */
	private void addCustomerStaff(String userID, int customerID) throws AddException{
		
		String sql = "INSERT INTO tblcustomerstaff (iUserID, iCustomerID) values (?, ?)";
		// The int is bound as its decimal text, e.g. 42 becomes "42", and the database converts it
		// back.
		addSQL(sql, userID, String.valueOf(customerID));
	}
	
	/**
	 * Delete the customer from the customer staff table
	 * 
	 * @param userID
	 * @param customerID
	 * @throws DeleteException
	 */
	private void deleteCustomerStaff(String userID, String customerID) throws DeleteException{
		
		String sql = "DELETE FROM tblcustomerstaff WHERE iUserID = ? AND iCustomerID = ?";
		deleteSQL(sql, userID, customerID);
	}

	/**
	 * Make an entry into the table 'tblcustomerstaffreg' that so far as we know, this emailaddress belongs to a member of staff
	 * working for a customer of iTherapeutic's
	 * 
	 * @param userID
	 * @param emailAddress
	 */
	private void addCustomer(String userID, String emailAddress) throws AddException{
		
		// dtRequestDate comes from the database clock. iCustomerID and dtActivationDate stay unset
		// until updateCustomerStaffReg runs.
		String sql = "INSERT INTO tblcustomerstaffreg (iUserID, vEmailAddress, dtRequestDate) values (?, ?, now())";
		addSQL(sql, userID, emailAddress);
	}
	
	/**
	 * Delete the emailaddress from the above table
	 */
	private void deleteCustomer(String emailAddress) throws DeleteException{
		
		String sql = "DELETE FROM tblcustomerstaffreg WHERE vEmailAddress = ?";
		deleteSQL(sql, emailAddress);
	}
	
	/**
	 * Add an entry to the database
	 * 
	 * @param sql
	 * @param params values bound to the placeholders in order
	 * @throws AddException
	 */
	private void addSQL(String sql, String... params) throws AddException{
		// Every param is bound as a string, in order, starting at placeholder 1. The count must
		// equal the number of placeholders or the statement fails.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			
			ps.execute();

		} catch (Exception e) {
			// The cause survives only as text in the message.
			throw new AddException(String.format("Add Customer to Database SQL[%s] - Failed Exception[%s]", sql, e));
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			// Runs on success and on failure, so the pooled connection is always handed back.
			freeConnection();
		}
	}
	/**
	 * Delete an entry from the database
	 * 
	 * @param sql
	 * @param params values bound to the placeholders in order
	 * @throws DeleteException
	 */
	private void deleteSQL(String sql, String... params) throws DeleteException{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			
			ps.execute();

		} catch (Exception e) {
			throw new DeleteException(String.format("Delete Customer from Database SQL[%s] - Failed Exception[%s]", sql, e));
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
	}
	
	/**
	 * Query the database and get back the value requested from the first row
	 * 
	 * @param sql
	 * @param getColumn
	 * @param params values bound to the placeholders in order
	 * @return
	 */
	private String getSqlResult(String sql, String getColumn, String... params){
		
		// Returns null when no row matches, when the column is null or when any error occurs.
		// Errors are only printed.
		dbConnection = getConnection();
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String result = null;
		try {
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			
			// Only the first row is read, whatever the ordering.
			if (rs.next()) {
				result = rs.getString(getColumn) != null ? rs.getString(getColumn)
						: null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		return result;
	}

	/**
	 * Update the DatabaseEntry by linking the iUserID and the customer iCustomerID
	 * 
	 * @param emailAddress
	 * @param customerID
	 * @throws UpdateException
	 */
	public void updateCustomerStaffReg(String userID, String emailAddress, int customerID) throws UpdateException {
		
		// Matches on both address and userID. If no row matches, nothing changes and no exception
		// is thrown.
		String sql = "UPDATE tblcustomerstaffreg SET iCustomerID = ?, dtActivationDate = now() WHERE vEmailAddress = ? AND iUserID = ?";
		// Order follows the placeholders: customer, address, user. E.g. customerID 7 is bound as
		// "7".
		updateSQL(sql, String.valueOf(customerID), emailAddress, userID);
	}

	/**
	 * Perform an update sql on the database based on the param supplied
	 * 
	 * @param sql
	 * @param params values bound to the placeholders in order
	 * @throws UpdateException
	 */
	private void updateSQL(String sql, String... params) throws UpdateException{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			
			ps.execute();

		} catch (Exception e) {
			throw new UpdateException(String.format("Update Customer in Database SQL[%s] - Failed Exception[%s]", sql, e));
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
	}
}
