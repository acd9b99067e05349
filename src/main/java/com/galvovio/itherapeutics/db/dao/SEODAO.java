/*
 * Looks up the page metadata row in tblsitemenu whose vName equals the given page name and maps it
 * to an SEO object. getSEO builds the query and getSEOsSQL borrows a pooled connection, reads the
 * rows and returns the connection in a finally block; failures are printed and yield null.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.SEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SEODAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection held by the running query, shared by getConnection and freeConnection, so one
	 * instance serves one call at a time.
	 */
	Connection dbConnection = null;

	public SEODAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);

		return dbConnection;
	}

	/**
	 * Errors returning the connection are ignored so the finally block below cannot throw.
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
	 *
	 * @param pageName
	 *            : need to query settings for this page
	 * @return: get SEO of a specific page
	 */
	public SEO getSEO(String pageName) {
		// prepare the SQL statement
		String sql = " SELECT iID, vTitles, vKeywords, vDescriptions, vName "
				+ "FROM tblsitemenu where vName = ?";
		return getSEOsSQL(sql, pageName);
	}

	/**
	 * If several rows share the page name, each overwrites the previous one and the last row read
	 * is returned; no match or an exception gives null.
	 */
	private SEO getSEOsSQL(String sql, String pageName) {
		dbConnection = getConnection();
		PreparedStatement ps = null;

		ResultSet rs = null;
		SEO seo = null;

		String id = "";
		String titles = "";
		String keywords = "";
		String descriptions = "";
		String page = "";

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, pageName);
			rs = ps.executeQuery();

			while (rs.next()) {
				id = rs.getString("iID") != null ? rs.getString("iID") : null;
				titles = rs.getString("vTitles") != null ? rs.getString("vTitles") : null;
				keywords = rs.getString("vKeywords") != null ? rs.getString("vKeywords") : null;
				descriptions = rs.getString("vDescriptions") != null ? rs.getString("vDescriptions") : null;
				page = rs.getString("vName") != null ? rs.getString("vName") : null;

				seo = new SEO(id, titles, keywords, descriptions, page);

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

		return seo;
	}
}
