/*
 * Fetches the content of an email template from tblemailcontent, borrowing one pooled connection
 * per query and returning it in a finally block. Writing a template goes through a helper that
 * does no database work.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.EmailContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class EmailContentDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Set by getConnection and released by freeConnection, so each query borrows and returns its
	 * connection through this field.
	 */
	Connection dbConnection = null;
	
	
	public EmailContentDAO(String db){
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
	 * Retrieve an email content by emailtemplate Id
	 * 
	 * @param emailTemplateId
	 * @return
	 */
	public EmailContent getEmailContentByEmailTemplateId(String emailTemplateId) {

		EmailContent emailContent = null;
		
		String SELECT_SQL = "SELECT * FROM tblemailcontent WHERE iEmailTemplateID = ?";
		emailContent = getEmailContentSQL(SELECT_SQL, emailTemplateId);
		
		return emailContent;
	}

	/**
	 * Add an email template; not implemented, always returns false
	 * 
	 * @param emailTemplate
	 * @return
	 */
	public boolean setEmailTemplate(EmailContent emailTemplate) {

		boolean emailTemplateAdded = false;
		
		// The insert statement is built, but setEmailContentSQL never uses it, so no row is
		// written.
		String INSERT_SQL = "INSERT INTO tblemailtemplate " +
				"(iSiteID, vEmailCode, vDescription, vSubjectLine, vTemplateHTML, vTemplateTEXT, dtDateCreated) VALUES " +
				"(?, ?, ?, ?, ?, ?, now())";
		emailTemplateAdded = setEmailContentSQL(INSERT_SQL, emailTemplate);
		
		return emailTemplateAdded;
	}

	private EmailContent getEmailContentSQL(String sql, String emailTemplateId){
		
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		EmailContent emailContent  = null;
		
		try {
			int i = 1;
			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			
			// set the select criteria for the emailtemplateId
			ps.setString(i++, emailTemplateId);

			rs = ps.executeQuery();
			
			// Only the first matching row is read; if none matches, or the query throws, null is
			// returned.
			if (rs.next()) {
				
				// message ID
				String id = rs.getString("iID");
				
				// email template Id
				int emailTemplateID = rs.getInt("iEmailTemplateID");
				
				// active status
				boolean active = rs.getBoolean("bActive");
				
				// html content
				String htmlContent = rs.getString("vHTML");
				
				// text content
				String textContent = rs.getString("vTEXT");
				
				// date created
				Date dateCreated = rs.getTimestamp("dtDateCreated");
				
				// notes information
				String notes = rs.getString("vNotes");
				
				// The created date comes from getTimestamp, a Date subclass, so the time of day is
				// kept rather than cut off as getDate would do.
				emailContent = new EmailContent(id, emailTemplateID, active, htmlContent, textContent, dateCreated, notes);
			}
			
		} catch (Exception e) {
			// Errors are printed and swallowed, so a caller cannot tell a failed query from a
			// missing template.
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
		return emailContent;
	}
	
	private boolean setEmailContentSQL(String sql, EmailContent emailContent){
		
		boolean success = false;
		
		// not implemented
		
		return success;
	}

}
