/*
 * Records a product view by inserting one row into tblproductlog with the user, view type,
 * monograph and product IDs. It borrows a pool connection for the insert and returns it in a
 * finally block; insert errors are printed, not thrown.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class LoggingDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public LoggingDAO(String db) {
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

	public void write(String userID, String viewType, String monograph, String productID) {
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		// An empty monograph string is stored as SQL NULL rather than as an empty value.
		String currentMonograph = !monograph.equals("") ? monograph : null;
		String SQL_INSERT = " INSERT INTO tblproductlog (iUserID, vViewType, vMonograph, iProductID) VALUES (?, ?, ?, ?) ";
		try {
			ps = dbConnection.prepareStatement(SQL_INSERT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, userID);
			ps.setString(2, viewType);
			ps.setString(3, currentMonograph);
			ps.setString(4, productID);
			ps.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			// Runs even when the insert fails, so the connection goes back to the pool in that
			// case too.
			this.freeConnection();
		}
	}
}
