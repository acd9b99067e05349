/*
 * Loads advertising sponsor records, each mapped to an AdSponsor, through a pooled connection
 * named by the db string. Name lookups come first: getSectionId or getFeatureListId turn a partial
 * name into an id, and that id is formatted into the main SQL text. The remaining values are bound
 * to ? placeholders, and the query runs through getAdSponsorsSQL, getAdSponsorSQL or getSqlResult.
 * Each of these three borrows a connection into the shared dbConnection field and releases it in
 * finally. Errors are printed rather than thrown, so callers get an empty or partial list, or
 * null.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.AdSponsor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

public class AdSponsorDAO {

	final static Logger logger = Logger.getLogger(AdSponsorDAO.class.getName());
	String db;

	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Overwritten by every query helper, and freeConnection releases the current value. Nested
	 * lookups therefore must finish before the next helper borrows a connection.
	 */
	Connection dbConnection = null;

	public AdSponsorDAO(String db) {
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
			} catch (Exception ignored) {
			}
		}
	}

	public ArrayList<AdSponsor> getAdSponsorsByPage(String section, String category, String position) {		
		return getAdSponsors(section, category, position);
	}

	/**
	 * The section id is resolved before the main query's connection is taken. It is put into the
	 * SQL text, while category and position are bound in that order to the two placeholders.
	 */
	public ArrayList<AdSponsor> getAdSponsors(String section, String category, String position) {
		int sectionID = getSectionId(section);
			String sql = String
				.format(" SELECT ad.iID, ad.vName,  ad.vImage, ad.vLink, ad.dtStartDate, ad.dtEndDate, ad.bActive, ad.vCompany, ad.vContactName, ad.vEmail, ad.vPhone, ad.vMobile, ad.vCost, ad.vComments "
						+ "FROM tbladsponsors ad, tblsectioncategory sc, tblsection s, tblsitesponsor asp "
						+ "WHERE ad.iID = asp.iAdSponsorID "
						+ "AND asp.iSectionCategoryID = sc.iID "
						+ "AND sc.iSectionID = s.iID "
						+ "AND sc.iSectionID=%s "
						+ "AND sc.vCategoryCode=? "
						+ "AND asp.vPosition=?",
						sectionID);		
		return getAdSponsorsSQL(sql, category, position);
	}
	
	/**
	 * Matches the name as a substring after trimming. For example, "  News " becomes the pattern
	 * "%News%", and the iID of the first returned row is parsed. With no match the result is 0,
	 * which then filters the main query. The lookup query runs twice, once for the null test and
	 * once for parsing.
	 */
	private int getSectionId(String section) {
		int sectionId = 0;
			String sql = "SELECT * FROM tblsection where vName like ?";
			String pattern = "%" + section.trim() + "%";
			sectionId = (getSqlResult(sql, "iID", pattern) != null ? Integer
					.parseInt(getSqlResult(sql, "iID", pattern)) : 0);
		return sectionId;
	}

	// params are bound in order to the statement's ? placeholders
	private ArrayList<AdSponsor> getAdSponsorsSQL(String sql, String... params) {
		// Starts from an empty list, so no rows, or an error before the first row, returns an
		// empty list rather than null.
		dbConnection = getConnection();
		ArrayList<AdSponsor> adSponsors = new ArrayList<AdSponsor>();

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String id;
				String name;
				String image;
				String link;
				Date startDate;
				Date endDate;
				boolean active;
				String company;
				String contactName;
				String email;
				String phone;
				String mobile;
				String cost;
				String comments;

				// Columns are read by position, so any SQL passed here must select the fourteen
				// sponsor columns in this exact order, with bActive at position 7. Extra columns
				// after the fourteenth are ignored.
				id = rs.getString(1);
				active = rs.getBoolean(7);
				name = rs.getString(2);
				image = rs.getString(3);
				link = rs.getString(4);
				startDate = rs.getDate(5);
				endDate = rs.getDate(6);
				company = rs.getString(8);
				contactName = rs.getString(9);
				email = rs.getString(10);
				phone = rs.getString(11);
				mobile = rs.getString(12);
				cost = rs.getString(13);
				comments = rs.getString(14);
				AdSponsor adSponsor = new AdSponsor(id, active, name, image, link, startDate, endDate, company, contactName, email, phone, mobile, cost, comments);
				adSponsors.add(adSponsor);
			}
		} catch (Exception e) {
			// The exception is only printed. Rows added before the failure stay in the returned
			// list.
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
		return adSponsors;
	}
	
	/**
	 * Selects the same fourteen columns as the list queries, but getAdSponsorSQL reads them by
	 * name.
	 */
	public AdSponsor getAdSponsorById(String adSponsorId) {
		String sql = " select iID, vName,  vImage, vLink, dtStartDate, dtEndDate, bActive, vCompany, vContactName, vEmail, vPhone, vMobile, vCost, vComments  "
				+ "FROM tbladsponsors   "
				+ "WHERE iID = ? ";
		return getAdSponsorSQL(sql, adSponsorId);
	}

	public ArrayList<AdSponsor> getAdSponsors() {
		String sql = " SELECT ad.iID, ad.vName,  ad.vImage, ad.vLink, ad.dtStartDate, ad.dtEndDate, ad.bActive, ad.vCompany, ad.vContactName, ad.vEmail, ad.vPhone, ad.vMobile, ad.vCost, ad.vComments "
				+ "FROM tbladsponsors ad, tblsectioncategory sc, tblsection s, tblsitesponsor asp "
				+ "WHERE ad.iID = asp.iAdSponsorID "
				+ "AND asp.iSectionCategoryID = sc.iID "
				+ "AND sc.iSectionID = s.iID ";
		return getAdSponsorsSQL(sql);
	}

	/**
	 * Only the first row is mapped. The method returns null when no row matches or when the query
	 * fails.
	 */
	private AdSponsor getAdSponsorSQL(String sql, String... params) {
		dbConnection = getConnection();
		AdSponsor adSponsor = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				String id;
				String name;
				String image;
				String contactName;
				String link;
				String comments;
				Date startDate;
				Date endDate;
				boolean active;
				String company;
				String email;
				String phone;
				String mobile;
				String cost;
				

				id = rs.getString("iID");
				active = rs.getBoolean("bActive");
				name = rs.getString("vName");
				image = rs.getString("vImage");
				link = rs.getString("vLink");
				startDate = rs.getDate("dtStartDate");
				endDate = rs.getDate("dtEndDate");
				company = rs.getString("vCompany");
				contactName = rs.getString("vContactName");
				email = rs.getString("vEmail");
				phone = rs.getString("vPhone");
				mobile = rs.getString("vMobile");
				cost = rs.getString("vCost");
				comments = rs.getString("vComments");
				adSponsor = new AdSponsor(id, active, name, image, link, startDate, endDate, company, contactName, email, phone, mobile, cost, comments);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
		return adSponsor;
	}
	
	/**
	 * Works like getSectionId but against tblfeaturedlist: a trimmed substring match, the first
	 * row's iID, or 0 when nothing matches.
	 */
	private int getFeatureListId(String featuredName) {
		int sectionId = 0;
			String sql = "SELECT * FROM tblfeaturedlist where vName like ?";
			String pattern = "%" + featuredName.trim() + "%";
			sectionId = (getSqlResult(sql, "iID", pattern) != null ? Integer
					.parseInt(getSqlResult(sql, "iID", pattern)) : 0);
		return sectionId;
	}
	
	/**
	 * Returns the named column from the first row, or null when there are no rows, the value is
	 * null, or the query throws. The params are bound in order.
	 */
	private String getSqlResult(String sql, String column, String... params) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				result = (rs.getString(column) != null ? rs.getString(column)
						: null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
		return result;
	}
	
	/**
	 * The featured-list id is formatted into the %s of the SQL text before the query runs. The
	 * first fourteen selected columns follow the order that getAdSponsorsSQL reads by position.
	 */
	public ArrayList<AdSponsor> getAdSponsorsBySection(String section) {
		int featuredID = getFeatureListId(section);
		String SQL = " select asp.iID, asp.vName,  asp.vImage, asp.vLink, asp.dtStartDate, asp.dtEndDate, asp.bActive, asp.vCompany, asp.vContactName, asp.vEmail, asp.vPhone, asp.vMobile, asp.vCost, asp.vComments,  "
				+ "fl.iID as featuredlistId, fl.vName, ssp.vCategory  "
				+ "FROM tbladsponsors asp, tblsitesponsor ssp, tblfeaturedlist fl  "
				+ "WHERE fl.iID = %s  "
				+ "AND ssp.iAdSponsor = asp.iID  "
				+ "AND ssp.iFeaturedID = fl.iID ";
		String sql = String.format(SQL, featuredID);
		ArrayList<AdSponsor> adsponsors = getAdSponsorsSQL(sql);	
		
		return adsponsors;
	}
}
