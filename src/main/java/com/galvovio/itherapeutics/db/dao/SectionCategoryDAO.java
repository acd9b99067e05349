/*
 * Reads site sections and their categories from the database named at construction, borrowing a
 * pooled connection for each query. The public methods build SQL strings and hand them to one of
 * two private row mappers. Each mapper opens a connection, turns every row into a Section or
 * SectionCategory, and returns the connection to the pool in its finally block. getNavBySection
 * first runs a parameterised lookup of the section id by name, to decide whether to filter. Every
 * query stores its connection in the shared dbConnection field, and freeConnection releases
 * whatever that field holds, so each get/free pair must finish before the next query on the same
 * instance starts.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Section;
import com.galvovio.itherapeutics.db.model.SectionCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class SectionCategoryDAO {

	/**
	 * Database name passed to the pool on every getConnection call.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection of the query in progress; getConnection sets it and freeConnection
	 * reads it, so the field carries state between the two calls.
	 */
	Connection dbConnection = null;

	public SectionCategoryDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/**
	 * Errors while returning the connection are swallowed, so a cleanup failure never replaces the
	 * query's result.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	}

	public ArrayList<Section> getSections() {

		ArrayList<Section> sectionList;
		String SQL_SELECT = " SELECT * FROM tblsection ";
		sectionList = getSectionsSQL(SQL_SELECT);
		return sectionList;
	}

	// if no section matches sectionName, then select all section categories
	public ArrayList<SectionCategory> getNavBySection(String sectionName) {

		String section = "";
		ArrayList<SectionCategory> sectionCategoryList;
		// findSection yields null when no row matches, which leaves the filter empty and selects
		// every category. For example, a match with id 3 builds "SELECT * FROM tblsectioncategory
		// WHERE iSectionID=3 ORDER BY iSectionID, iOrder".
		String sectionID = findSection(sectionName);
		if (sectionID != null) {
			section = String.format("WHERE iSectionID=%s", sectionID);
		}
		String sql = String
				.format("SELECT * FROM tblsectioncategory %s ORDER BY iSectionID, iOrder",
						section);
		sectionCategoryList = getSectionCategorySQL(sql);
		return sectionCategoryList;
	}

	public ArrayList<SectionCategory> getNavs() {

		ArrayList<SectionCategory> sectionCategoryList;
		String sql = "SELECT * FROM tblsectioncategory ORDER BY iSectionID, iOrder";
		sectionCategoryList = getSectionCategorySQL(sql);
		return sectionCategoryList;
	}

	private ArrayList<Section> getSectionsSQL(String sql) {

		ArrayList<Section> sections = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// The list is created before the connection is taken, so any failure returns an empty
			// or partly filled list, never null.
			sections = new ArrayList<Section>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				String sectionID = rs.getString("iID");
				String sectionName = rs.getString("vName");
				boolean visible = false;
				// A NULL bVisible is read as false.
				if (rs.getString("bVisible") != null) {
					visible = rs.getBoolean("bVisible");
				}
				Section section = new Section(visible, sectionID, sectionName);
				sections.add(section);
			}
			return sections;
		} catch (Exception e) {
			e.printStackTrace();
			return sections;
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
	}

	private ArrayList<SectionCategory> getSectionCategorySQL(String sql) {

		ArrayList<SectionCategory> sectionCategories = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			sectionCategories = new ArrayList<SectionCategory>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			while (rs.next()) {
				boolean active = false;
				// The getString checks keep the defaults false, null and 0 for NULL columns.
				if (rs.getString("bActive") != null) {
					active = rs.getBoolean("bActive");
				}
				String category = null;
				if (rs.getString("vCategory") != null) {
					category = rs.getString("vCategory");
				}
				String categoryCode = null;
				if (rs.getString("vCategoryCode") != null) {
					categoryCode = rs.getString("vCategoryCode");
				}
				String sectionID = null;
				if (rs.getString("iSectionID") != null) {
					sectionID = rs.getString("iSectionID");
				}
				int order = 0;
				if (rs.getString("iOrder") != null) {
					order = rs.getInt("iOrder");
				}

				SectionCategory sectionCategory = new SectionCategory(active,
						category, categoryCode, sectionID, order);
				sectionCategories.add(sectionCategory);
			}
			return sectionCategories;
		} catch (Exception e) {
			e.printStackTrace();
			return sectionCategories;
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
	}

	private String findSection(String sectionName) {
		String sql = "SELECT iID from tblsection where vName = ?";
		return getSqlResult(sql, "iID", sectionName);
	}

	/**
	 * Returns the named column of the first row only, or null when there is no row, the value is
	 * NULL, or the query throws.
	 */
	private String getSqlResult(String sql, String column, String param) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;

		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, param);
			rs = ps.executeQuery();

			if (rs.next()) {

				if (rs.getString(column) != null) {
					result = rs.getString(column);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return result;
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
		return result;
	}

}
