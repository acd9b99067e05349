/*
 * Loads the unsubscribe options from tblunsubscribetypes, sorted by iOrder, and maps each row to
 * an UnsubscribeType. The connection is borrowed from the pool and returned in a finally block.
 * Failures are printed, and the method then returns null instead of a partial list.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.UnsubscribeType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class UnsubscribeTypeDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public UnsubscribeTypeDAO(String db) {
		super();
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
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * The ORDER BY on iOrder sets the order callers receive; an empty table yields an empty list,
	 * not null.
	 */
	public ArrayList<UnsubscribeType> getUnsubscribeTypes() {
		String SELECT_SQL = "SELECT iID, vName, vAction, iOrder from tblunsubscribetypes order by iOrder";
		return getUnsubscribTypessSQL(SELECT_SQL);
	}

	private ArrayList<UnsubscribeType> getUnsubscribTypessSQL(String sql) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<UnsubscribeType> unsubscribeTypeList = null;

		try {
			unsubscribeTypeList = new ArrayList<UnsubscribeType>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				// Each column is read once with getString to test for SQL NULL and again with the
				// typed getter for the value.
				int id = (rs.getString("iID") != null ? rs.getInt("iID") : null );
				String name = (rs.getString("vName") != null ? rs.getString("vName") : null );
				String action = (rs.getString("vAction") != null ? rs.getString("vAction") : null );
				int order = (rs.getString("iOrder") != null ? rs.getInt("iOrder") : null );

				UnsubscribeType unsubscribeType = new UnsubscribeType(id, name, action, order);
				unsubscribeTypeList.add(unsubscribeType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Discards any rows already read, so callers can tell a failure, which gives null,
			// from an empty table.
			unsubscribeTypeList = null;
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
		return unsubscribeTypeList;
	}

}
