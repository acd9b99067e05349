/*
 * Reads news items from tblnews, newest first. Each public query builds its SQL and passes it with
 * its string parameters to getNewsSQL, which borrows a pooled connection, maps each row to a News
 * and returns the connection in a finally block. Errors are printed and give an empty or partial
 * list.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.News;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

public class NewsDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public NewsDAO(String db) {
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
			}
		}
	}

	public News getNewsByID(String newsID) {
		String sql = " SELECT * FROM tblnews WHERE iID=? ";
		ArrayList<News> news = getNewsSQL(sql, newsID);
		// null when the id is unknown or when the query failed.
		return (news.size() > 0) ? news.get(0) : null;
	}

	public ArrayList<News> getNews(String limit) {
		// The limit is formatted into the SQL text rather than bound, so getLimit lets only an
		// integer through.
		String sql = String.format(" SELECT * FROM tblnews ORDER BY dtDate DESC %s ", getLimit(limit));
		return getNewsSQL(sql);
	}

	public ArrayList<News> getNews(String limit, boolean active) {
		String sql = String.format(" SELECT * FROM tblnews WHERE bActive=? ORDER BY dtDate DESC %s ", getLimit(limit));
		// The flag is bound as the string "1" or "0".
		return getNewsSQL(sql, active ? "1" : "0");
	}

	public ArrayList<News> getNewsItemsByYear(String year) {
		String sql = " SELECT * FROM tblnews WHERE bActive=1 AND YEAR(dtDate)=? ORDER BY dtDate DESC ";
		return getNewsSQL(sql, year);
	}

	public ArrayList<News> getNewsItemsByYearMonth(String year, String month) {
		String sql = " SELECT * FROM tblnews WHERE bActive=1 AND YEAR(dtDate)=? AND MONTH(dtDate)=? ORDER BY dtDate DESC ";
		return getNewsSQL(sql, year, month);
	}

	public ArrayList<News> getNewsItemsBySearch(String search) {
		String sql = " SELECT * FROM tblnews WHERE bActive=1 AND (vTitle LIKE ? OR vContent LIKE ?) ORDER BY dtDate DESC ";
		// A null search becomes "%null%", and any % or _ inside search act as wildcards because
		// the value is not escaped.
		String like = "%" + search + "%";
		return getNewsSQL(sql, like, like);
	}

	private String getLimit(String limit) {
		// Example: " 25 " gives " LIMIT 25", null or "" gives no limit, and "ten" throws
		// NumberFormatException, which reaches the caller because getLimit runs before
		// getNewsSQL's try block.
		String LMT = "";
		if (null != limit && !limit.equals("")) {
			LMT = String.format(" LIMIT %d", Integer.parseInt(limit.trim()));
		}
		return LMT;
	}

	private ArrayList<News> getNewsSQL(String sql, String... params) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<News> newsList = new ArrayList<News>();

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// bind query parameters in order
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);

			rs = ps.executeQuery();

			while (rs.next()) {
				String id = rs.getString("iID");
				boolean active = rs.getBoolean("bActive");
				// dtDate is read as a Timestamp, which is a Date, so the time of day is kept.
				Date date = rs.getTimestamp("dtDate");
				String title = rs.getString("vTitle");
				String content = rs.getString("vContent");

				newsList.add(new News(id, active, date, title, content));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}
		return newsList;
	}
}
