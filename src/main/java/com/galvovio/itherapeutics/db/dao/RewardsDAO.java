/*
 * Reads reward records from tblrewardsupplier and turns each row into a Reward, optionally filled
 * with the brands and modules linked to it through tblmodulereward, and reads the winner log of a
 * reward's competitions. Each public method builds a SQL string and hands it to a private runner
 * that borrows a pooled connection, binds the parameters, maps rows, and returns the connection in
 * a finally block. All runners share the dbConnection field. The brand and module lookups run
 * while the outer result set is still open, so they take a second connection and then restore the
 * outer one. Errors are printed and swallowed, so callers see null or a short list instead of an
 * exception.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Brand;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.Reward;
import com.galvovio.itherapeutics.db.model.RewardWinner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Data access for rewards against the pool named by db; one instance serves one call at a time,
 * because every query method stores its connection in the shared dbConnection field.
 */
public class RewardsDAO {
	String db;
	/**
	 * Shared pool singleton; connections are borrowed and returned by name through it.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection held by the running query; freeConnection returns whichever connection this
	 * holds, so nested lookups must restore it before the outer method frees it.
	 */
	Connection dbConnection = null;

	/**
	 * db names the pool entry that connections are borrowed from.
	 */
	public RewardsDAO(String db) {
		this.db = db;
	}

