/*
 * Reads territory records and per-territory training counts from the pooled database named by db.
 * Each public query method builds its SQL and hands it to one of four private helpers. Each helper
 * borrows a connection into the shared dbConnection field, binds the string parameters in order,
 * maps the rows, closes everything and returns the connection in finally. The stats path runs one
 * store-count query, then four status-count queries per territory, and then sorts. Errors are
 * printed and swallowed, so callers see null, an empty or partial list, or zero counts instead of
 * exceptions.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Territory;
import com.galvovio.itherapeutics.db.model.TrStatsTerritory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class TerritoryDAO {
	
	
	String db;
	/**
	 * The pool is shared by every instance; connections are looked up by the database name held in
	 * db.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Each helper overwrites this field on entry and freeConnection returns whatever it holds, so
	 * a call on one instance must finish before the next one starts or the earlier connection is
	 * never freed.
	 */
	Connection dbConnection = null;
	

	public TerritoryDAO(String db) {
		this.db = db;
	}
	
	
	/**
	 * Borrows a connection for this.db and also stores it in dbConnection, which is what
	 * freeConnection later hands back to the pool.
	 */
	private Connection getConnection(){
		return (dbConnection = pool.getConnection(this.db));
    }
    
    /**
     * A null field is skipped, and any pool error while freeing is ignored so it cannot mask the
     * query's own result.
     */
    private void freeConnection(){
		if(dbConnection!=null){try{pool.freeConnection(dbConnection);}catch(Exception ex){}}
    }
    
    // Binds each value to the statement's ? placeholders, in order
    private void bindParams(PreparedStatement ps, String... params) throws Exception {
    	// JDBC placeholders are 1-based, so params[0] goes to index 1; with ("42","42") both ? in
    	// a two-branch UNION get "42".
    	for (int i = 0; i < params.length; i++) {
    		ps.setString(i + 1, params[i]);
    	}
    }
	

    /**
     * Supplier territories of one company, sorted by name; the inner join to tblcompanyusers drops
     * any territory whose rep has no matching user row.
     */
    public ArrayList<Territory> getTerritoriesByCompanyID(String companyID) {
        String SQL_SELECT = " SELECT ts.iID, ts.vTerritoryName, ts.iCompanyID, c.vName AS CompanyName, ts.iRepID,  CONCAT(cu.vFirstName,' ',cu.vLastName) AS RepName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID  FROM tblterritoriessupplier ts, tblcompanyusers cu, tblcompanies c WHERE ts.vAccountType='supplier' AND ts.iRepID=cu.iBreezeUserID AND ts.iCompanyID=c.iID AND ts.iCompanyID=?  ORDER BY ts.vTerritoryName ";
        return getTerritoriesSQL(SQL_SELECT, companyID);
    }

    /**
     * Combines owner territories (named from tblownergroups) and supplier territories (named from
     * tblcompanies) assigned to one rep.
     */
    public ArrayList<Territory> getTerritoriesByRepUserID(String userID) {
    	String SQL_SELECT = " SELECT ts.iID, ts.vTerritoryName, ts.iRepID, CONCAT(cu.vFirstName,' ',cu.vLastName) AS RepName,   ts.iCompanyID, og.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID  FROM tblterritoriessupplier ts, tblownergroups og, tblcompanyusers cu  WHERE ts.vAccountType='owner' AND ts.iCompanyID=og.iID AND ts.iRepID=cu.iBreezeUserID AND ts.iRepID=?  UNION  SELECT ts.iID, ts.vTerritoryName, ts.iRepID, CONCAT(cu.vFirstName,' ',cu.vLastName) AS RepName,   ts.iCompanyID, c.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID   FROM tblterritoriessupplier ts, tblcompanies c, tblcompanyusers cu  WHERE ts.vAccountType='supplier' AND ts.iCompanyID=c.iID AND ts.iRepID=cu.iBreezeUserID AND ts.iRepID=?  ORDER BY vTerritoryName ";
        // The id is passed twice because each UNION branch has its own ? placeholder.
        return getTerritoriesSQL(SQL_SELECT, userID, userID);
    }
    
    /**
     * Matches only owner-account territories, and only when the territory belongs to the given
     * owner group; an inner join to tblcompanyusers also requires a matching rep row.
     */
    public Territory getTerritoryByTerritoryID(String ownerGroupID, String territoryID) {
    	String SQL_SELECT = " SELECT ts.iID, ts.vTerritoryName, ts.iRepID, CONCAT(cu.vFirstName,' ',cu.vLastName) AS RepName,   ts.iCompanyID, og.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID  FROM tblterritoriessupplier ts, tblownergroups og, tblcompanyusers cu  WHERE ts.vAccountType='owner' AND ts.iCompanyID=og.iID AND ts.iRepID=cu.iBreezeUserID AND og.iID=? AND ts.iID=?  ORDER BY vTerritoryName ";
        return getTerritorySQL(SQL_SELECT, ownerGroupID, territoryID);
    }
    
    
    /**
     * Returns supplier and owner territories in a region, taking rep names from tblcompanyusers
     * for suppliers and from tblownergroupusers for owners. The LEFT JOINs keep territories with
     * no matching rep, giving a null RepName. There is no ORDER BY, so rows come back in whatever
     * order the database returns.
     */
    public ArrayList<Territory> getTerritoriesByTerritoryRegionID(String regionID) 
    {
   	 String SQL_SELECT = " SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, ts.bSample, ts.CompanyName, ts.vAccountType, cu.RepName, ts.iTerritoryRegionID"+
				  				  	" FROM "+
				  					" ( "+
				  					"	SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, c.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID "+
				  					"	FROM tblterritoriessupplier ts, tblcompanies c "+
				  					"	WHERE ts.vAccountType='supplier' AND ts.iCompanyID=c.iID AND ts.iTerritoryRegionID=? "+
				  					") ts "+
				  					" LEFT JOIN "+
				  				    " ( SELECT CONCAT(vFirstName,' ',vLastName) AS RepName, iBreezeUserID FROM tblcompanyusers ) cu "+
				  					" ON ts.iRepID=cu.iBreezeUserID "+
				  					" UNION "+
				  					" SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, ts.bSample, ts.CompanyName, ts.vAccountType, cu.RepName, ts.iTerritoryRegionID "+
				  					"  FROM ("+
				  					"	SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, c.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID "+
				  					" 	FROM tblterritoriessupplier ts, tblownergroups c "+
				  					"	WHERE ts.vAccountType='owner' AND ts.iCompanyID=c.iID AND ts.iTerritoryRegionID=? "+
				  					" ) ts "+
				  					" LEFT JOIN "+
				  					" ( SELECT CONCAT(vFirstName,' ',vLastName) AS RepName, iBreezeUserID FROM tblownergroupusers ) cu "+
				  					" ON ts.iRepID=cu.iBreezeUserID "; 
                 
        // One copy of the region id per UNION branch, in placeholder order.
        return getTerritoriesSQL(SQL_SELECT, regionID, regionID);
    }
    
    
    /**
     * Owner territories whose iCompanyID equals the owner group id; the LEFT JOIN keeps rows with
     * an unmatched rep, whose RepName is then null.
     */
    public ArrayList<Territory> getTerritoriesByOwnerGroupID(String ownerGroupID) 
    {
        String SQL_SELECT = " SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, ts.bSample, ts.CompanyName, ts.vAccountType, cu.RepName, ts.iTerritoryRegionID "+
		  					" FROM ( SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, c.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID   "+
		  					"        FROM tblterritoriessupplier ts, tblownergroups c WHERE ts.iCompanyID=c.iID AND ts.vAccountType='owner' AND ts.iCompanyID=? "+
		  					" ) ts "+
		  					" LEFT JOIN ( SELECT CONCAT(vFirstName,' ',vLastName) AS RepName, iBreezeUserID FROM tblownergroupusers ) cu "+
		  					" ON ts.iRepID=cu.iBreezeUserID ";
        
        return getTerritoriesSQL(SQL_SELECT, ownerGroupID);
    }
    
    
    

    /**
     * Looks the id up in both the owner and the supplier branch and returns the first row. If both
     * branches match, any later row is ignored.
     */
    public Territory getTerritoryByTerritoryID(String territoryID) {
    	String SQL_SELECT = " SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, ts.bSample, ts.CompanyName, ts.vAccountType, cu.RepName, ts.iTerritoryRegionID "+
  	  					" FROM ( SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, c.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID   "+ 
  	  					"		 FROM tblterritoriessupplier ts, tblownergroups c WHERE ts.iCompanyID=c.iID AND ts.vAccountType='owner' AND ts.iID=? "+
  	  					" ) ts "+
  	  					" LEFT JOIN ( SELECT CONCAT(vFirstName,' ',vLastName) AS RepName, iBreezeUserID FROM tblownergroupusers ) cu "+
  	  					" ON ts.iRepID=cu.iBreezeUserID "+
  	  					" UNION "+
  	  					" SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, ts.bSample, ts.CompanyName, ts.vAccountType, cu.RepName, ts.iTerritoryRegionID "+
  	  					" FROM ( SELECT ts.iID, ts.vTerritoryName, ts.iRepID, ts.iCompanyID, c.vName AS CompanyName, ts.bSample, ts.vAccountType, ts.iTerritoryRegionID   "+ 
  	  					"		 FROM tblterritoriessupplier ts, tblcompanies c WHERE ts.iCompanyID=c.iID AND ts.vAccountType='supplier' AND ts.iID=? "+
  	  					" ) ts "+
  	  					" LEFT JOIN ( SELECT CONCAT(vFirstName,' ',vLastName) AS RepName, iBreezeUserID FROM tblcompanyusers ) cu "+
  	  					" ON ts.iRepID=cu.iBreezeUserID ";
        
        return getTerritorySQL(SQL_SELECT, territoryID, territoryID);
    }

	
    /**
     * Builds the store counts first, then fills in the four status counts per territory, then
     * orders the list by TrStatsTerritory's natural ordering. For n territories this runs 1 + 4n
     * queries, each on its own pooled connection.
     */
    public ArrayList<TrStatsTerritory> getTerritoryStats(String companyID) {
    	ArrayList<TrStatsTerritory> territoryStatsList = getTerritoryStatsByCompanyId(companyID);
    	ArrayList<TrStatsTerritory> territoryList = sortedList(companyID, territoryStatsList); 
        
        // The list sorted here is the enriched one, so any ordering that depends on the status
        // counts sees them filled in.
        Collections.sort(territoryList);
        return territoryList;
    }
	
    /**
     * COUNT(*) per GROUP BY ts.iID counts store rows in each supplier territory. The inner joins
     * leave out territories with no stores or no matching rep. tss.iCompanyID=ts.iCompanyID keeps
     * store rows belonging to the same company.
     */
    private ArrayList<TrStatsTerritory> getTerritoryStatsByCompanyId(String companyID){
    	String SQL_SELECT =" SELECT ts.iID, ts.vTerritoryName, u.vFirstName, u.vLastName, COUNT(*) AS NumStores "+
    					   " FROM tblterritorystoressupplier tss, tblterritoriessupplier ts, tblcompanyusers u "+
    					   " WHERE ts.vAccountType='supplier' AND ts.iID=tss.iTerritoryID AND tss.iCompanyID=ts.iCompanyID AND ts.iRepID=u.iBreezeUserID AND tss.iCompanyID=? "+ 
    					   " GROUP BY ts.iID ";
    	return getTerritoryStatsSQL(SQL_SELECT, companyID);
    }
    
    /**
     * Maps each stats row to a TrStatsTerritory holding id, name, store count and rep name. The
     * list is created only after executeQuery succeeds, so a failure before that returns null; a
     * failure mid-loop returns the rows read so far.
     */
    private ArrayList<TrStatsTerritory> getTerritoryStatsSQL(String sql, String... params){
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        ArrayList<TrStatsTerritory> territoryStatsList = null;
        
        String id = "";
        String territoryName = "";
        String firstName = "";
        String lastName = "";
        int numStores = 0;
        
        try {
        	
        	dbConnection = getConnection();
            
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            bindParams(ps, params);
            rs = ps.executeQuery();
            territoryStatsList = new ArrayList<TrStatsTerritory>();
            
            while (rs.next()) {
            	id = (rs.getString("ts.iID")!=null)?rs.getString("ts.iID"):null;
            	territoryName = (rs.getString("ts.vTerritoryName")!=null)?rs.getString("ts.vTerritoryName"):null;
            	firstName = (rs.getString("u.vFirstName")!=null)?rs.getString("u.vFirstName"):null;
            	lastName = (rs.getString("u.vLastName")!=null)?rs.getString("u.vLastName"):null;
            	numStores = rs.getInt("NumStores");
            	// A null part is formatted as the text "null", so a first name "Ana" with a null
            	// last name gives "Ana null".
            	String repName = String.format("%s %s", firstName, lastName);
            	TrStatsTerritory territoryStats = new TrStatsTerritory(id, territoryName, numStores, repName);
            
                territoryStatsList.add(territoryStats);
            }
        } catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	// Closed in order result set, statement, connection, each guarded so one failing close
        	// does not skip the rest.
        	if(rs!=null){try{rs.close();}catch(Exception ex){}}
        	if(ps!=null){try{ps.close();}catch(Exception ex){}}
        	freeConnection(); 
        }
        return territoryStatsList;
    }
    
    /**
     * Sets completed, failed, enrolled and incomplete counts on each element in place. It returns
     * a new list holding the same objects in input order, and the input list must not be null.
     */
    private ArrayList<TrStatsTerritory> sortedList(String companyId, ArrayList<TrStatsTerritory> territoryList){
    	ArrayList<TrStatsTerritory> territoryStatsList = new ArrayList<TrStatsTerritory>();
    	for(Iterator<TrStatsTerritory> it = territoryList.iterator(); it.hasNext();)
		{
			TrStatsTerritory territoryStats = it.next();
			// Every count below is a separate query with its own borrowed connection, so they run
			// one after another, not in one transaction.
			int completed = getCompleted(companyId, territoryStats.getTerritoryID());
			int failed = getFailed(companyId, territoryStats.getTerritoryID());
			int enrolled = getEnrolled(companyId, territoryStats.getTerritoryID());
			int incomplete = getIncomplete(companyId, territoryStats.getTerritoryID());
			territoryStats.setTrCompleted(completed);
			territoryStats.setTrFailed(failed);
			territoryStats.setTrEnrolled(enrolled);
			territoryStats.setTrIncomplete(incomplete);
			territoryStatsList.add(territoryStats);
		}
    	return territoryStatsList;
    }
    
    /**
     * Counts report rows with Status 'P' for courses of the company whose user's store belongs to
     * the territory. A query failure yields 0, indistinguishable from a real zero.
     */
    private int getCompleted(String companyId, String territoryId){
    	int result = 0;
    	
    	String sql = "SELECT COUNT(*) AS passed FROM tblreport d, tblcourses m, tblterritorystoressupplier tss, tblaccount a "+
				" WHERE d.CourseID=m.iCourseID AND m.iCompanyID=? AND d.UserID=a.iBreezeUserID AND tss.iStoreID=a.iStoreID AND tss.iTerritoryID=? AND d.Status='P'";
    	
    	// COUNT(*) always returns one row, so null here only comes from a failed query.
    	String resultStr = getSqlResult(sql, "passed", companyId, territoryId);
    	if (resultStr != null){
    		result = Integer.valueOf(resultStr);
    	}
    	
    	return result;
    }
    
    /**
     * Same join as getCompleted but counts rows with Status 'F'; failure also reads as 0.
     */
    private int getFailed(String companyId, String territoryId){
    	int result = 0;
    	
    	String sql = "SELECT COUNT(*) AS failed FROM tblreport d, tblcourses m, tblterritorystoressupplier tss, tblaccount a "+
				" WHERE d.CourseID=m.iCourseID AND m.iCompanyID=? AND d.UserID=a.iBreezeUserID AND tss.iStoreID=a.iStoreID AND tss.iTerritoryID=? AND d.Status='F'";
    	
    	String resultStr = getSqlResult(sql, "failed", companyId, territoryId);
    	if (resultStr != null){
    		result = Integer.valueOf(resultStr);
    	}
    	
    	return result;
    }
    
    /**
     * Same join, counting rows with Status 'N'; failure reads as 0.
     */
    private int getEnrolled(String companyId, String territoryId){
    	int result = 0;
    	
    	String sql = "SELECT COUNT(*) AS enrolled FROM tblreport d, tblcourses m, tblterritorystoressupplier tss, tblaccount a "+
				" WHERE d.CourseID=m.iCourseID AND m.iCompanyID=? AND d.UserID=a.iBreezeUserID AND tss.iStoreID=a.iStoreID AND tss.iTerritoryID=? AND d.Status='N'";

    	String resultStr = getSqlResult(sql, "enrolled", companyId, territoryId);
    	if (resultStr != null){
    		result = Integer.valueOf(resultStr);
    	}
    	
    	return result;
    }
    
    /**
     * Same join, counting rows with Status 'I'; failure reads as 0.
     */
    private int getIncomplete(String companyId, String territoryId){
    	int result = 0;
    	
    	String sql = "SELECT COUNT(*) AS incomplete FROM tblreport d, tblcourses m, tblterritorystoressupplier tss, tblaccount a "+
				" WHERE d.CourseID=m.iCourseID AND m.iCompanyID=? AND d.UserID=a.iBreezeUserID AND tss.iStoreID=a.iStoreID AND tss.iTerritoryID=? AND d.Status='I'";
    	
    	String resultStr = getSqlResult(sql, "incomplete", companyId, territoryId);
    	if (resultStr != null){
    		result = Integer.valueOf(resultStr);
    	}
    	
    	return result;
    }
    
    /**
     * Runs a query and returns the named column of the first row as a string. The result is null
     * when there is no row, the value is SQL NULL, or any exception occurs.
     */
    private String getSqlResult(String sql, String column, String... params){
    	PreparedStatement ps = null;
        ResultSet rs = null;
        
        String result = null;
        
        try {
        	
        	dbConnection = getConnection();
            
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            bindParams(ps, params);
            rs = ps.executeQuery();
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) {
            	result = (rs.getString(column)!=null)?rs.getString(column):null;
            }
        } catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	if(rs!=null){try{rs.close();}catch(Exception ex){}}
        	if(ps!=null){try{ps.close();}catch(Exception ex){}}
        	// Runs on every path, so each count query returns its connection before the next one
        	// borrows one.
        	freeConnection(); 
        }
    	
    	return result;
    }
	
	/**
	 * Maps every row to a Territory by unqualified column labels. This is why every query passed
	 * in must expose iID, vTerritoryName, iCompanyID, CompanyName, iRepID, RepName, bSample,
	 * vAccountType and iTerritoryRegionID under those names. A failure before the list is created
	 * returns null. No rows gives an empty list.
	 */
	private ArrayList<Territory> getTerritoriesSQL(String sql, String... params){
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        ArrayList<Territory> territoryList = null;
        
        String id = "";
        String territoryName = "";
        String companyId = "";
        String companyName = "";
        String repName = "";
        String repId = "";
        String accountType = "";
        String territoryRegionID="";
        boolean sample = false;
        int numStores = 0;
        
        try {
        	
        	dbConnection = getConnection();
        	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	bindParams(ps, params);
            rs = ps.executeQuery();
            // Creating the list only after a successful query is what lets callers tell a failed
            // query (null) from an empty result (empty list).
            territoryList = new ArrayList<Territory>();
            
           while (rs.next()) {
        	   id = (rs.getString("iID")!=null)?rs.getString("iID"):null;
        	   territoryName = (rs.getString("vTerritoryName")!=null)?rs.getString("vTerritoryName"):null;
        	   companyId = (rs.getString("iCompanyID")!=null)?rs.getString("iCompanyID"):null;
        	   companyName = (rs.getString("CompanyName")!=null)?rs.getString("CompanyName"):null;
        	   repId = (rs.getString("iRepID")!=null)?rs.getString("iRepID"):null;
        	   repName = (rs.getString("RepName")!=null)?rs.getString("RepName"):null;
        	   // Under JDBC, a SQL NULL bSample reads as false.
        	   sample = (rs.getBoolean("bSample"));
        	   accountType = (rs.getString("vAccountType")!=null)?rs.getString("vAccountType"):null;
        	   
        	   territoryRegionID=(rs.getString("iTerritoryRegionID")!=null)?rs.getString("iTerritoryRegionID"):null;
        	   
              	// Account type and region id are not constructor arguments, so they are set right
              	// after construction.
              	Territory territory = new Territory(id, companyId, companyName, territoryName, repId, repName, sample);
              	territory.setAccountType(accountType);
              	territory.setTerritoryRegionID(territoryRegionID);
                territoryList.add(territory);
            }
            

        } catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	if(rs!=null){try{rs.close();}catch(Exception ex){}}
        	if(ps!=null){try{ps.close();}catch(Exception ex){}}
        	freeConnection(); 
        }
        return territoryList;
    }
	
	/**
	 * Single-row version of getTerritoriesSQL with the same column label rules. It returns null
	 * both when no row matches and when the query fails.
	 */
	private Territory getTerritorySQL(String sql, String... params){
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        Territory territory = null;
        
        String id = "";
        String territoryName = "";
        String companyId = "";
        String companyName = "";
        String repName = "";
        String repId = "";
        String accountType = "";
        String territoryRegionID = "";
        boolean sample = false;
        int numStores = 0;
        
        try {
        	
        	dbConnection = getConnection();
            
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            bindParams(ps, params);
            rs = ps.executeQuery();
            
            // Only the first row is mapped; with a UNION query that matches in both branches, the
            // remaining row is ignored.
            if (rs.next()) {
            	id = (rs.getString("iID")!=null)?rs.getString("iID"):null;
            	territoryName = (rs.getString("vTerritoryName")!=null)?rs.getString("vTerritoryName"):null;
            	companyId = (rs.getString("iCompanyID")!=null)?rs.getString("iCompanyID"):null;
            	companyName = (rs.getString("CompanyName")!=null)?rs.getString("CompanyName"):null;
            	repId = (rs.getString("iRepID")!=null)?rs.getString("iRepID"):null;
            	repName = (rs.getString("RepName")!=null)?rs.getString("RepName"):null;
            	sample = (rs.getBoolean("bSample"));
            	accountType = (rs.getString("vAccountType")!=null)?rs.getString("vAccountType"):null;
            	
            	territoryRegionID=(rs.getString("iTerritoryRegionID")!=null)?rs.getString("iTerritoryRegionID"):null;
            	
              	territory = new Territory(id, companyId, companyName, territoryName, repId, repName, sample);
              	territory.setAccountType(accountType);
              	territory.setTerritoryRegionID(territoryRegionID);
            }
        } catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	if(rs!=null){try{rs.close();}catch(Exception ex){}}
        	if(ps!=null){try{ps.close();}catch(Exception ex){}}
        	freeConnection(); 
        }
        return territory;
    }
}
