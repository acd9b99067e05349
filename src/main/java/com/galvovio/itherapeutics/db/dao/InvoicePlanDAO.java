/*
 * Reads and maintains tblinvoiceplans rows and prices module completions recorded in tblreport.
 * Each method borrows a connection through getConnection, runs its prepared statements and calls
 * freeConnection in a finally block, so an SQLException reaches the caller after the connection is
 * given back. When the DAO is built around a connection from another DAO, that connection is
 * reused and never released here, so the caller keeps ownership of it. updatePlanStats writes the
 * iPoints and dtTier1Expired figures that getRewardPoints and getModuleInvoiceStats read back to
 * price completions.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.InvoicePlan;
import com.galvovio.itherapeutics.db.model.ModuleInvoiceStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Invoice plans: the reward points a module pays for a completion. A plan pays
 * iPointsTier1 for its first iTier1Limit completions (0 = no limit) and
 * iPointsTier2 after that; iPoints holds the points currently paid.
 */
public class InvoicePlanDAO {

	String db;
	String dbBreeze;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	/**
	 * True when the caller supplied the connection; freeConnection then leaves it open and does
	 * not return it to the pool.
	 */
	boolean dbConnectionPassedIn = false;

	public InvoicePlanDAO(String db) {
		this.db = db;
	}

	public InvoicePlanDAO(String dbMain, String dbBreeze) {
		this.db = dbMain;
		this.dbBreeze = dbBreeze;
	}

	public InvoicePlanDAO(Connection dbConnection) {
		this.dbConnection = dbConnection;
		this.dbConnectionPassedIn = true;
	}

