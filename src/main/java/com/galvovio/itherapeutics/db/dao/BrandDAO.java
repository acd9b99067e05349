/*
 * Reads brand rows, each joined to its company, into Brand objects, and adds or removes the links
 * between brands and an owner group. Each public query builds its SQL text and passes it, with up
 * to two string parameters, to one of two private runners. The runner gets a connection, binds the
 * parameters, maps each row and then releases the connection. All methods share one connection
 * field: a connection passed to the constructor stays in place, while a database name makes each
 * call borrow from the pool and return what it borrowed.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Brand;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class BrandDAO {

	/**
	 * Pool key passed to the pool whenever a new connection is needed; it stays null when a
	 * connection is passed in.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	/**
	 * True when the caller supplied the connection, so freeConnection leaves that connection
	 * alone.
	 */
	boolean dbConnectionPassedIn = false;


	public BrandDAO(Connection directConnection) {
		dbConnection = directConnection;
		dbConnectionPassedIn = true;
	}

	public BrandDAO(String db) {
		this.db = db;
	}

	/**
	 * Reuses the current connection and fetches a new one from the pool only when the field is
	 * null or the connection reports itself closed; a failed closed check is printed and the
	 * existing connection is returned.
	 */
	private Connection getConnection() {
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

	/**
	 * Pooled connections are handed back and the field is cleared, so the next call borrows
	 * afresh; a passed-in connection is kept and not touched.
	 */
	private void freeConnection() {
		if (!dbConnectionPassedIn) {
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception e) {
				}
			dbConnection = null;
		}
	}

	public ArrayList<Brand> getBrands() {

		String SQL_SELECT = " SELECT b.iID, b.vName, b.iCompanyID, b.vSearch, b.vFieldForceName, b.bActive, "
				+ " vDivision, c.vName  FROM tblbrand b, tblcompanies c WHERE c.iID = b.iCompanyID ORDER BY b.vName ";

		ArrayList<Brand> brands = getBrandsSQL(SQL_SELECT, null, null);
		return brands;
	}

	/**
	 * A non-empty courseListType joins the section tables and becomes the single bound parameter
	 * for sc.vName, so the number of placeholders matches what getBrandsSQL binds.
	 */
	public ArrayList<Brand> getBrands( String courseListType, String limit ) {

		String addSection = "";
		String addSectionWhereClause = "";
		String LMT = "";
		
		// only numeric row counts (optionally with an offset) go into the LIMIT clause
		if ( limit != null && ! limit.equals("") && limit.matches("\\s*\\d+(\\s*,\\s*\\d+)?\\s*") ) {
			// For example, a limit of "10, 20" passes the check and gives " LIMIT 10, 20", while
			// "10 rows" fails it and adds no LIMIT.
			LMT = String.format(" LIMIT %s", limit);					
		}

		if ( courseListType != null && ! courseListType.equals("") ) {
			addSection = ", tblmodulesection ms, tblsection sc ";
			addSectionWhereClause = String.format("AND m.iCourseID = ms.iModuleID AND sc.vName = ? AND sc.iID = ms.iSectionID AND sc.bVisible = 1");
		}

		String SQL_SELECT = " SELECT DISTINCT b.iID, b.vName, b.iCompanyID, b.vSearch, b.vFieldForceName, b.bActive, "
				+ " vDivision, c.vName  FROM tblbrand b, tblcompanies c, tblcourses m %s "
				+ " WHERE c.bActive=1 AND b.bActive=1 AND m.iCompanyID=c.iID  AND m.iBrandID=b.iID AND "
				+ " b.iCompanyID=c.iID"
				+ " %s ORDER BY b.vName %s ";
		
		// Placeholders are filled in order: extra tables after FROM, the extra condition before
		// ORDER BY, then the optional LIMIT.
		String sql = String.format(SQL_SELECT, addSection, addSectionWhereClause, LMT);
		
		return getBrandsSQL(sql, courseListType, null);
	}

	public ArrayList<Brand> getBrands(String qParam) {

		String SQL_SELECT = " SELECT DISTINCT b.iID, b.vName, b.iCompanyID, b.vSearch, b.vFieldForceName, b.bActive, "
				+ " vDivision, c.vName  FROM tblbrand b, tblcompanies c, tblcourses m WHERE c.bActive=1 AND b.bActive=1 AND m.iCompanyID=c.iID  AND m.iBrandID=b.iID AND "
				+ " b.iCompanyID=c.iID "
				+ " AND ( c.vName LIKE ? OR b.vName LIKE ? ) ORDER BY b.vName ";

		// Wraps the term for a contains-match on both LIKE placeholders, for example "card"
		// becomes "%card%"; a null term leaves both unbound.
		if (qParam != null) {
			qParam = new StringBuilder("%").append(qParam).append("%")
					.toString();
		}
		return getBrandsSQL(SQL_SELECT, qParam, qParam);
	}

	/**
	 * With activeOnly false, brands of inactive companies or inactive brands are returned too; a
	 * brand ID with no match yields null.
	 */
	public Brand getBrandByID(String brandID, boolean activeOnly) {

		String activeFlag = "";
		if (activeOnly) {
			activeFlag = " AND c.bActive=1 AND b.bActive=1 ";
		}
		String sql = String
				.format("SELECT b.iID, b.vName, b.iCompanyID, b.vSearch, b.vFieldForceName, b.bActive, vDivision, c.vName "
						+ " FROM tblbrand b, tblcompanies c "
						+ " WHERE b.iID=? %s AND b.iCompanyID=c.iID ORDER BY c.vName",
						activeFlag);
		return getBrandSQL(sql, brandID);
	}

	/**
	 * Defaults to active brands of active companies only.
	 */
	public Brand getBrandByID(String brandID) {

		return getBrandByID(brandID, true);
	}


	public ArrayList<Brand> getBrandsByCompanyID(String companyID) {

		String SQL_SELECT = " SELECT b.iID, b.vName, b.iCompanyID, b.vSearch, "
				+ " b.vFieldForceName, b.bActive, b.vDivision, c.vName  "
				+ " FROM tblcompanies c, tblbrand b "
				+ " WHERE b.iCompanyID=c.iID AND c.iID=? ";
		return getBrandsSQL(SQL_SELECT, companyID, null);
	}

	public ArrayList<Brand> getBrandsByBrokerID(String brokerID) {

		String SQL_SELECT = " SELECT b.iID, b.vName, b.iCompanyID, b.vSearch, b.vFieldForceName, b.bActive, b.vDivision, c.vName  "
				+ " FROM tblbrokers x, tblbrand b, tblcompanybrokers cb, tblcompanies c  "
				+ " WHERE b.iCompanyID=c.iID AND c.iID=cb.iCompanyID AND cb.iBrokerID=x.iID AND c.bActive=1 AND b.bActive=1 AND x.iID=?  ORDER BY b.vName ";
		return getBrandsSQL(SQL_SELECT, brokerID, null);
	}

	public ArrayList<Brand> getBrandsByOwnerGroup(String ownerGroupID,
			String groupID) {

		String SQL_SELECT = " SELECT b.iID, b.vName, b.iCompanyID, b.vSearch, b.vFieldForceName, b.bActive, b.vDivision, c.vName  "
				+ " FROM tblcompanies c, tblbrand b, tblgroupbrands gb  "
				+ " WHERE b.iCompanyID=c.iID AND gb.iBrandID=b.iID AND gb.iOwnerGroupID=? AND gb.iGroupID=?  ORDER BY b.vName ";
		return getBrandsSQL(SQL_SELECT, ownerGroupID, groupID);
	}

	/**
	 * Maps columns by their qualified labels, and the loop keeps the last row read, so the result
	 * is null when nothing matches or when an exception is caught.
	 */
	private Brand getBrandSQL(String sql, String brandID) {

		PreparedStatement ps = null;
		ResultSet rs = null;

		Brand brand = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// A null ID leaves the placeholder unbound.
			if (brandID != null) {
				ps.setString(1, brandID);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String id = rs.getString("b.iID");
				String name = rs.getString("b.vName");
				String companyID = rs.getString("b.iCompanyID");
				String search = rs.getString("b.vSearch");
				String fieldForceName = rs.getString("b.vFieldForceName");
				String division = rs.getString("b.vDivision");
				boolean active = rs.getBoolean("b.bActive");
				String companyName = rs.getString("c.vName");
				brand = new Brand(id, name, companyID, search, fieldForceName, division, active);
				brand.setCompanyName(companyName);
			}
			return brand;
		} catch (Exception e) {
			e.printStackTrace();
			return brand;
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

	/**
	 * Returns an empty list when no rows match, and a partial list if an exception stops the loop
	 * part way.
	 */
	private ArrayList<Brand> getBrandsSQL(String sql, String firstParam, String secondParam) {

		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<Brand> brands = new ArrayList<Brand>();
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// Null or empty parameters are skipped and the next one takes the next free index, so
			// a null first parameter with a set second binds the second at index 1.
			int i = 1;
			if (firstParam != null && !firstParam.equals("")) {
				ps.setString(i++, firstParam);
			}
			if (secondParam != null && !secondParam.equals("")) {
				ps.setString(i++, secondParam);
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				// Positional reads follow the SELECT order, in which column 6 is the active flag
				// and column 7 the division, while the Brand constructor takes the division before
				// the flag.
				String id = rs.getString(1);
				String name = rs.getString(2);
				String companyID = rs.getString(3);
				String search = rs.getString(4);
				String fieldForceName = rs.getString(5);
				boolean active = rs.getBoolean(6);
				String division = rs.getString(7);
				String companyName = rs.getString(8);
				Brand brand = new Brand(id, name, companyID, search,
						fieldForceName, division, active);
				brand.setCompanyName(companyName);
				brands.add(brand);
			}
			return brands;
		} catch (Exception e) {
			e.printStackTrace();
			return brands;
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

	/**
	 * Returns true whenever the statement runs without an exception, including when no row
	 * matched.
	 */
	public boolean deleteOwnerGroupBrands(String ownerGroupID, String groupID) {
		final String SQL_DELETE = " DELETE FROM tblgroupbrands WHERE iOwnerGroupID=? AND iGroupID=? ";
		boolean success = true;

		PreparedStatement ps = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(SQL_DELETE,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, ownerGroupID);
			ps.setString(2, groupID);
			ps.execute();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		return success;
	}

	/**
	 * Inserts one row per brand ID, each with its own statement; an empty array inserts nothing
	 * and returns true, and a null array is caught and returns false.
	 */
	public boolean saveOwnerGroupBrands(String ownerGroupID, String groupID,
			String[] brandIDs) {
		final String INSERT_SQL = " INSERT INTO tblgroupbrands (iOwnerGroupID, iGroupID, iBrandID) VALUES (?, ?, ?) ";

		boolean success = true;
		PreparedStatement ps = null;

		String query = null;

		try {

			dbConnection = getConnection();
			for (int i = 0; i < brandIDs.length; i++) {
				// The statement made on the previous pass is replaced without being closed here;
				// only the last one is closed in the finally block.
				ps = dbConnection.prepareStatement(INSERT_SQL,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, ownerGroupID);
				ps.setString(2, groupID);
				ps.setString(3, brandIDs[i]);

				// Keeps the driver's text for the statement about to run, so the error log shows
				// the insert that failed; rows inserted before it are not removed by this method.
				query = ps.toString();
				ps.execute();
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(String.format(
					" BrandDAO ERROR.  SQL : [%s] -- Exception : %s ",
					query, e.toString()));
			success = false;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}

			freeConnection();
		}
		return success;
	}

	/**
	 * Single-brand form of saveOwnerGroupBrands; any exception, such as a rejected duplicate, is
	 * logged and returns false.
	 */
	public boolean saveOwnerGroupBrand(String ownerGroupID, String groupID,
			String brandID) {
		final String INSERT_SQL = " INSERT INTO tblgroupbrands (iOwnerGroupID, iGroupID, iBrandID) VALUES (?, ?, ?) ";

		boolean success = true;
		PreparedStatement ps = null;

		String query = null;

		try {

			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(INSERT_SQL,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, ownerGroupID);
			ps.setString(2, groupID);
			ps.setString(3, brandID);
			query = ps.toString();
			ps.execute();

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(String.format(
					" BrandDAO ERROR.  SQL : [%s] -- Exception : %s ",
					query, e.toString()));
			success = false;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}

			freeConnection();
		}
		return success;
	}

	/**
	 * Lists distinct active brands of active companies that have at least one course on the given
	 * site, ordered by brand name.
	 */
	public ArrayList<Brand> getBrandsBySiteID(String siteID) {

		String SQL_SELECT = " SELECT DISTINCT b.iID, b.vName, b.iCompanyID, b.vSearch, b.vFieldForceName, b.bActive, "
				+ " vDivision, c.vName  FROM tblbrand b, tblcompanies c, tblcourses m WHERE c.bActive=1 AND b.bActive=1 AND m.iCompanyID=c.iID  AND m.iBrandID=b.iID AND "
				+ " b.iCompanyID=c.iID AND m.iSite=? ORDER BY b.vName ";

		ArrayList<Brand> brands = getBrandsSQL(SQL_SELECT, siteID, null);
		return brands;
	}
}
