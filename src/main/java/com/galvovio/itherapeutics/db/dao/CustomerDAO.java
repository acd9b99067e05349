/*
 * Registers a customer and links the new customer to a staff user, and checks whether an email is
 * already on file. processCustomer inserts the customer row, takes the generated key, and passes
 * it to CustomerStaffDAO to add and then update the staff registration. Each query takes a pooled
 * connection into an instance field and frees it in finally.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.exception.AddException;
import com.galvovio.itherapeutics.db.exception.UpdateException;
import com.galvovio.itherapeutics.db.model.Customer;
import com.galvovio.util.GeneratePublicKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class CustomerDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public CustomerDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	private void freeConnection() {
		if (dbConnection != null) {
			try { pool.freeConnection(dbConnection); } catch (Exception e) {}
		}
	}

	/**
	 * Returns true only if the insert, addCustomerStaffReg and updateCustomerStaffReg all succeed.
	 * A false from the add step ends the method before the update runs. An AddException from the
	 * insert or an UpdateException from the update also yields false.
	 */
	public boolean processCustomer(String userId, Customer customer) {
		boolean processed = false;

		try{
			// If the database returns no generated key, this is -1, and that value is still passed
			// to the staff registration steps.
			int customerId = insertCustomerDetails(customer);
			CustomerStaffDAO csd = new CustomerStaffDAO(this.db);
			
			if (!csd.addCustomerStaffReg(userId, customerId)) {
				return false;
			}

			try{
				csd.updateCustomerStaffReg(userId, customer.getEmail(), customerId);
				processed = true;
			}
			catch(UpdateException ue){
				processed = false;
			}
		}
		catch (AddException ie){
			processed = false;
		}
		return processed;
	}

	private int insertCustomerDetails(Customer customer) throws AddException{
		//Generate a random password for the Customer
		String generatePassword = GeneratePublicKey.generateRandomString(10);

		// The opt-in value is formatted straight into the SQL text through %s, so it is not among
		// the bound params. That leaves 19 ? marks, matching the 19 entries in params.
		String sql = String.format(
				"INSERT INTO tblcustomer (vStatus, vUsername, vEmail, vPassword, vTitle, vFirstName, vLastName, vAge, vLocAddress1, "
						+ "vLocAddress2, vLocLocality1, vLocRegion, vLocPostCode, vLocCountry, vPhoneNumber, vMobileNumber, vFaxNumber, "
						+ "bOptIn, dtJoinDate, vPreferredMethod, vRegType) values (?, ?, ?, ?, ?, ?, ?, ?, ?, "
						+ "?, ?, ?, ?, ?, ?, ?, ?, %s, now(), ?, ?)",
						customer.isOptIn());

		// each value is bound as its text form
		String[] params = {
				String.valueOf(customer.getStatus()), String.valueOf(customer.getEmail()), String.valueOf(customer.getEmail()),
				String.valueOf(generatePassword), String.valueOf(customer.getTitle()),
				String.valueOf(customer.getFirstName()), String.valueOf(customer.getLastName()), String.valueOf(customer.getAge()),
				String.valueOf(customer.getLocAddress1()), String.valueOf(customer.getLocAddress2()),
				String.valueOf(customer.getLocLocality1()), String.valueOf(customer.getLocRegion()),
				String.valueOf(customer.getLocPostCode()), String.valueOf(customer.getLocCountry()),
				String.valueOf(customer.getPhoneNunber()), String.valueOf(customer.getMobileNumber()),
				String.valueOf(customer.getFaxNumber()),
				String.valueOf(customer.getPreferredMethod()), String.valueOf(customer.getRegType()) };

		// Returns the new customer's ID from insertSQL, or -1 if no key came back.
		return insertSQL(sql, params);
	}

	private int insertSQL(String sql, String[] params) throws AddException{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		int insertedId = -1;

		try{
			// RETURN_GENERATED_KEYS is required so that getGeneratedKeys can supply the new row's
			// ID.
			ps = dbConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.executeUpdate();

			rs = ps.getGeneratedKeys();
			if (rs.next()) {
				insertedId = rs.getInt(1);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// Any failure is rethrown as AddException, which is how processCustomer learns that
			// the insert did not happen.
			throw new AddException(String.format("Add Customer to Database Failed Exception[%s]", e));
		}
		finally{
			if(rs != null){
				try { rs.close(); } catch (Exception e) {}
			}
			if(ps != null){
				try { ps.close(); } catch (Exception e) {}
			}
			freeConnection();
		}
		return insertedId;
	}

	public boolean checkCustomerExists(String emailAddress){
		return checkCustomer(emailAddress);
	}

	private boolean checkCustomer(String emailAddress){
		boolean foundEntry = false;

		String sql = "SELECT * from tblcustomer WHERE vEmail = ?";
		String result = getSqlResult(sql, "vEmail", emailAddress);

		//If the result is not empty then it found a match.  Return true.  If it is empty, return false
		if(result != null && !result.equals("")){
			foundEntry = true;
		}
		return foundEntry;
	}

	/**
	 * Returns the named column from the first matching row only. It returns null when there is no
	 * row or the query fails.
	 */
	private String getSqlResult(String sql, String column, String param) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		try{
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, param);

			rs = ps.executeQuery();

			if(rs.next()){
				result = (rs.getString(column) != null) ? rs.getString(column) : null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(rs != null){
				try { rs.close(); } catch (Exception e) {}
			}
			if(ps != null){
				try { ps.close(); } catch (Exception e) {}
			}
			freeConnection();
		}
		return result;
	}
}
