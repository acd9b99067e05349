/*
 * Copies learner transcript rows and learner feedback from the database named by dbBreeze into
 * report tables in the database named by dbMain, and answers small count and date queries used
 * around that copy. The public read methods fill SQL templates with String.format and pass the
 * text to private helpers, which run it and turn each row into a TrainingRecord or
 * TrainingFeedbackRecord; the save methods then insert those lists row by row. Every method takes
 * its connection through getConnection, keeps it in the shared dbConnection field and hands it
 * back through freeConnection in a finally block, so one call must finish before the next starts
 * on the same instance.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.itherapeutics.db.model.TrainingFeedbackRecord;
import com.galvovio.itherapeutics.db.model.TrainingRecord;
import com.galvovio.itherapeutics.system.jobs.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class UpdateTrainingDataDAO {
	
	/**
	 * Every instance uses the same pool singleton; only the connection borrowed from it is per
	 * call.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Holds the connection of the call in progress; getConnection sets it and freeConnection
     * returns it, and each public method overwrites it on entry.
     */
    Connection dbConnection = null;
    
    String dbMain;
	String dbBreeze;
    
    /**
     * Leaves dbBreeze null, so this form only suits the methods that connect to dbMain:
     * getModuleSCOs, clearModuleTrainingData, the two save methods and lastUpdateDate.
     */
    public UpdateTrainingDataDAO(String dbMain)
    {
    	this.dbMain = dbMain;
    }
    
    public UpdateTrainingDataDAO(String dbMain,String dbBreeze)
    {
    	this.dbMain = dbMain;
    	this.dbBreeze = dbBreeze;
    }
	
	//database connection
    private Connection getConnection(String db)
        throws SQLException
    {
    	// The assignment keeps the borrowed connection in the field so freeConnection can later
    	// find and return it without a parameter.
    	return (dbConnection = pool.getConnection(db));
    }
	
	//release database connection back to the pool
	private void freeConnection()
	{
		if(dbConnection != null)
		{
			// Any failure while returning the connection is swallowed so that the finally blocks
			// that call this never throw.
			try {pool.freeConnection(dbConnection);} catch(Exception e) { }
		}
	}
	
	/**************************************************************************
	@def      : returns the course ids of the modules of the specified type
	@args     : (int moduleType)
	***************************************************************************/
	public ArrayList<String> getModuleSCOs(int moduleType)
	{
		String SQL_SELECT_STANDARD   = " SELECT iCourseID FROM tblcourses WHERE iType=1 ";
		String SQL_SELECT_OWNER_GROUP   = " SELECT iCourseID FROM tblcourses WHERE iType=2 ";
		String SQL_SELECT = "";
		// Only the values 1 and 2 pick a query; any other moduleType leaves SQL_SELECT as it was
		// initialised.
		if(moduleType == 1) SQL_SELECT = SQL_SELECT_STANDARD;
		if(moduleType == 2) SQL_SELECT = SQL_SELECT_OWNER_GROUP;
		
		PreparedStatement ps = null;
        ResultSet rs = null;	
		ArrayList<String> moduleSCOs = new ArrayList<String>();

    	try
    	{
        	dbConnection = getConnection(dbMain);
        	ps =  dbConnection.prepareStatement(SQL_SELECT,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            rs = (ResultSet) ps.executeQuery();
            
            while(rs.next())
            {
            	// Rows whose course id is NULL are skipped, so the list holds only non-null ids.
            	if(rs.getString(1) != null)
            	{
            		moduleSCOs.add(rs.getString(1));
            	}                	
            }
            
            // The finally block still runs before this return; the return after the try serves the
            // catch paths, which log instead of throwing and give back whatever ids were
            // collected, possibly none.
            return moduleSCOs;
        }
        catch(NullPointerException npe)
        {
        	System.out.println("# --- UpdateTrainingDataDAO:getModuleSCOs() ERROR  : "+npe.toString());
        }
        catch(SQLException ex)
        {
        	System.out.println("# --- UpdateTrainingDataDAO:getModuleSCOs() DB ERROR  : "+ex.toString());
        	System.out.println("      "+SQL_SELECT);
        }
        finally
        {
			if (rs != null) { try { rs.close(); } catch (SQLException e) {} }
			if (ps != null) { try { ps.close(); } catch (SQLException e) {} }
			freeConnection();
		}
		
		return moduleSCOs;
	}
	
	
	// counts the transcripts of the specified module
	public int getCompletedByModuleID(String moduleSco)
	{
		int num = 0;
		PreparedStatement ps = null;
        ResultSet rs = null;
        
		// The id replaces %s exactly as given and without quotes, so "1234" yields WHERE T.SCO_ID
		// = 1234.
		String SQL_SELECT  = " SELECT COUNT(*) AS num FROM PPS_TRANSCRIPTS T WHERE T.SCO_ID = %s ";
		String sql = String.format(SQL_SELECT,moduleSco);
		
		try
		{
			dbConnection = getConnection(dbBreeze);
        	ps =  dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            rs = (ResultSet) ps.executeQuery();

            // COUNT(*) always yields one row; num stays 0 when the query fails, because the
            // SQLException is only logged.
            if(rs.next())
            {
            	if(rs.getString(1) != null)
            	{
            		num = rs.getInt(1);
            	}
            }
        }
        catch(SQLException ex)
        {
        	System.out.println(" --- DB ERROR UpdateTrainingDataDAO:getCompletedByModuleID()  : "+ex.toString());  
        }
		finally
        {
        	if (rs != null) { try { rs.close(); } catch (SQLException ex) {} }
			if (ps != null) { try { ps.close(); } catch (SQLException ex) {} }
			freeConnection();
    	}
		return num;	
	}
	
	/**************************************************************************
	@def      : clears the module's training data within the date range
	@args     : (String moduleSco, String dateStart, String dateEnd)
	***************************************************************************/
	public void clearModuleTrainingData(String moduleSco, String dateStart, String dateEnd)
	{
		// Both dates go inside quotes and both bounds are inclusive, so dateStart "2020-01-01" and
		// dateEnd "2020-01-31" delete rows created on either day as well as between them.
		String SQL_DELETE  = " DELETE FROM tblreport WHERE CourseID=%s AND DateCreated >= '%s' AND DateCreated <= '%s' ";
		String sql = String.format(SQL_DELETE,moduleSco,dateStart,dateEnd);			
		
		PreparedStatement ps = null;
				
		try
    	{
        	dbConnection = getConnection(dbMain);
        	ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        	// Failures are logged and not rethrown, so the caller cannot tell whether the delete
        	// ran.
        	ps.execute();       
        
        }
        catch(SQLException ex)
        {
        	System.out.println("# --- UpdateTrainingDataDAO:clearModuleTrainingData() DB ERROR  : "+ex.toString());
        	System.out.println("     "+sql);
        }
        finally
        {
				
			if (ps != null) { try { ps.close(); } catch (SQLException e) {} }
			freeConnection();
		}
	}
	
	/**************************************************************************
	@def      : returns the module's training data with the specified status
	@args     : (String moduleSco, String statusType, int moduleType)
	***************************************************************************/
	public ArrayList<TrainingRecord> getModuleTrainingDataCumulative(String moduleSco,String statusType,int moduleType) throws SQLException
	{
		String dateStart = "";
				
		String SQL_SELECT  = " SELECT T.TRANSCRIPT_ID AS transcript_id, T.SCO_ID AS sco_id, T.SCORE AS score, "; 
		// DATEADD adds ten hours to DATE_CREATED; the filter below compares the shifted value, so
		// the returned date and the date range agree.
		SQL_SELECT += " DATEADD(hh,10,T.DATE_CREATED) AS date_created, T.PRINCIPAL_ID AS principal_id, "; 
		SQL_SELECT += " T.STATUS AS stat, 1 AS module_type ";
		SQL_SELECT += " FROM PPS_TRANSCRIPTS T ";	
		// statusType is pasted in without quotes, so a text status has to arrive already quoted,
		// for example 'P'.
		SQL_SELECT += " WHERE T.PRINCIPAL_ID IS NOT NULL AND T.SCO_ID=%s AND T.STATUS=%s "; 
		SQL_SELECT += " AND DATEADD(hh,10,T.DATE_CREATED) >= '%s' ";		
	
		// The constant module_type column in the query is not read back; getModuleTrainingDataSQL
		// stamps the moduleType argument on every record instead.
		String sql = String.format(SQL_SELECT,moduleSco,statusType,dateStart);			
		return getModuleTrainingDataSQL(sql,moduleType);				
	}
	
	/**************************************************************************
	@def      : returns learner feedback data for the specified module id,
				with carriage returns and line feeds removed from responses
	@args     : (String moduleSco)
	***************************************************************************/
	public ArrayList<TrainingFeedbackRecord> getModuleTrainingFeedbackData(String moduleSco) throws SQLException
	{		
		String SQL_SELECT = " SELECT  T.TRANSCRIPT_ID AS transcript_id, "+
							" TD.INTERACTION_ID AS interaction_id, "+
							"T.SCO_ID AS sco_id, "+
							"T.PRINCIPAL_ID AS principal_id, "+
							"REPLACE(REPLACE(TD.RESPONSE, char(10), char(32)), char(13), char(32)) AS response, "+
							"DATEADD(hh,10,TD.DATE_CREATED) AS date_created "+
							"FROM PPS_TRANSCRIPT_DETAILS TD, "+
							"PPS_TRANSCRIPTS T, "+ 
							"PPS_ASSET_INTERACTIONS I, "+
							"PPS_SCOS S "+    
							" WHERE T.PRINCIPAL_ID IS NOT NULL AND T.STATUS='P' "+ 
							"AND S.SCO_ID=T.SCO_ID "+
							"AND TD.TRANSCRIPT_ID=T.TRANSCRIPT_ID "+		
							" AND TD.INTERACTION_ID=I.INTERACTION_ID "+
							"AND (I.DESCRIPTION LIKE '%%Feedback%%') "+
							" AND T.SCO_ID = %s "+
		                  	" ORDER BY TD.DATE_CREATED ";		
		        	                	                        
		// The module id is the only placeholder left after the %% pairs collapse.
		String sql = String.format(SQL_SELECT,moduleSco);
		return getModuleTrainingFeedbackDataSQL(sql);
		
	}		
	
	/**
	 * Runs a finished feedback query against dbBreeze and maps each row by column alias, so the
	 * query must supply transcript_id, interaction_id, sco_id, principal_id, response and
	 * date_created.
	 */
	private ArrayList<TrainingFeedbackRecord> getModuleTrainingFeedbackDataSQL(String sql) throws SQLException
	{
		PreparedStatement ps = null;
        ResultSet rs = null;	
		int transcriptID = 0;
		int interactionID = 0;
		int courseID = 0;
		int userID = 0;
		String dateCreated = "";
		ArrayList<TrainingFeedbackRecord> data = null;
		TrainingFeedbackRecord record;
		
		try
    	{
    		data = new ArrayList<TrainingFeedbackRecord>();	
        	dbConnection = getConnection(dbBreeze);
        	ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        	rs = (ResultSet) ps.executeQuery();       
        	
        	while(rs.next())
        	{        		
        		// SQL NULL in an id column becomes 0, while NULL text columns stay null, so
        		// records never hold the empty string for a missing value.
        		transcriptID = (rs.getString("transcript_id") != null) ? rs.getInt("transcript_id") : 0;
        		interactionID = (rs.getString("interaction_id") != null) ? rs.getInt("interaction_id") : 0;
        		courseID = (rs.getString("sco_id") != null) ? rs.getInt("sco_id") : 0;
        		userID = (rs.getString("principal_id") != null) ? rs.getInt("principal_id") : 0;
        		dateCreated = (rs.getString("date_created") != null) ? rs.getString("date_created") : null;
				String response = (rs.getString("response") != null) ? rs.getString("response") : null;
				
        		record = new TrainingFeedbackRecord(transcriptID,interactionID,courseID,userID,dateCreated,response);            		
        		data.add(record);
        	}
        }
        catch(SQLException ex)
        {
        	System.out.println("# --- UpdateTrainingDataDAO:getModuleTrainingFeedbackDataSQL() DB ERROR  : "+ex.toString());
        	System.out.println("      "+sql);
        	// Unlike the save methods, the read helpers rethrow after logging, so a failed read
        	// reaches the caller instead of looking like an empty result; the finally block still
        	// frees the connection.
        	throw ex;
        }
        finally
        {
   			if (rs != null) { try { rs.close(); } catch (SQLException e) {} }			
			if (ps != null) { try { ps.close(); } catch (SQLException e) {} }
			freeConnection();
		}
		
		return data;
	}
	
	/**************************************************************************
	@def      : save learner feedback into tblreport_feedback
	@args     : (ArrayList<TrainingFeedbackRecord> data)
	***************************************************************************/
	public void saveTrainingFeedbackData(ArrayList<TrainingFeedbackRecord> data)
	{
		// A null list is a no-op, and null entries inside the list are skipped below.
		if(data == null) return;		
		PreparedStatement ps = null;
		
		// INSERT IGNORE is MySQL syntax; rows that clash with an existing key are dropped instead
		// of raising an error, which lets the same feedback be saved twice without failing.
		String SQL_INSERT = " INSERT IGNORE INTO tblreport_feedback (TranscriptID, InteractionID, "+
	        				"CourseID, UserID, DateCreated, Response) "+        			
        					" VALUES (?,?,?,?,?,?) ";
        					
        try
        {
        	dbConnection = getConnection(dbMain);
        	
        	TrainingFeedbackRecord tr = null;
			
			Iterator i = data.iterator();
			while(i.hasNext())
        	{
        		tr = (TrainingFeedbackRecord)i.next();
        		if(tr != null)
        		{	        			
					// A new statement is prepared and closed for each record; an SQLException on
					// any record leaves the loop, so the records after it are not inserted.
					ps =  dbConnection.prepareStatement(SQL_INSERT,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					ps.setInt(1,tr.getTranscriptID());
					ps.setInt(2,tr.getInteractionID());
					ps.setInt(3,tr.getCourseID());								
					ps.setInt(4,tr.getUserID());
					ps.setString(5,tr.getDateCreated());
					ps.setString(6,tr.getResponse());
					ps.executeUpdate();	
		        	ps.close();	
				}					
								
			}
        }
        catch(SQLException ex)
        {
        	System.out.println(" --- DB ERROR UpdateTrainingDataDAO:saveTrainingFeedbackData() : "+ex.toString());
        	String q = "";
        	// The logged text is whatever the driver's statement toString returns, which may or
        	// may not include the bound values.
        	if(ps != null && ps.toString() != null) q = ps.toString();
        	System.out.println("     SQL : "+q);
        }
        finally
        {        
  			if (ps != null) { try { ps.close(); } catch (SQLException e) {} }		
			freeConnection();
		}        
	}
	
	/**************************************************************************
	@def      : returns the module's training data created within the
				specified date range
	@args     : (String moduleSco, String dateStart, String dateEnd, int moduleType)
	***************************************************************************/
	public ArrayList<TrainingRecord> getModuleTrainingData(String moduleSco, String dateStart, String dateEnd,int moduleType) throws SQLException
	{				
		String SQL_SELECT  = " SELECT T.TRANSCRIPT_ID AS transcript_id, T.SCO_ID AS sco_id, T.SCORE AS score, "+
		                     " DATEADD(hh,10,T.DATE_CREATED) AS date_created, T.PRINCIPAL_ID AS principal_id, "+
		                     " T.STATUS AS stat, 1 AS module_type "+
		                     " FROM PPS_TRANSCRIPTS T "+		                    
		                     " WHERE T.PRINCIPAL_ID IS NOT NULL AND T.STATUS IN ('P','F','R','I','N') "+
                             " AND T.SCO_ID=%s "+		     		
		                     " AND DATEADD(hh,10,T.DATE_CREATED) >= '%s' "+
     						 " AND DATEADD(hh,10,T.DATE_CREATED) < '%s' ";
     						 
     	String sql = String.format(SQL_SELECT,moduleSco,dateStart,dateEnd);			
     	return getModuleTrainingDataSQL(sql,moduleType);				
	}	
	
	/**
	 * Runs a finished transcript query against dbBreeze and maps rows by the aliases
	 * transcript_id, principal_id, sco_id, date_created, stat and score; moduleType comes from the
	 * caller, not from the row.
	 */
	private ArrayList<TrainingRecord> getModuleTrainingDataSQL(String sql,int moduleType) throws SQLException
	{
		PreparedStatement ps = null;
        ResultSet rs = null;	
		int transcriptID = 0;
		int userID = 0;
		int courseID = 0;
		int score = 0;
		String dateCreated = "";
		String status = "";
		ArrayList<TrainingRecord> data = null;
		TrainingRecord record;
		
		try
    	{
    		data = new ArrayList<TrainingRecord>();	
        	dbConnection = getConnection(dbBreeze);
        	ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        	rs = (ResultSet) ps.executeQuery();       
        	
        	while(rs.next())
        	{        		
        		transcriptID = (rs.getString("transcript_id") != null) ? rs.getInt("transcript_id") : 0;
        		userID = (rs.getString("principal_id") != null) ? rs.getInt("principal_id") : 0;
        		courseID = (rs.getString("sco_id") != null) ? rs.getInt("sco_id") : 0;
        		dateCreated = (rs.getString("date_created") != null) ? rs.getString("date_created") : null;
				status = (rs.getString("stat") != null) ? rs.getString("stat") : null;
				// A NULL score is stored as 0, the same value as a real zero score.
				score = (rs.getString("score") != null) ? rs.getInt("score") : 0;		
				        		
        		record = new TrainingRecord(transcriptID,userID,courseID,dateCreated,status,score,moduleType);            		
        		data.add(record);
        	}
        }
        catch(SQLException ex)
        {
        	System.out.println("# --- UpdateTrainingDataDAO:getModuleTrainingDataSQL() DB ERROR  : "+ex.toString());
        	System.out.println("      "+sql);
        	throw ex;
        }
        finally
        {
   			if (rs != null) { try { rs.close(); } catch (SQLException e) {} }			
			if (ps != null) { try { ps.close(); } catch (SQLException e) {} }
			freeConnection();
		}
		
		return data;
	}
	
	/**************************************************************************
	@def      : save training data into master data table tblreport
	@args     : (ArrayList<TrainingRecord> data)
	***************************************************************************/
	public void saveTrainingData(ArrayList<TrainingRecord> data)
	{
		if(data == null) return;		
		PreparedStatement ps = null;
		
		// StatusID is not read from the source query; its value comes from the TrainingRecord
		// itself.
		String SQL_INSERT = " INSERT IGNORE INTO tblreport (TranscriptID, UserID, CourseID, "+
	        				"DateCreated, Status, StatusID, Score, ModuleType) "+        			
        					" VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";
        					
        try
        {
        	dbConnection = getConnection(dbMain);
        	
        	TrainingRecord tr = null;
			
			Iterator i = data.iterator();
			while(i.hasNext())
        	{
        		tr = (TrainingRecord)i.next();
        		if(tr != null)
        		{	        			
					// An SQLException on one record stops the remaining inserts, but it is only
					// logged, so the caller sees no error.
					ps =  dbConnection.prepareStatement(SQL_INSERT,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					ps.setInt(1,tr.getTranscriptID());
					ps.setInt(2,tr.getUserID());
					ps.setInt(3,tr.getCourseID());								
					ps.setString(4,tr.getDateCreated());
					ps.setString(5,tr.getStatus());
					ps.setInt(6,tr.getStatusID());
					ps.setInt(7,tr.getScore());
					ps.setInt(8,tr.getModuleType());
					ps.executeUpdate();	
		        	ps.close();	
				}					
								
			}
        }
        catch(SQLException ex)
        {
        	System.out.println(" --- UpdateTrainingDataDAO:saveTrainingData() DB ERROR  : "+ex.toString());
        	String q = "";
        	if(ps != null && ps.toString() != null) q = ps.toString();
        	System.out.println("     SQL : "+q);
        }
        finally
        {        
  			if (ps != null) { try { ps.close(); } catch (SQLException e) {} }		
			freeConnection();
		}        
	}
	
	/**************************************************************************
	@def      : returns the date and time of the last report update
	@args     : ()
	***************************************************************************/
	public String lastUpdateDate() throws SQLException
	{
		// MAX yields one row even on an empty table, in which case LastDate is NULL and the method
		// returns null.
		String sql = " SELECT MAX(DateCreated) AS LastDate FROM tblreport ";
		return getSqlResult(dbMain,sql,"LastDate");
	}
	
	/**
	 * Returns the named column of the first row only, as text, or null when there is no row or the
	 * value is NULL; a failed query is logged and rethrown.
	 */
	private String getSqlResult(String dbName,String sql, String column) throws SQLException
	{
		PreparedStatement ps = null;
        ResultSet rs = null;	
		String result = null;
		try
    	{    		
    		dbConnection = getConnection(dbName);
    		ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        	rs = (ResultSet) ps.executeQuery();       
        	
        	// Any rows after the first are ignored.
        	if(rs.next())
        	{
        		result = (rs.getString(column) != null) ? rs.getString(column) : null;
        	}
        }
        catch(SQLException ex)
        {
        	System.out.println("# --- UpdateTrainingDataDAO.getSqlResult() DB ERROR : "+ex.toString());
        	throw ex;
        }
        finally
        {
        	if (rs != null) { try { rs.close(); } catch (SQLException e) {} }
        	if (ps != null) { try { ps.close(); } catch (SQLException e) {} }
			freeConnection();
	    }
	    
	    return result;		    
	}
}
