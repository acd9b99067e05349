/*
 * Reads training records from the report table in the main database and turns them into counts per
 * module, plan, user, store and region, lists of module statuses, chart strings by month or day,
 * running totals and grand totals; the module-status lookups read transcript tables in a second
 * database instead. Public methods build the SQL text with String.format and pass it to a private
 * helper. That helper takes a pooled connection into the shared dbConnection field, runs the
 * query, copies each status row onto a result object and releases the connection in a finally
 * block. In the count helpers status ID 1 is passed or completed, 2 failed, 3 reviewed, 4
 * incomplete and 5 enrolled. Each helper overwrites dbConnection when it takes a connection, and
 * freeConnection returns whatever the field holds, so each take and free must stay paired inside
 * one helper.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.Company;
import com.galvovio.itherapeutics.db.model.LocationRegion;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.ModuleTrainingSummary;
import com.galvovio.itherapeutics.db.model.Store;
import com.galvovio.itherapeutics.db.model.TrStatsModule;
import com.galvovio.itherapeutics.db.model.TrStatsRegion;
import com.galvovio.itherapeutics.db.model.TrStatsStore;
import com.galvovio.itherapeutics.db.model.TrStatsTrainingPlan;
import com.galvovio.itherapeutics.db.model.TrStatsUser;
import com.galvovio.itherapeutics.db.model.TrStatsUserTrainingPlan;
import com.galvovio.itherapeutics.db.model.TrainingPlan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Holds no per-query state apart from the connection field, so one instance can serve many calls
 * in sequence. Related objects such as plans, accounts, stores and modules are fetched through new
 * DAO instances bound to dbMain.
 */
public class TrainingDAO {
	
	/**
	 * Taken from the pool singleton when the DAO is built; every helper checks connections out of
	 * this pool and back into it.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Set by getConnection and read by freeConnection. It is not cleared after release, so
	 * freeConnection hands back the connection taken most recently.
	 */
	Connection dbConnection = null;	
	/**
	 * Pool key for the main database, which holds the report, account, course and store tables.
	 */
	String dbMain;
	/**
	 * Pool key for the transcript database. Only the two-argument constructor sets it, and
	 * getModuleStatusSQL and getModuleStatusEnrolSQL pass it to the pool.
	 */
	String dbBreeze;
	
	/**
	 * Leaves dbBreeze null, which is enough for methods that never reach getModuleStatusSQL or
	 * getModuleStatusEnrolSQL.
	 */
	public TrainingDAO(String dbMain) {
		this.dbMain = dbMain;
	}
	
	public TrainingDAO(String dbMain, String dbBreeze) {
		this.dbMain = dbMain;
		this.dbBreeze = dbBreeze;
	}
	
	// ******************************************************************************
	// DATABASE METHODS
	// ******************************************************************************
	private Connection getConnection(String db){
		
		// The pool picks the database by key. The connection is also kept in the field so that
		// freeConnection can return it later.
		dbConnection = pool.getConnection(db);		 
		return dbConnection;
	}
	
	private void freeConnection(){
		
		// A null field means no connection was taken. Release errors are dropped, so a finally
		// block never throws from here.
		if(dbConnection != null){
			try{
				pool.freeConnection(dbConnection);
			}catch(Exception ex){
			}
		}
	}
	
	/**
	 * Dates are cut to yyyy-MM-dd, so the time of day is lost. A null date becomes a null string,
	 * and the String overload then leaves that bound out.
	 */
	public TrStatsModule getModuleTrainingStats(int moduleScoID, Date dateFrom, Date dateTo){
		
		SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dbDateFrom = (dateFrom != null)?(dbDateFormat.format(dateFrom)):(null);
		String dbDateTo = (dateTo != null)?(dbDateFormat.format(dateTo)):(null);
		
		return getModuleTrainingStats(moduleScoID,dbDateFrom,dbDateTo);
	}
	
	public TrStatsModule getModuleTrainingStats(int moduleScoID, String dbDateFrom, String dbDateTo){
		
		String dateFilter = "";
		// Each bound is appended and formatted at once, so the string holds only one %s when
		// format runs. With both dates the filter reads AND t.DateCreated >= 'from' AND
		// t.DateCreated < 'to'. This is a half-open range, so records on the end day itself are
		// not counted.
		if(notEmpty(dbDateFrom)){
			dateFilter += " AND t.DateCreated >= '%s' ";
			dateFilter = String.format(dateFilter, dbDateFrom);
		}
		if(notEmpty(dbDateTo)){
			dateFilter += " AND t.DateCreated < '%s' ";
			dateFilter = String.format(dateFilter, dbDateTo);
		}
		String SQL_SELECT = 
				" SELECT t.StatusID AS trStatusID, t.Status AS trStatus, COUNT(*) AS num "+
				" FROM tblreport t, tblaccount a WHERE t.UserID=a.iBreezeUserID AND a.bReport=1 AND t.CourseID=%s %s "+
				" GROUP BY t.StatusID "; 

		// The module ID becomes text and fills the first %s as the course ID. Only records of
		// accounts with bReport=1 are counted, and they are grouped by status.
		String sql = String.format(SQL_SELECT, ""+moduleScoID, dateFilter);
	
		// The helper always returns an object, even after a query error, so the module is attached
		// in every case. The module comes from a separate ModulesDAO query against the main
		// database.
		TrStatsModule stats = getModuleTrainingStatsSQL(sql);
		ModulesDAO modulesDao = new ModulesDAO(this.dbMain);
		Module module = modulesDao.getModuleByModuleID(""+moduleScoID);
		stats.setModule(module);
		
		return stats;
	}
	
	/**
	 * Expects rows of (trStatusID, num) and copies each count into the matching field; status IDs
	 * outside 1 to 5 are ignored. On SQLException it logs the error and returns the object with
	 * only the counts read so far.
	 */
	private TrStatsModule getModuleTrainingStatsSQL(String sql){
		
		PreparedStatement ps=null;
		ResultSet rs=null;
		TrStatsModule stats = new TrStatsModule();

		try {
			dbConnection = getConnection(this.dbMain);
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			
			while (rs.next()){
				
				int statusID = rs.getInt("trStatusID");
				int num = rs.getInt("num");
				
				// Example: rows (1,7) and (2,3) give seven passed and three failed. The other
				// counts keep the values the TrStatsModule constructor gave them.
				switch (statusID) {
				case 1: stats.setTrPassed(num);
				break;
				case 2: stats.setTrFailed(num);
				break;
				case 4: stats.setTrIncomplete(num);
				break;
				case 5: stats.setTrEnrolled(num);
				break;
				case 3: stats.setTrReviewed(num);
				break;		
				default:
					break;
				}
			}
			
		}catch (SQLException ex) {
			System.out.println(" --- DB ERROR TrainingDAO.getModuleTrainingStatsSQL() - Exception: "+ex);
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		
		return stats;
	}
	
	/**
	 * Builds plan-wide totals by running the per-member query once for each account on the plan
	 * and adding up the five counts.
	 */
	public TrStatsTrainingPlan getTrainingPlanStats(int trainingPlanID){
				
		// get training plan 
		TrainingPlanDAO trainingPlanDAO = new TrainingPlanDAO(this.dbMain);
		TrainingPlan trainingPlan = trainingPlanDAO.getTrainingPlan(trainingPlanID);
		
		int trCompleted = 0;
		int trFailed = 0;
		int trIncomplete = 0;
		int trEnrolled = 0;
		int trReviewed = 0;
		int membersFinished = 0;
		TrStatsUserTrainingPlan s = null;
		
		// A missing plan, or a plan without an account list, skips the loop. The result is then a
		// stats object with all counts at zero, built around the null or empty plan.
		if(trainingPlan != null && trainingPlan.getAccounts() != null){
			for(Account account : trainingPlan.getAccounts()){
				// Integer.parseInt throws NumberFormatException if an account's breeze ID is not
				// numeric, and that ends the whole call.
				s = getTrainingPlanUserStats(trainingPlanID, Integer.parseInt(account.getBreezeUserID()));
				// A member counts as finished when their number of passed records equals the
				// number of modules in the plan. For a three-module plan, a member with three
				// passed records adds one to membersFinished.
				trCompleted += s.getTrCompleted();
				trFailed += s.getTrFailed();
				trReviewed += s.getTrReviewed();
				trIncomplete += s.getTrIncomplete();
				trEnrolled += s.getTrEnrolled();
				
				// check if this member has finished all training 
				if(s.getTrCompleted() == trainingPlan.getModules().size()) membersFinished++;
			}
		}
			
		// membersFinished is passed apart from the summed counts. The constructor takes the counts
		// in the order completed, failed, reviewed, incomplete, enrolled, matching the locals.
		TrStatsTrainingPlan stats = new TrStatsTrainingPlan(trainingPlan, membersFinished, trCompleted, 
				trFailed, trReviewed, trIncomplete, trEnrolled);
		
		return stats;
	}
	
	/**
	 * Plans come from TrainingPlanDAO, filtered by creator and site. Each plan costs one plan
	 * lookup plus one stats query per member, so the work grows with the number of plans times the
	 * number of members.
	 */
	public ArrayList<TrStatsTrainingPlan> getTrainingPlanStatsByCreatorID(String creatorUserID, int siteID){
		
		// get all training plans by creator - and site 
		TrainingPlanDAO trainingPlanDAO = new TrainingPlanDAO(this.dbMain);
		// creatorUserID must be numeric text, or parseInt throws before any query runs.
		ArrayList<TrainingPlan> trainingPlans = trainingPlanDAO.getTrainingPlansByCreatorID(Integer.parseInt(creatorUserID), siteID);
		ArrayList<TrStatsTrainingPlan> trainingPlansStats = new ArrayList<TrStatsTrainingPlan>();
		
		// A null plan list gives an empty result rather than null.
		if(trainingPlans != null){
			for(TrainingPlan tp : trainingPlans){
				TrStatsTrainingPlan tps = getTrainingPlanStats(tp.getId());
				if(tps != null) trainingPlansStats.add(tps);
			}
		}
		
		return trainingPlansStats;		
	}
	
	/**
	 * Same as the site overload but without a site filter. Here the plan list is iterated
	 * directly, so TrainingPlanDAO must return a list and not null.
	 */
	public ArrayList<TrStatsTrainingPlan> getTrainingPlanStatsByCreatorID(String creatorUserID){
		
		// get all training plans by creator 
		TrainingPlanDAO trainingPlanDAO = new TrainingPlanDAO(this.dbMain);
		ArrayList<TrainingPlan> trainingPlans = trainingPlanDAO.getTrainingPlansByCreatorID(Integer.parseInt(creatorUserID));
		ArrayList<TrStatsTrainingPlan> trainingPlansStats = new ArrayList<TrStatsTrainingPlan>();
		
		for(TrainingPlan tp : trainingPlans){
			TrStatsTrainingPlan tps = getTrainingPlanStats(tp.getId());
			if(tps != null) trainingPlansStats.add(tps);
		}
	
		return trainingPlansStats;		
	}
	
	/**
	 * Folds status rows into one TrStatsTrainingPlan with membersFinished fixed at 0. The object
	 * is rebuilt from the running locals after every row that has a status, so the last one holds
	 * every count read. Null is returned when no row has a status ID, or when the query fails
	 * before any such row.
	 */
	private TrStatsTrainingPlan getTrainingPlanStatsSQL(String sql, TrainingPlan trainingPlan){
		
		TrStatsTrainingPlan statsPlan = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
				
		try {
			dbConnection = getConnection(this.dbMain);
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();	
			
			int trStatusID = 0;
			int num = 0;
			int trCompleted = 0;
			int trFailed = 0;
			int trIncomplete = 0;
			int trEnrolled = 0;
			int trReviewed = 0;
			
			while (rs.next()){
								
				if(rs.getString("trStatusID") != null){
					trStatusID = rs.getInt("trStatusID");
					num = rs.getInt("num");
					
					if(trStatusID == 1) trCompleted = num;
					if(trStatusID == 2) trFailed = num;
					if(trStatusID == 3) trReviewed = num;
					if(trStatusID == 4) trIncomplete = num;
					if(trStatusID == 5) trEnrolled = num;
					
					statsPlan = new TrStatsTrainingPlan(trainingPlan, 0, trCompleted, trFailed, trReviewed, trIncomplete, trEnrolled);
				}				 
			}
			
		}catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO.getTrainingPlanStatsSQL() DB ERROR : "+ex.toString());
			
		}finally{
			if(rs != null){try{rs.close();}catch(Exception ex){}}
			if(ps != null){try{ps.close();}catch(Exception ex){}}
			freeConnection();
		}
		
		return statsPlan;
	}
	
