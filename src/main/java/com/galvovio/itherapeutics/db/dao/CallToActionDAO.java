/*
 * Reads and writes call-to-action definitions in the tblactionsdef table of one named database,
 * borrowing connections from a shared pool. Each public entry point builds fixed SQL text and
 * passes it to a helper method. The helper binds values from a CallToActionDefinition, runs the
 * statement, and returns the connection to the pool in its finally block. Every helper stores its
 * borrowed connection in the dbConnection field, which freeConnection then releases, so one
 * instance should not serve overlapping calls. SQL errors are printed and swallowed, so callers
 * see null, an empty list or no effect.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.CallToActionDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class CallToActionDAO 
{

	/**
	 * Database name handed to the pool on each borrow, so it selects which database every query
	 * runs against.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the most recently borrowed connection; freeConnection releases whichever connection
	 * this references.
	 */
	Connection dbConnection = null;
	
    public CallToActionDAO(String db) 
    {
    	this.db = db;
    }
    
	/**
	 * Get a database connection from the connection pool
	 * @return
	 */
	private Connection getConnection()
	{
		dbConnection = pool.getConnection(this.db);
		return dbConnection;
	}
	
	/**
	 * Release the database connection back to the connection pool
	 */
	private void freeConnection()
	{
		// Skips release when no connection was obtained, for example if getConnection failed
		// before assigning.
		if(dbConnection != null)
		{
			// Any failure while returning the connection is ignored, so the callers' finally
			// blocks always complete.
			try 
			{
				pool.freeConnection(dbConnection);
			}
			catch(Exception e)
			{}
		}
	}

	public void updateCallToAction(CallToActionDefinition cta) 
	{		
		// The eight placeholders must match the indexes bound in updateCallToActionSQL, with the
		// row ID last for the WHERE clause.
		String UPDATE_CTA_SQL = " UPDATE tblactionsdef SET  bActive=?, vActionType=?, iCourseID=?," +
								" iInteractionID=?, vOptionCode=?, vOptionText=?, vEmails=? " +
								" WHERE iID=? ";
		updateCallToActionSQL(UPDATE_CTA_SQL, cta);
	}	
	
	public void deactivateCallToAction(CallToActionDefinition cta) 
	{		
		// Turns off every other definition with the same interaction and option code and keeps
		// this one. With interaction 5, option A and ID 12, rows 7 and 9 for 5/A get bActive=0,
		// while row 12 is untouched.
		String UPDATE_CTA_SQL = " UPDATE tblactionsdef SET bActive=0 WHERE iInteractionID=? AND vOptionCode=? AND iID<>? ";
		deactivateCallToActionSQL(UPDATE_CTA_SQL, cta);
	}	
	
	public String saveCallToAction(CallToActionDefinition cta) 
	{				
		// iID is left out so the database assigns it; the column order matches the binding
		// sequence in saveCallToActionSQL.
		String INSERT_CTA_SQL = " INSERT INTO tblactionsdef (  bActive, vActionType, iCourseID, iInteractionID," +
				" vOptionCode, vOptionText, vEmails ) " +
				" VALUES ( ?, ?, ?, ?, ?, ?, ? ) ";		
		String new_id = saveCallToActionSQL(INSERT_CTA_SQL, cta);
		return new_id;
	}	
	
	public String saveCallToActionSQL(String sql, CallToActionDefinition cta) 
	{		
		String new_id = null;
		PreparedStatement ps = null;
		
		try 
		{
			dbConnection = getConnection();
			// Asks the driver to expose the assigned iID so it can be returned to the caller.
			ps = dbConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

			// A running index keeps the seven bindings in step with the INSERT column list.
			int i = 1;
			int isActive = cta.isActive() ? 1 : 0;
			ps.setInt(i++, isActive);
			ps.setString(i++, cta.getActionType());
			// The module code is written to the iCourseID column; the SELECT queries read it back
			// under the alias vModuleCode.
			ps.setString(i++, cta.getModuleCode());
			ps.setString(i++, cta.getInteractionID());
			ps.setString(i++, cta.getOptionCode());
			ps.setString(i++, cta.getOptionText());
			// Emails are stored with surrounding whitespace removed.
			ps.setString(i++, cta.getEmails().trim());
			
			ps.execute();
			
			ResultSet keys = ps.getGeneratedKeys();
			// Moves to the first generated-key row; its first column is the ID the database
			// assigned to the new row.
			keys.next();
			new_id = keys.getString(1);
			ps.close();						
			
		} 
		catch (SQLException e) 
		{
			System.out.println(" --- ERROR CallToActionDAO.saveCallToActionSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR CallToActionDAO.saveCallToActionSQL() SQL : " + sql);     
			e.printStackTrace();
			// A null return tells the caller the insert did not complete.
			new_id = null;
		} 
		finally 
		{
			if (ps != null) {try {ps.close();} catch (SQLException ignore) {}}
			freeConnection();
		}
		return new_id;
	}	
	
	public ArrayList<CallToActionDefinition> getCallToActionDefs() 
	{
		
		// Inner-joins each definition to its course, brand and company. A definition whose course,
		// brand or company has no matching row is left out of the results.
		String SQL_SELECT = " SELECT d.iID AS iID, d.bActive AS bActive, c.iID AS iCompanyID, c.vName AS vCompanyName," +
							" b.iID AS iBrandID, b.vName AS vBrandName,  m.vDesc AS vModuleName, d.iCourseID AS vModuleCode," +
							" d.iInteractionID AS iInteractionID, d.vOptionCode AS vOptionCode,  d.vOptionText AS vOptionText," +
							" d.vActionType AS vActionType, d.vEmails AS vEmails " +
							" FROM tblactionsdef d, tblcompanies c, tblbrand b, tblcourses m " +
							" WHERE d.iCourseID=m.iCourseID AND m.iBrandID=b.iID AND b.iCompanyID=c.iID ";
		ArrayList<CallToActionDefinition> ctaDefs = getCallToActionDefsSQL(SQL_SELECT);		
		return ctaDefs;
	}
	
	public CallToActionDefinition getCallToActionDefByID(String ctaDefID) 
	{
		// Same join as the full listing, narrowed to a single definition by its iID.
		String SQL_SELECT = " SELECT d.iID AS iID, d.bActive AS bActive, c.iID AS iCompanyID, c.vName AS vCompanyName," +
							" b.iID AS iBrandID, b.vName AS vBrandName,  m.vDesc AS vModuleName, d.iCourseID AS vModuleCode," +
							" d.iInteractionID AS iInteractionID, d.vOptionCode AS vOptionCode,  d.vOptionText AS vOptionText," +
							" d.vActionType AS vActionType, d.vEmails AS vEmails " +
							" FROM tblactionsdef d, tblcompanies c, tblbrand b, tblcourses m " +
							" WHERE d.iCourseID=m.iCourseID AND m.iBrandID=b.iID AND b.iCompanyID=c.iID AND d.iID=? ";
		CallToActionDefinition ctaDef = getCallToActionDefSQL(SQL_SELECT, ctaDefID);	
		return ctaDef;
	}
	
	private ArrayList<CallToActionDefinition> getCallToActionDefsSQL(String sql) 
	{	
		ArrayList<CallToActionDefinition> ctaDefs = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try 
		{	    
			// The list is created before connecting, so a failure yields an empty or partly filled
			// list rather than null.
			ctaDefs = new ArrayList<CallToActionDefinition>();
			dbConnection = getConnection();			
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			
			while (rs.next()) 
			{
				String id = rs.getString("iID");
				// getBoolean reads 0 as false and any nonzero value as true, mirroring the 1/0
				// written on save and update.
				boolean active = rs.getBoolean("bActive");
				String companyID = rs.getString("iCompanyID");
				String brandID = rs.getString("iBrandID");
				String moduleCode = rs.getString("vModuleCode");
				String interactionID = rs.getString("iInteractionID");
				String optionCode = rs.getString("vOptionCode");
				String optionText = rs.getString("vOptionText");
				String actionType = rs.getString("vActionType");
				String emails = rs.getString("vEmails");
				CallToActionDefinition ctaDef = new CallToActionDefinition(	id, active, companyID, brandID,
															moduleCode, interactionID, optionCode,
															optionText, actionType, emails);
				ctaDefs.add(ctaDef);  
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if (rs != null) {try {rs.close();} catch (Exception ignore){ }}
			if (ps != null) {try {ps.close();} catch (Exception ignore){ }}
			freeConnection();
		}
		return ctaDefs;
	}

	private CallToActionDefinition getCallToActionDefSQL(String sql, String param1) 
	{	
		CallToActionDefinition ctaDef = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try 
		{	    
			dbConnection = getConnection();			
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, param1);
			rs = ps.executeQuery();
			// Each row overwrites ctaDef, so the last row read wins; when no row matches, the
			// method returns null.
			while (rs.next()) 
			{
				String id = rs.getString("iID");
				boolean active = rs.getBoolean("bActive");
				String companyID = rs.getString("iCompanyID");
				String brandID = rs.getString("iBrandID");
				String moduleCode = rs.getString("vModuleCode");
				String interactionID = rs.getString("iInteractionID");
				String optionCode = rs.getString("vOptionCode");
				String optionText = rs.getString("vOptionText");
				String actionType = rs.getString("vActionType");
				String emails = rs.getString("vEmails");
				ctaDef = new CallToActionDefinition(	id, active, companyID, brandID,
															moduleCode, interactionID, optionCode,
															optionText, actionType, emails);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if (rs != null) {try {rs.close();} catch (Exception ignore){ }}
			if (ps != null) {try {ps.close();} catch (Exception ignore){ }}
			freeConnection();
		}
		return ctaDef;
	}
	

	public void deactivateCallToActionSQL(String sql, CallToActionDefinition cta) 
	{				
		PreparedStatement ps = null;
		
		try 
		{			
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

			// Binds, in order, the interaction and option to match and the ID of the row to keep
			// active.
			ps.setString(1, cta.getInteractionID());
			ps.setString(2, cta.getOptionCode());
			ps.setString(3, cta.getId());
		
			ps.execute();
			
			ps.close();						
			
		} 
		catch (SQLException e) 
		{
			System.out.println(" --- ERROR CallToActionDAO.deactivateCallToActionSQL() Exception : " + e.toString());
			e.printStackTrace();
		} 
		finally 
		{
			if (ps != null) {try {ps.close();} catch (SQLException ignore) {}}
			freeConnection();
		}
	}

	/**
	 * Modifies an existing call to action in the DB
	 * @param sql
	 * @param cta
	 */
	public void updateCallToActionSQL(String sql, CallToActionDefinition cta) 
	{				
		PreparedStatement ps = null;
		// Starts empty so the error log has a value even when failure happens before the statement
		// text is captured.
		String psSQL = "";
		
		try 
		{
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

			int isActive = cta.isActive() ? 1 : 0;
			ps.setInt(1, isActive);
			ps.setString(2, cta.getActionType());
			ps.setString(3, cta.getModuleCode());
			ps.setString(4, cta.getInteractionID());
			ps.setString(5, cta.getOptionCode());
			ps.setString(6, cta.getOptionText());
			ps.setString(7, cta.getEmails().trim());			
			ps.setString(8, cta.getId());

			// Captured before execution so the error log can show the statement; what toString
			// contains depends on the driver.
			psSQL = ps.toString();
			
			// If no row has this iID, nothing changes and no error is reported.
			ps.executeUpdate();
			
			ps.close();						
			
		} 
		catch (SQLException e) 
		{
			System.out.println(" --- ERROR CallToActionDAO.updateCallToActionSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR CallToActionDAO.updateCallToActionSQL() SQL : " + psSQL);
			e.printStackTrace();
		} 
		finally 
		{
			if (ps != null) {try {ps.close();} catch (SQLException ignore) {}}
			freeConnection();
		}
	}	
}
