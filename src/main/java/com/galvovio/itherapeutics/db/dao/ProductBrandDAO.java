/*
 * Reads product brands from tblproductbrand, sorted by name. Each public query passes its SQL to
 * getProductBrandsSQL, which borrows a pooled connection, maps each row to a ProductBrand and
 * frees the connection in a finally block. Errors are printed and give an empty or partial list.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ProductBrand;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ProductBrandDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public ProductBrandDAO(String db) {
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

	public ProductBrand getProductBrandByID(int productBrandID) {
		String sql = " SELECT b.iID, b.vName, b.bActive, b.bPractitionerOnly FROM tblproductbrand b WHERE b.iID=? ";
		// The int id is bound as a string because getProductBrandsSQL binds only strings.
		ArrayList<ProductBrand> brands = getProductBrandsSQL(sql, String.valueOf(productBrandID));
		return (brands.size() > 0) ? brands.get(0) : null;
	}

	public ArrayList<ProductBrand> getProductBrands(String limit) {
		// bActive is compared with the string '1'; the limit is formatted into the SQL text, not
		// bound.
		String sql = String.format(" SELECT b.iID, b.vName, b.bActive, b.bPractitionerOnly FROM tblproductbrand b "
				+ " WHERE b.bActive='1' ORDER BY b.vName %s ", getLimit(limit));
		return getProductBrandsSQL(sql);
	}

	/**
	 * Returns the active brands that have active products, for the directory's brand links.
	 */
	public ArrayList<ProductBrand> getDirectoryBrandLinks(String limit) {
		// DISTINCT collapses the one-row-per-product join: a brand with three active products
		// still appears once.
		String sql = String.format(" SELECT DISTINCT b.iID, b.vName, b.bActive, b.bPractitionerOnly FROM tblproductbrand b, tblproduct p "
				+ " WHERE b.bActive='1' AND p.bActive='1' AND p.iBrandID=b.iID ORDER BY b.vName %s ", getLimit(limit));
		return getProductBrandsSQL(sql);
	}

	private String getLimit(String limit) {
		String LMT = "";
		// Example: "5" appends " LIMIT 5", null or "" appends nothing, and non-numeric text throws
		// NumberFormatException out of the public method, before any connection is taken.
		if (null != limit && !limit.equals("")) {
			LMT = String.format(" LIMIT %d", Integer.parseInt(limit.trim()));
		}
		return LMT;
	}

	private ArrayList<ProductBrand> getProductBrandsSQL(String sql, String... params) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductBrand> brands = new ArrayList<ProductBrand>();

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// bind query parameters in order
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);

			rs = ps.executeQuery();

			while (rs.next()) {
				int id = rs.getInt("iID");
				String name = rs.getString("vName");
				boolean active = rs.getBoolean("bActive");
				boolean practitionerOnly = rs.getBoolean("bPractitionerOnly");

				brands.add(new ProductBrand(id, name, active, practitionerOnly));
			}
		} catch (Exception e) {
			// Errors are printed and the brands read up to that point are returned.
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}
		return brands;
	}
}