	// Don't freeConnection if connection is passed into DAO from another DAO
	private Connection getConnection() {
		// A pool connection is fetched on first use, again after freeConnection has cleared the
		// field, and whenever the held connection has been closed.
		if (dbConnection == null) {
			dbConnection = pool.getConnection(db);
		} else {
			try {
				if (dbConnection != null && dbConnection.isClosed()) {
					dbConnection = pool.getConnection(db);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dbConnection;
	}

	private void freeConnection() {
		if (!dbConnectionPassedIn && dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
			// Clearing the field makes the next getConnection borrow a fresh connection instead of
			// reusing one already given back.
			dbConnection = null;
		}
	}

	public ArrayList<InvoicePlan> getInvoicePlans(boolean activeOnly) throws SQLException {
		// Plans are grouped by module, newest start first within each module.
		String activeFlag = activeOnly ? " WHERE bActive=1 " : "";
		String sql = String.format(" SELECT * FROM tblinvoiceplans %s ORDER BY iCourseID, dtPlanStart DESC ", activeFlag);
		return getInvoicePlansSQL(sql);
	}

	public InvoicePlan getInvoicePlanById(String invoicePlanID) throws SQLException {
		String sql = " SELECT * FROM tblinvoiceplans WHERE iID=? ";
		ArrayList<InvoicePlan> plans = getInvoicePlansSQL(sql, invoicePlanID);
		return plans.isEmpty() ? null : plans.get(0);
	}

	/**
	 * Returns the module's current plan: active, started and not ended.
	 */
	public InvoicePlan getInvoicePlanByModuleId(String moduleID) throws SQLException {
		// Picks the latest-starting plan among those in force now; a plan with no end date stays
		// in force indefinitely.
		String sql = " SELECT * FROM tblinvoiceplans WHERE iCourseID=? AND bActive=1 AND dtPlanStart <= NOW() "
				+ " AND (dtPlanEnd IS NULL OR dtPlanEnd >= NOW()) ORDER BY dtPlanStart DESC LIMIT 1 ";
		ArrayList<InvoicePlan> plans = getInvoicePlansSQL(sql, moduleID);
		return plans.isEmpty() ? null : plans.get(0);
	}

	public ArrayList<InvoicePlan> getAllInvoicePlansByModuleId(String moduleID) throws SQLException {
		String sql = " SELECT * FROM tblinvoiceplans WHERE iCourseID=? ORDER BY dtPlanStart DESC ";
		return getInvoicePlansSQL(sql, moduleID);
	}

	/**
	 * Returns the points paid for a completion of the module on dateTaken,
	 * or -1 when no plan covered that date.
	 */
	public int getRewardPoints(String userID, String moduleID, Date dateTaken) throws SQLException {
		// Unlike getInvoicePlanByModuleId, this ignores bActive and matches on the completion
		// date, so a completion is priced by the plan in force at that time even if the plan is
		// now inactive.
		String sql = " SELECT * FROM tblinvoiceplans WHERE iCourseID=? AND dtPlanStart <= ? "
				+ " AND (dtPlanEnd IS NULL OR dtPlanEnd >= ?) ORDER BY dtPlanStart DESC LIMIT 1 ";
		Timestamp taken = new Timestamp(dateTaken.getTime());

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		int points = -1;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, moduleID);
			ps.setTimestamp(2, taken);
			ps.setTimestamp(3, taken);
			rs = ps.executeQuery();

			if (rs.next()) {
				Timestamp tier1Expired = rs.getTimestamp("dtTier1Expired");
				// A completion at or before the moment tier 1 ran out still earns tier 1: with
				// dtTier1Expired at 10:00, a completion at 10:00 gets iPointsTier1 and one at
				// 10:01 gets iPointsTier2.
				if (tier1Expired == null || !taken.after(tier1Expired)) {
					points = rs.getInt("iPointsTier1");
				} else {
					points = rs.getInt("iPointsTier2");
				}
			}
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			this.freeConnection();
		}
		return points;
	}

	/**
	 * Returns, for each plan of the module, the points it pays and the points paid
	 * for the completions between dateFrom and dateTo (either may be null).
	 */
	public ArrayList<ModuleInvoiceStats> getModuleInvoiceStats(int moduleID, Date dateFrom, Date dateTo) throws SQLException {
		// Date bounds apply inside the completion subquery, with dateFrom inclusive and dateTo
		// exclusive.
		String dateFilter = "";
		if (dateFrom != null) dateFilter += " AND t.DateCreated >= ? ";
		if (dateTo != null) dateFilter += " AND t.DateCreated < ? ";

		// The LEFT JOIN keeps plans that have no matching completions, and the CASE turns their
		// single null row into 0 points; each completion is priced by the same tier rule as
		// getRewardPoints and summed per plan.
		String sql = String.format(
				" SELECT p.iID, m.vCode, m.vDesc, b.vName AS vBrandName, p.iPoints, "
				+ " SUM(CASE WHEN r.DateCreated IS NULL THEN 0 "
				+ "     WHEN p.dtTier1Expired IS NULL OR r.DateCreated <= p.dtTier1Expired THEN p.iPointsTier1 "
				+ "     ELSE p.iPointsTier2 END) AS iPointsUsed "
				+ " FROM tblinvoiceplans p "
				+ " JOIN tblcourses m ON m.iCourseID=p.iCourseID "
				+ " LEFT JOIN tblbrand b ON b.iID=m.iBrandID "
				+ " LEFT JOIN ( SELECT t.CourseID, t.DateCreated FROM tblreport t, tblaccount a "
				+ "     WHERE t.UserID=a.iBreezeUserID AND a.bReport=1 AND t.Status='P' AND t.CourseID=? %s "
				+ " ) AS r ON r.CourseID=p.iCourseID AND r.DateCreated >= p.dtPlanStart "
				+ "     AND (p.dtPlanEnd IS NULL OR r.DateCreated <= p.dtPlanEnd) "
				+ " WHERE p.iCourseID=? "
				+ " GROUP BY p.iID, m.vCode, m.vDesc, b.vName, p.iPoints, p.dtPlanStart "
				+ " ORDER BY p.dtPlanStart ", dateFilter);

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ModuleInvoiceStats> stats = new ArrayList<ModuleInvoiceStats>();

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Placeholders are bound in the order they appear in the text: the module id and
			// optional dates inside the subquery first, then the outer module id. With only dateTo
			// given, index 1 is the module, 2 is dateTo and 3 is the module again.
			int i = 1;
			ps.setInt(i++, moduleID);
			if (dateFrom != null) ps.setTimestamp(i++, new Timestamp(dateFrom.getTime()));
			if (dateTo != null) ps.setTimestamp(i++, new Timestamp(dateTo.getTime()));
			ps.setInt(i++, moduleID);
			rs = ps.executeQuery();

			while (rs.next()) {
				String code = rs.getString("vCode");
				String name = rs.getString("vDesc");
				String brandName = rs.getString("vBrandName");
				int points = rs.getInt("iPoints");
				int pointsUsed = rs.getInt("iPointsUsed");

				stats.add(new ModuleInvoiceStats(code, name, brandName, points, pointsUsed));
			}
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			this.freeConnection();
		}
		return stats;
	}

