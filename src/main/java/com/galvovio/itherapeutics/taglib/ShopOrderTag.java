/*
 * Looks up or saves shop orders from a JSP page through ShopOrderDAO when the tag closes.
 * Attribute setters fill the fields first. doEndTag then takes the database string from the
 * servlet context, or from the db attribute if that is absent. It branches on action, or, when
 * action is absent, on which of orderID, userID and itemID are set. Lookups, and a write made
 * without an action, put their result in page scope under the name given by id, and any failure is
 * logged at INFO and rethrown as a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ShopOrderDAO;
import com.galvovio.itherapeutics.db.model.ShopOrder;
import com.galvovio.merchant.model.PaymentDetails;
import com.galvovio.merchant.model.TransactionResponse;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ShopOrderTag extends TagSupport {

	private static final long serialVersionUID = -324981985097268959L;
	static final Logger logger = Logger.getLogger(ShopOrderTag.class.getName());

	/**
	 * Compared exactly and case-sensitively with the action attribute; any other value runs no
	 * branch and stores nothing.
	 */
	final static String ACTION_GET_SHOPORDER_BY_USERID = "get_shoporder_by_userid";
	final static String ACTION_GET_SHOPORDERS_BY_USERID = "get_shoporders_by_userid";
	final static String ACTION_GET_SHOPORDER_BY_ORDERID = "get_shoporder_by_orderid";
	final static String ACTION_SAVE_SHOPORDER = "save_shoporder";
	
	String db = null;
	String action = null;

	/**
	 * Name of the page-scope attribute that receives the result; it hides the id field of
	 * TagSupport and is read back through getId.
	 */
	String id;
	String orderID;
	
		// Set variables
	String userID;
	String itemID;
	String itemDescription;
	PaymentDetails paymentDetails;
	TransactionResponse transactionResponse;
	String orderName;
	String orderAddressLine1;
	String orderAddressLine2;
	String orderLocality1;
	String orderLocality2;
	String orderRegion;
	String orderPostcode;
	String orderCountry;
	String orderPhone;
	String orderEmail; 
	
	@Override
	public int doEndTag() throws JspException {
		// A non-null context parameter replaces whatever setDb stored, so the db attribute only
		// counts when the parameter is missing.
		String dbContext = getDatabaseString();
		try {
			if (dbContext != null) {
				this.db = dbContext;
			}
			if ((this.db == null) || (this.db.equals(""))){
				Exception ex = new Exception("DB String not initialised");
				logger.log( Level.INFO, "Error: {0}", ex.getMessage());
				// This is thrown inside the try, so the catch below logs the message again and
				// wraps this JspException in another one.
				throw new JspException(ex);
			}
			if (this.action!= null) {
				if (this.action.equals(ACTION_GET_SHOPORDER_BY_USERID)) {
					ShopOrderDAO sod = new ShopOrderDAO(this.db);
					// Both userID and orderID are passed, so the lookup uses the pair rather than
					// the user alone.
					ShopOrder shopOrder = sod.getShopOrderByUserID(userID,orderID);
					pageContext.setAttribute(getId(), shopOrder);
				} else if (this.action.equals(ACTION_GET_SHOPORDERS_BY_USERID)) {
					ShopOrderDAO sod = new ShopOrderDAO(this.db);
					ArrayList<ShopOrder> shopOrders = sod.getShopOrdersByUserID(userID);
					pageContext.setAttribute(getId(), shopOrders);
				} else if (this.action.equals(ACTION_GET_SHOPORDER_BY_ORDERID)) {
					ShopOrderDAO sod = new ShopOrderDAO(this.db);
					ShopOrder so = sod.getShopOrderByID(orderID);
					pageContext.setAttribute(getId(), so);					
				} else if (this.action.equals(ACTION_SAVE_SHOPORDER) && (userID != null && itemID != null)) {
					ShopOrderDAO sod = new ShopOrderDAO(this.db);
					// The value returned by write is dropped here, unlike the write below, so
					// nothing is stored under id.
					sod.write(userID,itemID,itemDescription,paymentDetails,transactionResponse,orderName,orderAddressLine1,orderAddressLine2,orderLocality1,orderLocality2,orderRegion,orderPostcode,orderCountry,orderPhone,orderEmail);
				}
			} else {
				// No action, use other parameters
				if (this.orderID != null && this.orderID != null) {
					// With no action, a non-null orderID wins over the write path even when userID
					// and itemID are also set.
					ShopOrderDAO sod = new ShopOrderDAO(this.db);
					ShopOrder so = sod.getShopOrderByID(orderID);
					pageContext.setAttribute(getId(), so);									
				} else if (userID != null && itemID != null) {
					ShopOrderDAO sod = new ShopOrderDAO(this.db);
					// The remaining order fields are not checked and go to write as they stand,
					// nulls included; the returned string is stored under id.
					String shopId = sod.write(userID,itemID,itemDescription,paymentDetails,transactionResponse,orderName,orderAddressLine1,orderAddressLine2,orderLocality1,orderLocality2,orderRegion,orderPostcode,orderCountry,orderPhone,orderEmail);
					pageContext.setAttribute(getId(), shopId);					
				}
			}
		} catch (Exception ex) {
			logger.log( Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);						
		}
		return EVAL_PAGE;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	/**
	 * Reads the DB_CONNECTION_MAIN init parameter and returns null when it is not configured; it
	 * needs pageContext, so it only works after the container has set it.
	 */
	public String getDatabaseString() {
		String dbConnection = this.pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}


	public String getDb() {
		return db;
	}

	/**
	 * This only takes effect when the context parameter is absent, because doEndTag overwrites db
	 * otherwise.
	 */
	public void setDb(String db) {
		this.db = db;
	}

	
	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public PaymentDetails getPaymentDetails() {
		return paymentDetails;
	}

	public void setPaymentDetails(PaymentDetails paymentDetails) {
		this.paymentDetails = paymentDetails;
	}

	public TransactionResponse getTransactionResponse() {
		return transactionResponse;
	}

	public void setTransactionResponse(TransactionResponse transactionResponse) {
		this.transactionResponse = transactionResponse;
	}

	public String getOrderAddressLine1() {
		return orderAddressLine1;
	}

	public void setOrderAddressLine1(String orderAddressLine1) {
		this.orderAddressLine1 = orderAddressLine1;
	}

	public String getOrderAddressLine2() {
		return orderAddressLine2;
	}

	public void setOrderAddressLine2(String orderAddressLine2) {
		this.orderAddressLine2 = orderAddressLine2;
	}

	public String getOrderCountry() {
		return orderCountry;
	}

	public void setOrderCountry(String orderCountry) {
		this.orderCountry = orderCountry;
	}

	public String getOrderEmail() {
		return orderEmail;
	}

	public void setOrderEmail(String orderEmail) {
		this.orderEmail = orderEmail;
	}

	public String getOrderLocality1() {
		return orderLocality1;
	}

	public void setOrderLocality1(String orderLocality1) {
		this.orderLocality1 = orderLocality1;
	}

	public String getOrderLocality2() {
		return orderLocality2;
	}

	public void setOrderLocality2(String orderLocality2) {
		this.orderLocality2 = orderLocality2;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public String getOrderPostcode() {
		return orderPostcode;
	}

	public void setOrderPostcode(String orderPostcode) {
		this.orderPostcode = orderPostcode;
	}

	public String getOrderRegion() {
		return orderRegion;
	}

	public void setOrderRegion(String orderRegion) {
		this.orderRegion = orderRegion;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
