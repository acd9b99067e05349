/*
 * Gathers site-wide counts of active members, pharmacy groups, stores, brands and modules, and
 * stamps them with the current date in a SupplierStat. Each count is a separate query run through
 * getSupplierStatSQL. That method takes and releases its own pooled connection, so the five
 * queries run one after another on separate connection cycles.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.SupplierStat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

/** SUPPLIER DAO calls table: (multiple tables)
 */
public class SupplierDAO {
	final static Logger logger = Logger.getLogger(SupplierDAO.class.getName());
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	String db;

	public SupplierDAO(String db){
		this.db=db;
	}
	
	private Connection getConnection(){
		dbConnection = pool.getConnection(db); 
		return dbConnection;
	}
	
	private void freeConnection(){
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	}	
	
	// SUPPLIER STATS//
	public int getSupplierStatSQL(String sql, String param){	
		
		// Reads the first column of the first row as an int, giving 0 when there is no row or the
		// query throws. The one parameter is bound only when it is non-null and non-empty. With an
		// empty siteID, the ? in the brand and module queries is never bound.
		PreparedStatement ps = null;
		ResultSet rs = null;	
		int n = 0;

		try {
			int i = 1;
			dbConnection = getConnection(); 
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			if (param != null && !param.equals(""))
				ps.setString(i++, param);
									
			rs= ps.executeQuery();
			if (rs.next())
				n =  rs.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {try {rs.close();} catch(Exception e) {}}
			if (ps != null) {try {ps.close();} catch(Exception e) {}}		
			freeConnection();
		}		
		return n;
	}

	/**
	 *  get site stats
	 * 
	 * @param siteID
	 * @return
	 */
	public SupplierStat getSupplierStat(String siteID){
		int statMembers = 0;
		int statGroups = 0;
		int statStores = 0;
		int statBrands = 0;
		int statModules = 0;
		String currentDate = "";
		
		String sql = "";
		// # of members
		sql =" SELECT COUNT(*) AS n FROM tblaccount WHERE vStatus='active' ";
		statMembers = getSupplierStatSQL(sql,null);
		
		// # of groups
		sql =" SELECT COUNT(*) FROM tblgroups WHERE iID>0 AND vType='Pharmacy' ";
		statGroups = getSupplierStatSQL(sql,null);
		
		// # of stores
		sql = " SELECT  COUNT(*) from (SELECT DISTINCT s.iID FROM tblstores s, tblaccount a WHERE a.iStoreID=s.iID AND a.vStatus='active') st ";
		statStores = getSupplierStatSQL(sql,null);	
		
		// # of brands
		sql = " SELECT count(DISTINCT b.vName) FROM tblbrand b, tblcompanies c, tblcourses m WHERE m.bActive=1 AND b.bActive=1 AND c.bActive=1  AND m.iSite=? AND b.iCompanyID=c.iID AND b.iID=m.iBrandID AND m.iCompanyID=c.iID ORDER BY b.vName ";
		statBrands = getSupplierStatSQL(sql,siteID);
		
		// # of modules
		sql = " SELECT DISTINCT count(*) FROM tblbrand b, tblcompanies c, tblcourses m WHERE c.bActive=1 AND b.bActive=1 AND m.bActive=1  AND b.iCompanyID=c.iID AND m.iCompanyID=c.iID AND m.iBrandID=b.iID AND m.iSite=? ORDER BY b.vName ";
		statModules = getSupplierStatSQL(sql,siteID);		
		
		Calendar cal = Calendar.getInstance();
		// Formats a full month name, an unpadded day and a four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMMM d, yyyy");
		currentDate = sdf.format(cal.getTime());
		
		SupplierStat ss = new SupplierStat(statMembers,statGroups,statStores,statBrands,statModules,currentDate);
		
		return ss;
	}

}