	/**
	 * Recomputes the plan's figures from the passed training records (tblreport) of
	 * reporting accounts since the plan started: completions, points paid, the date
	 * tier 1 ran out and the points the plan pays now.
	 */
	public void updatePlanStats(InvoicePlan plan) throws SQLException {
		// The tier 1 limit is read from the stored row rather than the plan object; if no row has
		// the id, the limit stays 0, meaning no limit.
		String SQL_LIMIT = " SELECT iTier1Limit FROM tblinvoiceplans WHERE iID=? ";
		String SQL_SELECT = " SELECT t.DateCreated FROM tblreport t, tblaccount a "
				+ " WHERE t.UserID=a.iBreezeUserID AND a.bReport=1 AND t.Status='P' AND t.CourseID=? "
				+ " AND t.DateCreated >= ? %s ORDER BY t.DateCreated ";
		String SQL_UPDATE = " UPDATE tblinvoiceplans SET iCompleted=?, iPointsUsed=?, iPoints=?, dtTier1Expired=?, "
				+ " dtUpdated=NOW() WHERE iID=? ";

		// The end bound is only added when the plan has an end date, and that also decides whether
		// a third parameter is bound below.
		String sql = String.format(SQL_SELECT, (plan.getPlanEnd() != null) ? " AND t.DateCreated <= ? " : "");

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			int tier1Limit = 0;
			ps = dbConnection.prepareStatement(SQL_LIMIT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, plan.getId());
			rs = ps.executeQuery();
			if (rs.next()) {
				tier1Limit = rs.getInt("iTier1Limit");
			}
			// The first statement is closed before ps is reused, so the finally block only has the
			// last statement left to close.
			rs.close();
			ps.close();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, plan.getModuleID());
			ps.setTimestamp(2, new Timestamp(plan.getPlanStart().getTime()));
			if (plan.getPlanEnd() != null) {
				ps.setTimestamp(3, new Timestamp(plan.getPlanEnd().getTime()));
			}
			rs = ps.executeQuery();

			int completed = 0;
			int pointsUsed = 0;
			Timestamp tier1Expired = null;

			while (rs.next()) {
				completed++;
				// Completions are counted in date order and each one is priced: with limit 2, tier
				// 1 paying 10 and tier 2 paying 5, three completions give 10 + 10 + 5 = 25.
				if (tier1Limit == 0 || completed <= tier1Limit) {
					pointsUsed += plan.getPointsTier1();
				} else {
					pointsUsed += plan.getPointsTier2();
				}
				// The completion that reaches the limit marks when tier 1 ran out. With limit 0,
				// completed starts at 1, so this never matches and tier1Expired stays null.
				if (completed == tier1Limit) {
					tier1Expired = rs.getTimestamp("DateCreated");
				}
			}
			rs.close();
			ps.close();

			// In the example above tier 1 has run out, so the plan now pays 5; with fewer
			// completions than the limit it would still pay 10.
			int points = (tier1Expired == null) ? plan.getPointsTier1() : plan.getPointsTier2();

			ps = dbConnection.prepareStatement(SQL_UPDATE);
			ps.setInt(1, completed);
			ps.setInt(2, pointsUsed);
			ps.setInt(3, points);
			ps.setTimestamp(4, tier1Expired);
			ps.setString(5, plan.getId());
			ps.executeUpdate();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			this.freeConnection();
		}
	}

	private ArrayList<InvoicePlan> getInvoicePlansSQL(String sql, String... params) throws SQLException {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<InvoicePlan> plans = new ArrayList<InvoicePlan>();

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// bind query parameters in order
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
			rs = ps.executeQuery();

			while (rs.next()) {
				String id = rs.getString("iID");
				String moduleID = rs.getString("iCourseID");
				boolean active = rs.getBoolean("bActive");
				// Plan dates are read as timestamps so their time of day is kept for the tier and
				// range comparisons.
				Date planStart = rs.getTimestamp("dtPlanStart");
				Date planEnd = rs.getTimestamp("dtPlanEnd");
				int points = rs.getInt("iPoints");
				int pointsTier1 = rs.getInt("iPointsTier1");
				int pointsTier2 = rs.getInt("iPointsTier2");
				Date tier1Expired = rs.getTimestamp("dtTier1Expired");

				plans.add(new InvoicePlan(id, moduleID, active, planStart, planEnd, points, pointsTier1, pointsTier2, tier1Expired));
			}
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			this.freeConnection();
		}
		return plans;
	}
}
