/*
 * Loads reward shop items joined with their supplier names, checks which purchase modes exist for
 * each item code, and formats cent amounts as price strings. getShopItems and getShopItem pass SQL
 * to private mappers that read each row into a ShopItem and turn the expiry date into a dd.MM.yy
 * string. getShopSupplierItems lists distinct active supplier/code/image rows and runs two count
 * queries per row through shopItemSupplierExists. Connections come from the pool per query and are
 * tracked in the shared dbConnection field that freeConnection releases, so nested queries
 * overwrite it and the outer caller restores its own connection before freeing. The priceFormat
 * methods touch no database state.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ShopItem;
import com.galvovio.itherapeutics.db.model.ShopSupplierItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShopItemsDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection of the most recent query; freeConnection returns whatever this holds, and nested
	 * calls replace it.
	 */
	Connection dbConnection = null;

	public ShopItemsDAO(String db) {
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

	public ArrayList<ShopItem> getShopItems() {

		ArrayList<ShopItem> shopList;

		// The WHERE join drops items whose iShopSupplierID has no supplier row, and the ORDER BY
		// groups the results by supplier.
		String sql = " SELECT i.iID,i.vItemCode, i.bActive,i.bDiscount,i.iShopSupplierID,"
				+ "s.vName,i.vImage, i.vItemName,i.vDesc, i.iShippingCharge, i.vShippingDesc, "
				+ " i.iRRP," + "i.iPrice1, i.iPrice2, i.iPrice3, i.dtExpireDate,i.vURL, "
				+ " iPointsReq1, iPointsReq2, iPointsReq3 "
				+ " FROM tblrewardshopitems i, tblrewardshopsupplier s "
				+ " WHERE i.iShopSupplierID=s.iID " + "ORDER BY i.iShopSupplierID " ;
		shopList = getShopItemsSQL(sql);
		return shopList;
	}

	private ArrayList<ShopItem> getShopItemsSQL(String sql) {
		// The connection is taken before the try block, so anything thrown here is not caught by
		// this method's handler and the finally block does not run.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ShopItem> shopList = null;
		boolean active = false;
		boolean discount = false;
		String id = "";
		String supplierID = "";
		String supplierName = "";
		String name = "";
		String description = "";
		String image = "";
		Date dateExpire = null;
		String url = "";
		String shippingDesc = "";
		int priceShipping = 0;
		int priceRrp = 0;
		int price1 = 0;
		int price2 = 0;
		int price3 = 0;
		int pointsReq1 = 0;
		int pointsReq2 = 0;
		int pointsReq3 = 0;
		String itemCode = "";

		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			// The list is created only after the query runs. A failure in prepare or execute
			// therefore returns null, while a failure mid-loop returns the items read so far.
			shopList = new ArrayList<ShopItem>();
			// Expiry dates become strings of two-digit day, month and year separated by dots; a
			// NULL date stays null.
			DateFormat df = new SimpleDateFormat("dd.MM.yy");

			while (rs.next()) {

				id = (rs.getString("i.iID") != null) ? rs.getString("i.iID")
						: null;
				itemCode = (rs.getString("i.vItemCode") != null) ? rs
						.getString("i.vItemCode") : null;
				// getBoolean and getInt read SQL NULL as false and 0, so these columns need no
				// null check.
				active = rs.getBoolean("i.bActive");
				discount = rs.getBoolean("i.bDiscount");
				supplierID = (rs.getString("i.iShopSupplierID") != null) ? rs
						.getString("i.iShopSupplierID") : null;
				supplierName = (rs.getString("s.vName") != null) ? rs
						.getString("s.vName") : null;
				image = (rs.getString("i.vImage") != null) ? rs
						.getString("i.vImage") : null;
				name = (rs.getString("i.vItemName") != null) ? rs
						.getString("i.vItemName") : null;
				description = (rs.getString("i.vDesc") != null) ? rs
						.getString("i.vDesc") : null;
				priceShipping = rs.getInt("i.iShippingCharge");
				shippingDesc = rs.getString("i.vShippingDesc");
				priceRrp = rs.getInt("i.iRRP");
				price1 = (rs.getString("i.iPrice1") != null) ? rs
						.getInt("i.iPrice1") : 0;
				price2 = (rs.getString("i.iPrice2") != null) ? rs
						.getInt("i.iPrice2") : 0;
				price3 = (rs.getString("i.iPrice3") != null) ? rs
						.getInt("i.iPrice3") : 0;

				pointsReq1 = rs.getInt("i.iPointsReq1");
				pointsReq2 = rs.getInt("i.iPointsReq2");
				pointsReq3 = rs.getInt("i.iPointsReq3");

				dateExpire = (rs.getDate("i.dtExpireDate") != null) ? rs
						.getDate("i.dtExpireDate") : null;
				String dateExpireStr = (dateExpire != null) ? df
						.format(dateExpire) : null;

				url = (rs.getString("i.vURL") != null) ? rs.getString("i.vURL")
						: null;

				ShopItem shopItem = new ShopItem(id, itemCode, active,
						discount, supplierID, supplierName, pointsReq1,
						pointsReq2, pointsReq3, name, description, image,
						priceShipping, shippingDesc, priceRrp, price1, price2,
						price3, dateExpireStr, url);
				shopList.add(shopItem);
			}
			return shopList;
		} catch (Exception e) {
			// Any exception yields the list built so far, or null, with nothing logged.
			return shopList;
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

	public ShopItem getShopItem(String shopItemID) {

		ShopItem shopItem;

		String SQL_SELECT = " SELECT i.iID,i.vItemCode,i.bActive,i.bDiscount,i.iShopSupplierID,"
				+ "s.vName, i.vImage, i.vItemName,i.vDesc, i.iShippingCharge, i.vShippingDesc, "
				+ "i.iRRP,i.iPrice1, i.iPrice2, i.iPrice3,  i.dtExpireDate,i.vURL,"
				+ " iPointsReq1, iPointsReq2, iPointsReq3 "
				+ " FROM tblrewardshopitems i, tblrewardshopsupplier s "
				+ " WHERE i.iShopSupplierID=s.iID AND i.iID=? ";

		shopItem = getShopItemSQL(SQL_SELECT, shopItemID);

		return shopItem;
	}

	private ShopItem getShopItemSQL(String sql, String shopItemID) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ShopItem shopItem = null;
		boolean active = false;
		boolean discount = false;
		String id = "";
		String supplierID = "";
		String supplierName = "";
		String name = "";
		String description = "";
		String image = "";
		Date dateExpire = null;
		String url = "";
		String shippingDesc = "";
		int priceShipping = 0;
		int priceRrp = 0;
		int price1 = 0;
		int price2 = 0;
		int price3 = 0;
		int pointsReq1 = 0;
		int pointsReq2 = 0;
		int pointsReq3 = 0;
		String itemCode = "";

		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, shopItemID);

			rs = ps.executeQuery();
			// At most we expect one shop item for this id
			DateFormat df = new SimpleDateFormat("dd.MM.yy");

			// Each row overwrites shopItem, so with several matches the last row wins, and with no
			// match the method returns null.
			while (rs.next()) {

				id = (rs.getString("i.iID") != null) ? rs.getString("i.iID")
						: null;
				itemCode = (rs.getString("i.vItemCode") != null) ? rs
						.getString("i.vItemCode") : null;
				active = rs.getBoolean("i.bActive");
				discount = rs.getBoolean("i.bDiscount");
				supplierID = (rs.getString("i.iShopSupplierID") != null) ? rs
						.getString("i.iShopSupplierID") : null;
				supplierName = (rs.getString("s.vName") != null) ? rs
						.getString("s.vName") : null;
				image = (rs.getString("i.vImage") != null) ? rs
						.getString("i.vImage") : null;
				name = (rs.getString("i.vItemName") != null) ? rs
						.getString("i.vItemName") : null;
				description = (rs.getString("i.vDesc") != null) ? rs
						.getString("i.vDesc") : null;
				priceShipping = rs.getInt("i.iShippingCharge");
				shippingDesc = rs.getString("i.vShippingDesc");
				priceRrp = rs.getInt("i.iRRP");
				price1 = (rs.getString("i.iPrice1") != null) ? rs
						.getInt("i.iPrice1") : 0;
				price2 = (rs.getString("i.iPrice2") != null) ? rs
						.getInt("i.iPrice2") : 0;
				price3 = (rs.getString("i.iPrice3") != null) ? rs
						.getInt("i.iPrice3") : 0;

				pointsReq1 = rs.getInt("i.iPointsReq1");
				pointsReq2 = rs.getInt("i.iPointsReq2");
				pointsReq3 = rs.getInt("i.iPointsReq3");

				dateExpire = (rs.getDate("i.dtExpireDate") != null) ? rs
						.getDate("i.dtExpireDate") : null;
				String dateExpireStr = (dateExpire != null) ? df
						.format(dateExpire) : null;

				url = (rs.getString("i.vURL") != null) ? rs.getString("i.vURL")
						: null;

				shopItem = new ShopItem(id, itemCode, active, discount,
						supplierID, supplierName, pointsReq1, pointsReq2,
						pointsReq3, name, description, image, priceShipping,
						shippingDesc, priceRrp, price1, price2, price3,
						dateExpireStr, url);
			}
			return shopItem;
		} catch (Exception e) {
			return shopItem;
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
	 * Whole amounts print without decimals: 1500 gives "15" and 1599 gives "15.99". Locale.US
	 * fixes the decimal point whatever the default locale is. A negative amount such as -250 has
	 * remainder -50, so it takes the decimal branch and gives "-2.50".
	 */
	public String priceFormat(int moneyInCents) {
		String format;
		Number value;
		
		// whole amounts are shown without decimal places
		if (moneyInCents % 100 == 0) {
			format = "%d";
			value = moneyInCents / 100;
		}
		else {
			format = "%.2f";
			// Floating division keeps the cents; the whole-amount branch can use integer division
			// because the remainder is zero.
			value = moneyInCents / 100.0;
		}
		
		return String.format(Locale.US, format, value);
	}
	
	// same as other priceFormat() function if hideDecimals argument set to true
	// hideDecimals=false causes price to always have two decimal places
	public String priceFormat(int moneyInCents, boolean hideDecimals) {
		String format;
		Number value;
		
		if (hideDecimals) {
			// whole amounts are shown without decimal places
			if (moneyInCents % 100 == 0) {
				format = "%d";
				value = moneyInCents / 100;
			}
			else {
				format = "%.2f";
				value = moneyInCents / 100.0;
			}	
		}
		// always ensure 2 decimal places
		else {
			format = "%.2f";
			value = moneyInCents / 100.0;
		}
		
		return String.format(Locale.US, format, value);
	}
	
	// type is one of "buy" or "redeem"
	private boolean shopItemSupplierExists(String code, String type) {
		boolean exists = false;
		String typeStr = "";
		
		if (type.equals("buy")) {
			typeStr = " bDiscount=1 ";	
		}
		else if (type.equals("redeem")) {
			typeStr = " bDiscount=0 ";
		}
		
		String sql = String.format(" SELECT COUNT(*) AS num FROM tblrewardshopitems WHERE %s AND vItemCode=? ", typeStr);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			// This replaces dbConnection; when called from getShopSupplierItems, the outer
			// connection is no longer held in the field.
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, code);

			rs = ps.executeQuery();

			if (rs.next() && rs.getInt(1) > 0) {		
				exists = true;
			}	
			return exists;
		} catch (Exception e) {
			return exists;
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
	
	// Get the distinct supplier/item combinations of active shop items
	public ArrayList<ShopSupplierItem> getShopSupplierItems() {

		// DISTINCT gives one row per supplier, code and image combination, so an item code sold by
		// two suppliers, or stored with two images, appears twice.
		String sql = " SELECT DISTINCT iShopSupplierID, vItemCode, vImage FROM tblrewardshopitems WHERE bActive=1 ORDER BY iShopSupplierID ";
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ShopSupplierItem> items = null;
		Connection conn = null;
		
		try {

			// The connection is kept in a local as well as the field, because the nested existence
			// checks overwrite the field.
			conn = getConnection();
			ps = conn.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			items = new ArrayList<ShopSupplierItem>();
			
			String shopSupplierID = "";
			String itemCode = "";
			String image = "";
			boolean buyOption = false;
			boolean redeemOption = false;
			
			int i=0;
			while (rs.next()) {
					
				shopSupplierID = rs.getString("iShopSupplierID");
				itemCode = rs.getString("vItemCode");
				image = rs.getString("vImage");					
				// Two extra queries per row, each borrowing and releasing its own pooled
				// connection while this one stays open.
				buyOption = shopItemSupplierExists(itemCode, "buy");
				redeemOption = shopItemSupplierExists(itemCode, "redeem");
				ShopSupplierItem item = new ShopSupplierItem(shopSupplierID, itemCode, image, buyOption, redeemOption);
				items.add(item);
				shopSupplierID = "";
				itemCode = "";
				image = "";
				buyOption = false;
				redeemOption = false;
			}	
			return items;
		} catch (Exception e) {
			return items;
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
			// Puts the outer connection back in the field, so freeConnection returns it rather
			// than the last checker's connection, which that checker already freed.
			dbConnection = conn;
			freeConnection();
		}
	}
}
