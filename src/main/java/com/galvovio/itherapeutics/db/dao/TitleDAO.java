package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Title;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO to provide database operations for objects of type Title
 *
 */
public class TitleDAO {

	static final Logger logger = Logger.getLogger(TitleDAO.class.getName());

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
	public TitleDAO(String db) {
		this.db = db;
	}
	
	/**
	 * Get the next available connection from the pool
	 * @return The Connection object
	 */
	private Connection getConnection() {
		return dbConnection = pool.getConnection(db);
	}

	/**
	 * Return a connection back to the pool
	 */
	private void freeConnection() {
		if (dbConnection!=null) {
			try { pool.freeConnection(dbConnection); } 
			catch (Exception e){}
		}
	}
	
	/**
	 * Get all titles from the database
	 * @return ArrayList of all Title objects
	 */
	public ArrayList<Title> getTitles() {
		String sql = String.format("SELECT iID, vName FROM tbltitles ORDER BY vName");
		return getTitlesSQL(sql);
	}
	
	/**
	 * Utility method to execute any SQL for a Title and return an ArrayList of the objects selected
	 * @param sql The SQL to execute
	 * @return ArrayList of Title objects
	 */
	private ArrayList<Title> getTitlesSQL(String sql) {
		// This runs outside the try, so a failure to get a connection reaches the caller instead
		// of being logged.
		dbConnection = getConnection();
		ArrayList<Title> titles = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			titles = new ArrayList<Title>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			
			while (rs.next()) {
				String id = rs.getString("iID");
				String title = rs.getString("vName");
				Title t = new Title(id, title);
				titles.add(t);
			}
			
		} catch (Exception e) {
			// The failure is logged and the method still returns the list, holding any titles read
			// before the error.
			logger.log(Level.SEVERE, "Failed to read titles", e);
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
		// This is never null once a connection was obtained, because the list is created first
		// inside the try.
		return titles;
	}
	
}
