/*
 * Builds and runs SQL reports that count training records for one company, by course and
 * optionally by month, store region, banner group, profession or territory, within a date range
 * whose start is inclusive and end exclusive. Each public method builds a query string and a list
 * of string parameters in placeholder order, then passes both to a private runner. The runner
 * binds the parameters by position, turns each row into a ReportTraining, and wraps the list with
 * summed totals in a ReportTrainingObj. All runners share the dbConnection field: they take it
 * through getConnection and release it through freeConnection in a finally block. A runner returns
 * null if anything throws while the query runs or its rows are read.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ReportTraining;
import com.galvovio.itherapeutics.db.model.ReportTrainingObj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReportTrainingDAO {

	/**
	 * Database name the pool is asked for; only the String constructor sets it, and it is only
	 * read when a connection has to be borrowed.
	 */
	String db;
	/**
	 * Pool taken from the shared pool instance when the DAO is created; borrowed connections go
	 * back to it in freeConnection.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection in current use; when it came from the pool, freeConnection sets it back to null
	 * after each query, so the next query borrows again.
	 */
	Connection dbConnection = null;
	/**
	 * True when the caller supplied the connection: the caller owns it, so freeConnection must
	 * neither close it nor hand it to the pool.
	 */
	boolean dbConnectionPassedIn = false;
	
	/**
	 * Pool-backed mode: no connection is taken here; the first query borrows one for the named
	 * database.
	 */
	public ReportTrainingDAO(String db){
		this.db = db;
	}
	
	/**
	 * Caller-owned mode: every query reuses this connection, and this class never returns it to
	 * the pool.
	 */
	public ReportTrainingDAO(Connection connection){
		this.dbConnection = connection;
		this.dbConnectionPassedIn = true;
	}
	
	/**
	 * Returns the held connection, borrowing one for db when none is held or when the held one
	 * reports itself closed. If isClosed throws, the error is printed and the held connection is
	 * returned unchanged.
	 */
	private Connection getConnection(){
		if(dbConnection == null){
			dbConnection = pool.getConnection(db);
			return dbConnection;
		}
		
		try {
			if(dbConnection != null && dbConnection.isClosed()){
				dbConnection = pool.getConnection(db);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return dbConnection;
	}
	
	/**
	 * Returns a pool-borrowed connection and clears the field, so the next query borrows a fresh
	 * one; a caller-supplied connection is kept. Exceptions while freeing are dropped, and the
	 * field then still holds the connection.
	 */
	private void freeConnection(){
		if(dbConnectionPassedIn)
			return;
		
		if(dbConnection != null){
			try{
				pool.freeConnection(dbConnection);
				dbConnection = null;
			}
			catch(Exception e){
				
			}
		}
	}

	/**
	 *  Training Summary part
	 */
	public ReportTrainingObj getReportTrainingBySummary(String reportType, String companyID, String dateStart, String dateEnd) {
		// Picks one of two status-count queries by reportType; any value other than "Month" gives
		// the form without months. Counts include only records from accounts that are active and
		// flagged bReport=1, created from dateStart inclusive to dateEnd exclusive, on courses of
		// companyID.
		String sql = "";
		List<String> params = new ArrayList<String>();
		// reportType is compared exactly with equals, so it must not be null, and "month" in other
		// letter case falls to the else branch.
		if(reportType.equals("Month")){
			sql = " SELECT m.iCourseID, m.vDesc, x.Mon, P.num AS P, F.num AS F, R.num AS R, I.num AS I " +
				  " FROM tblcourses m " +
				  " LEFT JOIN ( " +
				  "             SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon FROM tblreport d, tblaccount a " +
				  "             WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "             AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "             AND d.Status IN ('P','F','R','I') AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) " +
				  "             GROUP BY CourseID, Mon " +
				  "           ) AS x ON m.iCourseID=x.CourseID " +	
				  
				  " LEFT JOIN ( SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, COUNT(*) AS num FROM tblreport d, tblaccount a " +
				  "             WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "             AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "             AND d.Status='P' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) " +
				  "             GROUP BY CourseID, Mon, Status " +
				  "           ) AS P ON m.iCourseID=P.CourseID AND x.Mon=P.Mon " +
				  
				  
				  " LEFT JOIN ( SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, COUNT(*) AS num FROM tblreport d, tblaccount a " +
				  "             WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "             AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "             AND d.Status='F' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) " +
				  "             GROUP BY CourseID, Mon, Status " +
				  "           ) AS F ON m.iCourseID=F.CourseID AND x.Mon=F.Mon " +
				  
				  " LEFT JOIN ( SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, COUNT(*) AS num FROM tblreport d, tblaccount a " +
				  "             WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "             AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "             AND d.Status='R' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) " +
				  "             GROUP BY CourseID, Mon, Status " +
				  "           ) AS R ON m.iCourseID=R.CourseID AND x.Mon=R.Mon " +
				  
				  " LEFT JOIN ( SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, COUNT(*) AS num FROM tblreport d, tblaccount a " +
				  "             WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "             AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "             AND d.Status='I' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) " +
				  "             GROUP BY CourseID, Mon, Status " +
				  "           ) AS I ON m.iCourseID=I.CourseID AND x.Mon=I.Mon " +
				 
				  " WHERE m.iCompanyID=?" +
				  " ORDER BY vDesc, Mon ";
			// each of the five subqueries filters on dateStart, dateEnd and companyID
			for(int i = 0; i < 5; i++){
				// Placeholders are bound by position, and each subquery reads start, end, then
				// company, so triples are appended in that order. The final company id fills the
				// outer WHERE, giving 16 parameters in all.
				params.add(dateStart);
				params.add(dateEnd);
				params.add(companyID);
			}
			params.add(companyID);
		}else{
			// With no month key there is no x subquery: each status subquery joins on the course
			// alone and yields one row per course, so every course of the company gives exactly
			// one row, with null counts where no record of that status exists.
			sql = " SELECT m.iCourseID, m.vDesc, P.num AS P, F.num AS F, R.num AS R, I.num AS I " +
				  " FROM tblcourses m " +
				  " LEFT JOIN (SELECT d.CourseID, COUNT(*) AS num FROM tblreport d, tblaccount a WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "   AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "   AND d.Status='P' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Status ) "+
				  "   AS P ON m.iCourseID=P.CourseID " +

				  " LEFT JOIN (SELECT d.CourseID, COUNT(*) AS num FROM tblreport d, tblaccount a WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "   AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "   AND d.Status='F' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Status ) "+
				  "   AS F ON m.iCourseID=F.CourseID " +

				  " LEFT JOIN (SELECT d.CourseID, COUNT(*) AS num FROM tblreport d, tblaccount a WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "  AND d.DateCreated >= ?  AND d.DateCreated < ?" +
				  "   AND d.Status='R' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Status ) "+
				  "   AS R ON m.iCourseID=R.CourseID " +
				  
				  " LEFT JOIN (SELECT d.CourseID, COUNT(*) AS num FROM tblreport d, tblaccount a WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID " +
				  "  AND d.DateCreated >= ?  AND d.DateCreated < ?" +
				  "   AND d.Status='I' AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Status ) "+
				  "   AS I ON m.iCourseID=I.CourseID " +
				  " WHERE m.iCompanyID=?" +
				  " ORDER BY vDesc";
			// each of the four subqueries filters on dateStart, dateEnd and companyID
			for(int i = 0; i < 4; i++){
				// Four triples plus the outer company id make 13 parameters, matching the 13
				// placeholders in the query above.
				params.add(dateStart);
				params.add(dateEnd);
				params.add(companyID);
			}
			params.add(companyID);
		}
		
		// reportType is passed on because the runner reads a Mon column only when the query
		// selects one.
		return getReportTrainingSummarySQL(sql, params, reportType);
	}
	
	/**
	 * Binds each parameter as a string in list order, builds one ReportTraining per row and sums
	 * the four status counts over all rows. It returns null, not a partial result, if preparing,
	 * executing or reading throws.
	 */
	private ReportTrainingObj getReportTrainingSummarySQL(String sql, List<String> params, String reportType) { 
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTrainingObj reportTrainingObj = null;
		ArrayList<ReportTraining> reportTrainings = null;

		try {
			reportTrainings = new ArrayList<ReportTraining>();
			dbConnection = getConnection();
			// Scroll-insensitive, read-only cursor; the rows are read forward only.
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// JDBC parameter indexes start at 1, hence i + 1.
			for(int i = 0; i < params.size(); i++)
				ps.setString(i + 1, params.get(i));

			rs = ps.executeQuery();
			// Totals across all rows. getInt returns 0 for SQL NULL, so a row with no records of a
			// status adds nothing to that total.
			int totalP = 0, totalF = 0, totalR = 0, totalI = 0;
			
			while (rs.next()) {	
				totalP += rs.getInt("P");
				totalF += rs.getInt("F");
				totalR += rs.getInt("R");
				totalI += rs.getInt("I");
				
				String moduleCode = rs.getString("iCourseID");
				String moduleName = rs.getString("vDesc");				
				// Only the month query selects Mon, and reading a missing column label throws, so
				// rows from the other query get " - " instead.
				String month = reportType.equals("Month") ? rs.getString("Mon") : " - ";
				
				// A null count means the row has no records of that status, and it is shown as
				// "0". Example: a course with 3 passes and no failures gives passed "3" and failed
				// "0", and adds 3 to totalP and 0 to totalF.
				String passed = (rs.getString("P")!=null)? rs.getString("P"):"0";
				String failed = (rs.getString("F")!=null)? rs.getString("F"):"0";
				String reviewed = (rs.getString("R")!=null)? rs.getString("R"):"0";
				String incomplete = (rs.getString("I")!=null)? rs.getString("I"):"0";
				
				ReportTraining reportTraining = new ReportTraining(moduleCode, moduleName, month, passed, failed, reviewed, incomplete);
				reportTrainings.add(reportTraining);
		     }
			
			// Built only after every row has been read.
			reportTrainingObj = new ReportTrainingObj(reportTrainings, totalP, totalF, totalR, totalI );

		} catch (Exception e) {
			// The error is printed and null is returned, so callers must check for null.
			e.printStackTrace();
			reportTrainingObj = null;
		} finally { 
			//Close database connections
			if(rs != null) { try{rs.close(); } catch (Exception e) {} }
			// The statement is closed after the result set. Close failures are ignored so the
			// connection is still released.
			if(ps != null) { try{ps.close(); } catch (Exception e) {} }
			// Runs on both success and failure; it returns a pool connection and does nothing for
			// a caller-supplied one.
			freeConnection();
		}

		return reportTrainingObj;
	}	
	
	/**
	 *  Report By Region.
	 */
	public ReportTrainingObj getReportTrainingByRegion(String reportType, String companyID, String state, String dateStart, String dateEnd) {
		// Same counts as the summary, split further by the region (vLocRegion) of each account's
		// store. reportType decides whether month is also a grouping key, and state selects one
		// region or "All".
		String sql = "";
		List<String> params = new ArrayList<String>();
		if(reportType.equals("Month")){
			// x lists each course, month and region with activity, and the status subqueries join
			// on all three keys. A course with no activity appears once, with Mon, vLocRegion and
			// all counts null.
			sql = " SELECT m.iCourseID, m.vDesc, x.Mon, x.vLocRegion, P.num AS P, F.num AS F, R.num AS R, I.num AS I " +
				  " FROM tblcourses m " +
				  " LEFT JOIN ( " +
				  " 	SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, s.vLocRegion FROM tblreport d, tblaccount a, tblstores s " +			  
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +			  
				  "		AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "		AND d.Status IN ('P','F','R','I') AND " +			  
				  "		d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) " +			  
				  " 	GROUP BY CourseID, Mon, vLocRegion " +
				  " ) AS x ON m.iCourseID=x.CourseID " +			  
				  
				  " LEFT JOIN ( " +
				  " 	SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +
				  " 	AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='P' " + 
				  " 		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Mon, vLocRegion, Status " +			  
				  " ) AS P ON m.iCourseID=P.CourseID AND x.Mon=P.Mon AND x.vLocRegion=P.vLocRegion " +			  
				  
				  " LEFT JOIN ( " +
				  " 	SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +
				  "		AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='F' " +
				  "		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Mon, vLocRegion, Status " +			  
				  " ) AS F ON m.iCourseID=F.CourseID AND x.Mon=F.Mon AND x.vLocRegion=F.vLocRegion " +		  
				  
				  " LEFT JOIN ( " +
				  "	SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +
				  "		AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='R' " +
				  "		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Mon, vLocRegion, Status " +			  
				  " ) AS R ON m.iCourseID=R.CourseID AND x.Mon=R.Mon AND x.vLocRegion=R.vLocRegion " +			  
				  
				  " LEFT JOIN ( " +
				  "	SELECT d.CourseID, DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID "+
				  "		AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='I' " +
				  "		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, Mon, vLocRegion, Status " +			  
				  " ) AS I ON m.iCourseID=I.CourseID AND x.Mon=I.Mon AND x.vLocRegion=I.vLocRegion " +			  
				  
				  " WHERE m.iCompanyID=? ";
		  // each of the five subqueries filters on dateStart, dateEnd and companyID
		  for(int i = 0; i < 5; i++){
			  // Five triples plus the outer company id make 16 parameters before any region
			  // condition.
			  params.add(dateStart);
			  params.add(dateEnd);
			  params.add(companyID);
		  }
		  params.add(companyID);
		  // Any state other than "All" appends a region condition and one more parameter, making
		  // 17. The test is on x.vLocRegion, so when a region is chosen, courses with no activity
		  // in range, whose x columns are null, drop out. state must not be null.
		  if(!state.equals("All")){
			  sql += " AND x.vLocRegion=?";
			  params.add(state);
		  }
		
		  // ORDER BY is appended after the optional condition so that it stays last in the
		  // statement.
		  sql += " ORDER BY vDesc, Mon, vLocRegion ";
		 
		  
		} else {
			// Same shape without the month key: x and the status subqueries group by course and
			// region only.
			sql = " SELECT m.iCourseID, m.vDesc, x.vLocRegion, P.num AS P, F.num AS F, R.num AS R, I.num AS I " +
				  " FROM tblcourses m " +
				  " LEFT JOIN ( " +
				  " 	SELECT d.CourseID, s.vLocRegion FROM tblreport d, tblaccount a, tblstores s " +			  
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +			  
				  "		AND d.DateCreated >= ? AND d.DateCreated < ?" +
				  "		AND d.Status IN ('P','F','R','I') AND " +			  
				  "		d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) " +			  
				  " 	GROUP BY CourseID, vLocRegion " +
				  " ) AS x ON m.iCourseID=x.CourseID " +			  
				  
				  " LEFT JOIN ( " +
				  " 	SELECT d.CourseID, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +
				  " 	AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='P' " + 
				  " 		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, vLocRegion, Status " +			  
				  " ) AS P ON m.iCourseID=P.CourseID AND x.vLocRegion=P.vLocRegion " +			  
				  
				  " LEFT JOIN ( " +
				  " 	SELECT d.CourseID, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +
				  "		AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='F' " +
				  "		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, vLocRegion, Status " +			  
				  " ) AS F ON m.iCourseID=F.CourseID AND x.vLocRegion=F.vLocRegion " +		  
				  
				  " LEFT JOIN ( " +
				  "	SELECT d.CourseID, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID " +
				  "		AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='R' " +
				  "		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, vLocRegion, Status " +			  
				  " ) AS R ON m.iCourseID=R.CourseID AND x.vLocRegion=R.vLocRegion " +			  
				  
				  " LEFT JOIN ( " +
				  "	SELECT d.CourseID, s.vLocRegion, COUNT(*) AS num FROM tblreport d, tblaccount a, tblstores s " +
				  " 	WHERE a.vStatus='active' AND a.bReport=1 AND d.UserID=a.iBreezeUserID AND a.iStoreID=s.iID "+
				  "		AND d.DateCreated >= ? AND d.DateCreated < ? AND d.Status='I' " +
				  "		AND d.CourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=? ) GROUP BY CourseID, vLocRegion, Status " +			  
				  " ) AS I ON m.iCourseID=I.CourseID AND x.vLocRegion=I.vLocRegion " +			  
				  
				  " WHERE m.iCompanyID=? ";
		  // each of the five subqueries filters on dateStart, dateEnd and companyID
		  for(int i = 0; i < 5; i++){
			  // Five triples plus the outer company id make 16 parameters, or 17 with a region.
			  params.add(dateStart);
			  params.add(dateEnd);
			  params.add(companyID);
		  }
		  params.add(companyID);
		  // The region condition is appended after the outer company id, so its placeholder and
		  // value both come last.
		  if(!state.equals("All")){
			  sql += " AND x.vLocRegion=?";
			  params.add(state);
		  }
		
		  sql += " ORDER BY vDesc, vLocRegion ";
		}
		return getReportTrainingRegionSQL(sql, params, reportType);
	}

	/**
	 * Same reading loop as the summary runner, with each row also carrying its region.
	 */
	private ReportTrainingObj getReportTrainingRegionSQL(String sql, List<String> params, String reportType) { 
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTrainingObj reportTrainingObj = null;
		ArrayList<ReportTraining> reportTrainings = null;

		try {
			reportTrainings = new ArrayList<ReportTraining>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for(int i = 0; i < params.size(); i++)
				ps.setString(i + 1, params.get(i));

			rs = ps.executeQuery();
			int totalP = 0, totalF = 0, totalR = 0, totalI = 0;
			
			while (rs.next()) {	
				totalP += rs.getInt("P");
				totalF += rs.getInt("F");
				totalR += rs.getInt("R");
				totalI += rs.getInt("I");
				
				String moduleCode = rs.getString("iCourseID");
				String moduleName = rs.getString("vDesc");
				// Only the month query selects Mon.
				String month = reportType.equals("Month") ? rs.getString("Mon") : " - ";
				// A course without activity in range has no region, so " - " is shown.
				String state = (rs.getString("vLocRegion")!=null) ? rs.getString("vLocRegion") : " - ";
				
				String passed = (rs.getString("P")!=null)? rs.getString("P"):"0";
				String failed = (rs.getString("F")!=null)? rs.getString("F"):"0";
				String reviewed = (rs.getString("R")!=null)? rs.getString("R"):"0";
				String incomplete = (rs.getString("I")!=null)? rs.getString("I"):"0";
				
				ReportTraining reportTraining = new ReportTraining(moduleCode, moduleName, month, state, passed, failed, reviewed, incomplete);
				reportTrainings.add(reportTraining);
		     }
			
			reportTrainingObj = new ReportTrainingObj(reportTrainings, totalP, totalF, totalR, totalI );

		} catch (Exception e) {
			e.printStackTrace();
			reportTrainingObj = null;
		} finally { 
			//Close database connections
			if(rs != null) { try{rs.close(); } catch (Exception e) {} }
			if(ps != null) { try{ps.close(); } catch (Exception e) {} }
			freeConnection();
		}

		return reportTrainingObj;
	}	

	/**
	 *  Report by Banner Group.
	 */
	public ReportTrainingObj getReportTrainingByBannerGroup(String reportType, String companyID, String bannerGroup, String dateStart, String dateEnd) {
		// Counts only records with Status 'P' from accounts that are active, flagged for reporting
		// and tied to a store, grouped by course and by the banner group of the store; a "Month"
		// reportType also splits by year-month. The tables are inner-joined, so courses with no
		// passes in range produce no row.
		String sql = "";
		List<String> params = new ArrayList<String>();
		
		//MYSQL
		sql = " SELECT m.iCourseID, m.vDesc, g.vName AS Banner, ";
		 
		// Mon goes before COUNT in the select list so the comma sequence stays valid; GROUP BY
		// gains Mon at its end to match.
		if(reportType.equals("Month")){
			sql += " DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, ";
		}
		
		sql += " COUNT(*) AS Num ";					 
				  
		sql += " FROM tblreport d, tblcourses m, tblaccount a, tblstores s, tblgroups g";

		// Joins are written as WHERE equalities over the comma-separated FROM list.
		sql += " WHERE a.vStatus='active' AND a.bReport=1 AND a.iStoreID IS NOT NULL AND a.iStoreID=s.iID AND s.iGroupID=g.iID " +
			   "  AND d.UserID=a.iBreezeUserID AND d.Status='P' AND d.CourseID=m.iCourseID AND m.iCompanyID=?";
		// Each value is added right after its placeholder is appended, so list order always
		// matches placeholder order, whichever optional conditions are present.
		params.add(companyID);
		  // bannerGroup is compared with the group id g.iID, not with the name selected as Banner.
		  if(!bannerGroup.equals("All")){
			  sql += " AND g.iID=?";
			  params.add(bannerGroup);
		  }
		// An empty dateStart leaves the range open at its start, while dateEnd is always bound as
		// the exclusive upper limit. Example: bannerGroup "All" and dateStart "" give two
		// parameters, companyID and dateEnd; a specific group with a start date gives four.
		if(!dateStart.equals("")){
			 sql += " AND d.DateCreated >= ? ";
			 params.add(dateStart);
		}
		  sql += " AND d.DateCreated < ? ";
		  params.add(dateEnd);

		// Grouping is appended after all WHERE conditions, and ", Mon" only when the select list
		// has Mon.
		sql += " GROUP BY m.iCourseID, g.iID ";
		if(reportType.equals("Month"))
			sql +=", Mon ";
		
		return getReportTrainingBannerGroupSQL(sql, params, reportType);
	}
	
	
	
	/**
	 * Runner for the single-count reports: it sums Num over the rows into one total and stores the
	 * banner name on each row through setBannerGroup.
	 */
	private ReportTrainingObj getReportTrainingBannerGroupSQL(String sql, List<String> params, String reportType) { 
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTrainingObj reportTrainingObj = null;
		ArrayList<ReportTraining> reportTrainings = null;

		try {
			reportTrainings = new ArrayList<ReportTraining>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for(int i = 0; i < params.size(); i++)
				ps.setString(i + 1, params.get(i));

			rs = ps.executeQuery();
			int total = 0;
			
			while (rs.next()) {	
				// Num comes from COUNT and is never null on a returned row.
				total += rs.getInt("Num");

				String moduleCode = rs.getString("iCourseID");
				String moduleName = rs.getString("vDesc");
				String month = reportType.equals("Month") ? rs.getString("Mon") : " - ";
				String bannerGroup = rs.getString("Banner");
				// The count is kept as a string for the four-argument ReportTraining constructor.
				String numModules = rs.getString("Num");
				
				ReportTraining reportTraining = new ReportTraining(moduleCode, moduleName, month, numModules);
				reportTraining.setBannerGroup(bannerGroup);
				
				reportTrainings.add(reportTraining);
		     }
			
			reportTrainingObj = new ReportTrainingObj(reportTrainings, total );

		} catch (Exception e) {
			e.printStackTrace();
			reportTrainingObj = null;
		} finally { 
			//Close database connections
			if(rs != null) { try{rs.close(); } catch (Exception e) {} }
			if(ps != null) { try{ps.close(); } catch (Exception e) {} }
			freeConnection();
		}

		return reportTrainingObj;
	}	

	
	/**
	 *  Report by Profession.
	 */
	public ReportTrainingObj getReportTrainingByProfession(String reportType, String companyID, String profession, String dateStart, String dateEnd) {
		// Counts records whose StatusID is 1, from accounts flagged bReport=1, grouped by course
		// and by the account's profession, and also by year-month when reportType is "Month".
		String sql = "";
		List<String> params = new ArrayList<String>();
		
		sql = " SELECT m.iCourseID, m.vDesc, a.vProfession AS Profession, ";
		
		if(reportType.equals("Month")){
			sql += " DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, ";
		}
		
		sql += " COUNT(*) AS Num ";					 
		
		
		sql += " FROM tblaccount a, tblreport d, tblcourses m ";

		sql += " WHERE d.StatusID=1 AND d.CourseID=m.iCourseID AND m.iCompanyID=?";
		params.add(companyID);
		sql += " AND d.UserID=a.iBreezeUserID AND a.bReport=1 ";
		
		// profession is matched as text against the account's vProfession column.
		if(!profession.equals("All")){
			  sql += " AND a.vProfession=?";
			  params.add(profession);
		}
		
		// An empty dateStart drops the lower bound; dateEnd is always bound.
		if(!dateStart.equals("")){
			 sql += " AND d.DateCreated >= ? ";
			 params.add(dateStart);
		}
		  sql += " AND d.DateCreated < ? ";
		  params.add(dateEnd);
		  
		// Grouping follows every WHERE condition; the month key is appended last only when Mon is
		// selected.
		sql += " GROUP BY m.iCourseID, a.vProfession ";

		if (reportType.equals("Month"))
			sql += ",Mon ";
		
		return getReportTrainingProfessionSQL(sql, params, reportType);
	}
	
	/**
	 * Same single-total runner as the banner report; each row stores the profession through
	 * setProfession.
	 */
	private ReportTrainingObj getReportTrainingProfessionSQL(String sql, List<String> params, String reportType) { 
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTrainingObj reportTrainingObj = null;
		ArrayList<ReportTraining> reportTrainings = null;

		try {
			reportTrainings = new ArrayList<ReportTraining>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for(int i = 0; i < params.size(); i++)
				ps.setString(i + 1, params.get(i));

			rs = ps.executeQuery();
			int total = 0;
			
			while (rs.next()) {	
				total += rs.getInt("Num");

				String moduleCode = rs.getString("iCourseID");
				String moduleName = rs.getString("vDesc");
				String month = reportType.equals("Month") ? rs.getString("Mon") : " - ";
				String profession = rs.getString("Profession");
				String numModules = rs.getString("Num");
				
				ReportTraining reportTraining = new ReportTraining(moduleCode, moduleName, month, numModules);
				reportTraining.setProfession(profession);
				
				reportTrainings.add(reportTraining);
		     }
			
			reportTrainingObj = new ReportTrainingObj(reportTrainings, total );

		} catch (Exception e) {
			e.printStackTrace();
			reportTrainingObj = null;
		} finally { 
			//Close database connections
			if(rs != null) { try{rs.close(); } catch (Exception e) {} }
			if(ps != null) { try{ps.close(); } catch (Exception e) {} }
			freeConnection();
		}

		return reportTrainingObj;
	}	
	
	/**
	 *  Report by Territory.
	 */
	public ReportTrainingObj getReportTrainingByTerritory(String reportType, String companyID, String territory, String dateStart, String dateEnd) {
		// Counts records whose StatusID is 1 by course and territory. Each account's store is
		// linked to a territory through the store-territory table, limited to entries of the
		// course's company.
		String sql = "";
		List<String> params = new ArrayList<String>();
		
		sql = " SELECT m.iCourseID, m.vDesc, tss.vTerritoryName, ";
		
		if(reportType.equals("Month")){
			sql += " DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, ";
		}
		
		sql += " COUNT(*) AS Num ";					 
		
		
				
		sql += " FROM tblaccount a, tblreport d, tblcourses m, tblterritorystoressupplier tss, tblterritoriessupplier ts ";

		sql += " WHERE d.StatusID=1 AND d.CourseID=m.iCourseID AND m.iCompanyID=? AND tss.iCompanyID=m.iCompanyID ";
		params.add(companyID);
		// An account whose store is linked to more than one territory of the company is counted
		// once under each of those territories.
		sql += " AND tss.iTerritoryID=ts.iID AND d.UserID=a.iBreezeUserID AND a.bReport=1 AND a.iStoreID=tss.iStoreID ";
		
		// territory is compared with the territory id ts.iID, while the selected column is the
		// name tss.vTerritoryName.
		if(!territory.equals("All")){
			  sql += " AND ts.iID=?";
			  params.add(territory);
		}
		
		if(!dateStart.equals("")){
			 sql += " AND d.DateCreated >= ? ";
			 params.add(dateStart);
		}
		  sql += " AND d.DateCreated < ? ";
		  params.add(dateEnd);
		  
		// Rows are grouped by territory id, and the month key is added only for the "Month"
		// report.
		sql += " GROUP BY m.iCourseID, ts.iID";

		if (reportType.equals("Month"))
			sql += ", Mon ";
		
		return getReportTrainingTerritorySQL(sql, params, reportType);

	}
	
	/**
	 * Same single-total runner, with each row storing the territory name through setTerritory.
	 */
	private ReportTrainingObj getReportTrainingTerritorySQL(String sql, List<String> params, String reportType) { 
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTrainingObj reportTrainingObj = null;
		ArrayList<ReportTraining> reportTrainings = null;

		try {
			reportTrainings = new ArrayList<ReportTraining>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for(int i = 0; i < params.size(); i++)
				ps.setString(i + 1, params.get(i));

			rs = ps.executeQuery();
			int total = 0;
			
			while (rs.next()) {	
				total += rs.getInt("Num");

				String moduleCode = rs.getString("iCourseID");
				String moduleName = rs.getString("vDesc");
				String month = reportType.equals("Month") ? rs.getString("Mon") : " - ";
				String territory = rs.getString("vTerritoryName");
				String numModules = rs.getString("Num");
				
				ReportTraining reportTraining = new ReportTraining(moduleCode, moduleName, month, numModules);
				reportTraining.setTerritory(territory);
				
				reportTrainings.add(reportTraining);
		     }
			
			reportTrainingObj = new ReportTrainingObj(reportTrainings, total );

		} catch (Exception e) {
			e.printStackTrace();
			reportTrainingObj = null;
		} finally { 
			//Close database connections
			if(rs != null) { try{rs.close(); } catch (Exception e) {} }
			if(ps != null) { try{ps.close(); } catch (Exception e) {} }
			freeConnection();
		}

		return reportTrainingObj;
	}	
	
}
