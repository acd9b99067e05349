/*
 * Records page hits as rows in tbldata_clicks, using a connection borrowed from the shared
 * ConnectionPool for the named database. recordPageHit builds the insert, and write binds the four
 * values, runs the insert and returns the connection to the pool.
 */
package com.galvovio.itherapeutics.db.manager;

import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RecordHitManager {
    
     String db;
    ConnectionPool pool = ConnectionPool.getInstance();    
    /**
     * Set by getConnection at the start of each write and handed back to the pool in write's
     * finally block.
     */
    Connection dbConnection = null;
        
    public RecordHitManager(String db) {
        this.db = db;
    }
    
   private Connection getConnection() {
        dbConnection = pool.getConnection(db);
        return dbConnection;
    }
    
    public void recordPageHit(String pageName, String pageLink, String userID, String ip) {
        pageName = pageName != null ? String.format("%s", pageName) : null;
        userID = userID != null ? String.format("%s", userID) : null;
        // The database's now() fills the hit date; the four placeholders take name, link, user ID
        // and IP in that order.
        String sql = "INSERT INTO tbldata_clicks (vPageName, vPageLink, dtDate, iUserID, vReferIP) values (?, ?, now(), ?, ?)";
        write(sql, pageName, pageLink, userID, ip);
    }
    
    public void write(String sql, String pageName, String pageLink, String userID, String ip) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
      
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, pageName);
            ps.setString(2, pageLink);
            ps.setString(3, userID);
            ps.setString(4, ip);
            ps.execute();
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ign) {}
            }					
            if (dbConnection != null) {
                try {
                    pool.freeConnection(dbConnection);
                } catch (Exception ign) {}
            }
        }
    }
  	
}