	/**
	 * Borrows a connection and also records it in dbConnection so freeConnection can return it
	 * later.
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);

		return dbConnection;
	}

	/**
	 * Returns the recorded connection to the pool; errors on return are ignored so a finally block
	 * never throws. The field is not cleared afterwards.
	 */
	private void freeConnection() {
		// return this connection into the pool
		if (dbConnection != null)
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ignored) {
			}
	}


	/**
	 * Active rewards linked to the module, skipping any whose expiry date is set and not in the
	 * future; a NULL expiry counts as never expiring. The module id is bound as the single
	 * parameter, and each result is filled with its brands and modules.
	 */
	public ArrayList<Reward> getRewardsByModule(String moduleID){
		// prepare the SQL statement
			String SQL_SELECT = " SELECT rs.* FROM " +
								"tblrewardsupplier rs, tblmodulereward mr " +
								" WHERE rs.bActive=1 " + 
								"AND (rs.dtExpireDate IS NULL " +
								"OR rs.dtExpireDate > now()) " +
								" AND rs.iID=mr.iRewardID " +
								"AND mr.iModuleID=? ";

		// execute the sql statement
		return getRewardsSQL(SQL_SELECT, moduleID);
	}

	/**
	 * Only an active reward matches, so an inactive id gives null just as an unknown id does.
	 */
	public Reward getRewardsById(String rewardID) {

		// prepare the SQL statement
		String SQL_SELECT = " SELECT rs.* FROM " +
							"tblrewardsupplier rs " + 
							" WHERE rs.bActive=1 " +
							"AND rs.iID = ? ";

		// execute the sql statement
		return getRewardSQL(SQL_SELECT, rewardID);
	}

	/**
	 * Maps at most one row into a full Reward with brands and modules; returns null when no row
	 * matches or any step in the try throws. The connection is taken before the try, so an
	 * exception from getConnection is not caught here.
	 */
	private Reward getRewardSQL(String sql,String rewardID) {
		dbConnection = getConnection();
		PreparedStatement ps = null;

		ResultSet rs = null;
		Reward reward = null;

		// properties from the tblrewardsupplier table
		boolean active = false;
		boolean autoQualify = false;
		int minQualify=0;
		int additionalEntries=0;
		int maxEntriesAllowed=0;
		int bonusEntries=0;
		String id = "";
		String companyID = "";
		String name = "";
		String description = "";
		String shortDesc = "";
		String image = "";
		String permitNum = "";
		String congratMsg = "";
		Date dateExpire = null;
		Date dateBegin = null;
		int requiredMinimum = 0;
		String rewardType = null;


		try {
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1,rewardID);
			rs = ps.executeQuery();

			// Only the first row is read. getAssocBrands and getAssocModules below run two further
			// queries on their own connections while this result set is still open.
			if (rs.next()) {
				// set attributes of this reward object (get from the current record)
				active = rs.getBoolean("rs.bActive");
				id = rs.getString("rs.iID") != null ? rs.getString("rs.iID") : null;
				companyID = rs.getString("rs.iCompanyID") != null ? rs.getString("rs.iCompanyID") : null;
				name = rs.getString("rs.vName") != null ? rs.getString("rs.vName") : null;
				description = rs.getString("rs.vDesc") != null ? rs.getString("rs.vDesc") : null;
				shortDesc = rs.getString("rs.vShortDesc") != null ? rs.getString("rs.vShortDesc") : null;
				image = rs.getString("rs.vImage") != null ? rs.getString("rs.vImage") : null;
				dateExpire = rs.getDate("rs.dtExpireDate") != null ? rs.getDate("rs.dtExpireDate") : null;
				dateBegin = rs.getDate("rs.dtStartDate") != null ? rs.getDate("rs.dtStartDate") : null;
				permitNum = rs.getString("rs.vPermitNum") != null ? rs.getString("rs.vPermitNum") : null;
				congratMsg = rs.getString("rs.vCongratMsg") != null ? rs.getString("rs.vCongratMsg") : null;
				// Numeric and flag columns are checked through getString first, so a SQL NULL maps
				// to 0 or false.
				requiredMinimum = rs.getString("rs.iRequiredMinimum") != null ? rs.getInt("rs.iRequiredMinimum") : 0;
				rewardType = rs.getString("rs.vRewardType") != null ? rs.getString("rs.vRewardType") : null;
				autoQualify=rs.getString("rs.bAutoQualify") != null ? rs.getBoolean("rs.bAutoQualify") : false;
				minQualify=rs.getString("rs.iMinQualify") != null ? rs.getInt("rs.iMinQualify") :0;
				additionalEntries=rs.getString("rs.iAdditionalEntry") != null ? rs.getInt("rs.iAdditionalEntry") :0;
				maxEntriesAllowed=rs.getString("rs.iMaximumEntriesAllowed") != null ? rs.getInt("rs.iMaximumEntriesAllowed") :0;
				bonusEntries=rs.getString("rs.iBonusEntries") != null ? rs.getInt("rs.iBonusEntries") :0;
				// create the reward object
				reward = new Reward(
										id,active,companyID,name,description,shortDesc, image,
										dateBegin,dateExpire,permitNum,congratMsg,
										getAssocBrands(id),getAssocModules(id),requiredMinimum,
										rewardType,autoQualify,minQualify,additionalEntries,
										maxEntriesAllowed,bonusEntries);

			}

		} catch (Exception e) {
			// Failures are only printed; reward stays null and the caller cannot tell an error
			// from a missing row.
			e.printStackTrace();

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignored) {
				}

			if (ps != null)
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			// Runs after the brand and module lookups have restored dbConnection, so this returns
			// the connection taken at the start of this method.
			freeConnection();
		}

		return reward;
	}

	/**
	 * Every reward, active or not, sorted by expiry date with the latest first; each row costs two
	 * extra queries for its brands and modules.
	 */
	public ArrayList<Reward> getRewards() {

		// prepare the SQL statement
		String sql = " SELECT rs.iID,rs.bActive,rs.iCompanyID," +
					 "rs.vName, rs.vDesc, rs.vShortDesc, rs.vImage, " +
					 "rs.dtStartDate,  rs.dtExpireDate, rs.vPermitNum, " +
					 "rs.vCongratMsg,  rs.iRequiredMinimum, rs.vRewardType, " +
					 "rs.bAutoQualify, rs.iMinQualify,  rs.iAdditionalEntry, " +
					 "rs.iMaximumEntriesAllowed, rs.iBonusEntries " +
					 "FROM tblrewardsupplier rs "+
					 "ORDER BY rs.dtExpireDate DESC ";

		// execute the sql statement
		return getRewardsSQL(sql);
	}

	/**
	 * Shared runner for full Reward lists; params are bound in order as strings to the ?
	 * placeholders, so a query without placeholders is called with no params. Returns an empty
	 * list when nothing matches, and the rows mapped so far if mapping throws midway.
	 */
	private ArrayList<Reward> getRewardsSQL(String sql, String... params) {
		dbConnection = getConnection();
		ArrayList<Reward> rewardsList = null;
		PreparedStatement ps = null;

		ResultSet rs = null;
		Reward reward = null;

		// properties from the tblrewardsupplier table
		boolean active = false;
		String id = "";
		String companyID = "";
		String name = "";
		String description = "";
		String shortDesc = "";
		String image = "";
		Date dateExpire = null;
		Date dateBegin = null;
		String permitNum = "";
		String congratMsg = "";
		int requiredMinimum = 0;
		String rewardType = null;
		boolean autoQualify = false;
		int minQualify=0;
		int additionalEntries=0;
		int maxEntriesAllowed=0;
		int bonusEntries=0;

		try {
			// Created before the statement is prepared, so a failure while preparing or executing
			// still returns an empty list rather than null.
			rewardsList = new ArrayList<>();
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// bind the query parameters, if any
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			rs = ps.executeQuery();

			// Each row is mapped as in getRewardSQL. For n rewards this loop issues 2n further
			// queries, plus one module lookup per linked module.
			while (rs.next()) {
				// set attributes of this reward (get from the current record)
				active = rs.getBoolean("rs.bActive");
				id = rs.getString("rs.iID") != null ? rs.getString("rs.iID") : null;
				companyID = rs.getString("rs.iCompanyID") != null ? rs.getString("rs.iCompanyID") : null;
				name = rs.getString("rs.vName") != null ? rs.getString("rs.vName") : null;
				description = rs.getString("rs.vDesc") != null ? rs.getString("rs.vDesc") : null;
				shortDesc = rs.getString("rs.vShortDesc") != null ? rs.getString("rs.vShortDesc") : null;
				image = rs.getString("rs.vImage") != null ? rs.getString("rs.vImage") : null;
				dateExpire = rs.getDate("rs.dtExpireDate") != null ? rs.getDate("rs.dtExpireDate") : null;
				dateBegin = rs.getDate("rs.dtStartDate") != null ? rs.getDate("rs.dtStartDate") : null;
				permitNum = rs.getString("rs.vPermitNum") != null ? rs.getString("rs.vPermitNum") : null;
				congratMsg = rs.getString("rs.vCongratMsg") != null ? rs.getString("rs.vCongratMsg") : null;
				requiredMinimum = rs.getString("rs.iRequiredMinimum") != null ? rs.getInt("rs.iRequiredMinimum") : 0;
				rewardType = rs.getString("rs.vRewardType") != null ? rs.getString("rs.vRewardType") : null;
				autoQualify=rs.getString("rs.bAutoQualify") != null ? rs.getBoolean("rs.bAutoQualify") : false;
				minQualify=rs.getString("rs.iMinQualify") != null ? rs.getInt("rs.iMinQualify") :0;
				additionalEntries=rs.getString("rs.iAdditionalEntry") != null ? rs.getInt("rs.iAdditionalEntry") :0;
				maxEntriesAllowed=rs.getString("rs.iMaximumEntriesAllowed") != null ? rs.getInt("rs.iMaximumEntriesAllowed") :0;
				bonusEntries=rs.getString("rs.iBonusEntries") != null ? rs.getInt("rs.iBonusEntries") :0;
				// create the reward object
				reward = new Reward(
										id,active,companyID,name,description,shortDesc,
										image,dateBegin,dateExpire,permitNum,
										congratMsg,getAssocBrands(id),getAssocModules(id),
										requiredMinimum,rewardType,autoQualify,
										minQualify,additionalEntries,maxEntriesAllowed,
										bonusEntries);

				rewardsList.add(reward);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignored) {
				}

			if (ps != null)
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			// As in getRewardSQL, the nested lookups have already put this method's connection
			// back in dbConnection.
			freeConnection();
		}

		return rewardsList;
	}

	/**
	 * Distinct ids of the courses linked to the reward; joining tblcourses drops links whose
	 * module id has no course row.
	 */
	private ArrayList<Module> getAssocModules(String rewardID) {
		// prepare the SQL statement
		String SQL_SELECT = " SELECT DISTINCT c.iCourseID " +
							"FROM tblmodulereward mr, tblrewardsupplier r, tblcourses c " +
							" WHERE mr.iModuleID=c.iCourseID " +
							"AND mr.iRewardID=r.iID " +
							"AND r.iID=?";

		// execute the sql statement
		return getAssocModulesSQL(SQL_SELECT, rewardID);
	}

	/**
	 * Resolves each id to a Module through ModulesDAO; if a lookup throws, the list keeps the
	 * modules found so far.
	 */
	private ArrayList<Module> getAssocModulesSQL(String sql, String rewardID) {
		ArrayList<Module> moduleList = new ArrayList<Module>();
		// Saves the caller's connection, still in use by its open result set, before getConnection
		// overwrites the field.
		Connection outerConnection = dbConnection;
		dbConnection = getConnection();
		PreparedStatement ps = null;

		ResultSet rs = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1,rewardID);
			rs = ps.executeQuery();

			// ModulesDAO works on this method's connection, so all module lookups finish before it
			// is freed below.
			ModulesDAO mdo = new ModulesDAO(dbConnection);

			String moduleID = "";
			while (rs.next()) {
				moduleID = rs.getString(1);
				moduleList.add(mdo.getModuleByModuleID(moduleID));
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			// Frees the inner connection, since dbConnection still holds it at this point.
			freeConnection();
			// Restoring must follow freeConnection; the other order would return the caller's
			// connection here and leave the inner one borrowed.
			dbConnection = outerConnection;
		}

		return moduleList;
	}

	/**
	 * Distinct brand ids of the linked courses, so two modules of one brand yield a single Brand.
	 */
	private ArrayList<Brand> getAssocBrands(String rewardID) {
		// prepare the SQL statement
		String SQL_SELECT = " SELECT DISTINCT c.iBrandID " +
				"FROM tblmodulereward mr, tblrewardsupplier r, tblcourses c " +
				" WHERE mr.iModuleID=c.iCourseID " +
				"AND mr.iRewardID=r.iID " +
				"AND r.iID=?";

		// execute the sql statement
		return getAssocBrandsSQL(SQL_SELECT, rewardID);
	}

	/**
	 * Same connection swap as getAssocModulesSQL; each brand id is looked up through BrandDAO on
	 * the inner connection.
	 */
	private ArrayList<Brand> getAssocBrandsSQL(String sql, String rewardID) {
		ArrayList<Brand> brandsList = new ArrayList<Brand>();
		Connection outerConnection = dbConnection;
		dbConnection = getConnection();
		PreparedStatement ps = null;

		ResultSet rs = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1,rewardID);
			rs = ps.executeQuery();

			BrandDAO bd = new BrandDAO(dbConnection);

			String brandID = "";
			while (rs.next()) {
				brandID = rs.getString(1);
				brandsList.add(bd.getBrandByID(brandID,false));
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			freeConnection();
			// Puts back the caller's connection after the inner one has been returned.
			dbConnection = outerConnection;
		}

		return brandsList;
	}

	/**
	 * Active rewards only, latest expiry first, selecting just the columns the short Reward
	 * constructor needs; no brand or module queries run.
	 */
	public ArrayList<Reward> getRewardsLite() {

		// prepare the SQL statement
		String sql = " SELECT rs.iID,rs.bActive,rs.iCompanyID," +
					"rs.vName, rs.vDesc, rs.vShortDesc, rs.vImage,"+
					"rs.dtStartDate,  rs.dtExpireDate, rs.vPermitNum, "+
					"rs.vCongratMsg, rs.iRequiredMinimum, rs.vRewardType " +
					" FROM tblrewardsupplier rs "+
					"WHERE rs.bActive=1 " +
					"ORDER BY rs.dtExpireDate DESC ";

		// execute the sql statement
		return getRewardsLiteSQL(sql);
	}

	/**
	 * Same flow as getRewardsSQL without parameters; the brand and module lists are passed as
	 * null, so callers must not iterate them.
	 */
	private ArrayList<Reward> getRewardsLiteSQL(String sql) {
		dbConnection = getConnection();
		ArrayList<Reward> rewardsList = null;
		PreparedStatement ps = null;

		ResultSet rs = null;
		Reward reward = null;

		// properties from the tblrewardsupplier table
		boolean active = false;
		String id = "";
		String companyID = "";
		String name = "";
		String description = "";
		String shortDesc = "";
		String image = "";
		Date dateExpire = null;
		Date dateBegin = null;
		String permitNum = "";
		String congratMsg = "";
		int requiredMinimum = 0;
		String rewardType = null;

		try {
			rewardsList = new ArrayList<>();
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			while (rs.next()) {
				// set attributes of this reward (get from the current record)
				active = rs.getBoolean("rs.bActive");
				id = rs.getString("rs.iID") != null ? rs.getString("rs.iID") : null;
				companyID = rs.getString("rs.iCompanyID") != null ? rs.getString("rs.iCompanyID") : null;
				name = rs.getString("rs.vName") != null ? rs.getString("rs.vName") : null;
				description = rs.getString("rs.vDesc") != null ? rs.getString("rs.vDesc") : null;
				shortDesc = rs.getString("rs.vShortDesc") != null ? rs.getString("rs.vShortDesc") : null;
				image = rs.getString("rs.vImage") != null ? rs.getString("rs.vImage") : null;
				dateExpire = rs.getDate("rs.dtExpireDate") != null ? rs.getDate("rs.dtExpireDate") : null;
				dateBegin = rs.getDate("rs.dtStartDate") != null ? rs.getDate("rs.dtStartDate") : null;
				permitNum = rs.getString("rs.vPermitNum") != null ? rs.getString("rs.vPermitNum") : null;
				congratMsg = rs.getString("rs.vCongratMsg") != null ? rs.getString("rs.vCongratMsg") : null;
				requiredMinimum = rs.getString("rs.iRequiredMinimum") != null ? rs.getInt("rs.iRequiredMinimum") : 0;
				rewardType = rs.getString("rs.vRewardType") != null ? rs.getString("rs.vRewardType") : null;

				// create the reward object without associated brands and modules
				reward = new Reward(id,active,companyID,name,description,shortDesc,
										image, dateBegin,dateExpire,permitNum,
										congratMsg,null,
										null,requiredMinimum,rewardType);

				rewardsList.add(reward);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignored) {
				}

			if (ps != null)
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			freeConnection();
		}

		return rewardsList;
	}

	/**
	 * Winner rows for the reward in order of end date, each carrying the HTML winner log built up
	 * to that row.
	 */
	public ArrayList<RewardWinner> getRewardCompetitionWinners(String rewardID){

		String sql = " SELECT * FROM tblrewardwinners WHERE iRewardID=? ORDER BY dtDateEnd ";
		return getRewardCompetitionWinnersSQL(sql,rewardID);
	}

	private ArrayList<RewardWinner> getRewardCompetitionWinnersSQL(String sql,String rewardID) {
		// Formats the display date as the full month name followed by the four-digit year, in the
		// default locale.
		SimpleDateFormat dfWinnerLog = new SimpleDateFormat("MMMM yyyy");

		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<RewardWinner> rewardsWinnersList = null;
		String id = "";
		// Declared outside the loop and never reset, so the HTML grows across rows: the first
		// RewardWinner holds block 1, the second blocks 1 and 2, and the last holds the log for
		// every row.
		String txtWinnersList = "";
		String comments = "";
		Date dateStart = null;
		Date dateEnd = null;
		Date dateDisplay = null;

		try {
			// Taken inside the try, unlike the other runners; if it throws, the method returns
			// null because the list is not yet created.
			dbConnection = getConnection();
			rewardsWinnersList = new ArrayList<>();
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1,rewardID);
			
			rs = ps.executeQuery();
			String winList="";
			while (rs.next()) {
				id = rs.getString("iID") != null ? rs.getString("iID") : null;
				dateStart = rs.getString("dtDateStart") != null ? rs.getDate("dtDateStart") : null;
				dateEnd = rs.getString("dtDateEnd") != null ? rs.getDate("dtDateEnd") : null;
				dateDisplay = rs.getString("dtDateDisplay") != null ? rs.getDate("dtDateDisplay") : null;
				comments = rs.getString("vComments") != null ? rs.getString("vComments") : null;

				// monthly competition winners
				if (rs.getString("dtDateDisplay") != null) {
					// Only rows with a display date add a heading and paragraph; a row without one
					// still receives the text accumulated so far.
					txtWinnersList += "<h4>" + dfWinnerLog.format(rs.getDate("dtDateDisplay")) + "</h4>";
					txtWinnersList += "<p>";
					winList = rs.getString("vWinnersList") != null ? rs.getString("vWinnersList") : "";
					if(winList!=null){
						// CRLF pairs are replaced first so each becomes one <br />; replacing a
						// bare newline first would leave a stray carriage return before each
						// break.
						winList = winList.replaceAll("(\r\n)", "<br />");
						winList = winList.replaceAll("(\n)", "<br />");
					}
					txtWinnersList +=winList;
					txtWinnersList += "</p>";
				}

				// Every winner gets the same rewardID, and the text passed is the cumulative log,
				// not just this row's entry.
				RewardWinner rWinner = new RewardWinner(id, rewardID, dateStart, dateEnd, dateDisplay, txtWinnersList,
						comments);
				rewardsWinnersList.add(rWinner);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignored) {
				}

			if (ps != null)
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			freeConnection();
		}

		return rewardsWinnersList;
	}

}
