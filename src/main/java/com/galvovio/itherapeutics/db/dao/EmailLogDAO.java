/*
 * Records a sent email as a row in tblemaillog and reports the outcome as a boolean, borrowing one
 * pooled connection per insert and returning it in a finally block.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.EmailLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class EmailLogDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	
	public EmailLogDAO(String db){
		this.db = db;
	}
	
	private Connection getConnection(){
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	private void freeConnection(){
		if( dbConnection != null ) {
			try{
				pool.freeConnection(dbConnection);
			}catch (Exception e){
			}
		}
	}

	/**
	 * Returns true only when the insert completes; dtDateSent is filled by the database's now(),
	 * so just four values are bound.
	 */
	public boolean logEmail(EmailLog emailLog) {

		boolean emailTemplateAdded = false;
		
		String INSERT_SQL = "INSERT INTO tblemaillog " +
				"(iEmailID, vSentFrom, vSendTo, dtDateSent, vNotes) VALUES " +
				"(?, ?, ?, now(), ?)";
		emailTemplateAdded = setEmailContentSQL(INSERT_SQL, emailLog);
		
		return emailTemplateAdded;
	}

	private boolean setEmailContentSQL(String sql, EmailLog emailLog){
		
		boolean success = false;
		dbConnection = getConnection();

		PreparedStatement ps = null;
		int i = 1;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			
			// populate the parameters for the sql statement to be added to the email log
			ps.setString(i++, emailLog.getEmailID());
			ps.setString(i++, emailLog.getSentFrom());
			ps.setString(i++, emailLog.getSendTo());
			ps.setString(i++, emailLog.getNotes());

			// The counter i fills the placeholders in the order of the column list: email id,
			// sender, recipient, notes.
			ps.executeUpdate();
			
			success = true;

		} catch ( Exception e ) {
			// Any failure is printed and reported as false, and the statement and connection are
			// still released.
			e.printStackTrace();
			success = false;
		} finally {
			if( ps != null ) {
				try { ps.close(); } catch ( Exception e ) {}
			}
			freeConnection();
		}
		
		return success;
	}

}
