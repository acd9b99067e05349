/*
 * Creates one shared instance on first use. When that instance is built, it lists the JNDI
 * environment under java:comp/env/jdbc and keeps each DataSource-like binding in a map keyed by
 * its short name. getConnection hands out a connection from a named source, and freeConnection
 * closes one afterwards. The map is filled once, so sources bound after the first getInstance call
 * are not seen.
 */
package com.galvovio.db.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.sql.DataSource;

public class ConnectionPool {

   Logger logger = Logger.getLogger(ConnectionPool.class.getName());

   private HashMap<String, DataSource> datasources;

   private static ConnectionPool instance = null;

   public static ConnectionPool getInstance() {
      if (instance == null) {
         instance = new ConnectionPool();
      }
      return instance;
   }

   private ConnectionPool() {
      initDataSource();
   }

   /**
    * Returns whether at least one source was stored; the constructor ignores this result. Any
    * naming or cast exception ends the scan silently and keeps the entries found before it.
    */
   private boolean initDataSource() {
      boolean found = false;
      datasources = new HashMap<String, DataSource>();
      try {
         Context envCtx = (Context) new InitialContext().lookup("java:comp/env");
         NamingEnumeration<NameClassPair> pointer = envCtx.list("jdbc");

         if (pointer != null) {
            while (pointer.hasMoreElements()) {
               NameClassPair resource = pointer.next();
               // Only bindings whose class name contains DataSource or Reference are looked up.
               // For example, a binding named mydb is fetched as jdbc/mydb and stored under mydb.
               if (resource.getClassName().contains("DataSource") || //
                     resource.getClassName().contains("Reference")) {
                  String resourceName = resource.getName();
                  String jdbcName = String.format("jdbc/%s", resourceName);
                  DataSource ds = (DataSource) envCtx.lookup(jdbcName);
                  if (ds != null) {
                     datasources.put(resourceName, ds);
                     found = true;
                  }
               }
            }
         }

      } catch (Exception e) {
      }

      return found;
   }

   /**
    * Returns null for a null name, a name not in the map, or an SQLException from the source.
    * Callers must check for null.
    */
   public Connection getConnection(String source) {
      if (source == null)
         return null;

      try {
         if ( !datasources.containsKey(source)) {
            return null;
         } else {
            return datasources.get(source).getConnection();
         }
      } catch (SQLException e) {
         e.printStackTrace();
         return null;

      }
   }

   public void freeConnection(Connection con) {
      try {
         if (con != null && !con.isClosed()) {
            con.close();
         }
      } catch (SQLException e) {
         e.printStackTrace();
      } finally {
         try {
            if (con != null) {
               con.close();
            }
         } catch (SQLException e) {

         }
         con = null;

      }
   }

}