	/**
	 * Returns one per-member result for each account on the plan, in account order. The plan and
	 * its account list are used directly, so both must exist.
	 */
	public ArrayList<TrStatsUserTrainingPlan> getTrainingPlanUserStats(int trainingPlanID){
				
		// get training plan 
		TrainingPlanDAO trainingPlanDAO = new TrainingPlanDAO(this.dbMain);
		TrainingPlan trainingPlan = trainingPlanDAO.getTrainingPlan(trainingPlanID);
				
		ArrayList<TrStatsUserTrainingPlan> stats = new ArrayList<TrStatsUserTrainingPlan>();
		TrStatsUserTrainingPlan trStatsUserTrainingPlan = null;
		for(Account account : trainingPlan.getAccounts()){
			trStatsUserTrainingPlan = getTrainingPlanUserStats(trainingPlanID, Integer.parseInt(account.getBreezeUserID()));
			stats.add(trStatsUserTrainingPlan);
		}
		
		return stats;		
	}
		
	/**
	 * The two ? placeholders are bound in the order getUserStatsSQL uses: userID first for
	 * t.UserID, then trainingPlanID for the sub-select. Swapping the arguments would query the
	 * wrong user and plan.
	 */
	public TrStatsUserTrainingPlan getTrainingPlanUserStats(int trainingPlanID, int userID){
		
		String SQL_SELECT =
				" SELECT t.StatusID AS trStatusID, t.Status AS trStatus, COUNT(*) AS num "+
				" FROM tblreport t "+ 
				" WHERE t.UserID=? AND t.CourseID IN ( "+
					" SELECT iCourseID FROM tbltrainingplanmodules WHERE iTrainingPlanID=? "+
				" ) "+
				" GROUP BY t.StatusID ";
		
		// userID is passed as the breeze user ID, so getUserStatsSQL also uses it for its account
		// lookup. If no account matches, trStatsUser is null and is still wrapped.
		TrStatsUser trStatsUser = getUserStatsSQL(SQL_SELECT, ""+userID, ""+trainingPlanID);
		TrStatsUserTrainingPlan trStatsUserTrainingPlan = new TrStatsUserTrainingPlan(trainingPlanID, userID, trStatsUser);
		
		return trStatsUserTrainingPlan;
	}

	/**
	 * Queries the transcript database for each module, up to three queries per module, and keeps
	 * the list in the plan's module order. A module with no passed, failed or incomplete
	 * transcript gives a null entry.
	 */
	public ArrayList<ModuleStatus> getTrainingPlanUserStatus(int userID, TrainingPlan trainingPlan){
		
		ArrayList<ModuleStatus> userStatusList = new ArrayList<ModuleStatus>();
		ModuleStatus s =null;
		for(Module m : trainingPlan.getModules()){
			s = getModuleStatus(Integer.toString(userID), m.getScoID());
			userStatusList.add(s);
		}
		
		return userStatusList;		
	}
	
	/**
	 * return list of the user's training records for the modules of a specific training plan,
	 * newest first
	 * @param userID
	 * @param trainingPlanID
	 * @return
	 */
	public ArrayList<ModuleStatus> getTrainingPlanUserTraining(int userID, int trainingPlanID){
		
		// The join with tbltrainingplanmodules keeps only records for the plan's modules. userID
		// and trainingPlanID are ints, so %s prints them as plain numbers.
		String SQL_SELECT = 
				" SELECT t.CourseID AS CourseID, t.StatusID AS trStatusID, t.DateCreated AS DateCreated "+
				" FROM tblreport t, tblcourses m, tbltrainingplanmodules pm "+ 
				" WHERE t.CourseID=m.iCourseID AND t.CourseID=pm.iCourseID AND t.UserID=%s AND pm.iTrainingPlanID=%s "+
				" ORDER BY t.DateCreated DESC ";
		
		String sql = String.format(SQL_SELECT, userID, trainingPlanID);
		
		return getUserTrainingSQL(sql); 
	}
	
	public ArrayList<ModuleStatus> getUserTrainingByCompany(int userID, int companyID){
		
		// Keeps only records whose course belongs to the company, newest first like the plan
		// variant.
		String SQL_SELECT = 
				" SELECT t.CourseID AS CourseID, t.StatusID AS trStatusID, t.DateCreated AS DateCreated "+
				" FROM tblreport t, tblcourses m "+ 
				" WHERE t.CourseID=m.iCourseID AND t.UserID=%s AND m.iCompanyID=%s "+
				" ORDER BY t.DateCreated DESC ";
		
		String sql = String.format(SQL_SELECT, userID, companyID);
		
		return getUserTrainingSQL(sql); 
	}
	
	public ArrayList<ModuleStatus> getUserTrainingByBroker(int userID, int brokerID){
		
		// Reaches the broker through tblcompanybrokers: a record is kept when the company of its
		// course is linked to brokerID.
		String SQL_SELECT = 
				" SELECT t.CourseID AS CourseID, t.StatusID AS trStatusID, t.DateCreated AS DateCreated "+
				" FROM tblreport t, tblcourses m, tblcompanybrokers cb "+ 
				" WHERE t.CourseID=m.iCourseID AND m.iCompanyID=cb.iCompanyID AND t.UserID=%s AND cb.iBrokerID=%s "+
				" ORDER BY t.DateCreated DESC ";
		
		String sql = String.format(SQL_SELECT, userID, brokerID);
		
		return getUserTrainingSQL(sql); 
	}

	// order can be "date", "moduleName", "status"
	public ArrayList<ModuleStatus> getUserTraining(String userID, String order, boolean excludeClosed, int filter){
		
		// A null or unknown order adds no ORDER BY, so rows come back in whatever order the
		// database returns. excludeClosed drops records of courses whose dtClosed is set.
		String orderFilter = "";
		String excludeClosedFilter = "";
		if(excludeClosed) excludeClosedFilter = " AND m.dtClosed IS NULL ";
		if(order != null){
			if(order.equals("date")) orderFilter = " ORDER BY DateCreated DESC ";
			if(order.equals("moduleName")) orderFilter = " ORDER BY m.vDesc ";
			if(order.equals("status")) orderFilter = " ORDER BY trStatusID ";		
		}
		
		String SQL_SELECT = 
				" SELECT t.CourseID AS CourseID, t.StatusID AS trStatusID, t.DateCreated AS DateCreated "+
				" FROM tblreport t, tblcourses m "+ 
				" WHERE t.CourseID=m.iCourseID AND t.UserID=%s %s %s ";
		
		// The three %s take the user ID, the closed filter and the order clause, in that order. An
		// empty filter only leaves extra spaces in the SQL.
		String sql = String.format(SQL_SELECT, userID,  excludeClosedFilter, orderFilter);
		
		return getUserTrainingSQL(sql); 
	}
	
	/**
	 * Maps rows of (CourseID, trStatusID, DateCreated) to ModuleStatus objects, with one
	 * ModulesDAO lookup per row to fetch the module.
	 */
	private ArrayList<ModuleStatus> getUserTrainingSQL(String sql){
		
		PreparedStatement ps=null;
		ResultSet rs=null;
		ArrayList<ModuleStatus> modulesStatusList = null;

		try {
			dbConnection = getConnection(this.dbMain);
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();			
			ModulesDAO mo = new ModulesDAO(this.dbMain);
			
			// The list is created only after the query has run. A failure while preparing or
			// executing returns null, while a failure part way through the rows returns the
			// entries read so far.
			modulesStatusList = new ArrayList<ModuleStatus>();			
			String scoID = "";
			String status =  "";
			Date date = null;
			int trStatusID = 0;
			
			while (rs.next()){
				
				scoID = (rs.getString("CourseID") != null)?(rs.getString("CourseID")):(null);
				// Rows without a status ID are skipped entirely. Rows without a course ID are
				// skipped after the status string has been worked out.
				date = (rs.getString("DateCreated") != null)?(rs.getDate("DateCreated")):(null);
				
				if(rs.getString("trStatusID") != null){
								
					trStatusID = rs.getInt("trStatusID");
										
					// IDs map as 1 user-passed, 2 user-failed, 3 review, 4 incomplete, 5
					// not-attempted and 6 complete. Each line replaces status only when its own ID
					// matches.
					status = (trStatusID == 1)?("user-passed"):(status);
					status = (trStatusID == 2)?("user-failed"):(status);
					status = (trStatusID == 4)?("incomplete"):(status);
					status = (trStatusID == 5)?("not-attempted"):(status);
					status = (trStatusID == 3)?("review"):(status);
					status = (trStatusID == 6)?("complete"):(status);
					
					if(scoID != null){
						// The third constructor argument is always 0 here.
						ModuleStatus moduleStatus = new ModuleStatus(status, date, 0, mo.getModuleByModuleID(scoID));
						modulesStatusList.add(moduleStatus);
					}
				}	
			}	
			// Returning inside try still runs the finally block, so the connection is released on
			// this path too.
			return modulesStatusList;
			
		}catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO.getUserTrainingSQL() ERROR : "+ex.toString());
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		return modulesStatusList;
	}
	
	/*
	 * get training stats by region. If companyID not null then filter by companyID
	 */
	public TrStatsRegion getRegionStats(String regionID, String companyID){
		
		// get training Region 
		LocationDAO regionDAO = new LocationDAO(this.dbMain);
		// Region, store count and account count come from LocationDAO queries. The training query
		// matches the region's short name, not regionID, against tblstores.vLocRegion, so the
		// region must exist.
		LocationRegion region = regionDAO.getRegionById(regionID);
		int numStores = regionDAO.getNumStoresByRegionID(regionID);
		int numUsers = regionDAO.getNumAccountsByRegionID(regionID);
		
		// get training stats for this Region 
		String SQL_SELECT_TR = ""; 
		String sql = "";
		// Both queries count only records of accounts with vStatus 'active' and bReport=1 whose
		// store is in the region. With a companyID, only that company's courses are counted; for
		// example, companyID 7 fills the second %s and gives m.iCompanyID=7.
		if(companyID != null){
			SQL_SELECT_TR = 
					" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
					" FROM tblaccount a, tblreport t, tblcourses m, tblstores s " +
					" WHERE t.UserID=a.iBreezeUserID AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=s.iID "+
					" AND t.CourseID=m.iCourseID AND s.vLocRegion='%s' AND m.iCompanyID=%s"+
					" GROUP BY t.StatusID ";
			sql = String.format(SQL_SELECT_TR, region.getShortName(), companyID);
		} else {
			SQL_SELECT_TR = 
					" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
					" FROM tblaccount a, tblreport t, tblcourses m, tblstores s " +
					" WHERE t.CourseID=m.iCourseID AND t.UserID=a.iBreezeUserID AND a.vStatus='active' AND a.bReport=1 "+
					" AND a.iStoreID=s.iID AND s.vLocRegion='%s' GROUP BY t.StatusID ";
			sql = String.format(SQL_SELECT_TR, region.getShortName());
		}

		return getRegionStatsSQL(sql, region, numStores, numUsers); 
	}
	
