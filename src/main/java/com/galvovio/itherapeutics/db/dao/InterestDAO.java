/*
 * Reads interest names from a named database and records which interests an account has, using a
 * shared connection pool. Each query or insert method borrows a connection into the dbConnection
 * field, runs its SQL, then closes the result set and statement and returns the connection in a
 * finally block. getInterests builds a name-ordered select and turns each row's iID and vName into
 * an Interest.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.exception.AddException;
import com.galvovio.itherapeutics.db.model.Interest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class InterestDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection borrowed by the running method so that freeConnection can hand that
	 * same one back to the pool.
	 */
	Connection dbConnection = null;

	public InterestDAO(String db) {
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
	
	public ArrayList<Interest> getInterests(String limit) {
		String LMT = "";
		if(null != limit && !limit.equals("")) {
			// For a limit of " 5 " the clause becomes " LIMIT 5"; a null or empty limit leaves it
			// blank, so every row is read. A non-numeric limit throws NumberFormatException here,
			// before any connection is taken.
			LMT = String.format(" LIMIT %d", Integer.parseInt(limit.trim()));
		}

		String sql = String.format("SELECT * FROM tblinterests ORDER BY vName %s", LMT);
		ArrayList<Interest> interests = getInterestsSQL(sql, limit);
		return interests;
	}
	
	private ArrayList<Interest> getInterestsSQL(String sql, String limit) {
		dbConnection = getConnection();
		ArrayList<Interest> interests = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// The list is created inside the try, so a failure during reading returns the rows
			// mapped so far rather than null.
			interests = new ArrayList<Interest>();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				String id = rs.getString("iID");
				String name = rs.getString("vName");
				Interest interest = new Interest(id, name);
				
				interests.add(interest);
			}
		} catch (Exception e) {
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
			freeConnection();
		}
		return interests;
	}
	
	private String getSqlResult(String sql, String column) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		String result = null;
		try {
			ps = dbConnection.prepareStatement(
					sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			// Only the first row is read; the result stays null when there are no rows or the
			// query fails.
			if (rs.next()) {
				result = (rs.getString(column) != null) ? rs.getString(column) : null;
			}
		} catch (Exception e) {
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
			freeConnection();
		}
		return result;
	}
	
	public void save(String accountId, String[] interests) throws AddException {
		dbConnection = getConnection();

		PreparedStatement ps = null;
		
		try {
			for(int cnt = 0; cnt < interests.length; cnt++){
				String interestId = interests[cnt];
				
				String INSERT_SQL = " INSERT INTO tblmemberinterests (iAccountID, iInterestID) VALUES (?, ?) ";
				int i=1;
				ps = dbConnection.prepareStatement(
					INSERT_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
				ps.setString(i++, accountId);
				ps.setString(i++, interestId);
				ps.execute();
				// Each id uses its own statement, which is closed and set to null so the finally
				// block does not close it again.
				ps.close();
				ps = null;
			
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// SQL failures become AddException, while other exceptions are only printed and save
			// returns normally.
			throw new AddException(String.format("Add Interests to Database Failed Exception[%s]", e));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					// I tried.
				}
			}
			freeConnection();
		}
	}
}
