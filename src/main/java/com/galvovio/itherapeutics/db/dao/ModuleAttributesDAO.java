/*
 * Loads every module attribute type from tblmoduleattributetypes as ID and name pairs.
 * getAttributes passes a fixed query to a helper that borrows a pool connection, maps each row to
 * a ModuleAttributeType and returns the connection in a finally block. The connection is borrowed
 * before the try block, while the result list is created inside it.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ModuleAttributeType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Logger;

public class ModuleAttributesDAO {
	static final Logger logger = Logger.getLogger(ModuleAttributesDAO.class.getName());
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public ModuleAttributesDAO(String db) {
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

	public ArrayList<ModuleAttributeType> getAttributes() {
		String sql= " SELECT * from tblmoduleattributetypes "; 
		return getAttributesSQL(sql);
	}

	/**
	 * Rows come back in whatever order the database returns them, because the query has no ORDER
	 * BY. iID is read with getInt, so a NULL ID becomes 0.
	 */
	private ArrayList<ModuleAttributeType> getAttributesSQL(String sql) {
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ModuleAttributeType> attributes = null;
		try {
			attributes = new ArrayList<ModuleAttributeType>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				// read data
				int id = rs.getInt("iID");
				String name = rs.getString("vName");

				ModuleAttributeType ma = new ModuleAttributeType(id, name);
				attributes.add(ma);
			}
		} catch (Exception e) {
			// errors are ignored; the attributes read so far are returned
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

		return attributes;
	}
}