	/**
	 * Starts from a region object with all six counts at zero and sets the five status counts from
	 * rows of (trStatusID, num). A query error returns null instead of the zeroed object.
	 */
	private TrStatsRegion getRegionStatsSQL(String sql, LocationRegion region,  int numStores, int numUsers){
		
		TrStatsRegion regionStats = new TrStatsRegion(region, numStores, numUsers, 0,0,0,0,0,0);
		PreparedStatement ps=null;
		ResultSet rs=null;

		try {
			dbConnection = getConnection(this.dbMain);
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();			
			
			int trStatusID = 0;
			int num= 0;
					
			while (rs.next()){
				
				num = 0;
				if(rs.getString("trStatusID") != null){
					
					trStatusID = rs.getInt("trStatusID");
					num = rs.getInt("num");
									
					if(trStatusID == 1) regionStats.setTrCompleted(num);
					if(trStatusID == 2) regionStats.setTrFailed(num);
					if(trStatusID == 4) regionStats.setTrIncomplete(num);
					if(trStatusID == 5) regionStats.setTrEnrolled(num);
					if(trStatusID == 3) regionStats.setTrReviewed(num);
				}	
			}
			
			// This return still runs the finally block. The last return in the method is reached
			// only after an SQLException, and then regionStats is null.
			return regionStats;
			
		}catch (SQLException ex) {

			System.out.println(" --- DB ERROR TrainingDAO.getRegionStatsSQL() ERROR : "+ex.toString());
			regionStats = null;
		
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		return regionStats;
	}
	
	/**
	 * Runs a user stats query; the first parameter is the user's breeze ID and the
	 * optional second one is the filter ID (company, owner group or training plan).
	 * @param sql
	 * @param breezeUserID
	 * @param filterID
	 * @return
	 */
	private TrStatsUser getUserStatsSQL(String sql, String breezeUserID, String filterID){
		
		String GEN_SQL = "";
		// The connection is taken before the account lookup and handed to AccountDAO, so the
		// lookup and the stats query share one pooled connection. Every branch below ends in
		// freeConnection.
		dbConnection = getConnection(this.dbMain);
		AccountDAO accountDAO = new AccountDAO(dbConnection);
		Account a = accountDAO.getAccountByUserID(breezeUserID);
		TrStatsUser u = null;
		
		// No account means no query and a null result. getUserStatsByStoreId filters such nulls
		// out.
		if (a != null){
			
			// The user stats start from account fields. Counts that no row sets keep their initial
			// values.
			u = new TrStatsUser(a.getUserID(), a.getStoreID(), a.getBreezeUserID(), a.getJoinDate(), a.getFirstName(), a.getLastName(), a.getProfession());
		
			PreparedStatement ps=null;
			ResultSet rs=null;

		    try {
		    		    	
		    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		    	
		    	int i = 1;
		    	// Placeholders are filled in order and empty arguments are skipped, so the SQL
		    	// must have exactly as many ? as there are non-empty arguments. Example:
		    	// getUserStats without a companyID builds SQL with one ?, and the null filterID
		    	// binds nothing more.
		    	if(breezeUserID != null && !breezeUserID.equals("")) ps.setString(i++, breezeUserID);
		    	if(filterID != null && !filterID.equals("")) ps.setString(i++, filterID);
		    	
				rs = ps.executeQuery();
				GEN_SQL = ps.toString();
				
				int trStatusID = 0;
				int num = 0;
				
			    while (rs.next()){
					
			    	num = 0;
			    	if(rs.getString("trStatusID") != null){
			    		// An absent status or count reads as 0; statuses other than 1 to 5 are
			    		// ignored.
			    		trStatusID = (rs.getString("trStatusID") != null)?(rs.getInt("trStatusID")):(0); 
			    		num = (rs.getString("num") != null)?(rs.getInt("num")):(0);
			    		if(trStatusID == 1) u.setTrCompleted(num);
			    		if(trStatusID == 2) u.setTrFailed(num);
			    		if(trStatusID == 4) u.setTrIncomplete(num);
			    		if(trStatusID == 5) u.setTrEnrolled(num);
			    		if(trStatusID == 3) u.setTrReviewed(num);
			    	}	
				}	
			    
				// Returning here still passes through finally, which frees the connection. After
				// an SQLException the method returns null.
				return u;
				
			}catch (SQLException ex) {
						
				System.out.println("# --- TrainingDAO.getUserStats() DB ERROR : "+ex.toString());
				u = null;
			
			}finally{
				if(rs != null){try{rs.close();}catch(SQLException ex){}}
				if(ps != null){try{ps.close();}catch(SQLException ex){}}
				freeConnection();
			}					
		    
		 } else {
				
			// The account is looked up again on the same connection before the connection is
			// released; u stays null on this path.
			a = accountDAO.getAccountByUserID(breezeUserID);
			freeConnection();
		}
		
		return u;
	}
	
	/**
	 * Method to return userStats for a specific accountID and companyID
	 * @param accountID
	 * @param companyID
	 * @return
	 */
	public TrStatsUser getUserStatsByAccountID(String accountID, String companyID){
		
		return getUserStatsByAccountID(null, accountID, companyID);
	}
	
	/**
	 * Resolves the account by account ID rather than by breeze ID, then defers to the account
	 * overload. That overload dereferences the account, so it must exist.
	 */
	public TrStatsUser getUserStatsByAccountID(String siteID, String accountID, String companyID){
		
		AccountDAO ad = new AccountDAO(this.dbMain);
		Account account = ad.getAccountByAccountID(accountID);
				
		return getUserStats(siteID, account, companyID);
	}
	
	/**
	 * Method to return userStats for a specific userID and companyID
	 * @param userID
	 * @param companyID
	 * @return
	 */
	public TrStatsUser getUserStats(String userID, String companyID){
		
		return getUserStats(null, userID, companyID);
	}
	
	/**
	 * Looks the account up with getAccountByUserID before delegating; the account must exist here
	 * as well.
	 */
	public TrStatsUser getUserStats(String siteID, String userID, String companyID){
		
		AccountDAO ad = new AccountDAO(this.dbMain);
		Account account = ad.getAccountByUserID(userID);
				
		return getUserStats(siteID, account, companyID);
	}

	/*
	 * Method to return userStats for a specific account and companyID 
	 */
	public TrStatsUser getUserStats(Account account, String companyID){
		
		return getUserStats(null, account, companyID);
	}
	
	/**
	 * Counts distinct (user, course, status) combinations, so several records of one status for
	 * one module count once. Example: a user who failed a module twice and then passed it gets
	 * failed 1 and passed 1.
	 */
	public TrStatsUser getUserStats(String siteID, Account account, String companyID){
		
		String SQL_SELECT = ""; 
		
		// site filter
		siteID = (notEmpty(siteID))?(siteID):("1");
		// A null or empty siteID falls back to 1, giving (m.iSite=1 OR m.iSite=1); siteID "4"
		// gives (m.iSite=1 OR m.iSite=4). Long.parseLong throws NumberFormatException for
		// non-numeric text, ending the call before any query runs.
		String siteStr = " AND (m.iSite=1 OR m.iSite="+Long.parseLong(siteID.trim())+") ";
				
		// get training stats for this user  
		if(companyID != null){SQL_SELECT = 
					" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
					" FROM ( "+
					"    SELECT DISTINCT t.UserID, t.CourseID, t.StatusID "+
					"    FROM tblreport t, tblcourses m "+
					"    WHERE t.UserID=? AND m.iCompanyID=? AND t.CourseID=m.iCourseID %s "+
					" ) t "+
					" GROUP BY t.StatusID ";
		} else {SQL_SELECT = 
					" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
					" FROM ( "+
					"    SELECT DISTINCT t.UserID, t.CourseID, t.StatusID "+
					"    FROM tblreport t, tblcourses m "+
					"    WHERE t.UserID=? AND t.CourseID=m.iCourseID %s "+
					" ) t "+
			 		" GROUP BY t.StatusID ";
		}	
		// Only the site filter is formatted in. User and company stay as ? and are bound by
		// getUserStatsSQL, with companyID as the second value when present.
		String sql = String.format(SQL_SELECT, siteStr);
		return getUserStatsSQL(sql, account.getBreezeUserID(), companyID);
	}

	/**
	 * Method to return userStats for a specific account and ownerGroupID 
	 */
	public TrStatsUser getUserStatsOwnerGroup(Account account, String ownerGroupID){
		
		return getUserStatsOwnerGroup(null, account, ownerGroupID);
	}

	/**
	 * Unlike getUserStats, this counts every record rather than distinct combinations, so repeated
	 * attempts in one status add up.
	 */
	public TrStatsUser getUserStatsOwnerGroup(String siteID, Account account, String ownerGroupID){
		
		// site filter
		siteID = (notEmpty(siteID))?(siteID):("1");
		String siteStr = " AND (m.iSite=1 OR m.iSite="+Long.parseLong(siteID.trim())+") ";

		// get training stats for this user  
		String SQL_SELECT = 
				" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
				" FROM tblreport t, tblcourses m "+
				" WHERE t.CourseID=m.iCourseID AND t.UserID=? AND m.iOwnerGroupID=? %s "+
				" GROUP BY t.StatusID ";
		String sql = String.format(SQL_SELECT, siteStr);
		// The SQL always has two placeholders, so ownerGroupID must be non-empty for the second
		// one to be bound.
		return getUserStatsSQL(sql, account.getBreezeUserID(), ownerGroupID);
	}
	
	/**
	 * Method to return userStats for a specific userID and ownerGroupID 
	 */
	public TrStatsUser getUserStatsOwnerGroup(String userID, String ownerGroupID){
		
		return getUserStatsOwnerGroup(null, userID, ownerGroupID);
	}
	
	/**
	 * Takes the breeze user ID directly and passes it to getUserStatsSQL, which looks the account
	 * up itself.
	 */
	public TrStatsUser getUserStatsOwnerGroup(String siteID, String userID, String ownerGroupID){
		
		// site filter
		siteID = (notEmpty(siteID))?(siteID):("1");
		String siteStr = " AND (m.iSite=1 OR m.iSite="+Long.parseLong(siteID.trim())+") ";
	
		// get training stats for this user  
		String SQL_SELECT = 
				" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
				" FROM tblreport t, tblcourses m "+
				" WHERE t.CourseID=m.iCourseID AND t.UserID=? AND m.iOwnerGroupID=? %s "+
				" GROUP BY t.StatusID ";
		String sql = String.format(SQL_SELECT, siteStr);
		return getUserStatsSQL(sql, userID, ownerGroupID);
	}
	
	/**
	 * Method to return an arrayList of userStats for a all users of the specific store with an ownerGroupID
	 */
	public ArrayList<TrStatsUser> getUserStatsOwnerGroupByStoreID(String storeID, String ownerGroupID){
			
		return getUserStatsOwnerGroupByStoreID(null, storeID, ownerGroupID);
	}
	
	/**
	 * Produces one entry per account of the store, in the order AccountDAO returns them. Null
	 * results are kept in the list, unlike getUserStatsByStoreId, which drops them.
	 */
	public ArrayList<TrStatsUser> getUserStatsOwnerGroupByStoreID(String siteID, String storeID, String ownerGroupID){
		
		AccountDAO ad = new AccountDAO(this.dbMain);
		ArrayList<Account> userList = ad.getAccountsByStoreID(storeID);
		
		ArrayList<TrStatsUser> userStatsList = new ArrayList<TrStatsUser>();
		for(Account a : userList){
			TrStatsUser s= getUserStatsOwnerGroup(siteID, a, ownerGroupID);
			userStatsList.add(s);
		}
		
		return userStatsList;
	}
	
	/**
	 * Method to return an arrayList of userStats for a all users of the specific store with a companyID
	 */
	public ArrayList<TrStatsUser> getUserStatsByStoreId(String storeID, String companyID){
			
		return getUserStatsByStoreId(null, storeID, companyID);
	}
	
	/**
	 * Null results come from accounts whose breeze ID finds no account, or whose query failed;
	 * they are left out of the list.
	 */
	public ArrayList<TrStatsUser> getUserStatsByStoreId(String siteID, String storeID, String companyID){
		
		AccountDAO ad = new AccountDAO(this.dbMain);
		ArrayList<Account> userList = ad.getAccountsByStoreID(storeID);
		
		ArrayList<TrStatsUser> uStatsList = new ArrayList<TrStatsUser>();
		for(Account a : userList){
			TrStatsUser tsu = getUserStats(siteID, a, companyID);
			if(tsu != null) {
				uStatsList.add(tsu);
			}
		}
		
		return uStatsList;
	}
		
	/**
	 * Runs a store stats query and fills the counts per training status into the store stats.
	 * @param s
	 * @param sql
	 * @return
	 */
	private TrStatsStore getStoreStatsSQL(Store s, String sql){
		
		// The second constructor argument is null here, and the staff count comes from the Store
		// rather than from the query. The store must not be null.
		TrStatsStore ss = new TrStatsStore(s.getId(), null, s.getName(), s.getLocality1(), 
				s.getLocality2(), s.getRegion(), s.getCountry(), s.getPostcode(), s.getType());
		ss.setNumUsers(s.getNumStaff());
		PreparedStatement ps=null;
		ResultSet rs=null;

		try {
	    		    	
			dbConnection = getConnection(this.dbMain);
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					
			rs = ps.executeQuery();
			
			int trStatusID = 0;
			int num = 0;
			
		    while (rs.next()){
				
		    	num = 0;
		    	if(rs.getString("trStatusID") != null){
		    		
		    		trStatusID = rs.getInt("trStatusID");
		    		num = rs.getInt("num");
		    		
		    		if(trStatusID == 1) ss.setTrCompleted(num);
		    		if(trStatusID == 2) ss.setTrFailed(num);
		    		if(trStatusID == 4) ss.setTrIncomplete(num);
		    		if(trStatusID == 5) ss.setTrEnrolled(num);
		    		if(trStatusID == 3) ss.setTrReviewed(num);
		    	}	
			}	
		    
			// The object is returned whether or not the query succeeds. After an SQLException it
			// carries only the counts read before the failure.
			return ss;
			
		}catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO.getStoreStatsSQL() DB ERROR : "+ex.toString());
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}				
	    
		return ss;
	}
	
