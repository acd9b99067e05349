/*
 * Reads travel club offers from the tbltravelcluboffers table through a pooled connection and maps
 * each row to a TravelOffer. Each public method builds its SQL and hands it to a private runner.
 * The runner borrows a connection into the shared dbConnection field, executes the query, closes
 * the result set and statement, and returns the connection to the pool in a finally block. Errors
 * are printed, not thrown, so callers get null on failure instead of an exception.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.TravelOffer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

public class TravelOfferDAO {
	
	static final Logger logger = Logger.getLogger(TravelOfferDAO.class.getName());

	String db;
	/**
	 * The pool is looked up when the DAO is created; the db name given to the constructor picks
	 * which pooled database each borrowed connection comes from.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection borrowed by the most recent query; freeConnection returns whatever is
	 * stored here, so each runner must assign it before use.
	 */
	Connection dbConnection = null;
	
	public TravelOfferDAO(String db) {
		super();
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
	
	/**
	 * With activeOnly true, only rows flagged active whose start and end dates bracket the
	 * database's current time are returned; otherwise every row comes back. The list is empty when
	 * nothing matches and null if the query fails.
	 */
	public ArrayList<TravelOffer> getTravelOffers(boolean activeOnly) {		
		// get all offers or only active offers
		String activeStr = "";
		if (activeOnly) {
			activeStr = " WHERE bActive=1 AND now() > dtDateStart AND now() < dtDateEnd ";
		}		
		String SQL_SELECT = " SELECT iID, bActive, iType, vDesc, vDetails, vFile, dtDateStart, dtDateEnd " 
		+ " FROM tbltravelcluboffers %s ";
		// The %s slot receives either the WHERE clause or an empty string, so with activeOnly
		// false the query ends right after the table name.
		String sql = String.format(SQL_SELECT, activeStr);		
		
		// run the query and return the offers
		return getTravelOffersSQL(sql);
	}
	
	private ArrayList<TravelOffer> getTravelOffersSQL (String sql) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<TravelOffer> offerItems=null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();			
			// The list is created only after the query has run, so an exception before this point
			// leaves offerItems null, which is what the caller receives.
			offerItems = new ArrayList<TravelOffer>();	
			while(rs.next()) {
				int id = rs.getInt("iID");
				boolean active = rs.getBoolean("bActive");
				int typeID = rs.getInt("iType");
				String desc = rs.getString("vDesc");
				String details = rs.getString("vDetails");
				String file = rs.getString("vFile");
				Date dateStart = rs.getDate("dtDateStart");
				Date dateEnd = rs.getDate("dtDateEnd");
				TravelOffer offer = new TravelOffer (id, active, typeID, desc, details, file, dateStart, dateEnd);
				offerItems.add(offer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try { rs.close(); } catch (Exception e) {}
			}
			if (ps != null) {
				try { ps.close(); } catch (Exception e) {}
			}
			// Runs after the statement is closed, so the connection goes back to the pool on
			// success and on failure alike.
			freeConnection();
		}
		return offerItems;
	}
	
	/**
	 * The id stays a string and is bound as a parameter; null is returned both when no row matches
	 * and when the query throws.
	 */
	public TravelOffer getTravelOfferByID (String offerID) {
		String sql = "SELECT * FROM tbltravelcluboffers WHERE iID = ? ";
		return getTravelOfferByIDSQL(sql, offerID);
	}
	
	private TravelOffer getTravelOfferByIDSQL (String sql, String offerID) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		TravelOffer offer = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, offerID);
			rs = ps.executeQuery();
			// Only the first row is read, since iID is expected to identify a single offer.
			if(rs.next()) {
				int id = rs.getInt("iID");
				boolean active = rs.getBoolean("bActive");
				int typeID = rs.getInt("iType");
				String desc = rs.getString("vDesc");
				String details = rs.getString("vDetails");
				String file = rs.getString("vFile");
				Date dateStart = rs.getDate("dtDateStart");
				Date dateEnd = rs.getDate("dtDateEnd");
				offer = new TravelOffer(id, active, typeID, desc, details, file, dateStart, dateEnd);
			}
		} catch (Exception e) {
			e.printStackTrace();			
		} finally {
			if (rs != null) {
				try{rs.close();} catch (Exception e) {}
			}
			if (ps != null) {
				try { ps.close(); } catch (Exception e) {}
			}
			freeConnection();
		}
		return offer;
	}
	
}
