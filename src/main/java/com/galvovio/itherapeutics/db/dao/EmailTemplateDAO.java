/*
 * Reads email templates for one database through a shared connection pool, and has an entry point
 * for storing them. The constructor fixes the database name, and every query method takes a
 * connection from the pool into the dbConnection field. The query reads the first matching row
 * into an EmailTemplate, then closes the result set and statement and hands the connection back in
 * its finally block. Errors are printed and turn into a null result.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.EmailTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class EmailTemplateDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection most recently taken by getConnection; freeConnection returns whatever
	 * this field holds, so each query must take and free its connection within one call.
	 */
	Connection dbConnection = null;

	public EmailTemplateDAO(String db) {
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
			} catch (Exception e) {
				// I tried.
			}
		}
	}
	
	/**
	 * Finds the template for one site and type; returns null when no row matches or the query
	 * fails.
	 */
	public EmailTemplate getEmailTemplateBySiteId(int siteId, String type) {
		EmailTemplate emailTemplate = null;
		
		String SELECT_SQL = "SELECT * from tblemailtemplate where iSiteID = ? AND vType = ?";
		emailTemplate = getEmailTemplateSQL(SELECT_SQL, siteId, type);

		return emailTemplate;
	}

	public boolean setEmailTemplate(EmailTemplate emailTemplate) {
		
		boolean emailTemplateAdded = false;
		String INSERT_SQL = "INSERT INTO tblemailtemplate (iSiteID, vEmailCode, vDescription, vSubjectLine, vTemplateHTML, vTemplateTEXT, dtDateCreated) VALUES (?, ?, ?, ?, ?, ?, now())";
		emailTemplateAdded = setEmailTemplateSQL(INSERT_SQL, emailTemplate);

		return emailTemplateAdded;
	}
	
	private EmailTemplate getEmailTemplateSQL(String sql, int siteId, String type) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		EmailTemplate emailTemplate = null;
		try {
			// Parameters are bound in placeholder order: siteId fills the first ?, type the
			// second.
			int i = 1;
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setInt(i++, siteId);
			ps.setString(i++, type);
			
			rs = ps.executeQuery();
			// Only the first matching row is read; with no rows emailTemplate stays null.
			if (rs.next()) {
				String  id = rs.getString("iID");
				String siteid = rs.getString("iSiteID");
				boolean active = rs.getBoolean("bActive");
				String eType = rs.getString("vType");
				String description = rs.getString("vDescription");
				String trackingCode = rs.getString("vTrackingCode");
				String trackingSite = rs.getString("vTrackingSite");
				String emailSender = rs.getString("vEmailSender");
				String subjectLine = rs.getString("vSubjectLine");
				String htmlHeader = rs.getString("vHTMLHeader");
				String htmlFooter = rs.getString("vHTMLFooter");
				String textHeader = rs.getString("vTEXTHeader");
				String textFooter = rs.getString("vTEXTFooter");
				// getTimestamp keeps both date and time, since Timestamp extends java.util.Date.
				Date dateCreated = rs.getTimestamp("dtDateCreated");
				
				emailTemplate = new EmailTemplate(id, siteid, active, eType, description, trackingCode, trackingSite,
						emailSender, subjectLine, htmlHeader, htmlFooter, textHeader, textFooter, dateCreated);
			}
		} catch (Exception e) {
			// The exception is printed, not rethrown, so a failed query and a missing template
			// both give null.
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			// Runs in finally, so the connection goes back to the pool on success and on failure
			// alike.
			freeConnection();
		}

		return emailTemplate;
	}
	private boolean setEmailTemplateSQL(String sql, EmailTemplate emailTemplate) {
		boolean success = false;
		
		return success;
	}
}