	/**
	 * Training stats for a store, filtered only by owner group and not limited to a company.
	 */
	public TrStatsStore getStoreStatsOwnerGroup(String storeID, String ownerGroupID){
		
		// Counts records of active, reporting accounts at the store, limited to courses of the
		// owner group. storeID and ownerGroupID go into the text unquoted, so they are compared as
		// numbers.
		StoreDAO sd = new StoreDAO(this.dbMain);
		Store s = sd.getStoreById(storeID);
		
		// get training stats for this store  
		String SQL_SELECT = ""; 
		String sql = "";
		
		SQL_SELECT = 
						" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
						" FROM tblreport t, tblcourses m, tblaccount a "+
						" WHERE t.CourseID=m.iCourseID AND t.UserID=a.iBreezeUserID AND a.vStatus='active' AND a.bReport=1 "+
						" AND a.iStoreID=%s AND m.iOwnerGroupID=%s "+
						" GROUP BY t.StatusID ";
		
		
		sql = String.format(SQL_SELECT, storeID, ownerGroupID);
			
		return getStoreStatsSQL(s, sql);
	}
	
	/**
	 * Training stats for a store, filtered by company if companyID is not null, but not by ownerGroup. 
	 * Use getStoreStatsOwnerGroup() instead to filter by ownerGroup 
	 * @param storeID
	 * @param companyID
	 * @return
	 */
	public TrStatsStore getStoreStats(String storeID, String companyID){
		
		StoreDAO sd = new StoreDAO(this.dbMain);
		Store s = sd.getStoreById(storeID);
		
		// get training stats for this store  
		String SQL_SELECT = ""; 
		String sql = "";
		// With a companyID, only that company's courses count; without one, every course counts.
		// Both variants need active accounts with bReport=1 at the store.
		if(companyID != null){
			SQL_SELECT = 
					" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
					" FROM tblreport t, tblcourses m, tblaccount a "+
					" WHERE t.UserID=a.iBreezeUserID AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=%s AND "+
					" t.CourseID=m.iCourseID AND m.iCompanyID=%s "+
					" GROUP BY t.StatusID ";
			
			sql = String.format(SQL_SELECT, storeID, companyID);
		} else {
			SQL_SELECT = 
					" SELECT t.StatusID AS trStatusID, COUNT(*) AS num "+
					" FROM tblreport t, tblcourses m, tblaccount a "+
					" WHERE t.CourseID=m.iCourseID AND t.UserID=a.iBreezeUserID AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=%s "+
					" GROUP BY t.StatusID ";
			
			sql = String.format(SQL_SELECT, storeID);
		}
		
		return getStoreStatsSQL(s, sql);
	}
	
