/*
 * Collects JNDI data sources into a map keyed by entry name when the single shared instance is
 * first requested. Setup lists entries under java:comp/env/jdbc and keeps those whose class name
 * contains "DataSource". Callers pass one of those names to getConnection and hand the connection
 * back to freeConnection, which closes it. A naming failure during setup is printed, and the map
 * keeps whatever was added before it.
 */
package com.galvovio.itherapeutics.system.jobs;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Maintains the JNDI data sources found under java:comp/env/jdbc
 */
public class ConnectionPool 
{
	Logger logger = Logger.getLogger(ConnectionPool.class.getName());

    private HashMap<String,DataSource> datasources;
    // --- Singleton pattern ----
    private static ConnectionPool instance = null;
    // returns the instance of Singleton Connection Pool
    public static ConnectionPool getInstance() 
    {
        // The instance is created on the first call, and later calls return that same object, so
        // the JNDI listing is not repeated.
        if(instance == null) {
            instance = new ConnectionPool();
        }
        return instance;
    }
    // ---------------------------
    // private constructor
    private ConnectionPool() 
    {
        // initialize the connection pool
        initDataSource();
    }
    // initialize DB connection pool
    private boolean initDataSource() 
    {
    	// A fresh map is created before the lookup, so getConnection finds an empty map rather
    	// than null if the lookup fails at once.
    	this.datasources = new HashMap<String,DataSource>();
    	try {
	    	Context envCtx = (Context) new InitialContext().lookup("java:comp/env");

	    	NamingEnumeration<NameClassPair> pointer = envCtx.list("jdbc");
	    	while (pointer.hasMore()) {
	    		NameClassPair resource = pointer.next();
	    		// Entries whose reported class name lacks "DataSource" are skipped. For example,
	    		// entry "main" is stored under key "main" after a lookup of "jdbc/main".
	    		if (resource.getClassName().contains("DataSource")) {
	    			String resourceName = resource.getName();
	    			datasources.put(resourceName, (DataSource) envCtx.lookup(String.format("jdbc/%s", resourceName)));
	    		}
	    	}
		} catch(NamingException e) {
			System.out.println("# --- ConnectionPool.initDataSource() ERROR : " + e.toString() );
			e.printStackTrace();
			return false;		
    	}
    	
    	return true;
    }
    // get a connection from DB connection pool
    public Connection getConnection(final String source) throws SQLException 
    {
    	if (source == null) {
    		return null;
    	}
    	try { 
    		// A null or unknown name gives null rather than an exception, so callers must check
    		// the result before use.
    		if(!datasources.containsKey(source)) {
    			return null;
    		}
    		DataSource ds = (DataSource) datasources.get(source);
    		return ds.getConnection();
    	} catch(SQLException e) {
    		throw e;
    	}
    }
    // free a connection
    public void freeConnection(Connection con) 
    {
        try {
            // Null or already closed connections are ignored, and an error while closing is
            // printed, not thrown.
            if(con != null && !con.isClosed()) {
	            con.close();
    	    }
    	} catch(SQLException sqlex) {
    		sqlex.printStackTrace();
        }
    }
}
