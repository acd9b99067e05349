/*
 * Reads and writes a remote training server's users, enrolments and course history through
 * XMLApiBean, and joins those results with the local course tables to build ModuleStatus lists and
 * summaries. Remote operations build a fresh XMLApiBean per call from the server and admin
 * credentials passed in, and they turn any exception into false or null. History elements from
 * getBreezeCourseList or getUserTrainingTaken feed getCourseList, getCourseSummary and
 * getModulesNotEnroled, which look up each numeric sco-id in tblcourses and add reward points from
 * invoice plans. Database access uses the pooled connection held in the shared dbConnection field,
 * which each query method takes at its start and returns in its finally block.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.connect.Course;
import com.galvovio.connect.User;
import com.galvovio.connect.XMLApiBean;
import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.CourseSummary;
import com.galvovio.itherapeutics.db.model.InvoicePlan;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.ModuleStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.jdom.Element;

public class BreezeDAO {

	/**
	 * Pool name passed to the pool and to the ModulesDAO and InvoicePlanDAO instances created
	 * here.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds only the most recent connection taken from the pool, and freeConnection returns
	 * whatever this field holds, so each getConnection must be paired with one freeConnection
	 * before the next query on this instance.
	 */
	Connection dbConnection = null;

	/**
	 * Set by the four-argument constructor and read only through the getters; the remote
	 * operations below take their server and credentials as parameters instead.
	 */
	private String breezeServer = "";
	private String breezeLogin = "";
	private String breezePassword = "";

	// Dates
	DateFormat adobeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat iTheraDateFormat = new SimpleDateFormat("dd.MM.yy");

	public BreezeDAO(String db) {
		super();
		this.db = db;
	}

	public BreezeDAO(String db, String server, String login, String password) {
		super();
		this.db = db;

		this.breezeServer = server;
		this.breezeLogin = login;
		this.breezePassword = password;
	}

	/**
	 * Overwrites dbConnection, so a second call before freeConnection would lose track of the
	 * first connection.
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/**
	 * Any error while returning the connection is discarded so that the finally blocks that call
	 * this cannot throw.
	 */
	private void freeConnection() {
		if (dbConnection != null)
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {
			}
	}

	/**
	 * enrolls a specific user to a specific module
	 * 
	 * @param server - Breeze server
	 * @param admin_login
	 * @param admin_password
	 * @param userID - Breeze user id
	 * @param scoID - Breeze course id
	 * @param session - Breeze (adobe) session, if session is not valid the user is not enrolled
	 * @return boolean enrolled
	 */
	public boolean enrolUser(String server, String admin_login, String admin_password, String userID, String scoID, String session) {
		// Returns true only when the session check passes and enroll completes; a dead session or
		// any exception gives false without trying to enroll.
		boolean enrolled = false;
		XMLApiBean breeze = getBreeze(server, admin_login, admin_password);

		try {
			if (breeze.isUserSessionAlive(userID, session)) {
				breeze.enroll(userID, scoID);
				enrolled = true;
			}
		} catch (Exception e ) {
			
			e.printStackTrace();
			enrolled = false;
		}

		return enrolled;
	}

	/**
	 * Checks if a Breeze session is still valid
	 * 
	 * @param server - Breeze server
	 * @param admin_login
	 * @param admin_password
	 * @param userID - Breeze user id
	 * @param session - Breeze (adobe) session
	 * @return boolean isValid 
	 */
	public boolean isUserSessionAlive(String server, String admin_login, String admin_password, String userID, String session) {
		// Any exception, including one from reaching the server, reports the session as not alive.
		boolean valid = false;
		XMLApiBean breeze = getBreeze(server, admin_login, admin_password);
		try {
			 
			if (breeze.isUserSessionAlive(userID, session)) {
				valid = true;
			}
		} catch (Exception e) {
			 
			e.printStackTrace();
			valid = false;
		}
		return valid;
	}

	/**
	 * Register a user in Breeze
	 * 
	 * @param server
	 * @param admin_login
	 * @param admin_password
	 * @param fname
	 * @param sname
	 * @param login
	 * @param password
	 * @param email
	 * @return String userId 
	 */
	public String registerUser(String server, String admin_login, String admin_password, String fname, String sname, String login, String password, String email) {
		
		// Stays null when registration throws, so callers must treat null as failure.
		String userId = null;
		
		XMLApiBean breezeAdmin = getBreeze(server, admin_login, admin_password);
		
		try {
			
			userId = breezeAdmin.registerUser(fname, sname, login, password, email);
			
		} catch (Exception e) {
			
			System.out.println(" --- ERROR BreezeDAO.registerUser() Exception : " + e.toString());
			e.printStackTrace();
			userId = null;
			
		}

		return userId;
	}

	/**
	 * Add user to a Breeze group
	 * @param server
	 * @param admin_login
	 * @param admin_password
	 * @param userId
	 * @param group
	 * @return boolean added   
	 */
	public boolean addUserToGroup(String server, String admin_login, String admin_password, String userId, String group) {
		// Success means only that addUserToGroup threw no exception; the remote result itself is
		// not checked.
		boolean added = false;
		XMLApiBean breeze = getBreeze(server, admin_login, admin_password);

		try {

			breeze.addUserToGroup(userId, group);
			added = true;

		} catch (Exception e) {
			
			e.printStackTrace();
			added = false;
			
		}
		
		return added;
	}

	
	/**
	 * Gets a Course from Breeze server. 
	 * @param server
	 * @param admin_login
	 * @param admin_password
	 * @param modScoID
	 * @param courseFolderSco
	 * @return Course course  
	 */
	public Course getBreezeCourse(String server, String admin_login, String admin_password, String modScoID, String courseFolderSco) {

		// Null when the lookup throws; the exception is printed and not rethrown.
		Course course = null;
		
		XMLApiBean breeze = getBreeze(server, admin_login, admin_password);

		try {

			course = breeze.getCourse(modScoID, courseFolderSco);

		} catch (Exception e) {
			
			e.printStackTrace();
			
		}

		return course;
	}
	

	/**
	 * Returns null when getUser throws; otherwise the user's principal id is read from the
	 * returned User.
	 */
	public String getBreezeUserId(String server, String adminLogin, String adminPassword, String login) {
		
		XMLApiBean breezeAdmin = getBreeze(server, adminLogin, adminPassword);
		
		User user = null;
		
		try {
			
			user = breezeAdmin.getUser(login);

		} catch (Exception e) {

			return null;
		}

		return user.getPrincipalID();
	}

	public User getBreezeUser(String server, String adminLogin, String adminPassword, String login) {
		
		XMLApiBean breezeAdmin = getBreeze(server, adminLogin, adminPassword);
		
		User user = null;
		
		try {
			
			user = breezeAdmin.getUser(login);
			return user;
			
		} catch (Exception e) {
			
			return null;
		}

	}


	/**
	 * Builds a new client on each call with a null fourth argument; no client is cached between
	 * calls.
	 */
	public XMLApiBean getBreeze(String server, String adminLogin, String adminPassword) {

		XMLApiBean breezeAdmin = new XMLApiBean(server, adminLogin, adminPassword, null);

		return breezeAdmin;
	}
	

	/**
	 * Maps a view name to a status filter for getUserTrainingTaken: modsCompleted asks for
	 * user-passed, modsIncomplete passes its filter text as given, and modsNotenroled or modsAll
	 * pass an empty filter for the full history. Any other view, or any exception, returns null.
	 */
	public ArrayList getBreezeCourseList(String userId, String view, String server, String login, String password) {

		XMLApiBean breezeAdmin = null;
		ArrayList courseList = null;
		
		try {
			
			breezeAdmin = new XMLApiBean(server, login, password, null);
			
			if (view.equals("modsCompleted"))
				courseList = (ArrayList) breezeAdmin.getUserTrainingTaken(userId, "user-passed");
			
			if (view.equals("modsIncomplete"))
				courseList = (ArrayList) breezeAdmin.getUserTrainingTaken(userId, "incomplete&filter-status=user-failed");
			
			if (view.equals("modsNotenroled") || view.equals("modsAll"))
				courseList = (ArrayList) breezeAdmin.getUserTrainingTaken(userId, "");

		} catch (Exception e) {

			System.out.println("# --- BreezeDAO.getBreezeCourseList() ERROR : " + e.toString());

		}
		
		return courseList;
	}
	

	
	/**
	 * Counts one user's history by status: user-passed adds to completed, not-attempted to
	 * enrolled, and incomplete or user-failed to in-progress only when the module is not closed.
	 * For example, one passed, one failed and open, and one failed but closed give completed 1, in
	 * progress 1, enrolled 0.
	 */
	public CourseSummary getCourseSummary(String userId, String server, String login, String password) {
		
		XMLApiBean breezeAdmin = null;
		ArrayList courseList = null;
		CourseSummary cs = null;
		int modsCompleted = 0;
		int modsEnrolled = 0;
		int modsInprogress = 0;

		try {

			breezeAdmin = new XMLApiBean(server, login, password, null);

			courseList = (ArrayList) breezeAdmin.getUserTrainingTaken(userId, "");
			
			Element e = null;

			for (Iterator i = courseList.iterator(); i.hasNext();) {

				e = (Element) i.next();
				String scoId = e.getAttributeValue("sco-id");
				
				// A null result means the sco-id is not numeric, has no course row or failed to
				// parse, so that entry is left out of every count; each call takes and frees its
				// own pooled connection.
				ModuleStatus ms = getModuleStatus(scoId, e, -1);
				
				if (ms != null){
					
					if (e.getAttributeValue("status").equals("user-passed"))
						modsCompleted++;
					
					if (e.getAttributeValue("status").equals("not-attempted"))
						modsEnrolled++;
					
					if (e.getAttributeValue("status").equals("incomplete") || e.getAttributeValue("status").equals("user-failed")) {
						if (!ms.isClosed())
							modsInprogress++;
					}

				}
				
			}
			
			// Reached only when the whole loop finished; any exception leaves cs null.
			cs = new CourseSummary(modsCompleted, modsInprogress, modsEnrolled);

		} catch (Exception e) {

			System.out.println("# --- BreezeDAO.getCourseSummary() ERROR : " + e.toString());

		}

		return cs;
		
	}
	
	/**
	 * Passes a null user, no attribute filter and keeps closed modules, so no reward points are
	 * looked up.
	 */
	public ArrayList getCourseList(String view, ArrayList courseList) {
		return getCourseList(null, view, courseList, false, -1 );
	}
	
	/**
	 *  Returns a filtered list of Breeze courses . 
	 *  Adds rewards when applicable
	 *  @param userId
	 *  @param view
	 *  @param courseList
	 *  @param excludeClosed
	 *  @param filter
	 */
	public ArrayList getCourseList(String userId, String view, ArrayList courseList, boolean excludeClosed, int filter) {

		// Builds the list shown for a view: history views come from the given Breeze elements,
		// while modsNotenroled lists local courses absent from them; the result is always sorted.
		ModuleStatus ms = null;
		ArrayList history = new ArrayList();
		String scoId = "";
		String dateTakenStr = "";
		Date dateTaken = null;

		// from history
		if (view.equals("modsCompleted") || view.equals("modsIncomplete") || view.equals("modsAll")) {
			
			// Created once and used for every reward lookup in the loop below.
			InvoicePlanDAO planDAO = new InvoicePlanDAO(db);

			try {

				for (Iterator it = courseList.iterator(); it.hasNext();) {

					Element e = (Element) it.next();
					// Keeps the first 19 characters, the yyyy-MM-ddTHH:mm:ss part, and swaps the T
					// for a space to match adobeDateFormat; a shorter text throws and ends the
					// loop.
					dateTakenStr = e.getChildText("date-taken").substring(0, 19);
					dateTaken = adobeDateFormat.parse(dateTakenStr.replace("T", " "));

					scoId = e.getAttributeValue("sco-id");
					ms = getModuleStatus(scoId, e, filter);
					
					// Drops entries with no matching course and, when excludeClosed is set,
					// entries whose module is closed.
					if (ms != null && !(excludeClosed && ms.isClosed())  ) {

						if (userId != null){ 
							
							// get rewards COMPLETED
							if (view.equals("modsCompleted") || view.equals("modsAll")) {

								// A value of -1 means no reward points for this module at that
								// date, so the module is left without rewards.
								int rewardPoints = planDAO.getRewardPoints(userId, scoId, dateTaken);
								if (rewardPoints != -1) {

									ms.setRewardPoints(rewardPoints);
									ms.getModule().setRewards(true);

								}
								
							}
							
							// get rewards 	INCOMPLETE
							if (view.equals("modsIncomplete") || view.equals("modsAll")) {

								// For modsAll both lookups run, so when a plan exists its points
								// replace those set by getRewardPoints just above.
								InvoicePlan plan = planDAO.getInvoicePlanByModuleId(scoId);
								if (plan != null) {

									ms.setRewardPoints(plan.getPoints());
									ms.getModule().setRewards(true);

								}
								
							}
						}

						history.add(ms);

					}

				}

			} catch (Exception e) {

				// An exception stops the loop, but entries already added stay in history and are
				// still sorted and returned.
				System.out.println("# --- BreezeDAO.getCourseList() ERROR : " + e.toString());

			}

		}

		// from iTherapeutics courses not enroled (not covered by Breeze)
		if (view.equals("modsNotenroled")) {

			// Replaces the empty list; courseList here is the Breeze history, and the filter is
			// applied as an attribute id.
			history = getModulesNotEnroled(courseList, filter);

		}
		
		// ModuleStatus must be Comparable, otherwise this throws ClassCastException.
		Collections.sort(history);

		return history;
	}
	

	/**
	 * return moduleStatus list of the active courses whose id is in the given list
	 */
	public ArrayList<ModuleStatus> getModuleStatusByScoIds(ArrayList scoList) {

		// Stays null when scoList is empty or holds no numeric ids, so no query runs in those
		// cases.
		ArrayList<ModuleStatus> moduleStatusList = null;
		String sql = "";

		if (scoList.size() > 0) {
			String scoId = "";
			String scoIds = "";

			for (Iterator it = scoList.iterator(); it.hasNext();) {
				scoId = (String) it.next();
				// only numeric ids go into the SQL text
				if (isInteger(scoId))
					scoIds += scoId + ",";
			}

			if (scoIds.length() > 0) {
				int lastIndex = scoIds.length();
				// Strips the trailing comma: "12,40," becomes "12,40".
				scoIds = scoIds.substring(0, lastIndex-1);
				
				sql = String.format("SELECT * FROM tblcourses WHERE bActive=1 AND iCourseID IN (%s) ORDER BY vDesc ", scoIds);
				moduleStatusList = getModuleStatusListSQL(sql);
			}

		} 

		return moduleStatusList;

	}

	

	/**
	 * return moduleStatus list where course does not belong to search parameter
	 */
	public ArrayList<ModuleStatus> getModulesNotEnroled(ArrayList courseList) {

		// Lists active, non-coming-soon courses whose id is not among the numeric sco-ids in
		// courseList; with no usable ids every such course is listed.
		ArrayList<ModuleStatus> moduleStatusList = null;
		String sql = "";
		String scoIds = "";

		if (courseList.size() > 0) {

			for (Iterator it = courseList.iterator(); it.hasNext();) {

				Element element = (Element) it.next();

				String scoId = element.getAttributeValue("sco-id");
				// only numeric ids go into the SQL text
				if (isInteger(scoId))
					scoIds += scoId + ",";

			}

		}

		if (scoIds.length() > 0) {

			int lastIndex = scoIds.length();
			scoIds = scoIds.substring(0, lastIndex-1);

			sql = String.format("SELECT * FROM tblcourses WHERE bActive=1 AND bComingSoon=0 AND iCourseID NOT IN (%s) ORDER BY vDesc ", scoIds);

		} else { // all courses are not enroled

			// Used when courseList is empty or none of its sco-ids are numeric.
			sql = " SELECT * FROM tblcourses WHERE bActive=1 AND bComingSoon=0 ORDER BY vDesc ";

		}

		moduleStatusList = getModuleStatusListSQL(sql);
	
		return moduleStatusList;

	}


	/**
	 * return a moduleStatus list where course does not belong to search parameter and attribute parameter but must belong to filter parameter
	 * if filter parameter is -1 it does not set filter condition 
	 */
	public ArrayList<ModuleStatus> getModulesNotEnroled(ArrayList courseList, int filter) {

		// Unlike the one-argument variant, these queries have no bComingSoon condition.
		ArrayList<ModuleStatus> moduleStatusList = null;
		String sql = "";
		String fromTables = "";
		String whereClause = "";
		String scoIds = "";
		
		// A filter such as 3 joins tblmoduleattributes and adds "AND m.iCourseID=a.iModuleID AND
		// a.iAttributeID=3"; the clause begins with AND so it can follow the other conditions.
		if (filter != -1){
			
			fromTables = "tblcourses m, tblmoduleattributes a" ;
			whereClause = String.format("AND m.iCourseID=a.iModuleID AND a.iAttributeID=%s", filter) ;
			
		} else {
			
			fromTables = "tblcourses m " ;
			whereClause = "" ;
			
		}

		if (courseList.size() > 0) {

			for (Iterator it = courseList.iterator(); it.hasNext();) {

				Element element = (Element) it.next();

				String scoId = element.getAttributeValue("sco-id");
				// only numeric ids go into the SQL text
				if (isInteger(scoId))
					scoIds += scoId + ",";

			}

		}

		if (scoIds.length() > 0) {

			int lastIndex = scoIds.length();
			scoIds = scoIds.substring(0, lastIndex-1);

			// With ids 12 and 40 and filter 3 this reads: FROM tblcourses m, tblmoduleattributes a
			// WHERE bActive=1 AND iCourseID NOT IN (12,40) AND the join and attribute conditions.
			sql = String.format(" SELECT * FROM %s WHERE bActive=1 AND iCourseID NOT IN (%s)  %s ORDER BY vDesc ", fromTables, scoIds, whereClause);

		} else { // all courses are not enroled

			sql = String.format(" SELECT * FROM %s WHERE bActive=1 %s ORDER BY vDesc ", fromTables, whereClause);

		}

		moduleStatusList = getModuleStatusListSQL(sql);

		return moduleStatusList;

	}

	
	/**
	 * Same as the three-argument form with no attribute filter.
	 */
	public ModuleStatus getModuleStatus(String scoId, Element e) {
		
		return getModuleStatus(scoId, e, -1);
		
	}
	
	/**
	 * returns a moduleStatus from a Breeze scoId and a filtered list
	 */
	public ModuleStatus getModuleStatus(String scoId, Element e, int filter) {

		String sql = "";

		// Rejects null or non-numeric ids before they reach the SQL text, returning null.
		if (!isInteger(scoId))
			return null;

		// With a filter other than -1, the course must also carry that attribute id to produce a
		// row.
		if (filter == -1)
			sql = String.format(" SELECT * FROM tblcourses m WHERE m.iCourseID='%s' ORDER BY m.vDesc", scoId);
		else
			sql = String.format(" SELECT * FROM tblcourses m, tblmoduleattributes a WHERE m.iCourseID='%s' AND m.iCourseID=a.iModuleID AND a.iAttributeID=%s ORDER BY m.vDesc", scoId, filter);
		
		// The query only decides whether a status is built; the module itself is loaded again by
		// id inside getModuleStatusSQL.
		return getModuleStatusSQL(sql, scoId, e) ; 

	}

	
	/**
	 * Builds a module status from a module course
	 * @param sql - sql string 
	 */
	private ArrayList<ModuleStatus> getModuleStatusListSQL(String sql) {

		// Builds one status per result row with an empty status, no date and zero points, then
		// raises the points from the course's invoice plan when one exists.
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ModuleStatus> modulesStatusList = null;
		String status = "";
		Date dateTaken = null;

		try {

			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			modulesStatusList = new ArrayList<ModuleStatus>();
			ModulesDAO mo = new ModulesDAO(db);
			InvoicePlan plan = null;
			InvoicePlanDAO planDAO = new InvoicePlanDAO(db);
			
			while (rs.next()) {

				// A null id becomes an empty string, which is then passed to the module and plan
				// lookups.
				String scoID = rs.getString("iCourseID") != null ? rs.getString("iCourseID") : "";
				
				// ModulesDAO is built from the pool name, so its lookups go through their own
				// access path rather than this method's open statement.
				ModuleStatus moduleStatus = new ModuleStatus(status, dateTaken, 0, mo.getModuleByModuleID(scoID));

				// get rewards INCOMPLETE
				plan = planDAO.getInvoicePlanByModuleId(scoID);
				
				if (plan != null) {

					moduleStatus.setRewardPoints(plan.getPoints());
					moduleStatus.getModule().setRewards(true);

				}

				
				modulesStatusList.add(moduleStatus);

			}
	

		} catch (Exception e) {

			System.out.println("# --- BreezeDAO.getModuleStatus() ERROR : " + e.toString());
			e.printStackTrace();

		} finally {
			
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ingnore) {
				}
			}
			
			// Runs whether or not the query failed, returning the connection taken above.
			this.freeConnection();
			
		}

		// Null if the failure came before the list was created; otherwise it holds the rows read
		// before any error.
		return modulesStatusList;

	}

	
	/**
	 * Builds a module status from a Breeze course
	 * @param sql - sql string
	 */
	private ModuleStatus getModuleStatusSQL(String sql, String scoId, Element element) {

		// Returns null when the query finds no row, when parsing the history element fails, or on
		// any database error.
		ModuleStatus moduleStatus = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		String status = "";
		Date dateTaken = null;
		String dateTakenStr = "";

		try {

			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			// Only the first row matters; its columns are not read, it just confirms the course
			// exists and matches the filter.
			if (rs.next()) {

				String url = element.getChildText("url-path");
				status = element.getAttributeValue("status");
				// Same 19-character cut and T replacement as in getCourseList; a missing
				// date-taken child throws and leaves the result null.
				dateTakenStr = element.getChildText("date-taken").substring(0, 19);
				dateTakenStr = dateTakenStr.replace("T", " ");

				dateTaken = adobeDateFormat.parse(dateTakenStr);
				
				// Shares the open connection instead of the pool name, so the lookup runs before
				// freeConnection returns it.
				ModulesDAO mo = new ModulesDAO(dbConnection);
				
				Module module = mo.getModuleByModuleID(scoId);
				// Uses the history element's url-path rather than the value stored with the
				// module.
				module.setUrl(url);	 // overwrite url
				
				moduleStatus = new ModuleStatus(status, dateTaken, 0, module);

			}

		} catch (Exception e) {

			System.out.println("# --- BreezeDAO.getModuleStatusSQL() ERROR : " + e.toString());
			System.out.println("# --- BreezeDAO.getModuleStatusSQL() SQL : " + sql);
			e.printStackTrace();

		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ingnore) {
				}
			}
			this.freeConnection() ;

		}

		return moduleStatus;
	}

	// Getters and setters
	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getBreezeServer() {
		return breezeServer;
	}

	public void setBreezeServer(String breezeServer) {
		this.breezeServer = breezeServer;
	}

	public String getBreezeLogin() {
		return breezeLogin;
	}

	public void setBreezeLogin(String breezeLogin) {
		this.breezeLogin = breezeLogin;
	}

	public String getBreezePassword() {
		return breezePassword;
	}

	public void setBreezePassword(String breezePassword) {
		this.breezePassword = breezePassword;
	}
	
	/**
	 * Returns true only when parseInt succeeds: "40" passes, while "4a", null or "3000000000"
	 * (past int range) all fail.
	 */
	private boolean isInteger(String s) {
		boolean isInt = false;
		try {
			Integer.parseInt(s);
			isInt = true;
		} catch (Exception e) {
			isInt = false;
		}
		return isInt;

	}
}