    /** 
     * get training stats for each store in a region 
     * filtered by companyID; without a companyID no query is built
     * @param regionID
     * @param companyID
     * @return
     */
    public ArrayList<TrStatsStore> getStoreStatsByRegionID(String regionID, String companyID){
    	
    	// The region's short name is matched against tblstores.vLocRegion in every sub-query.
    	LocationDAO regionDAO = new LocationDAO(this.dbMain);
		LocationRegion region = regionDAO.getRegionById(regionID);
	
    	ArrayList<TrStatsStore> storeStatsList = new ArrayList<TrStatsStore>();
    	String SQL_SELECT ="";
    	String sql = "";
  
    	// Five sub-queries, one per status, each put their count in their own column and zero in
    	// the others; the outer query sums them per store. Example: a store with 4 passed and 2
    	// failed records yields (4,0,0,0,0) and (0,2,0,0,0), which sum to P 4 and F 2. Stores with
    	// no matching records produce no row. Without a companyID, sql stays empty.
    	if(companyID != null){
    		
	    SQL_SELECT = 
		    " SELECT s.iID, s.vCodeIMS, s.vLocName, s.vLocLocality1, s.vLocLocality2, s.vLocRegion, s.vLocPostCode, s.iType, SUM(P) AS P, SUM(F) AS F, SUM(I) AS I, "+
		    " SUM(N) AS N, SUM(R) AS R, s.vLocCountry	"+
		    " FROM (  "+
		    	" SELECT s.iID, COUNT(*) AS P, 0 AS F, 0 AS I, 0 AS N, 0 AS R "+
		    	" FROM tblaccount a, tblreport t, tblcourses m, tblstores s "+
		    	" WHERE t.StatusID=1 AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=s.iID "+
		    	" AND t.UserID=a.iBreezeUserID AND t.CourseID=m.iCourseID AND m.iCompanyID=%s AND s.vLocRegion='%s' "+
		    	" GROUP BY s.iID "+
		    " UNION "+
		      " SELECT s.iID, 0 AS P, COUNT(*) AS F, 0 AS I, 0 AS N, 0 AS R "+
		      " FROM tblaccount a, tblreport t, tblcourses m, tblstores s "+
		      " WHERE t.StatusID=2 AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=s.iID "+
		      " AND t.UserID=a.iBreezeUserID AND t.CourseID=m.iCourseID AND m.iCompanyID=%s AND s.vLocRegion='%s' "+
		      " GROUP BY s.iID "+
		    " UNION "+
		    	" SELECT s.iID, 0 AS P, 0 AS F, COUNT(*) AS I, 0 AS N, 0 AS R "+
		    	" FROM tblaccount a, tblreport t, tblcourses m, tblstores s "+
		    	" WHERE t.StatusID=4 AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=s.iID "+
		    	" AND t.UserID=a.iBreezeUserID AND t.CourseID=m.iCourseID AND m.iCompanyID=%s AND s.vLocRegion='%s' "+
		    	" GROUP BY s.iID "+
		    " UNION "+
		    	" SELECT s.iID, 0 AS P, 0 AS F, 0 AS I, COUNT(*) AS N, 0 AS R "+
		    	" FROM tblaccount a, tblreport t, tblcourses m, tblstores s "+
		    	" WHERE t.StatusID=5 AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=s.iID "+
		    	" AND t.UserID=a.iBreezeUserID AND t.CourseID=m.iCourseID AND m.iCompanyID=%s AND s.vLocRegion='%s' "+
		    	" GROUP BY s.iID "+
		    " UNION "+
		    	" SELECT s.iID, 0 AS P, 0 AS F, 0 AS I, 0 AS N, COUNT(*) AS R "+
		    	" FROM tblaccount a, tblreport t, tblcourses m, tblstores s "+
		    	" WHERE t.StatusID=3 AND a.vStatus='active' AND a.bReport=1 AND a.iStoreID=s.iID "+
		    	" AND t.UserID=a.iBreezeUserID AND t.CourseID=m.iCourseID AND m.iCompanyID=%s AND s.vLocRegion='%s' "+
		    	" GROUP BY s.iID "+		      
		    " ) d, tblstores s "+
		    " WHERE s.iID=d.iID "+
		    " GROUP BY iID ";
			
		// Arguments alternate company ID and region short name five times, one pair per sub-query,
		// in the order passed, failed, incomplete, enrolled, reviewed.
		sql = String.format(SQL_SELECT, companyID,region.getShortName(), companyID,region.getShortName(),
				companyID,region.getShortName(),companyID,region.getShortName(),companyID,region.getShortName());
    	}
	   	
		PreparedStatement ps=null;
		ResultSet rs=null;
		try {

			dbConnection = getConnection(this.dbMain);
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();			
			
			TrStatsStore storeStats = null;
			//stuff to fill in the object
			String storeID = "";
			String imsCode = "";
			String storeName = "";
			String locality1 = "";
			String locality2 = "";
			String regionName = "";
			String country = "";
			String postcode = "";
			String type = "";
			
			//stuff to store stats temporarily 
			int trCompleted= 0;
			int trReviewed = 0;
			int trFailed = 0;
			int trEnrolled = 0;
			int trIncomplete = 0;
		
			//one row per store
		    while (rs.next()){
		    	//retrieve by column name
		    	storeID = (rs.getString("s.iID") != null)?(rs.getString("s.iID")):("");
		    	// Columns are read by their s.-qualified labels, and nulls become empty strings.
		    	imsCode = (rs.getString("s.vCodeIMS") != null)?(rs.getString("s.vCodeIMS")):("");
		    	storeName = (rs.getString("s.vLocName") != null)?(rs.getString("s.vLocName")):("");
		    	locality1 = (rs.getString("s.vLocLocality1") != null)?(rs.getString("s.vLocLocality1")):("");
		    	locality2 = (rs.getString("s.vLocLocality2") != null)?(rs.getString("s.vLocLocality2")):("");
		    	regionName = (rs.getString("s.vLocRegion") != null)?(rs.getString("s.vLocRegion")):("");
		    	country = (rs.getString("s.vLocCountry") != null)?(rs.getString("s.vLocCountry")):("");
		    	postcode = (rs.getString("s.vLocPostCode") != null)?(rs.getString("s.vLocPostCode")):("");
		    	type = (rs.getString("s.iType") != null)?(rs.getString("s.iType")):("");
		    	//Get stats for store
		    	trCompleted = rs.getInt("P");	
		    	trReviewed = rs.getInt("R");
				
				trFailed = rs.getInt("F");					
				
				trEnrolled = rs.getInt("N");

				trIncomplete = rs.getInt("I");
				
				// Unlike getStoreStatsSQL, the IMS code is filled in here and the staff count is
				// not set.
				storeStats = new TrStatsStore(storeID, imsCode, storeName, locality1, locality2, regionName, country, postcode, type);	
				storeStats.setTrCompleted(trCompleted); 
				storeStats.setTrFailed(trFailed); 
			    storeStats.setTrReviewed(trReviewed); 
			    storeStats.setTrIncomplete(trIncomplete); 
			    storeStats.setTrEnrolled(trEnrolled);		    	
							    
				storeStatsList.add(storeStats);
			}
		    
		}catch (SQLException ex) {
				
			System.out.println("# --- TrainingDAO.getStoreStatsByRegionID() DB ERROR : "+ex.toString());
			System.out.println("# --- TrainingDAO.getStoreStatsByRegionID() SQL : "+sql);
			// A query error makes the whole result null, not a partial list.
			storeStatsList = null;
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		
		// An empty list is turned into null as well, so callers get null both when no store has
		// records and when the query failed.
		if(storeStatsList != null){
			if(storeStatsList.isEmpty()) storeStatsList = null;
		}
				
		return storeStatsList;
    }
    
    /** 
     * get training stats for each store in a territory 
     * filtered by the territory's company
     * @param territoryID
     * @return
     */
    public ArrayList<TrStatsStore> getStoreStatsByTerritoryID(String territoryID){
    	
    	// The company comes from the territory and is applied to every store, so each store's
    	// counts cover only that company's courses. c.getId() is called for each store, so the
    	// territory must have a company.
    	CompanyDAO cd = new CompanyDAO(this.dbMain);
    	StoreDAO sd = new StoreDAO(this.dbMain);
    	
    	ArrayList<TrStatsStore> storeStatsList = new ArrayList<TrStatsStore>();

		Company c = cd.getCompanyByTerritoryID(territoryID);
		ArrayList<Store> stores = sd.getStoresByTerritoryID(territoryID);
		
		Iterator<Store> it = stores.iterator();
		Store s = null;
		while(it.hasNext()){
			s = it.next();
			TrStatsStore ss = getStoreStats(s.getId(), c.getId());
			if(ss != null){
				storeStatsList.add(ss);
			}
		}
    	
    	// No stores gives null rather than an empty list.
    	if(storeStatsList.isEmpty()) storeStatsList = null;
				
		return storeStatsList;
    }
  
    /**
     * Maps the breeze user ID to the account's iID, asks StoreDAO for the stores that account
     * manages, then builds owner-group stats for each store. With no stores the result is an empty
     * list, not null.
     */
    public ArrayList<TrStatsStore> getStoreStatsByManager(String breezeUserID, String ownerGroupID){
    	
    	StoreDAO sd = new StoreDAO(this.dbMain);
    	ArrayList<TrStatsStore> storeStatsList = new ArrayList<TrStatsStore>();
		ArrayList<Store> stores = sd.getStoresByManager(getUserId(breezeUserID));
		
		Iterator<Store> it = stores.iterator();
		Store s = null;
		while(it.hasNext()){
			s = it.next();
			TrStatsStore ss = getStoreStatsOwnerGroup(s.getId(), ownerGroupID);
			if(ss != null){
				storeStatsList.add(ss);
			}
		}
		
		return storeStatsList;
    }
    
    /**
     * Same store lookup, but each store's stats cover all companies and owner groups.
     */
    public ArrayList<TrStatsStore> getStoreStatsByManager(String breezeUserID){
    	
    	StoreDAO sd = new StoreDAO(this.dbMain);
    	ArrayList<TrStatsStore> storeStatsList = new ArrayList<TrStatsStore>();
		ArrayList<Store> stores = sd.getStoresByManager(getUserId(breezeUserID));
		
		Iterator<Store> it = stores.iterator();
		Store s = null;
		while(it.hasNext()){
			s = it.next();
			TrStatsStore ss = getStoreStats(s.getId(), null);
			if(ss != null){
				storeStatsList.add(ss);
			}
		}
		
		return storeStatsList;
    }

    /**
     * Counts passed records for one course among active accounts with bReport=1. Returns 0 when
     * there is no row, the count is null, or the query fails.
     */
    public int getCompletedByModuleID(String moduleScoID){
    	
    	String SQL_SELECT = 
    			" SELECT COUNT(*) AS num " +
    			" FROM tblreport t, tblaccount a, tblcourses m "+   				
    			" WHERE t.CourseID=m.iCourseID AND t.UserID=a.iBreezeUserID AND a.vStatus='active' "+ 
    			" AND a.bReport=1 AND t.CourseID=%s AND t.StatusID=%s ";    	

		// status 1 = passed
		String sql = String.format(SQL_SELECT, moduleScoID, 1);
    	
    	int num = 0;
    	
    	PreparedStatement ps=null;
		ResultSet rs=null;
		try {
			dbConnection = getConnection(this.dbMain);
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			
		    if(rs.next() && rs.getString(1) != null){
		    	num = rs.getInt(1);
		    }
		}catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO.getCompletedByModuleID() DB ERROR : "+ex.toString());
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		
		return num;
    }
    
    /**
     * True when the user has at least one record with the given status for the module. A query
     * error also yields false.
     */
    public boolean moduleTrStatusByUser(int moduleSco, int status, String breezeUserID){
    	
    	boolean trFound =false;
		PreparedStatement ps=null;
		ResultSet rs=null;
    	String SQL_SELECT = 
    			" SELECT COUNT(*) AS num "+
    			" FROM tblreport t WHERE t.UserID=%s AND t.StatusID=%s AND t.CourseID=%s ";
		// breezeUserID goes into the text unquoted, so it is compared as a number.
		String sql = String.format(SQL_SELECT, breezeUserID, Integer.toString(status), Integer.toString(moduleSco));
	    
    	try{
	    	dbConnection = getConnection(this.dbMain);			
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    	rs = ps.executeQuery();
	
			if(rs.next() && rs.getString(1) != null){
		    	int num = rs.getInt(1);
		    	if(num > 0) trFound = true;
			}
		}catch(SQLException ex){ 
			System.out.println("# --- TrainingDAO.moduleTrStatusByUser() DB ERROR : "+ex.toString());
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
    	
    	return trFound;
    		
    }

	public String getChartDataUserTrainingByMonth(String breezeUserID){
		
		return getChartDataUserTrainingByMonth(breezeUserID,null);
	}
	
	/**
	 * Builds a month-by-month series of passes for one user, from the user's join date up to the
	 * start of next month.
	 */
	public String getChartDataUserTrainingByMonth(String breezeUserID, String ownerGroupID){
			
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar calFrom = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
														  Calendar.getInstance().get(Calendar.MONTH),
														  1);
		GregorianCalendar calTo = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
				  										Calendar.getInstance().get(Calendar.MONTH),
				  										1);
		// for graph data, move the 'from' date back a year
		calFrom.add(Calendar.YEAR, -1);
		
		// for graph data, add a month to the 'to' date
		calTo.add(Calendar.MONTH, 1);
		// calTo now points at the first day of next month, so the exclusive upper bound takes in
		// the whole current month.
		String dbDateTo= df.format(calTo.getTime());
		
		AccountDAO adao = new AccountDAO(this.dbMain);
		// The account must exist. Its join date, if present, becomes the lower bound for both the
		// calendar rows and the records.
		Account account = adao.getAccountByUserID(breezeUserID);
		String dbDateFrom = "";
		String dates1 = "";
		String dates2 = "";
		String ownerGroupFilter = "";
		
		// An owner group limits records to that group's courses; without one, courses of type 2
		// are left out instead. parseLong rejects non-numeric owner-group text with
		// NumberFormatException.
		if(notEmpty(ownerGroupID)){
			ownerGroupFilter = String.format(" AND m.iOwnerGroupID=%s ", Long.parseLong(ownerGroupID.trim()));
		} else {
			ownerGroupFilter = " AND m.iType <> 2 ";
		}
		
		if(account.getJoinDate() != null){

			dbDateFrom= df.format(account.getJoinDate());
			// dates1 starts with WHERE because it follows FROM tbldates. dates2 starts with AND
			// because it extends an existing WHERE.
			dates1 = String.format(" WHERE date >= '%s' AND date < '%s' ", dbDateFrom, dbDateTo);
			dates2 = String.format(" AND r.DateCreated >= '%s' AND r.DateCreated < '%s' ", dbDateFrom, dbDateTo);
		} else {
			dates1 = String.format(" WHERE date < '%s' ", dbDateTo);
			dates2 = String.format(" AND r.DateCreated < '%s' ", dbDateTo);
		}
		
		String SQL_SELECT = "";
		String sql = "";
		
		// %% becomes a single % after String.format, giving DATE_FORMAT its %Y-%m pattern. The
		// tbldates rows add a zero for each month, so months without passes still appear. UNION
		// removes their duplicates, and the outer SUM merges them with the real counts. CONCAT
		// appends -01 so each period reads as the first day of its month.
		SQL_SELECT =   		
				" SELECT CONCAT(Period,'-01'), SUM(Num) "+
				" FROM ( "+
				
				"    SELECT DATE_FORMAT(date,'%%Y-%%m') AS Period, 0 AS Num FROM tbldates %s UNION "+
				
				"    SELECT DATE_FORMAT(r.DateCreated,'%%Y-%%m') AS Period, COUNT(*) AS Num FROM tblreport r, tblcourses m "+
				"   WHERE r.CourseID=m.iCourseID AND r.StatusID=1 AND r.UserID=%s %s %s "+
				"  GROUP BY Period "+
				" ) d "+
				" GROUP BY Period "; 
			
		// The values are, in order: the date filter for tbldates, the account's breeze ID, the
		// record date filter, then the owner-group or type filter.
		sql = String.format(SQL_SELECT, dates1, account.getBreezeUserID(), dates2, ownerGroupFilter);
		return getChartDataByMonthSQL(sql);
	}
	
	public String getChartDataStoreTrainingByMonth(String storeID){
		
		return getChartDataStoreTrainingByMonth(storeID,null); 
	}
	
