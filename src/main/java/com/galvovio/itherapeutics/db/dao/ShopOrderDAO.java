/*
 * Reads and writes reward shop orders in tblrewardshoporders, joined to tblrewardshopitems for the
 * item code, name and shipping text. Each public method takes a pooled connection into the shared
 * dbConnection field, runs one prepared statement, maps rows into ShopOrder objects with a nested
 * PaymentDetails, and returns the connection in a finally block. The card expiry is written as one
 * "month/year" string and split back into its two parts on every read. Failures are printed and
 * show up to callers as a null result rather than as an exception.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ShopOrder;
import com.galvovio.merchant.model.PaymentDetails;
import com.galvovio.merchant.model.TransactionResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class ShopOrderDAO {

	/**
	 * Name of the database handed to the pool whenever a connection is requested.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection last taken by getConnection; freeConnection returns whatever this field
	 * refers to, so each query method must take and free its connection within the same call.
	 */
	Connection dbConnection = null;

	public ShopOrderDAO(String db){
		this.db = db;
	}

	private Connection getConnection(){
		this.dbConnection = pool.getConnection(this.db);
		return this.dbConnection;
	}

	/**
	 * Any error while returning the connection is swallowed, and the field is not cleared
	 * afterwards.
	 */
	private void freeConnection(){
		if (this.dbConnection!=null){
			try{
				pool.freeConnection(this.dbConnection);
			}
			catch (Exception e){}
		}

	}

	public ShopOrder getShopOrderByID(String orderID){
		// Only the order id is bound here; passing null as the second parameter leaves the query
		// with its single placeholder.
		String ORDER_SQL =
				" SELECT o.iID,o.dtDate,o.iUserID,o.iItemID,o.vItemDesc, i.vItemCode, i.vItemName, i.vShippingDesc, o.vRRN,  o.vCurrencyCode,o.iAmount,o.vCreditCardType,o.vCreditCardHolderName,o.vCreditCardNumber,o.vCreditCardExpiry,  o.vName,o.vAddress1,o.vAddress2,o.vLocality1,o.vLocality2,o.vRegion,o.vPostcode,o.vCountry,o.vPhone,o.vEmail,  o.vStatus,o.vComments  FROM tblrewardshopitems i, tblrewardshoporders o  WHERE i.iID=o.iItemID AND o.iID=? ";

		ShopOrder so = this.getShopOrderByIDSQL(ORDER_SQL, orderID, null);
		return so;

	}

	public ShopOrder getShopOrderByUserID(String userId, String orderId){

		String SQL =
				" SELECT o.iID,o.dtDate,o.iUserID,o.iItemID,o.vItemDesc, i.vItemCode, i.vItemName, i.vShippingDesc, o.vRRN,  o.vCurrencyCode,o.iAmount,o.vCreditCardType,o.vCreditCardHolderName,o.vCreditCardNumber,o.vCreditCardExpiry,  o.vName,o.vAddress1,o.vAddress2,o.vLocality1,o.vLocality2,o.vRegion,o.vPostcode,o.vCountry,o.vPhone,o.vEmail,  o.vStatus,o.vComments  FROM tblrewardshopitems i, tblrewardshoporders o  WHERE i.iID=o.iItemID AND o.iUserID=? AND o.iID=? ";
		// userId fills the first placeholder (iUserID) and orderId the second (iID), so an order
		// that belongs to another user yields null.
		ShopOrder so = this.getShopOrderByIDSQL(SQL, userId, orderId);
		return so;

	}


	/**
	 * Runs a single-order query and maps only its first row; returns null when no row matches or
	 * when any exception is thrown.
	 */
	private ShopOrder getShopOrderByIDSQL(String sql, String param1, String param2){
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
        ResultSet rs = null;
		ShopOrder order = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// The index moves on only when a value is bound, so a null or empty parameter is
			// skipped and the next one takes its place.
			int i=1;
			if (param1!=null && !param1.equals("")) ps.setString(i++, param1);
			if (param2!=null && !param2.equals("")) ps.setString(i++, param2);

			rs = ps.executeQuery();

			if(rs.next()){
				int orderID = rs.getInt("o.iID");
                                String RRN = rs.getString("o.vRRN");
				Date date = rs.getDate("o.dtDate");
				int userID  = rs.getInt("o.iUserID");
				int itemID = rs.getInt("o.iItemID");
				String itemCode = rs.getString("i.vItemCode");
				String itemName = rs.getString("i.vItemName");
				String itemDesc = rs.getString("o.vItemDesc");
				String shippingDesc = rs.getString("i.vShippingDesc");
				String status = rs.getString("o.vStatus");
				String comments = rs.getString("o.vComments");

				int amount = rs.getInt("o.iAmount");
				String currencyCode = rs.getString("o.vCurrencyCode");
				String ccType = rs.getString("o.vCreditCardType");
				String ccHolderName = rs.getString("o.vCreditCardHolderName");
				String ccNumber = rs.getString("o.vCreditCardNumber");
				String ccExpMonth = "";
				String ccExpYear = "";
				String ccExp = rs.getString("vCreditCardExpiry");
				// The stored value is split by position: "07/25" gives month "07" and year "25"; a
				// two-character value keeps the month and leaves the year empty; anything shorter
				// throws, which is caught, so both stay "".
				if (ccExp!=null) {
					try {
						ccExpMonth = ccExp.substring(0, 2);
						ccExpYear = ccExp.substring(3);
					} catch (StringIndexOutOfBoundsException sioobe) {
					}
				}

				PaymentDetails paymentDetails = new PaymentDetails(amount, currencyCode, ccType, ccHolderName, ccNumber, ccExpMonth, ccExpYear);


				String name = rs.getString("vName");
				String address1 = rs.getString("vAddress1");
				String address2 = rs.getString("vAddress2");
				String locality1 = rs.getString("vLocality1");
				String locality2 = rs.getString("vLocality2");
				String region = rs.getString("vRegion");
				String postcode = rs.getString("vPostcode");
				String country = rs.getString("vCountry");
				String phone = rs.getString("vPhone");
				String email = rs.getString("vEmail");
				
				order = new ShopOrder(orderID, RRN, status, comments, itemID, itemCode, itemName, itemDesc, shippingDesc, userID, name, address1, address2, locality1, locality2, region, postcode, country, phone, email, date, paymentDetails);

			}

		} catch (Exception e) {
			// Errors are only printed, so the caller just sees null.
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {};
			if (ps != null) try { ps.close(); } catch (Exception e) {};
			// Runs on every path, so the connection is handed back even after an exception.
			this.freeConnection();
		}

		return order;

	}


	/**
	 * This function creates a new order, adds it to the database and returns
	 * the ID of the order.
	 */
	public String write(String userID, String itemID, String itemDescription,
			PaymentDetails paymentDetails, TransactionResponse transactionResponse,
			String orderName, String orderAddressLine1, String orderAddressLine2,
			String orderLocality1, String orderLocality2, String orderRegion,
			String orderPostcode, String orderCountry, String orderPhone, String orderEmail){

		// Stays null if anything fails, for example a non-numeric userID or itemID, an SQL error
		// or a missing generated key. dtDate is filled by now() in SQL, so only placeholders 1 to
		// 22 are bound below.
		String new_id = null;
		String SQL_INSERT =
				" INSERT INTO tblrewardshoporders (  dtDate, iUserID, iItemID, vItemDesc, vCurrencyCode, iAmount, vCreditCardType, vCreditCardHolderName, vCreditCardNumber, vCreditCardExpiry,  iSummaryCode, vResponseCode, vRRN, vName, vAddress1, vAddress2,  vLocality1, vLocality2, vRegion, vPostcode, vCountry, vPhone, vEmail  ) VALUES (  now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";



		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			dbConnection = this.getConnection();
			ps = dbConnection.prepareStatement(SQL_INSERT, Statement.RETURN_GENERATED_KEYS);

			if (paymentDetails!=null) {

				// Builds the "month/year" form that the readers split apart again, e.g. "07" and
				// "25" become "07/25".
				String exp = String.format("%s/%s", paymentDetails.getCcExpMonth(), paymentDetails.getCcExpYear());

				ps.setInt(1, Integer.parseInt(userID));
				ps.setInt(2, Integer.parseInt(itemID));
				ps.setString(3, itemDescription);
				ps.setString(4, paymentDetails.getCurrencyCode());
				ps.setInt(5, paymentDetails.getAmount());
				ps.setString(6, paymentDetails.getCcType());
				ps.setString(7, paymentDetails.getCcHolderName());
				ps.setString(8, paymentDetails.getCcNumber());
				ps.setString(9, exp);
				// transactionResponse is read only in this branch, so it must be non-null whenever
				// paymentDetails is.
				ps.setInt(10, transactionResponse.getSummaryCode());
				ps.setString(11, transactionResponse.getResponseCode());
				ps.setString(12, transactionResponse.getRRN());
				ps.setString(13, orderName);
				ps.setString(14, orderAddressLine1);
				ps.setString(15, orderAddressLine2);
				ps.setString(16, orderLocality1);
				ps.setString(17, orderLocality2);
				ps.setString(18, orderRegion);
				ps.setString(19, orderPostcode);
				ps.setString(20, orderCountry);
				ps.setString(21, orderPhone);
				ps.setString(22, orderEmail);
			} else {
				ps.setInt(1, Integer.parseInt(userID));
				ps.setInt(2, Integer.parseInt(itemID));
				ps.setString(3, itemDescription);
				// With no payment, fixed literals fill the payment and transaction columns; the
				// empty expiry later reads back as an empty month and year.
				ps.setString(4, "NONE");
				ps.setInt(5, 0);
				ps.setString(6, "");
				ps.setString(7, "");
				ps.setString(8, "");
				ps.setString(9, "");
				ps.setInt(10, 0);
				ps.setString(11,"00");
				ps.setString(12,"0");
				ps.setString(13, orderName);
				ps.setString(14, orderAddressLine1);
				ps.setString(15, orderAddressLine2);
				ps.setString(16, orderLocality1);
				ps.setString(17, orderLocality2);
				ps.setString(18, orderRegion);
				ps.setString(19, orderPostcode);
				ps.setString(20, orderCountry);
				ps.setString(21, orderPhone);
				ps.setString(22, orderEmail);
			}

			ps.execute();

			// RETURN_GENERATED_KEYS on prepareStatement is what makes the new row's key available
			// here; one inserted row gives one key row, read as text.
			ResultSet keys = ps.getGeneratedKeys();

			keys.next();
			new_id = keys.getString(1);

			ps.close();

		} catch (Exception exception) {
			// The exception is only printed, and null is returned to the caller.
			System.out.println(String.format("Exception [%s]", exception));
		}
		finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {};
			if (ps != null) try { ps.close(); } catch (Exception e) {};
			this.freeConnection();
		}

		return new_id;

	}


	public ArrayList<ShopOrder> getShopOrdersByUserID(String userId){

		// SELECT * over both tables means both iID columns appear; JDBC returns the first matching
		// column for a label, so the mapper's "iID" depends on the order table's columns coming
		// first, as the FROM clause lists them.
		String SQL = "SELECT * from tblrewardshoporders o, tblrewardshopitems i  where o.iitemid = i.iID and iuserid = ?";
		ArrayList<ShopOrder> items = this.getShopOrdersByUser(SQL, userId);

		return items;
	}

	/**
	 * Returns an empty list when the user has no orders and null when an exception occurs.
	 */
	private ArrayList<ShopOrder>  getShopOrdersByUser(String sql, String userId){

		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ShopOrder> orders = null;

		try{

			orders = new ArrayList<ShopOrder>();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1,userId);

			rs = ps.executeQuery();
			while (rs.next()){
				ShopOrder order = null;

				int orderID = rs.getInt("iID");
                                String RRN = rs.getString("vRRN");
				Date date = rs.getDate("dtDate");
				int userID  = rs.getInt("iUserID");
				int itemID = rs.getInt("iItemID");
				String itemCode = rs.getString("vItemCode");
				String itemName = rs.getString("vItemName");
				String itemDesc = rs.getString("vItemDesc");
				String shippingDesc = rs.getString("vShippingDesc");
				String status = rs.getString("vStatus");
				String comments = rs.getString("vComments");

				int amount = rs.getInt("iAmount");
				String currencyCode = rs.getString("vCurrencyCode");
				String ccType = rs.getString("vCreditCardType");
				String ccHolderName = rs.getString("vCreditCardHolderName");
				String ccNumber = rs.getString("vCreditCardNumber");
				String ccExpMonth = "";
				String ccExpYear = "";
				// Same positional split as the single-order reader, e.g. "07/25" gives "07" and
				// "25".
				String ccExp = rs.getString("vCreditCardExpiry");
				if (ccExp!=null) {
					try {
						ccExpMonth = ccExp.substring(0, 2);
						ccExpYear = ccExp.substring(3);
					} catch (StringIndexOutOfBoundsException sioobe) {
					}
				}

				PaymentDetails paymentDetails = new PaymentDetails(amount, currencyCode, ccType, ccHolderName, ccNumber, ccExpMonth, ccExpYear);


				String name = rs.getString("vName");
				String address1 = rs.getString("vAddress1");
				String address2 = rs.getString("vAddress2");
				String locality1 = rs.getString("vLocality1");
				String locality2 = rs.getString("vLocality2");
				String region = rs.getString("vRegion");
				String postcode = rs.getString("vPostcode");
				String country = rs.getString("vCountry");
				String phone = rs.getString("vPhone");
				String email = rs.getString("vEmail");

				order =  new ShopOrder(orderID, RRN, status, comments, itemID, itemCode, itemName, itemDesc, shippingDesc, userID, name, address1, address2, locality1, locality2, region, postcode, country, phone, email, date, paymentDetails);

				orders.add(order);
			}

			// Returning from inside try still runs the finally block, so the connection is freed.
			return orders;

		} catch (Exception e){
			e.printStackTrace();
			orders = null;
			return orders;
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {};
			if (ps != null) try { ps.close(); } catch (Exception e) {};
			this.freeConnection();
		}

	}

}
