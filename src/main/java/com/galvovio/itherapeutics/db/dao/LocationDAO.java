/*
 * Reads location regions and location types from the database named at construction, and counts
 * stores and active accounts per region. Each public method builds a SQL string and hands it to a
 * private helper, which borrows a pool connection, runs the query, maps rows to model objects and
 * returns the connection in a finally block. The borrowed connection is kept in the dbConnection
 * field between getConnection and freeConnection, so each helper pairs those two calls. Query
 * errors are printed and turned into a null, a partial list or zero rather than thrown.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.LocationRegion;
import com.galvovio.itherapeutics.db.model.LocationType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class LocationDAO {
	/**
	 * Pool key passed to ConnectionPool.getConnection; it selects the database that every query in
	 * this class runs against.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection currently borrowed by a helper; getConnection sets it and
	 * freeConnection returns it to the pool.
	 */
	Connection dbConnection = null;

	public LocationDAO(String db) {
		this.db = db;
	}

	/**
	 * Borrows a connection for db and keeps it in dbConnection so that freeConnection can return
	 * the same connection.
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/**
	 * Returns the last borrowed connection to the pool; failures on return are swallowed so that
	 * cleanup in the finally blocks cannot throw.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {
			}
		}
	}

	public LocationRegion getRegionById(String id) {
		String sql = "SELECT * FROM tbllocregions WHERE iID=? ";
		return getRegionSQL(sql, id);
	}

	public ArrayList<LocationRegion> getRegions() {
		String sql = String.format("SELECT * FROM tbllocregions ORDER BY vName");
		return getRegionsSQL(sql);
	}

	/**
	 * Joins stores to regions by short name rather than numeric ID: a store counts when its
	 * vLocRegion equals the region's vShortName and the region's iID matches. COUNT(*) yields one
	 * row even with no matches, so a region without stores gives 0.
	 */
	public int getNumStoresByRegionID(String regionID) {
		String SQL_SELECT = " SELECT COUNT(*) AS num FROM tbllocregions r, tblstores s "
				+ " WHERE s.vLocRegion=r.vShortName AND r.iID=? ";
		return getIntSqlResult(SQL_SELECT, regionID);
	}

	/**
	 * Uses the same join as the store count, extended to accounts by store ID and filtered to
	 * vStatus 'active'. For example, a region with two stores holding 3 and 4 active accounts
	 * returns 7.
	 */
	public int getNumAccountsByRegionID(String regionID) {
		String SQL_SELECT = " SELECT COUNT(*) AS num FROM tbllocregions r, tblstores s, tblaccount a "
				+ " WHERE s.vLocRegion=r.vShortName AND a.iStoreID=s.iID AND a.vStatus='active' AND r.iID=? ";
		return getIntSqlResult(SQL_SELECT, regionID);
	}

	/**
	 * Binds regionID to the single placeholder and builds a region from the first row only; it
	 * returns null when no row matches or the query fails.
	 */
	private LocationRegion getRegionSQL(String sql, String regionID) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		LocationRegion region = null;
		String id = "";
		String name = "";
		String shortName = "";
		try {
			dbConnection = this.getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, regionID);
			rs = ps.executeQuery();
			if (rs.next()) {
				// read data
				id = rs.getString("iID") != null ? rs.getString("iID") : null;
				name = rs.getString("vName") != null ? rs.getString("vName") : null;
				shortName = rs.getString("vShortName") != null ? rs.getString("vShortName") : null;

				region = new LocationRegion(id, name, shortName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return region;
	}

	/**
	 * Adds one region per row in result order, which is by vName when called from getRegions. The
	 * list is created before the connection is borrowed, so a failure returns the regions read up
	 * to that point, possibly none.
	 */
	private ArrayList<LocationRegion> getRegionsSQL(String sql) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<LocationRegion> regions = null;
		String id = "";
		String name = "";
		String shortName = "";
		try {
			regions = new ArrayList<LocationRegion>();
			dbConnection = this.getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				// read data
				id = rs.getString("iID") != null ? rs.getString("iID") : null;
				name = rs.getString("vName") != null ? rs.getString("vName") : null;
				shortName = rs.getString("vShortName") != null ? rs.getString("vShortName") : null;

				LocationRegion r = new LocationRegion(id, name, shortName);
				regions.add(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return regions;
	}

	public LocationType getLocationType(String locationTypeID) {
		String SQL_SELECT = " SELECT * FROM tbllocationtype WHERE iID=? ";
		return getLocationTypeSQL(SQL_SELECT, locationTypeID);
	}

	public ArrayList<LocationType> getLocationTypes() {
		String SQL_SELECT = " SELECT iID, vLocTypeName FROM tbllocationtype ORDER BY vLocTypeName ";
		return getLocationTypesSQL(SQL_SELECT);
	}

	/**
	 * Returns the first matching type, reading iID and vLocTypeName as strings, or null when
	 * nothing matches or the query fails.
	 */
	private LocationType getLocationTypeSQL(String sql, String locationTypeID) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		LocationType locType = null;
		String id = "";
		String name = "";

		try {
			dbConnection = this.getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, locationTypeID);
			rs = ps.executeQuery();
			if (rs.next()) {
				// read data
				id = rs.getString("iID");
				name = rs.getString("vLocTypeName");

				locType = new LocationType(id, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return locType;
	}

	/**
	 * Builds one LocationType per row; on failure it returns the types read so far.
	 */
	private ArrayList<LocationType> getLocationTypesSQL(String sql) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<LocationType> locTypes = null;
		String id = "";
		String name = "";

		try {
			locTypes = new ArrayList<LocationType>();
			dbConnection = this.getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				// read data
				id = rs.getString("iID");
				name = rs.getString("vLocTypeName");

				LocationType locType = new LocationType(id, name);
				locTypes.add(locType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return locTypes;
	}

	/**
	 * Binds param to the one placeholder and reads column 1 as an int; a SQL NULL in that column
	 * gives 0, as do an empty result and any exception.
	 */
	private int getIntSqlResult(String sql, String param) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int result = 0;
		try {
			dbConnection = this.getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, param);
			rs = ps.executeQuery();
			if (rs.next()) {
				// read data
				result = rs.getString(1) != null ? rs.getInt(1) : 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return result;
	}

	/**
	 * Runs the query without binding parameters and returns the named column of the first row, or
	 * null when there is no row, the value is NULL or the query fails.
	 */
	private String getSqlResult(String sql, String column) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		try {
			dbConnection = this.getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			if (rs.next()) {
				// read data
				result = rs.getString(column) != null ? rs.getString(column) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ex) {
				}
			}
			this.freeConnection();
		}

		return result;
	}
}