	/**
	 * Same series for every account at the store, over a fixed window from five years before the
	 * current month up to the start of next month.
	 */
	public String getChartDataStoreTrainingByMonth(String storeID, String ownerGroupID){
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar calFrom = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
														  Calendar.getInstance().get(Calendar.MONTH),
														  1);
		GregorianCalendar calTo = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
				  										Calendar.getInstance().get(Calendar.MONTH),
				  										1);
		// for graph data, move the 'from' date back five years
		calFrom.add(Calendar.YEAR, -5);
		
		// for graph data, add a month to the 'to' date
		calTo.add(Calendar.MONTH, 1);
		String dbDateTo= df.format(calTo.getTime());		
		String dbDateFrom= df.format(calFrom.getTime());
		String dates1 = "";
		String dates2 = "";
		
		dates1 = String.format(" WHERE date >= '%s' AND date < '%s' ", dbDateFrom, dbDateTo);
		dates2 = String.format(" AND r.DateCreated >= '%s' AND r.DateCreated < '%s' ", dbDateFrom, dbDateTo);
		
		String ownerGroupFilter = "";
		if(notEmpty(ownerGroupID)){
			ownerGroupFilter = String.format(" AND m.iOwnerGroupID=%s ", Long.parseLong(ownerGroupID.trim()));
		} else {
			ownerGroupFilter = " AND m.iType <> 2 ";
		}
		
		String SQL_SELECT = "";
		String sql = "";
		
		SQL_SELECT =		 
				" SELECT CONCAT(Period,'-01'), SUM(Num) "+
				" FROM ( "+
				
				"    SELECT DATE_FORMAT(date,'%%Y-%%m') AS Period, 0 AS Num FROM tbldates %s UNION "+
				
				"    SELECT DATE_FORMAT(r.DateCreated,'%%Y-%%m') AS Period, COUNT(*) AS Num "+
				"    FROM tblreport r, tblaccount a, tblcourses m "+
				"    WHERE r.CourseID=m.iCourseID AND r.StatusID=1 AND r.UserID=a.iBreezeUserID "+
				"   	AND a.iStoreID=%s %s %s "+ 
				"  GROUP BY Period "+
				" ) d "+
				" GROUP BY Period "; 
			
		// storeID goes in unquoted as a.iStoreID.
		sql = String.format(SQL_SELECT, dates1, storeID, dates2, ownerGroupFilter);
		return getChartDataByMonthSQL(sql);
				
	}

	public String getChartDataTerritoryTrainingByMonth(String territoryID){
		
		return getChartDataTerritoryTrainingByMonth(territoryID,null);
	}
	
	/**
	 * Without an owner group, only records of module type 1 count; with one, only type 2 records
	 * for that owner group's courses count. Stores reach the territory through
	 * tblterritorystoressupplier.
	 */
	public String getChartDataTerritoryTrainingByMonth(String territoryID, String ownerGroupID){
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar calFrom = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
														  Calendar.getInstance().get(Calendar.MONTH),
														  1);
		GregorianCalendar calTo = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
				  										Calendar.getInstance().get(Calendar.MONTH),
				  										1);
		// for graph data, move the 'from' date back five years
		calFrom.add(Calendar.YEAR, -5);
		
		// for graph data, add a month to the 'to' date
		calTo.add(Calendar.MONTH, 1);
		String dbDateTo= df.format(calTo.getTime());		
		String dbDateFrom= df.format(calFrom.getTime());
		String dates1 = "";
		String dates2 = "";
		
		dates1 = String.format(" WHERE date >= '%s' AND date < '%s' ", dbDateFrom, dbDateTo);
		dates2 = String.format(" AND r.DateCreated >= '%s' AND r.DateCreated < '%s' ", dbDateFrom, dbDateTo);
		
		String SQL_SELECT = "";
		String sql = "";
		
		if(ownerGroupID == null || ownerGroupID.equals("")){
		
			SQL_SELECT =		 
					" SELECT CONCAT(Period,'-01'), SUM(Num) "+
					" FROM ( "+
					
					"    SELECT DATE_FORMAT(date,'%%Y-%%m') AS Period, 0 AS Num FROM tbldates %s UNION "+
					
					"    SELECT DATE_FORMAT(r.DateCreated,'%%Y-%%m') AS Period, COUNT(*) AS Num "+
					"    FROM tblreport r, tblaccount a, tblcourses m, tblterritorystoressupplier tss "+
					"    WHERE r.ModuleType=1 AND r.CourseID=m.iCourseID AND r.StatusID=1 AND r.UserID=a.iBreezeUserID "+
					"    AND a.iStoreID=tss.iStoreID AND tss.iTerritoryID=%s %s "+
					"   GROUP BY Period "+
					" ) d "+
					" GROUP BY Period "; 
				
			sql = String.format(SQL_SELECT, dates1, territoryID, dates2);
		
		} else {
			SQL_SELECT =		 
					" SELECT CONCAT(Period,'-01'), SUM(Num) "+
					" FROM ( "+
					
					"    SELECT DATE_FORMAT(date,'%%Y-%%m') AS Period, 0 AS Num FROM tbldates %s UNION "+
					
					"    SELECT DATE_FORMAT(r.DateCreated,'%%Y-%%m') AS Period, COUNT(*) AS Num "+
					"    FROM tblreport r, tblaccount a, tblcourses m, tblterritorystoressupplier tss "+
					"    WHERE m.iOwnerGroupID=%s AND r.ModuleType=2 AND r.CourseID=m.iCourseID AND r.StatusID=1 AND r.UserID=a.iBreezeUserID "+
					"    AND a.iStoreID=tss.iStoreID AND tss.iTerritoryID=%s %s "+
					"   GROUP BY Period "+
					" ) d "+
					" GROUP BY Period "; 
				
			// The owner group fills the second %s, ahead of the territory ID, following the clause
			// order in the SQL.
			sql = String.format(SQL_SELECT, dates1, ownerGroupID, territoryID, dates2);
		}	
		return getChartDataByMonthSQL(sql);
	}
	
	/**
	 * Return chart data with the number of modules passed per month by the users of the stores
	 * in a territory region.
	 */
	public String getChartDataTerritoryRegionTrainingByMonth(String territoryRegionID, String moduleType, String ownerGroupID){
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar calFrom = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
														  Calendar.getInstance().get(Calendar.MONTH),
														  1);
		GregorianCalendar calTo = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
				  										Calendar.getInstance().get(Calendar.MONTH),
				  										1);
		// for graph data, move the 'from' date back five years
		calFrom.add(Calendar.YEAR, -5);
		
		// for graph data, add a month to the 'to' date
		calTo.add(Calendar.MONTH, 1);
		String dbDateTo= df.format(calTo.getTime());		
		String dbDateFrom= df.format(calFrom.getTime());
		String dates1 = "";
		String dates2 = "";
		
		dates1 = String.format(" WHERE date >= '%s' AND date < '%s' ", dbDateFrom, dbDateTo);
		dates2 = String.format(" AND r.DateCreated >= '%s' AND r.DateCreated < '%s' ", dbDateFrom, dbDateTo);
		
		String SQL_SELECT = "";
		String sql = "";
		
		// moduleType "2" selects type 2 records limited to the owner group's courses; any other
		// value, including null, selects type 1 records. In both cases the region must have a tier
		// above 0 and be owned by the owner group, and its territories must be owner accounts.
		if(moduleType != null && moduleType.equals("2")){
			SQL_SELECT = 		
				" SELECT CONCAT(Period,'-01'), SUM(Num) "+
				" FROM ( "+
				"    SELECT DATE_FORMAT(date,'%%Y-%%m') AS Period, 0 AS Num FROM tbldates %s UNION "+
				
				"      SELECT DATE_FORMAT(r.DateCreated,'%%Y-%%m') AS Period, COUNT(*) AS Num "+
				"      FROM tblreport r, tblaccount a, tblcourses m, tblterritoriessupplier ts, tblterritorystoressupplier tss, tblterritoryregions tr "+
				"      WHERE tr.iTier > 0 AND tr.vAccountType='owner' AND tr.iOwnerGroupID=%s AND m.iOwnerGroupID=%s "+
				"        AND r.ModuleType=2 AND r.CourseID=m.iCourseID AND r.StatusID=1 AND r.UserID=a.iBreezeUserID "+
				"        AND a.iStoreID=tss.iStoreID AND ts.iTerritoryRegionID=tr.iID AND ts.iID=tss.iTerritoryID  "+ 
				"        AND ts.vAccountType='owner' AND ts.iCompanyID=%s "+
				"        AND tr.iID=%s %s  "+ 
				"      GROUP BY Period  "+
				" ) d "+
				" GROUP BY Period "; 
			// Values fill in order: the tbldates filter, tr.iOwnerGroupID, m.iOwnerGroupID,
			// ts.iCompanyID, tr.iID, then the record filter. ownerGroupID fills all three ID
			// slots.
			sql = String.format(SQL_SELECT, dates1, ownerGroupID, ownerGroupID, ownerGroupID, territoryRegionID,dates2);
		} else{
			SQL_SELECT = 		
					" SELECT CONCAT(Period,'-01'), SUM(Num) "+
					" FROM ( "+
					"    SELECT DATE_FORMAT(date,'%%Y-%%m') AS Period, 0 AS Num FROM tbldates %s UNION "+
					
					"      SELECT DATE_FORMAT(r.DateCreated,'%%Y-%%m') AS Period, COUNT(*) AS Num "+
					"      FROM tblreport r, tblaccount a, tblcourses m, tblterritoriessupplier ts, tblterritorystoressupplier tss, tblterritoryregions tr "+
					"      WHERE tr.iTier > 0 AND tr.vAccountType='owner' AND tr.iOwnerGroupID=%s "+
					"        AND r.ModuleType=1 AND r.CourseID=m.iCourseID AND r.StatusID=1 AND r.UserID=a.iBreezeUserID "+
					"        AND a.iStoreID=tss.iStoreID AND ts.iTerritoryRegionID=tr.iID AND ts.iID=tss.iTerritoryID  "+ 
					"        AND ts.vAccountType='owner' AND ts.iCompanyID=%s "+
					"        AND tr.iID=%s %s  "+ 
					"      GROUP BY Period  "+
					" ) d "+
					" GROUP BY Period "; 
			// Same order without the m.iOwnerGroupID slot, so ownerGroupID fills two slots.
			sql = String.format(SQL_SELECT, dates1, ownerGroupID, ownerGroupID, territoryRegionID,dates2);
		}	
		
		return getChartDataByMonthSQL(sql);
	}
	
	/**
	 * Turns rows of (first day of month, count) into text of the form [[ms,n],[ms,n]], where ms is
	 * that date in milliseconds read through a UTC calendar. A query error returns an empty
	 * string.
	 */
	private String getChartDataByMonthSQL(String sql){
		
		String chartData = "";
		String cData = "";
		// After the loop the calendar holds the last row's date, which the fallback below uses as
		// its centre; with no rows it still holds the current time.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));  
		
	    PreparedStatement ps=null;
	    ResultSet rs=null;
	    
	    try {
	    	dbConnection = getConnection(this.dbMain);
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);					
	    	rs = ps.executeQuery();

		    chartData = "[";
		    int numOfRec = 0;
		    while (rs.next()){   // loop thru rows of result set
		    	
		    	cal.setTime(rs.getDate(1));
			 	cData += "["+cal.getTimeInMillis()+","+rs.getString(2)+"],";  
			 	numOfRec++;
		    }

		    // Drops the trailing comma after the last pair.
		    if(numOfRec>=1) cData = cData.substring(0,cData.length()-1);
		    
		    // with fewer than two records set some dummy data values
		    if(numOfRec == 0 || numOfRec == 1){
		    	// With zero or one row, the series is replaced by three zero points a year apart,
		    	// centred on the calendar's time. yearInMS is 365.2425 days, so with no rows the
		    	// output is [[now-year,0],[now,0],[now+year,0]]. A single row's own count is not
		    	// kept.
		    	long yearInMS = 31556952000l;
		    	cData = "["+(cal.getTimeInMillis()-yearInMS)+",0],";
		    	cData += "["+cal.getTimeInMillis()+",0],";
		    	cData += "["+(cal.getTimeInMillis()+yearInMS)+",0]";
		    }
		    
		    chartData += cData;
		    chartData += "]";
			
		}catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO:getChartDataByMonthSQL() DB ERROR - SQL : "+sql);
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		return chartData;
	}	
	
	/**
	 * generate chart data to number of modules completed per day for a specific module between two specified dates  
	 *  
	 * @param moduleSco
	 * @param startDate
	 * @param endDate
	 * @param timeInMilliseconds
	 * @return
	 */
	public String getChartDataTrainingDailyForModule(String moduleSco, String startDate, String endDate, boolean timeInMilliseconds){
		
		String SQL_SELECT = "";

		
		// Counts passes per day for one course among reporting accounts and module type 1. The
		// course ID is quoted as text, and the end date is excluded.
		SQL_SELECT = 
		  
		"  SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a "+
  		"   WHERE r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=%s AND r.ModuleType=1 "+
  		"   AND r.DateCreated >= '%s' AND r.DateCreated < '%s' AND r.CourseID='%s' "+
  		"   GROUP BY Period ";			

				
		// The literal 1 fills the status slot, followed by start, end and course.
		String sql = String.format(SQL_SELECT, 1, startDate, endDate, moduleSco);
		return getChartDataTrainingSQL(sql, timeInMilliseconds);
			
	}
	
	/**
	 * generate chart data to show number of active members per month since startDate,
	 * i.e. number of members who completed at least numModules modules in the month
	 * 
	 * @param type
	 * @param startDate
	 * @param numModules
	 * @param timeInMilliseconds
	 * @return
	 */
	public String getChartDataActiveMembers(String type, String startDate, int numModules, boolean timeInMilliseconds){
	
		String SQL_SELECT = ""; 
		
		// For type FPA the SQL is blank, so format returns it unchanged and ignores the extra
		// values. Other types count, per month, users with at least numModules passes after
		// startDate. Example: with numModules 2, users with 3 passes and 1 pass in one month give
		// a count of 1.
		if(type.equals("FPA")){
			
			SQL_SELECT = "  ";
					
		} else { 
			SQL_SELECT = 
					" SELECT CONCAT(Period,'-01'), COUNT(*) AS NumActive FROM ( "+
					" 	SELECT DATE_FORMAT(r.DateCreated,'%%Y-%%m') AS Period, r.UserID, COUNT(*) AS NumMods "+ 
					" 	FROM tblreport r, tblcourses m WHERE r.CourseID=m.iCourseID AND r.StatusID=%s AND r.DateCreated > '%s' "+ 
					"    GROUP BY Period, UserID " + 
					" ) UserMods WHERE NumMods>=%s GROUP BY Period ";
		}
		
		String sql = String.format(SQL_SELECT, 1, startDate, numModules);
		
		return getChartDataActiveMembersSQL(sql, timeInMilliseconds);
	}
	
	/**
	 * Builds [[x,y],...] text. With timeInMilliseconds, the first column is read as a date and
	 * written as UTC milliseconds with an int count; otherwise both columns are written as raw,
	 * unquoted strings. No rows gives "[] ", and a query error gives null.
	 */
	private String getChartDataActiveMembersSQL(String sql, boolean timeInMilliseconds){
		
		String chartData = "";
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		
	    PreparedStatement ps=null;
	    ResultSet rs=null;
	    
	    try{
	    	dbConnection = getConnection(this.dbMain);
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);					
	    	rs = ps.executeQuery();
	    	
	    	chartData += "[";
	    	while (rs.next()){   // loop thru rows of result set
	    		if(timeInMilliseconds){
	    			cal.setTime(rs.getDate(1));
	    			chartData += "["+cal.getTimeInMillis()+","+rs.getInt(2)+"],";
	    		} else {
	    			chartData += "["+rs.getString(1)+","+rs.getString(2)+"],";
	    		}
	    	}
	    	// Removes the comma after the last pair; an empty result has none.
	    	if(chartData.endsWith(",")) chartData = chartData.substring(0,chartData.length()-1);
	    	chartData += "] ";
	    	
	    	// Closing and nulling the result set here stops the finally block from closing it a
	    	// second time.
	    	rs.close();
	    	rs = null;
	    
	    }catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO:getChartDataActiveMembersSQL() DB ERROR - SQL : "+sql);
			chartData = null;			
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		
		return chartData;
	}

	/**
	 * generate chart data to number of modules completed per day between two specified dates  
	 * 
	 * @param type
	 * @param startDate
	 * @param endDate
	 * @param timeInMilliseconds
	 * @return
	 */
	public String getChartDataTrainingDaily(String type, String startDate, String endDate, boolean timeInMilliseconds){
		
		String SQL_SELECT = ""; 
		
		// FPA keeps only courses of companies with bFeePerActivity=1; any other type counts all
		// courses. Both count type 1 passes by reporting accounts, with the start date included
		// and the end date excluded.
		if(type.equals("FPA")){
			
			SQL_SELECT =
				" SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num "
					+ " FROM tblreport r, tblaccount a, tblcourses m, tblcompanies c "
					+ " WHERE r.CourseID=m.iCourseID AND m.iCompanyID=c.iID AND c.bFeePerActivity=1 "
					+ " AND r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=%s AND r.ModuleType=1 "
					+ " AND r.DateCreated >= '%s' AND r.DateCreated < '%s' "
					+ " GROUP BY Period ";
					
		} else { 
			SQL_SELECT =
					" SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a, tblcourses m "
					+ "  WHERE r.CourseID=m.iCourseID AND r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=%s AND r.ModuleType=1 "
					+ "  AND r.DateCreated >= '%s' AND r.DateCreated < '%s' "
					+ "  GROUP BY Period ";
		}
		
		String sql = String.format(SQL_SELECT, 1, startDate, endDate);
		
		return getChartDataTrainingSQL(sql, timeInMilliseconds);
	}
	
	/**
	 * generate chart data to number of running total completed per day for a specific module between two specified dates  
	 *  
	 * @param moduleSco
	 * @param startDate
	 * @param endDate
	 * @param timeInMilliseconds
	 * @return
	 */
	public String getChartDataTrainingRunningTotalForModule(String moduleSco, String startDate, String endDate, boolean timeInMilliseconds){
		
		String SQL_SELECT = "";

		// The same daily count is computed twice and joined, so each day in t1 sums every day in
		// t2 at or before it, giving a running total. Example: daily counts 2, 3 and 1 give 2, 5
		// and 6. The yyyy-MM-dd strings compare in date order.
		SQL_SELECT =

				" SELECT t1.Period, SUM(t2.Num) AS Num FROM ( " +				
				"   SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a "+
				"   WHERE r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=%s AND r.ModuleType=1 "+
				"   AND r.DateCreated >= '%s' AND r.DateCreated < '%s' AND r.CourseID='%s' "+
				"   GROUP BY Period " +
				" ) AS t1, ("+
				"   SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a "+
				"   WHERE r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=%s AND r.ModuleType=1 "+
				"   AND r.DateCreated >= '%s' AND r.DateCreated < '%s' AND r.CourseID='%s' "+
				"   GROUP BY Period " +
				" ) AS t2 " +
				" WHERE t1.Period >= t2.Period GROUP BY t1.Period ";
		
		// Eight values: status, start, end and course for each copy.
		String sql = String.format(SQL_SELECT, 1, startDate, endDate, moduleSco, 1, startDate, endDate, moduleSco);
		
		return getChartDataTrainingSQL(sql, timeInMilliseconds);
	}
	
	public String getChartDataTrainingRunningTotal(String type, String startDate, String endDate, boolean timeInMilliseconds){
		
		String SQL_SELECT = "";

		// FPA limits both copies to fee-per-activity companies. The status is written as 1 in the
		// SQL itself, so only the four dates are formatted in.
		if(type.equals("FPA")){
			
			SQL_SELECT = 
				" SELECT t1.Period, SUM(t2.Num) AS Num FROM ( "+					
					" SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a, tblcourses m, tblcompanies c "+
					" WHERE r.CourseID=m.iCourseID AND m.iCompanyID=c.iID AND c.bFeePerActivity=1 AND r.UserID=a.iBreezeUserID AND a.bReport=1 "+
					" 	AND r.StatusID=1 AND r.ModuleType=1 AND r.DateCreated >= '%s' AND r.DateCreated < '%s' "+
					" GROUP BY Period) AS t1, ( "+
					" SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a, tblcourses m, tblcompanies c "+
					" WHERE r.CourseID=m.iCourseID AND m.iCompanyID=c.iID AND c.bFeePerActivity=1 AND r.UserID=a.iBreezeUserID AND a.bReport=1 "+ 
					" 	AND r.StatusID=1 AND r.ModuleType=1 AND r.DateCreated >= '%s' AND r.DateCreated < '%s' "+
					" GROUP BY Period) AS t2 WHERE t1.Period >= t2.Period GROUP BY t1.Period ";
		} else {
			SQL_SELECT = 
					" SELECT t1.Period, SUM(t2.Num) AS Num FROM ( "+			
						" SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a "+
						" WHERE r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=1 AND r.ModuleType=1 "+
						" 	AND r.DateCreated >= '%s' AND r.DateCreated < '%s' "+
						" GROUP BY Period " +
					" ) AS t1, ("+
						" SELECT DATE_FORMAT(DateCreated,'%%Y-%%m-%%d') AS Period, COUNT(*) AS Num FROM tblreport r, tblaccount a "+
						" WHERE r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=1 AND r.ModuleType=1 "+
						" 	AND r.DateCreated >= '%s' AND r.DateCreated < '%s' "+
						" GROUP BY Period " +
					" ) AS t2 " +
					" WHERE t1.Period >= t2.Period GROUP BY t1.Period ";
		}
		
		String sql = String.format(SQL_SELECT, startDate, endDate, startDate, endDate);
		
		return getChartDataTrainingSQL(sql, timeInMilliseconds);
	}
	
	/**
	 * Uses the same output format as getChartDataActiveMembersSQL: raw pairs or UTC millisecond
	 * pairs, "[] " for no rows, and null after an error.
	 */
	private String getChartDataTrainingSQL(String sql, boolean timeInMilliseconds){
		
		String chartData = "";
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		
	    PreparedStatement ps=null;
	    ResultSet rs=null;
	    
	    try {
	    	dbConnection = getConnection(this.dbMain);
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);					
	    	rs = ps.executeQuery();
	    	
	    	chartData += "[";
	    	while (rs.next()){   // loop thru rows of result set
	    		if(timeInMilliseconds){
	    			cal.setTime(rs.getDate(1));
	    			chartData += "["+cal.getTimeInMillis()+","+rs.getInt(2)+"],";
	    		} else {
	    			chartData += "["+rs.getString(1)+","+rs.getString(2)+"],";
	    		}
	    	}
	    	if(chartData.endsWith(",")) chartData = chartData.substring(0,chartData.length()-1);
	    	chartData += "] ";
	    	
	    	rs.close();
	    	rs = null;
	    
	    }catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO:getChartDataTrainingSQL() DB ERROR - SQL : "+sql);
			chartData = null;			
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		
		return chartData;
	}
	
	/**
	 * return total number of modules completed between 2 specified dates 
	 */
	public int getTrainingTotal(String type, String startDate, String endDate){
		
		String SQL_SELECT = ""; 
		
		// FPA limits the count to fee-per-activity companies. Both variants count type 1 passes by
		// reporting accounts, with the end date excluded.
		if(type.equals("FPA")){
		
			SQL_SELECT = " SELECT COUNT(*) AS Num "
					+ " FROM tblreport r, tblaccount a, tblcourses m, tblcompanies c "
					+ " WHERE r.CourseID=m.iCourseID AND m.iCompanyID=c.iID AND c.bFeePerActivity=1 "
					+ " AND r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=%s "
					+ " AND r.ModuleType=1 AND r.DateCreated >= '%s' AND r.DateCreated < '%s'";
				
		} else {
			
			SQL_SELECT =
					" SELECT COUNT(*) AS Num FROM tblreport r, tblaccount a, tblcourses m "
					+ " WHERE r.CourseID=m.iCourseID AND r.UserID=a.iBreezeUserID AND a.bReport=1 AND r.StatusID=%s "
					+ " AND r.ModuleType=1 AND r.DateCreated >= '%s' AND r.DateCreated < '%s' ";
		}
		
		String sql = String.format(SQL_SELECT, 1, startDate, endDate);

		return getTrainingTotalSQL(sql);
	}
	
	/**
	 * Reads the single count row. Returns 0 when no row comes back or the query fails.
	 */
	private int getTrainingTotalSQL(String sql){
		
		int total = 0; 
		PreparedStatement ps=null;
		ResultSet rs=null;

	    try{
    		dbConnection = getConnection(this.dbMain);
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);					
	    	rs = ps.executeQuery();
	   	    
	    	if (rs.next()){   // there should only be 1 row returned
	    		total = rs.getInt(1);
	    	}
	    
	    }catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO:getTrainingTotalSQL() DB ERROR - SQL : "+sql);
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
	    
		return total;
	}	
	
	/**
	 * Lists pass counts per course with the company name, grouped by course and ordered by fee
	 * flag, company, code and module. Here the end date is included (<=), unlike the daily and
	 * total queries.
	 */
	public ArrayList<ModuleTrainingSummary> getModuleTrainingSummary(String type, String startDate, String endDate){
		
		String SQL_SELECT =

				" SELECT Company, Fee, Code, Module, Completed FROM ( "+
					" SELECT c.vName AS Company, c.bFeePerActivity AS Fee, t.CourseID AS Code, m.vDesc AS Module, COUNT(*) AS Completed "+
					" FROM tblreport t, tblcourses m, tblaccount a, tblcompanies c "+ 
					" WHERE t.StatusID=%s AND m.iCourseID=t.CourseID AND t.UserID=a.iBreezeUserID AND a.bReport=1 AND m.iCompanyID=c.iID "+
					"	AND t.DateCreated >= '%s' AND t.DateCreated <= '%s' %s GROUP BY t.CourseID "+ 
				" ) t1 ORDER BY Fee, Company, Code, Module ";
	
		String FPA_filter = "";
		// type All, or any value other than FPA and NonFPA, applies no fee filter.
		if(type.equals("All")) FPA_filter = "";
		if(type.equals("FPA")) FPA_filter = " AND c.bFeePerActivity=1 ";
		if(type.equals("NonFPA")) FPA_filter = " AND c.bFeePerActivity=0 ";
		
		String sql = String.format(SQL_SELECT, 1, startDate, endDate, FPA_filter);
		
		return getModuleTrainingSummarySQL(sql);
	}
	
	/**
	 * Makes one summary per row; null columns become null names and a count of 0. The list exists
	 * before the query runs, so an SQL error returns the rows read so far, possibly none.
	 */
	private ArrayList<ModuleTrainingSummary> getModuleTrainingSummarySQL(String sql){
		
		PreparedStatement ps=null;
		ResultSet rs=null;
		ArrayList<ModuleTrainingSummary> summaryList = null; 
		ModuleTrainingSummary summary = null;
		
		try {
			dbConnection = getConnection(this.dbMain);
			summaryList = new ArrayList<ModuleTrainingSummary>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);			
			rs = ps.executeQuery();
					
			while (rs.next()){
				
				String moduleName = (rs.getString("Module") != null)?(rs.getString("Module")):(null);
				String companyName = (rs.getString("Company") != null)?(rs.getString("Company")):(null);
				String sco = (rs.getString("Code") != null)?(rs.getString("Code")):(null);
				int trComplete = (rs.getString("Completed") != null)?(rs.getInt("Completed")):(0);
				
				summary = new ModuleTrainingSummary(companyName, sco, moduleName, trComplete);
				summaryList.add(summary);				
			}
			
		}catch (SQLException ex) {
			
			System.out.println("# --- TrainingDAO.getModuleTrainingSummarySQL() - Exception: "+ex);
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		return summaryList;		
	}

	/**
	 * return total number of members that are considered active since the input startDate,
	 * because they have completed at least numModules after the startDate.
	 */
	public int getActiveLearnersTotal(String startDate, int numModules){
		
		// Counts reporting users whose passes after startDate (not including that date) reach
		// numModules. Example: with numModules 3, a user with 4 passes is counted and one with 2
		// is not.
		String SQL_SELECT = 
				"SELECT COUNT(*) AS TotalActive FROM ( "+
				" 	SELECT r.UserID , COUNT(*) AS NumMods FROM tblreport r, tblaccount a, tblcourses m "+
				" 	WHERE r.CourseID=m.iCourseID AND r.CourseID AND r.StatusID=%s AND r.DateCreated > '%s' AND r.UserID=a.iBreezeUserID "+
				"	AND a.bReport=1 GROUP BY r.UserID "+
				" ) UserMods WHERE NumMods>=%s ";
			
		String sql = String.format(SQL_SELECT, 1, startDate, numModules);	
		return getActiveLearnersTotalSQL(sql);
		
	}

	/**
	 * Returns 0 for a null count, no row or a query error.
	 */
	private int getActiveLearnersTotalSQL(String sql){
		
	    PreparedStatement ps=null;
	    ResultSet rs=null;
	    int total = 0;
	    
	    try{
	    	dbConnection = getConnection(this.dbMain);
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);					
	    	rs = ps.executeQuery();
	    	
	    	if(rs.next()){
	    		total = (rs.getString(1) != null)?(rs.getInt(1)):(0);
	    	}
	    	
	    }catch (SQLException ex) {
			
			System.out.println(" TrainingDAO.getActiveLearnersTotalSQL() - Exception: "+ex);
						
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
	    
	    return total;
	}
	
	
	/*
	 * Method to get a moduleStatus object for a specific userID, moduleID and status 
	 */
	public ModuleStatus getModuleStatus(String breezeUserID, String moduleScoID, String status){
		
		ModuleStatus result = null;
		
		// Reads the transcript database: joins transcripts to SCOs, moves DATE_CREATED forward ten
		// hours with DATEADD, and orders newest first, so the helper's single row is the latest
		// record with that status. The status is quoted; the IDs are not.
		String SQL_SELECT = " SELECT T.SCO_ID AS SCO_ID, S.URL_PATH AS URL_PATH, T.STATUS AS STATUS, DATEADD(hh,10,T.DATE_CREATED) AS DATE_CREATED "+
							" FROM PPS_TRANSCRIPTS T, PPS_SCOS S WHERE T.SCO_ID=S.SCO_ID AND "+ 
							" T.SCO_ID=%s AND T.PRINCIPAL_ID=%s AND T.STATUS='%s' ORDER BY T.DATE_CREATED DESC ";
		
		String sql = String.format(SQL_SELECT, moduleScoID, breezeUserID, status);
		result = getModuleStatusSQL(sql);
		
		return result;
	}
	
	/*
	 * Method to get a moduleStatus object for a module, giving precedence to passed,
	 * then failed, then incomplete.
	 */
	public ModuleStatus getModuleStatus(String breezeUserID, String moduleScoID) {
		
		ModuleStatus result = null;
		String SQL_SELECT = " SELECT T.SCO_ID AS SCO_ID, S.URL_PATH AS URL_PATH, T.STATUS AS STATUS, DATEADD(hh,10,T.DATE_CREATED) AS DATE_CREATED "+
				 " FROM PPS_TRANSCRIPTS T, PPS_SCOS S WHERE T.SCO_ID=S.SCO_ID AND "+ 
				 " T.SCO_ID=%s AND T.PRINCIPAL_ID=%s AND T.STATUS='%s' ORDER BY T.DATE_CREATED DESC ";
		
		// Up to three queries run, stopping at the first hit: P, then F, then I. Example: a user
		// with only failed and incomplete records gets user-failed. If none of the three is found,
		// null is returned even when other statuses exist.
		String sql="";
		
		// check for a passed status 
		sql = String.format(SQL_SELECT, moduleScoID, breezeUserID, "P");
		result = getModuleStatusSQL(sql);
		
		// check for failed status, then incomplete 
		if(result == null){
			sql = String.format(SQL_SELECT, moduleScoID, breezeUserID, "F");
			result = getModuleStatusSQL(sql);
			if(result == null){
				sql = String.format(SQL_SELECT, moduleScoID, breezeUserID, "I");
				result = getModuleStatusSQL(sql);
			}
		}
		
		return result;
	}
	
	/**
	 * Maps the first row only. Letters I, F, P, N, R and C become incomplete, user-failed,
	 * user-passed, not-attempted, review and completed, and any other letter passes through
	 * unchanged. The URL path from the SCO row is set on the module fetched from the main
	 * database.
	 */
	private ModuleStatus getModuleStatusSQL(String sql){

		PreparedStatement ps=null;
	    ResultSet rs=null;
	    ModuleStatus moduleStatus = null;
	    
	    try{
	    	// Uses the transcript database key. The module lookup below goes through a separate
	    	// ModulesDAO on dbMain while this connection is still held.
	    	dbConnection = getConnection(this.dbBreeze);
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);					
	    	rs = ps.executeQuery();	    	
	    	
	    	if(rs.next()){
	    		
	    		String scoId = (rs.getString("SCO_ID") != null)?(rs.getString("SCO_ID")):("");
	    		Date dateTaken = (rs.getString("DATE_CREATED") != null)?(rs.getDate("DATE_CREATED")):(null);
	    		String status = (rs.getString("STATUS") != null)?(rs.getString("STATUS")):("");
	    		String urlPath = (rs.getString("URL_PATH") != null)?(rs.getString("URL_PATH")):("");
	    		status = (status.equals("I"))?("incomplete"):(status);
	    		status = (status.equals("F"))?("user-failed"):(status);
	    		status = (status.equals("P"))?("user-passed"):(status);
	    		status = (status.equals("N"))?("not-attempted"):(status);
	    		status = (status.equals("R"))?("review"):(status);
	    		status = (status.equals("C"))?("completed"):(status);
	    		
	    		ModulesDAO modulesDao = new ModulesDAO(this.dbMain);
	    		Module module = modulesDao.getModuleByModuleID(scoId);
	    		if(module != null) module.setUrl(urlPath);
	    		
	    		moduleStatus = new ModuleStatus(status,dateTaken,0,module);
	    	}
	    	
	    }catch (SQLException ex) {
	    	
	    	System.out.println(" --- DB ERROR TrainingDAO.getModuleStatusSQL() - Exception: "+ex);
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		
		return moduleStatus;
	}
	
	/**
	 * Builds a not-attempted status for a module, reading only its SCO row from the transcript
	 * database. Returns null when the SCO is not found or the query fails.
	 */
	public ModuleStatus getModuleStatusEnrol(String moduleScoID) {
		
		String SQL_SELECT = " SELECT * FROM PPS_SCOS WHERE SCO_ID=%s ";
		
		String sql = String.format(SQL_SELECT, moduleScoID);
		
		return getModuleStatusEnrolSQL(sql);
	}
	
	private ModuleStatus getModuleStatusEnrolSQL(String sql){
		
		PreparedStatement ps=null;
	    ResultSet rs=null;
	    ModuleStatus moduleStatus = null;
	    
	    try{
	    	dbConnection = getConnection(this.dbBreeze);
	    	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);					
	    	rs = ps.executeQuery();	    	
	    	
	    	if(rs.next()){
	    		
	    		String scoId = (rs.getString("SCO_ID") != null)?(rs.getString("SCO_ID")):("");
	    		Date dateTaken = null;
	    		String status = "not-attempted";
	    		String urlPath = (rs.getString("URL_PATH") != null)?(rs.getString("URL_PATH")):("");
	    				
	    		ModulesDAO mo = new ModulesDAO(this.dbMain);
	    		Module module = mo.getModuleByModuleID(scoId);
	    		if(module != null) module.setUrl(urlPath);
	    		
	    		moduleStatus = new ModuleStatus(status,dateTaken,0, module);
	    		
	    	}
	    	
	    }catch (SQLException ex) {
			
			System.out.println(" TrainingDAO.getModuleStatusEnrolSQL() - Exception: "+ex.toString());
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();
		}
		
		return moduleStatus;
	}
	// ------------------------------------------------------------------------------
	// UTILITIES
	// ------------------------------------------------------------------------------
	
	private boolean notEmpty(String s){
		
		// Only null and the empty string count as empty; text of spaces is treated as non-empty.
		if(s != null && !s.equals(""))return true;
		else return false;
	}
	
	/**
	 * Maps a breeze user ID to the account's iID through tblaccount. Returns null when no account
	 * matches or the query fails.
	 */
	private String getUserId(String breezeUserId){
		
		String sql = String.format("SELECT iID FROM tblaccount WHERE iBreezeUserID=%s", breezeUserId);
		return getSqlResult(sql, "iID");
	}
	
	/**
	 * Returns the named column of the first row only, or null when there is no row, the value is
	 * null, or the query fails.
	 */
	private String getSqlResult(String sql, String column){
		
		PreparedStatement ps=null;
		ResultSet rs=null;
		String result = null;
			
		try{
			
			dbConnection = getConnection(this.dbMain);			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);			
			rs = ps.executeQuery();
		    if(rs.next()){
		    	result = (rs.getString(column) != null)?(rs.getString(column)):(null);
		    }
		}catch (SQLException ex) {

			System.out.println(" TrainingDAO.getModuleStatusSQL() - Exception: "+ex.toString());
			
		}finally{
			if(rs != null){try{rs.close();}catch(SQLException ex){}}
			if(ps != null){try{ps.close();}catch(SQLException ex){}}
			freeConnection();	
		}
		return result;
	}
}
