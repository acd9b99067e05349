/*
 * Reads special offers from tblspecialoffers and maps each row into a SpecialOffer. The public
 * methods only build SQL. The private ...SQL methods take a pooled connection for the named
 * database, run the statement and map the columns. They return the connection in a finally block.
 * Between getConnection and freeConnection the connection lives in the shared dbConnection field,
 * so each query holds it only for the length of one call.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.SpecialOffer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

/**
 * supply DAO calls table: tblspecialoffers
 * @see com.galvovio.itherapeutics.db.model.SpecialOffer
 */
public class SpecialOfferDAO {	
	final static Logger logger = Logger.getLogger(SpecialOfferDAO.class.getName());
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Set by getConnection and read by freeConnection, which releases whatever this field holds at
	 * the moment it runs.
	 */
	Connection dbConnection = null;

	public SpecialOfferDAO(String db){
		this.db=db;
	}
	
	private Connection getConnection(){
		dbConnection = pool.getConnection(db); 
		return dbConnection;
	}
	
	/**
	 * Swallows any exception from the pool, so a failed release never replaces the value the query
	 * method returns.
	 */
	private void freeConnection(){
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * With activeOnly false the %s gets an empty string and every row is returned. With true, only
	 * rows flagged bActive=1 whose begin and expire times bracket the database's current time are
	 * kept, and both bounds are exclusive.
	 */
	public ArrayList<SpecialOffer> getSpecialOffers(boolean activeOnly) {
		String activeStr = "";
		if (activeOnly)
			activeStr = " WHERE now() > dtBegin AND now() < dtExpire AND bActive=1 ";
		String SQL_SELECT = " SELECT iID, bActive, iCompanyID, dtBegin, dtExpire, vCode, vVoucherFile, vImage1, vImage2, vDesc,  vPromo, vDetails, vProducts, vShortDesc FROM tblspecialoffers %s  ";
		String sql = String.format(SQL_SELECT, activeStr);		

		return getSpecialOffersSQL(sql);
	}
	
	/**
	 * Returns null if preparing or running the statement throws, because the list is created only
	 * after executeQuery succeeds. An error while reading rows returns the offers mapped so far,
	 * and an empty result gives an empty list.
	 */
	private ArrayList<SpecialOffer> getSpecialOffersSQL(String sql){
		dbConnection = getConnection(); 		
		ArrayList<SpecialOffer> offerItems = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
		    ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		    rs= ps.executeQuery();
		    offerItems = new ArrayList<SpecialOffer>();
		    while (rs.next()){
		    	// MODEL
		    	String id = rs.getString("iID");
		    	boolean active = rs.getBoolean("bActive");
		    	int companyID = rs.getInt("iCompanyID");
		    	Date dateBegin = rs.getDate("dtBegin");
		    	Date dateExpire = rs.getDate("dtExpire");
		    	String code = rs.getString("vCode");
		    	String voucherFile = rs.getString("vVoucherFile");
		    	String image1 = rs.getString("vImage1");
		    	String image2 = rs.getString("vImage2");		    	
		    	String desc = rs.getString("vDesc");
		    	String promo = rs.getString("vPromo");
		    	String details = rs.getString("vDetails");
		    	String products = rs.getString("vProducts");		    	
		    	String shortDesc = rs.getString("vShortDesc");
		    	
		    	SpecialOffer offer = new SpecialOffer(id, active, companyID, dateBegin, dateExpire, code, voucherFile, image1, image2, desc, promo, details, products, shortDesc);
		    	offerItems.add(offer);
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the result set, then the statement, then returns the connection. Each close
			// has its own try, so one failure does not skip the rest.
			if (rs != null) {try {rs.close();} catch(Exception e) {}}
			if (ps != null) {try {ps.close();} catch(Exception e) {}}			
			freeConnection();
		}
		return offerItems;
	}
	
	public SpecialOffer getSpecialOfferByID(String offerID){
		String sql = "SELECT * FROM tblspecialoffers WHERE iID = ? ";
		return getSpecialOfferByIDSQL(sql, offerID);
	}
	
	/**
	 * Only the first matching row is mapped. Returns null when no row matches or any step throws.
	 * The column names must exist in the SELECT * issued by getSpecialOfferByID.
	 */
	private SpecialOffer getSpecialOfferByIDSQL(String sql, String param){
		dbConnection = getConnection(); 		
		PreparedStatement ps = null;
		ResultSet rs = null;		
		SpecialOffer offer = null;
		
		try {
		    ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		    ps.setString(1, param);
		    rs= ps.executeQuery();
		    
		    if (rs.next()){		    	
		    	String id = rs.getString("iID");
		    	boolean active = rs.getBoolean("bActive");
		    	int companyID = rs.getInt("iCompanyID");
		    	Date dateBegin = rs.getDate("dtBegin");
		    	Date dateExpire = rs.getDate("dtExpire");
		    	String code = rs.getString("vCode");
		    	String voucherFile = rs.getString("vVoucherFile");
		    	String image1 = rs.getString("vImage1");
		    	String image2 = rs.getString("vImage2");		    	
		    	String desc = rs.getString("vDesc");
		    	String promo = rs.getString("vPromo");
		    	String details = rs.getString("vDetails");
		    	String products = rs.getString("vProducts");		    	
		    	String shortDesc = rs.getString("vShortDesc");
		    	
		    	offer = new SpecialOffer(id, active, companyID, dateBegin, dateExpire, code, voucherFile, image1, image2, desc, promo, details, products, shortDesc);
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {try {rs.close();} catch(Exception e) {}}
			if (ps != null) {try {ps.close();} catch(Exception e) {}}			
			freeConnection();
		}
		return offer;
	}


}
