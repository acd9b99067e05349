package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.TrainingPlan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

/**
 * Each core method takes a connection from the pool for its call and gives it back in its finally
 * block.
 */
public class TrainingPlanDAO
{

	ConnectionPool pool;
	Connection dbConnection = null;
	String dbMain;
	
	public TrainingPlanDAO(String dbMain)
	{
		pool = ConnectionPool.getInstance();
		this.dbMain = dbMain;
		
	}
	
	/**
	 * Stores the connection in dbConnection so freeConnection can return it to the pool. The field
	 * holds only the most recently obtained connection.
	 */
	private Connection getConnection(String db)
	{
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	/**
	 * Errors from the pool are ignored so a failure here cannot mask the result of the calling
	 * method.
	 */
	private void freeConnection()
	{
		try
		{
			if ( dbConnection != null )
			{
				pool.freeConnection(dbConnection);
			}
		} 
		catch (Exception e){}
	}

	/**
	 * 
	 * insertTrainingPlan - insert TrainingPlan details as a new record (this is the first step after which you can add training plan members)
	 * 
	 * @return int (returns inseted id, returns 0 on error)
	 */
	public int insertTrainingPlan(int siteID, int ownerGroupID, int creatorUserID, String trainingPlanName, String trainingPlanDueDate)
	{
		// dtDate comes from the database clock via NOW(). The due date is bound as a string and
		// converted by the database into dtDateExpire.
		String INSERT_SQL = " INSERT INTO tbltrainingplans (dtDate, iSiteID, iOwnerGroupID, iCreatorUserID, vName, dtDateExpire)  VALUES (NOW(), ?, ?, ?, ?, ?) ";
		
		return insertTrainingPlanSQL(INSERT_SQL, siteID, ownerGroupID, creatorUserID, trainingPlanName, trainingPlanDueDate);
	}
	
	/**
	 * 
	 * insertTrainingPlanMember - insert TrainingPlanMember details as a new record
	 * 
	 * @return int (returns inseted id, returns 0 on error)
	 */
	public int insertTrainingPlanMember(int trainingPlanID, int memberUserID)
	{
		String INSERT_SQL = " INSERT INTO tbltrainingplanmembers (dtDate, iTrainingPlanID, iUserID)  VALUES (NOW(), ?, ?) ";
					
		return insertTrainingPlanMemberSQL(INSERT_SQL, trainingPlanID, memberUserID);
	}
	
	/**
	 * 
	 *  closeTrainingPlan - set the dtDateDeleted field for trainingplan so it no longer appears in "current plans"
	 * 
	 * @return void
	 */
	public void closeTrainingPlan(int trainingPlainID) 
	{
		// Closing only stamps dtDateDeleted. Member and module rows stay, and getTrainingPlan
		// still returns the plan with its date deleted set.
		String UPDATE_SQL = " UPDATE tbltrainingplans SET dtDateDeleted = NOW() WHERE iID=? ";
		
		updateTrainingPlanSQL(UPDATE_SQL, trainingPlainID);
	}


	

	/**
	 * 
	 * insertTrainingPlanModule - insert Module into the plan (indicates which modules are associated with the plan)
	 * 
	 * @return int (returns inseted id, returns 0 on error)
	 */
	public int insertTrainingPlanModule(int trainingPlanID, int moduleID)
	{
		
		// The module id is stored in the iCourseID column.
		String INSERT_SQL = " INSERT INTO tbltrainingplanmodules (dtDate, iTrainingPlanID, iCourseID)  VALUES (NOW(), ?, ?) ";
			
		return insertTrainingPlanModuleSQL(INSERT_SQL, trainingPlanID, moduleID);
	}
	

	
	
	/**
	 * 
	 * getTrainingPlan - get a specific training plan by specifying training plan id (iID)
	 * 
	 * @return (new TrainingPlan object)
	 */
	public TrainingPlan getTrainingPlan(int trainingPlanID)
	{
		String SQL_SELECT = 
				" SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted " +
				" FROM tbltrainingplans t WHERE t.iID=%s ";
		String sql = String.format(SQL_SELECT, String.valueOf(trainingPlanID));
	
		return getTrainingPlanSQL(sql);
	}
	
	
	/**
	 * 
	 * getTrainingPlansAll - get all training plans on LMS site
	 * 
	 * @return (array of TrainingPlan objects)
	 */
	public ArrayList<TrainingPlan> getTrainingPlansAll()
	{
		// Closed plans are included because no dtDateDeleted filter is applied.
		String SQL_SELECT = 
				" SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted " +
				" FROM tbltrainingplans t ";
		String sql = SQL_SELECT;
	
		return getTrainingPlansSQL(sql);
	}	
	
	/**
	 * 
	 * getTrainingPlansAll - get all training plans on LMS site, optionally ordered by date expire
	 * 
	 * @return (array of TrainingPlan objects)
	 */
	public ArrayList<TrainingPlan> getTrainingPlansAll(String orderBy)
	{
		String SQL_SELECT = " SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted"  +
					" FROM tbltrainingplans t ";
		
		// ORDER BY is added only for the exact value "dateExpire". Any other value, including
		// null, leaves the rows in database order.
		if( orderBy != null && !orderBy.equals("") && orderBy.equals("dateExpire") )
			SQL_SELECT +=  " ORDER BY t.dtDateExpire";
			
		String sql = SQL_SELECT;
	
		System.out.println(String.format("SQL [%s]", sql));
		
		return getTrainingPlansSQL(sql);
	}	
	
	/**
	 * 
	 * getTrainingPlansByCreatorID - get training plans by creator userID 
	 * 
	 * @return (array of TrainingPlan objects)
	 */
	public ArrayList<TrainingPlan> getTrainingPlansByCreatorID(int userID)
	{
		// Closed plans are included. Only the membership queries exclude rows with dtDateDeleted
		// set.
		String SQL_SELECT = " SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted "  +
					" FROM tbltrainingplans t WHERE t.iCreatorUserID=%s ";
		
		String sql = String.format(SQL_SELECT, String.valueOf(userID));
			
		return getTrainingPlansSQL(sql);
	}
	
	/**
	 * 
	 * getTrainingPlansByCreatorID - get training plans by creator userID and site
	 * 
	 * @return (array of TrainingPlan objects)
	 */
	public ArrayList<TrainingPlan> getTrainingPlansByCreatorID(int userID, int siteID)
	{
		String SQL_SELECT = " SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted "  +
					" FROM tbltrainingplans t WHERE t.iCreatorUserID=%s AND t.iSiteID=%s";
		
		String sql = String.format(SQL_SELECT, String.valueOf(userID), String.valueOf(siteID));
			
		return getTrainingPlansSQL(sql);
	}
	
	/**
	 * 
	 * getTrainingPlansByUserID - get training plans given a userID (all training plan he is a member of) 
	 * 
	 * @return (array of TrainingPlan objects)
	 */
	public ArrayList<TrainingPlan> getTrainingPlansByUserID(int userID)
	{
		// The join yields one row per membership row, so a user listed twice in a plan gets that
		// plan twice. Closed plans are excluded.
		String SQL_SELECT = " SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted "  +
					" FROM tbltrainingplans t, tbltrainingplanmembers tm  WHERE t.iID=tm.iTrainingPlanID AND tm.iUserID=%s AND t.dtDateDeleted IS NULL ";
		
		String sql = String.format(SQL_SELECT, String.valueOf(userID));
			
		return getTrainingPlansSQL(sql);
	}
	

	/**
	 * 
	 * getTrainingPlansByUserID - get training plans given a userID (all training plan he is a member of) 
	 * 
	 * @return (array of TrainingPlan objects)
	 */
	public ArrayList<TrainingPlan> getTrainingPlansByUserID(int userID, int siteID)
	{
		String SQL_SELECT = " SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted "  +
					" FROM tbltrainingplans t, tbltrainingplanmembers tm  WHERE t.iID=tm.iTrainingPlanID AND tm.iUserID=%s AND t.iSiteID=%s AND t.dtDateDeleted IS NULL ";
		
		String sql = String.format(SQL_SELECT, String.valueOf(userID), String.valueOf(siteID));
			
		return getTrainingPlansSQL(sql);
	}

	
	/**
	 * 
	 * getTrainingPlansByUserID - get training plans given a userID (all training plan he is a member of),
	 * 										optionally ordered by date expire
	 * 
	 * @return (array of TrainingPlan objects)
	 */
	public ArrayList<TrainingPlan> getTrainingPlansByUserID(int userID, String orderBy)
	{
		String SQL_SELECT = " SELECT t.iID, t.iSiteID, t.iOwnerGroupID, t.iCreatorUserID, t.vName, t.dtDate, t.dtDateExpire, t.dtDateDeleted "  +
					" FROM tbltrainingplans t, tbltrainingplanmembers tm  WHERE t.iID=tm.iTrainingPlanID AND tm.iUserID=%s AND t.dtDateDeleted IS NULL ";
		
		// ORDER BY is appended before String.format. This works only because the added text
		// contains no % sign.
		if( orderBy != null && !orderBy.equals("") && orderBy.equals("dateExpire") )
			SQL_SELECT +=  " ORDER BY t.dtDateExpire";
			
		String sql = String.format(SQL_SELECT, String.valueOf(userID));
	
		return getTrainingPlansSQL(sql);
	}
	
	
	//
	// core methods
	//
	
	
	/**
	 * 
	 * updateTrainingPlanSQL - core method to update training plan detail 
	 * 
	 * @return void
	 */
	private void updateTrainingPlanSQL(String sql, int trainingPlanID )
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// run SQL
		try
		{
			dbConnection = getConnection(dbMain);
			pstmt = dbConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, trainingPlanID);
			pstmt.executeUpdate();
		} 
		catch (Exception e)
		{

			e.printStackTrace();
		
		} 
		finally
		{
			if (rs != null)
			{
				try{
					rs.close();
				} catch (Exception e) {}
			}
			
			if (pstmt != null)
			{
				try{
					pstmt.close();
				} catch (Exception e) {}
			}
			freeConnection();
		
		}
	}
	
	

	/**
	 * 
	 * insertTrainingPlanSQL - core method to insert TrainingPlan details as a new record
	 * 
	 * @return int (returns inseted id, returns 0 on error)
	 */
	private int insertTrainingPlanSQL(String sql, int siteID, int ownerGroupID, int creatorUserID, String trainingPlanName, String trainingPlanDueDate)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// 0 is the failure value returned to callers.
		int insertID = 0;
		
		// run SQL
		try
		{	
			dbConnection = getConnection(dbMain);
			pstmt = dbConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, siteID);
			pstmt.setInt(2, ownerGroupID);
			pstmt.setInt(3, creatorUserID);
			pstmt.setString(4, trainingPlanName);
			pstmt.setString(5, trainingPlanDueDate);
			pstmt.executeUpdate();
			// Keys are available because the statement was prepared with RETURN_GENERATED_KEYS. If
			// no key comes back, the exception is caught and insertID stays 0.
			ResultSet keys = pstmt.getGeneratedKeys();
			keys.next();
			insertID=keys.getInt(1);	
		} 
		catch (Exception e)
		{	
			e.printStackTrace();
		
		} 
		finally
		{
			if (rs != null)
			{
				try{
					rs.close();
				} catch (Exception e) {}
			}
			
			if (pstmt != null)
			{
				try{
					pstmt.close();
				} catch (Exception e) {}
			}
			freeConnection();
		
		}
		
		return insertID;
	}


	/**
	 * 
	 * insertTrainingPlanMemberSQL - core method to insert TrainingPlanMember details as a new record
	 * 
	 * @return int (returns inseted id, returns 0 on error)
	 */
	private int insertTrainingPlanMemberSQL(String sql, int trainingPlanID, int memberUserID)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int insertID = 0;
		
		// run SQL
		try
		{
			dbConnection = getConnection(dbMain);
			pstmt = dbConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, trainingPlanID);
			pstmt.setInt(2, memberUserID);

			pstmt.executeUpdate();
			ResultSet keys = pstmt.getGeneratedKeys();
			keys.next();
			insertID=keys.getInt(1);
		} 
		catch (Exception e)
		{
			e.printStackTrace();

		} 
		finally
		{
			if (rs != null)
			{
				try{
					rs.close();
				} catch (Exception e) {}
			}
			
			if (pstmt != null)
			{
				try{
					pstmt.close();
				} catch (Exception e) {}
			}
			freeConnection();
		
		}
		
		return insertID;
	}


	/**
	 * 
	 * insertTrainingPlanModuleSQL - core method to insert TrainingPlanModule details as a new record
	 * 
	 * @return int (returns inseted id, returns 0 on error)
	 */
	private int insertTrainingPlanModuleSQL(String sql, int trainingPlanID, int moduleID)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int insertID = 0;
		
		// run SQL
		try
		{
			dbConnection = getConnection(dbMain);
			pstmt = dbConnection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, trainingPlanID);
			pstmt.setInt(2, moduleID);

			pstmt.executeUpdate();
			ResultSet keys = pstmt.getGeneratedKeys();
			keys.next();
			insertID=keys.getInt(1);
		} 
		catch (Exception e)
		{
			e.printStackTrace();

		} 
		finally
		{
			if (rs != null)
			{
				try{
					rs.close();
				} catch (Exception e) {}
			}
			
			if (pstmt != null)
			{
				try{
					pstmt.close();
				} catch (Exception e) {}
			}
			freeConnection();
		
		}
		
		return insertID;
	}
	

	/**
	 * 
	 * getTrainingPlanSQL - core method to return specific training plan details 
	 * 
	 * @return (new TrainingPlan object)
	 */
	private TrainingPlan getTrainingPlanSQL(String sql)
	{
	
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		TrainingPlan trainingPlan = null;
		
	
		// properties
		String name = null;
		int id = 0, siteID = 0, ownerGroupID = 0, creatorUserID = 0;
		Date date = null, dateExpire = null, dateDeleted = null;


		try
		{
			dbConnection = getConnection(dbMain);
			ps = dbConnection.prepareStatement(  sql , ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY  );

			rs = ps.executeQuery();
			
			// Only the first row is read. When no row matches, the method returns null.
			if ( rs.next() )
			{
					
				// The getString null check is needed because getInt returns 0 for SQL NULL and a
				// NULL would otherwise be indistinguishable. NULL ids become 0 and NULL dates
				// become null.
				id = (rs.getString("iID") != null) ? rs.getInt("iID") : 0;
				siteID = (rs.getString("iSiteID") != null) ? rs.getInt("iSiteID") : 0;
				ownerGroupID = (rs.getString("iOwnerGroupID") != null) ? rs.getInt("iOwnerGroupID") : 0;
				creatorUserID = (rs.getString("iCreatorUserID") != null) ? rs.getInt("iCreatorUserID") : 0;
				name = (rs.getString("vName") != null) ? rs.getString("vName") : null;
				date = (rs.getString("dtDate") != null) ? rs.getDate("dtDate") : null;
				dateExpire = (rs.getString("dtDateExpire") != null) ? rs.getDate("dtDateExpire") : null;
				dateDeleted = (rs.getString("dtDateDeleted") != null) ? rs.getDate("dtDateDeleted") : null;

			
				// create TrainingPlan object
				trainingPlan = new TrainingPlan(id, siteID, ownerGroupID, creatorUserID, name, date, dateExpire, dateDeleted);	
				// Both DAOs run on this same pooled connection, so they must finish before
				// freeConnection in the finally block hands it back.
				ModulesDAO modulesDAO = new ModulesDAO(dbConnection);
				AccountDAO accountDAO = new AccountDAO(dbConnection);
				
				ArrayList<Module> modules = modulesDAO.getModulesByTrainingPlanID(id);
				ArrayList<Account> accounts = accountDAO.getAccountsByTrainingPlanID(id);
				
				trainingPlan.setModules(modules);
				trainingPlan.setAccounts(accounts);
					
			}
		}
		 catch (SQLException e) {

			 System.out.println("# --- TrainingDAO.getTrainingPlanSQL() - Exception: " + e);
			 e.printStackTrace();
		
		} 
		 finally
		{
			if (rs != null)
			{
				try{ 
					rs.close();
				} 
				catch (Exception e) {}
			}
			
			if (ps != null)
			{
				try{
					ps.close();
				} 
				catch (Exception e) {}
			}
			
			freeConnection();
		
		}

		return trainingPlan;
	}
	
	
	

	/**
	 * 
	 * getTrainingPlansSQL - core method to return array of training plans
	 * 
	 * @return array of TrainingPlan objects
	 */
	private ArrayList<TrainingPlan> getTrainingPlansSQL(String sql)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		
	
		// properties
		int id = 0, siteID = 0, ownerGroupID = 0, creatorUserID = 0;
		String name = null;
		Date date = null, dateExpire = null, dateDeleted = null;
		
		ArrayList<TrainingPlan> trainingPlans = null;

		try
		{
			/*create a connection to the database*/
			dbConnection = getConnection(dbMain);
			ps = dbConnection.prepareStatement(  sql , ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY  );

			rs = ps.executeQuery();
			
			// Created once and reused for every row on the shared connection. Each plan costs one
			// module lookup and one account lookup in addition to the main query.
			ModulesDAO modulesDAO = new ModulesDAO(dbConnection);
			AccountDAO accountDAO = new AccountDAO(dbConnection);
			
			// The list is created only after the query succeeds. Callers get an empty list for no
			// rows and null when an SQLException occurred.
			trainingPlans = new ArrayList<TrainingPlan>();
			
			while ( rs.next() )
			{
				id = (rs.getString("iID") != null) ? rs.getInt("iID") : 0;
				siteID = (rs.getString("iSiteID") != null) ? rs.getInt("iSiteID") : 0;
				ownerGroupID = (rs.getString("iOwnerGroupID") != null) ? rs.getInt("iOwnerGroupID") : 0;
				creatorUserID = (rs.getString("iCreatorUserID") != null) ? rs.getInt("iCreatorUserID") : 0;
				name = (rs.getString("vName") != null) ? rs.getString("vName") : null;
				date = (rs.getString("dtDate") != null) ? rs.getDate("dtDate") : null;
				dateExpire = (rs.getString("dtDateExpire") != null) ? rs.getDate("dtDateExpire") : null;
				dateDeleted = (rs.getString("dtDateDeleted") != null) ? rs.getDate("dtDateDeleted") : null;
	
			
				// create TrainingPlan object
				TrainingPlan trainingPlan = new TrainingPlan(id, siteID, ownerGroupID, creatorUserID, name, date, dateExpire, dateDeleted);
				
				ArrayList<Module> modules = modulesDAO.getModulesByTrainingPlanID(id);
				ArrayList<Account> accounts = accountDAO.getAccountsByTrainingPlanID(id);
				
				trainingPlan.setModules(modules);
				trainingPlan.setAccounts(accounts);
					
				trainingPlans.add(trainingPlan);
			}


		} catch (SQLException e) {

			 System.out.println("# --- TrainingDAO.getTrainingPlansSQL() - Exception: " + e);
			 e.printStackTrace();
			
			trainingPlans = null;
		
		} finally
		{
			if (rs != null)
			{
				try{
					rs.close();
				} catch (Exception e) {}
			}
			
			if (ps != null)
			{
				try{
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		
		}

		return trainingPlans;
	}


	/**
	 * Method: removeTrainingPlanMember
	 * 
	 * @param trainingPlanID
	 * @return boolean for TrainingPlanMember removal
	 * 
	 */
	public boolean removeTrainingPlanMember(String trainingPlanID)
	{
		String DELETE_SQL = " DELETE FROM tbltrainingplanmembers where iTrainingPlanID = ?";
		// Only the first placeholder is bound. This removes every member row of the plan and
		// returns true even when none existed.
		return processSQL(DELETE_SQL,trainingPlanID,null, null);
	}

	/**
	 * Method: removeTrainingPlanModule
	 * 
	 * @param trainingPlanID
	 * @return boolean for TrainingPlanModule removal
	 * 
	 */
	public boolean removeTrainingPlanModule(String trainingPlanID)
	{
		String DELETE_SQL = " DELETE FROM tbltrainingplanmodules where iTrainingPlanID = ?";
		return processSQL(DELETE_SQL,trainingPlanID,null, null);
	}

	/**
	 * Method: boolean processSQL
	 * 
	 * @param sql
	 * @param firstValue 
	 * @param secondValue 
	 * @param thirdValue 
	 * @return boolean
	 * 
	 */
	private boolean processSQL(String sql, String firstValue, String secondValue, String thirdValue){

		boolean success = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String GEN_SQL = "";

		try {

			dbConnection = getConnection(dbMain);
			ps = dbConnection.prepareStatement ( sql , ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
			// Placeholders are numbered only over values that are non-null and non-empty. The SQL
			// placeholders must appear in the order firstValue, secondValue, thirdValue. An empty
			// value moves the later values up one place, leaving the last placeholder unbound.
			int i=1;

			if( firstValue != null && !firstValue.equals(""))
				ps.setString(i++, firstValue);
			if( secondValue != null && !secondValue.equals(""))
				ps.setString(i++, secondValue);
			if( thirdValue != null && !thirdValue.equals(""))
				ps.setString(i++, thirdValue);

			// Captured before execute so the catch block can print the statement. The text it
			// holds depends on the JDBC driver.
			GEN_SQL = ps.toString();

			ps.execute();
			// Set only when execute does not throw. A statement that matches no rows still counts
			// as success.
			success = true;

		} catch (SQLException e) {
			System.out.println(" --- ERROR AccountDAO.processSQL() Exception : " + e.toString());
			System.out.println(" --- ERROR AccountDAO.processSQL() SQL : " + GEN_SQL );

			e.printStackTrace();
			success = false;
		} finally {

			if (rs != null)
			{
				try{
					rs.close();
				} catch (Exception e) {}
			}

			if (ps != null)
			{
				try{
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();

		}
		return success;

	}


	/**
	 * Method: ArrayList<String> getListAddedIDs
	 * 
	 * @param trainingPlan
	 * @param newIDs 
	 * @return ArrayList<String> 
	 * 
	 */
	public ArrayList<String> getListAddedIDs(TrainingPlan trainingPlan, String[] newIDs){

		ArrayList<Account> accounts;
		ArrayList<String> listA;
		ArrayList<String> listB;
		ArrayList<String> accountIds;

		// Compares by user id strings and returns the ids in newIDs that are not already members.
		// For example, members [5,7] and newIDs [7,9] give [9]. Both the account list and newIDs
		// must be non-null.
		accounts = trainingPlan.getAccounts();

		listA = new ArrayList<String>();
		listB = new ArrayList<String>();
		// build current IDs list
		for (Iterator<Account> it = accounts.iterator(); it.hasNext();) {
			Account a = it.next();
			listA.add(a.getUserID());
		}
		for (int i = 0; i < newIDs.length; i++) {
			listB.add(newIDs[i]);
		}
		accountIds = deltaAdd(listA, listB);

		return accountIds;

	}

	/**
	 * Method: ArrayList<String> getListRemovedIDs
	 * 
	 * @param trainingPlan
	 * @param newIDs 
	 * @return ArrayList<String> 
	 * 
	 */
	public ArrayList<String> getListRemovedIDs(TrainingPlan trainingPlan, String[] newIDs){

		ArrayList<Account> accounts;
		ArrayList<String> listA;
		ArrayList<String> listB;
		ArrayList<String> accountIds;

		// Returns the current member ids that are absent from newIDs. For example, members [5,7]
		// and newIDs [7,9] give [5].
		accounts = trainingPlan.getAccounts();

		listA = new ArrayList<String>();
		listB = new ArrayList<String>();
		// build current IDs list
		for (Iterator<Account> it = accounts.iterator(); it.hasNext();) {
			Account a = it.next();
			listA.add(a.getUserID());
		}
		for (int i = 0; i < newIDs.length; i++) {
			listB.add(newIDs[i]);
		}
		accountIds = deltaRemove(listA, listB);

		return accountIds;

	}

	/**
	 * Method: ArrayList<String> getListModulesAdded
	 * 
	 * @param trainingPlan
	 * @param moduleIDs 
	 * @return ArrayList<String> 
	 * 
	 */
	public ArrayList<String> getListModulesAdded(TrainingPlan trainingPlan, String[] moduleIDs){

		ArrayList<Module> modules;
		ArrayList<String> listA;
		ArrayList<String> listB;
		ArrayList<String> moduleIds;

		modules = trainingPlan.getModules();

		listA = new ArrayList<String>();
		listB = new ArrayList<String>();
		// build current IDs list
		for (Iterator<Module> it = modules.iterator(); it.hasNext();) {
			Module m = it.next();
			// Modules are matched by getScoID, so moduleIDs must hold the same kind of id.
			listA.add(m.getScoID());
		}
		for (int i = 0; i < moduleIDs.length; i++) {
			listB.add(moduleIDs[i]);
		}
		moduleIds = deltaAdd(listA, listB);

		return moduleIds;

	}

	/**
	 * Method: ArrayList<String> getListModulesRemoved
	 * 
	 * @param trainingPlan 
	 * @param moduleIDs
	 * @return ArrayList<String> 
	 * 
	 */
	public ArrayList<String> getListModulesRemoved(TrainingPlan trainingPlan, String[] moduleIDs){

		ArrayList<Module> modules;
		ArrayList<String> listA;
		ArrayList<String> listB;
		ArrayList<String> moduleIds;

		modules = trainingPlan.getModules();

		listA = new ArrayList<String>();
		listB = new ArrayList<String>();
		// build current IDs list
		for (Iterator<Module> it = modules.iterator(); it.hasNext();) {
			Module m = it.next();
			listA.add(m.getScoID());
		}
		for (int i = 0; i < moduleIDs.length; i++) {
			listB.add(moduleIDs[i]);
		}
		moduleIds = deltaRemove(listA, listB);

		return moduleIds;

	}

	/**
	 * Method: boolean existTrainingPlanModule
	 * 
	 * @param trainingPlan 
	 * @param moduleID
	 * @return boolean 
	 * 
	 */
	public boolean existTrainingPlanModule(TrainingPlan trainingPlan, String moduleID){

		boolean found = false;
		ArrayList<Module> modules = trainingPlan.getModules();

		for(Iterator<Module> it = modules.iterator(); it.hasNext();) {
			Module module = it.next();

			// Objects.equals lets a null scoID match a null moduleID without throwing.
			if(Objects.equals(module.getScoID(), moduleID)){
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Method: boolean editTrainingPlan
	 * 
	 * @param trainingPlanID 
	 * @param trainingPlanName 
	 * @param trainingPlanDueDate 
	 * @return boolean 
	 * 
	 */
	public boolean editTrainingPlan(String trainingPlanID, String trainingPlanName, String trainingPlanDueDate){

		String UPDATE_SQL = " UPDATE tbltrainingplans set vName = ?, dtDateExpire= ? where iID = ?";
		// The argument order name, due date, id matches the placeholders vName, dtDateExpire, iID.
		// An empty name or date shifts the binding as described in processSQL.
		return processSQL(UPDATE_SQL, trainingPlanName, trainingPlanDueDate, trainingPlanID);

	}

	/**
	 * Method: ArrayList<String> deltaRemove
	 * 
	 * @param listA 
	 * @param listB 
	 * @return ArrayList<String> 
	 * 
	 */
	public ArrayList<String> deltaRemove(ArrayList<String> listA, ArrayList<String> listB) {

		// Returns listA itself with every entry found in listB removed, so the caller's listA is
		// changed in place. For example A=[1,2] and B=[2,3] give [1].
		ArrayList<String> resultList = listA;
		resultList.removeAll(listB);
		return resultList;
	}

	/**
	 * Method: ArrayList<String> deltaAdd
	 * 
	 * @param listA 
	 * @param listB 
	 * @return ArrayList<String> 
	 * 
	 */
	public ArrayList<String> deltaAdd(ArrayList<String> listA, ArrayList<String> listB) {

		// Returns listB itself with every entry found in listA removed, so the caller's listB is
		// changed in place. For example A=[1,2] and B=[2,3,3] give [3,3]. Every copy is removed,
		// and duplicates that are not in A are kept.
		ArrayList<String> resultList = listB;
		resultList.removeAll(listA);
		return resultList;
	}


}
