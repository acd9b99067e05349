/*
 * Reads promotional deals from tbldeals, either one by id or as a list of active, unexpired deals
 * joined to their company name. Each read borrows a pooled connection through getConnection, runs
 * a prepared query, maps each row into a Deal and returns the connection in its finally block. The
 * list query can also drop deals that are limited to particular stores. To do so it runs two count
 * queries per row while its outer result set is still open. Those helpers reuse the shared
 * dbConnection field, so the list method saves that field and restores it before releasing.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Deal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

 public class DealDAO {

	 String db;
	 ConnectionPool pool = ConnectionPool.getInstance();
	 /**
	  * Holds whichever pooled connection was borrowed last; getConnection overwrites it and
	  * freeConnection returns whatever it points to at that moment, so a nested helper changes
	  * what its caller will release.
	  */
	 Connection dbConnection = null;
	 
	 public DealDAO(String db) {
		 this.db = db;
	 }
	 
	 private Connection getConnection() {
		 dbConnection = pool.getConnection(db);
		 return dbConnection;
	 }
	 
	 private void freeConnection() {
		 
		 // Nothing is released when no connection was ever borrowed, and errors from the pool
		 // while returning one are swallowed.
		 if( dbConnection != null ) {
			 try { pool.freeConnection(dbConnection); } catch ( Exception e ) {}
		 }
		 
	 }
	 
	 /**
	  * Returns the deal whose iID matches, or null when there is none or the query fails; the id
	  * is bound as a string.
	  */
	 public Deal getDealById(String dealID) {
		 
		 String SQL_SELECT = " SELECT d.iID,"
	              	+ "d.bActive,"
	              	+ "d.iCompanyID,"
	              	+ "d.dtExpire,"
	              	+ "d.dtBegin,"
	              	+ "d.vCode, "
	              	+ "d.vDesc,"
	              	+ "d.vShortDesc,"
	              	+ "d.vPromo,"
	              	+ "d.vDetails,"
	              	+ "d.vProducts,"
	              	+ "d.vImage1,"
	              	+ "d.vImage2, "
	              	+ "d.vContactEmail "
	              	+ "FROM tbldeals d "
	              	+ "WHERE d.iID=? ";
		 
		 return getDealSQL(SQL_SELECT, dealID);
	 }
	 
	 private Deal getDealSQL(String sql, String dealID){
			dbConnection = getConnection();
			
			PreparedStatement ps = null;
			ResultSet rs = null;

			//create variables
			String id ="";
			Boolean active = false;
			int companyID = 0;
			Date dateExpire = null;
			Date dateBegin = null;
			String code = "";
			String description = "";
			String shortDesc = "";
			String promo = "";
			String details = "";
			String products = "";
			String image1 = "";
			String image2= "";
			String contactEmail = "";
			
			Deal deal = null;

			try {
				ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, dealID);
				rs = ps.executeQuery();
				
				// If several rows match, each pass builds a new Deal that replaces the previous
				// one, so only the last row is returned.
				while (rs.next()){
					
				//set data to variables
				id = rs.getString("d.iID") != null ? rs.getString("d.iID") : null;
				active = rs.getBoolean("d.bActive");
				companyID = rs.getInt("d.iCompanyID");
				dateExpire = rs.getDate("d.dtExpire") != null ? rs.getDate("d.dtExpire") : null;
				dateBegin = rs.getDate("d.dtBegin") != null ? rs.getDate("d.dtBegin") : null;
				code = rs.getString("d.vCode") != null ? rs.getString("d.vCode") : null;
				description = rs.getString("d.vDesc") != null ? rs.getString("d.vDesc") : null;
				shortDesc = rs.getString("d.vShortDesc") != null ? rs.getString("d.vShortDesc") : null;
				promo = rs.getString("d.vPromo") != null ? rs.getString("d.vPromo") : null;
				details = rs.getString("d.vDetails") != null ? rs.getString("d.vDetails") : null;
				products = rs.getString("d.vProducts") != null ? rs.getString("d.vProducts") : null;
				image1 = rs.getString("d.vImage1") != null ? rs.getString("d.vImage1") : null;
				image2 = rs.getString("d.vImage2") != null ? rs.getString("d.vImage2") : null;
				contactEmail = rs.getString("d.vContactEmail") != null ? rs.getString("d.vContactEmail") : null;
				
				// Arguments are passed by variable, so their order follows the Deal constructor
				// rather than the column order of the SELECT.
				deal = new Deal(id, active, companyID, dateExpire, dateBegin, code, description, shortDesc, details, promo, products, image1, image2, contactEmail); 
				
				}
			
			} catch ( Exception e ) {
				// Failures are only printed; deal stays null, or keeps the last row built before
				// the error.
				System.out.println(String.format("DealDAO - Exception: %s", e));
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
			return deal;
		}
	 
	 /**
	  * Lists active, unexpired deals visible to a group in a region, ordered by company name. A
	  * deal qualifies when it has no group restriction rows, when an Include row names this group
	  * for this region or 'All', or when it has any Exclude row. Deals that an Exclude row bars
	  * for this group and this region or 'All' are then removed. Example: a deal whose only row
	  * excludes group 7 in 'All' is shown to group 3 but hidden from group 7.
	  */
	 public ArrayList<Deal> getDeals(String storeID, String groupID, String region) {
		 
		 String SQL_SELECT = " SELECT c.vName, d.iID, d.bActive,"
	              	+ " d.iCompanyID, d.dtExpire, d.dtBegin, d.vCode, d.vDesc, d.vShortDesc, "
	              	+ " d.vDetails, d.vPromo, d.vProducts, d.vImage1, d.vImage2, d.vContactEmail "
	              	+ " FROM tbldeals d, tblcompanies c "
	              	+ "WHERE d.bActive=1 "
	              	+ "AND c.iID=d.iCompanyID "
	              	+ "AND d.dtExpire >= NOW() "
	              	+ "AND d.iID IN ("
	              	+ "   SELECT iDealID FROM ( "
	              	+ "      SELECT iDealID FROM ( "
	              	+ "          SELECT iID iDealID FROM tbldeals WHERE iID NOT IN ( "
	              	+ "SELECT iDealID FROM tbldealgrouprestrictions )) a "
	              	+ "      UNION "
	              	+ "      SELECT iDealID FROM ( "
	              	+ "          SELECT iDealID "
	              	+ "FROM tbldealgrouprestrictions "
	              	+ "WHERE iGroupID=? "
	              	+ "AND (vRegion='All' OR vRegion=?) "
	              	+ "AND vRestrictType='Include') b "
	              	+ "      UNION "
	              	+ "          SELECT iDealID FROM (SELECT iDealID FROM tbldealgrouprestrictions WHERE vRestrictType='Exclude'"
	              	+ "       ) c "
	              	+ "   ) d"
	              	+ " WHERE iDealID NOT IN (SELECT iDealID FROM tbldealgrouprestrictions WHERE iGroupID=? AND (vRegion='All' OR vRegion=?) AND vRestrictType='Exclude')) "
	              	+ "ORDER BY c.vName ";
		 
		 // groupID and region are passed twice because the query has four placeholders, filled in
		 // order, first for the Include filter and then for the Exclude filter; storeID is not
		 // bound but is used afterwards for store filtering.
		 return getDealsSQL(SQL_SELECT, storeID, groupID, region, groupID, region);
	 }
	 
	 /**
	  * Lists the same active, unexpired deals without any group, region or store filtering.
	  */
	 public ArrayList<Deal> getDeals(){
		 
	 
		 String sql = " SELECT c.vName, d.iID, d.bActive,"
               	+ " d.iCompanyID, d.dtExpire, d.dtBegin, d.vCode, d.vDesc, d.vShortDesc, d.vDetails, d.vPromo, d.vProducts, d.vImage1, d.vImage2, d.vContactEmail  "
               	+ "FROM tbldeals d, tblcompanies c "
               	+ "WHERE d.bActive=1 "
               	+ "AND c.iID=d.iCompanyID "
               	+ "AND d.dtExpire >= NOW() "
               	+ "ORDER BY c.vName";
 
		 // A null storeID skips the per-deal store checks, and no params are bound because this
		 // query has no placeholders.
		 return getDealsSQL(sql, null);
	 }
		
	 /**
	  * Returns an empty list when nothing matches; on a failure it returns the deals gathered
	  * before the error, because the list is created before the query runs.
	  */
	 private ArrayList<Deal> getDealsSQL(String sql, String storeID, String... params) {
			
			dbConnection = getConnection();
			
			PreparedStatement ps = null;
			ResultSet rs = null;

			//create variables
			String id ="";
			Boolean active = false;
			int companyID = 0;
			Date dateExpire = null;
			Date dateBegin = null;
			String code = "";
			String description = "";
			String shortDesc = "";
			String promo = "";
			String details = "";
			String products = "";
			String image1 = "";
			String image2= "";
			String contactEmail = "";
			
			ArrayList<Deal> dealsList = null;
			// Saves the outer connection because the store checks below call getConnection and
			// freeConnection, which overwrite the shared field while this result set is still
			// open.
			Connection conn = dbConnection;
			
			try {
				
				dealsList = new ArrayList<Deal>();
				
				ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++) {
					ps.setString(i + 1, params[i]);
				}
				rs = ps.executeQuery();
				
				while (rs.next()){
					
				//set data to variables
				id = rs.getString("d.iID") != null ? rs.getString("d.iID") : null;
				active = rs.getBoolean("d.bActive");
				companyID = rs.getInt("d.iCompanyID");
				dateExpire = rs.getDate("d.dtExpire") != null ? rs.getDate("d.dtExpire") : null;
				dateBegin = rs.getDate("d.dtBegin") != null ? rs.getDate("d.dtBegin") : null;
				code = rs.getString("d.vCode") != null ? rs.getString("d.vCode") : null;
				description = rs.getString("d.vDesc") != null ? rs.getString("d.vDesc") : null;
				shortDesc = rs.getString("d.vShortDesc") != null ? rs.getString("d.vShortDesc") : null;
				promo = rs.getString("d.vPromo") != null ? rs.getString("d.vPromo") : null;
				details = rs.getString("d.vDetails") != null ? rs.getString("d.vDetails") : null;
				products = rs.getString("d.vProducts") != null ? rs.getString("d.vProducts") : null;
				image1 = rs.getString("d.vImage1") != null ? rs.getString("d.vImage1") : null;
				image2 = rs.getString("d.vImage2") != null ? rs.getString("d.vImage2") : null;
				contactEmail = rs.getString("d.vContactEmail") != null ? rs.getString("d.vContactEmail") : null;
				
				Deal deal = new Deal(id, active, companyID, dateExpire, dateBegin, code, description, shortDesc, details, promo, products, image1, image2, contactEmail);
				
				// if the deal is restricted by store
				boolean access = true;
				// Store filtering applies only when a storeID is given. A deal with no
				// tbldealstores rows is always kept, and one with rows is kept only when a row
				// names this store. Example: a deal listed for stores 4 and 9 is kept for store 9
				// and dropped for store 5.
				if(storeID != null){
					if(isRestrictedByStores(deal.getId())){
						if(hasRestrictedByStoresAccess(deal.getId(), storeID))
							access = true;
						else
							access = false;
					}
				}
				if(access){
				//add item to deals collection
				dealsList.add(deal);
				}
				}				
			
			} catch ( Exception e ) {
				System.out.println( String.format(" DealDAO - Exception: %s", e) );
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
				// Restores the saved connection so that the one used by the main query is the one
				// returned to the pool.
				dbConnection = conn;
				freeConnection();
			}
			return dealsList;
		}
	 
	 /**
	  * Returns true when at least one tbldealstores row exists for the deal, and false when there
	  * is none or when the query throws.
	  */
	 private boolean isRestrictedByStores(String dealID) {
			String sql = " SELECT COUNT(*) AS Num FROM tbldealstores "
								+ "WHERE iDealID=? ";
			
			boolean restrict = false;
			
			dbConnection = getConnection();
			
			PreparedStatement ps = null;
			ResultSet rs = null;

			try {
				ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, dealID);
				rs = ps.executeQuery();
				
				if(rs.next())
					if (rs.getInt(1)!=0)
						restrict = true;
					else
						restrict = false;
				
			
			} catch ( Exception e ) {
				System.out.println( String.format(" DealDAO - Exception: %s", e) );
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
			return restrict;
		}
			 
		/**
		 * Returns true when a tbldealstores row links the deal to this store.
		 */
		private boolean hasRestrictedByStoresAccess(String dealID, String storeID) {
			String sql = " SELECT COUNT(*) AS Num FROM tbldealstores "
								+ "WHERE iDealID=? AND iStoreID=? ";
			
			boolean access = false;
			
			dbConnection = getConnection();
			
			PreparedStatement ps = null;
			ResultSet rs = null;
			
			// A null or empty store id means no access; the connection already borrowed is
			// released before the early return.
			if(storeID==null || storeID.equals("")) {
				freeConnection();
				return access;
			}

			try {
				
				ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, dealID);
				ps.setString(2, storeID);
				rs = ps.executeQuery();
				
				if(rs.next())
					if (rs.getInt(1)!=0)
						access = true;
					else
						access = false;
				
			
			} catch ( Exception e ) {
				System.out.println( String.format(" DealDAO - Exception: %s", e) );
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
			return access;
		}		

}
