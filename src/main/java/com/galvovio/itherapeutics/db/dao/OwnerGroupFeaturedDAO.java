/*
 * Reads featured entries for an owner group from tblownergroupfeaturedlist and rewrites the
 * ordered module list of a featured entry in tblownergroupfeaturedmodules. Each public read builds
 * a parameterised SELECT and hands it to a private runner, which borrows a pooled connection,
 * binds string parameters in order, maps rows to Featured and returns the connection in finally.
 * The borrowed connection is kept in the instance field dbConnection, which freeConnection reads,
 * so each method borrows and frees within its own call. Exceptions are printed and not rethrown,
 * so callers get null, a partial or empty list, or false instead.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Featured;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class OwnerGroupFeaturedDAO {

    /**
     * Name of the pool entry passed to pool.getConnection on every borrow.
     */
    String db;
    ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Holds the connection borrowed by the current call; it is overwritten at the start of each
     * query method, and freeConnection releases whatever it holds.
     */
    Connection dbConnection = null;

    public OwnerGroupFeaturedDAO (String db) {

        this.db = db;

    }

    private Connection getConnection() {

        dbConnection = pool.getConnection(db);
        return dbConnection;
    }

    /**
     * A failure while returning the connection to the pool is ignored, so cleanup never masks the
     * method's own result.
     */
    private void freeConnection() {

        if (dbConnection != null) {

            try {

                pool.freeConnection(dbConnection);

            } catch (Exception ignore) {}

        }

    }

    /**
     * Returns the first row matching both the owner group and the name, or null when no row
     * matches or the query fails.
     */
    public Featured getFeaturedByName(String ownerGroupID, String featuredName) {
        // Construct and run some sql to get feature info from the tblownergroupfeaturedlist

        String SQL_SELECT = " SELECT * From tblownergroupfeaturedlist WHERE iOwnerGroupID=? and vName=? ";

        Featured featured = getFeaturedSQL(SQL_SELECT, ownerGroupID, featuredName);

        return featured;
    }

    public Featured getFeaturedById(String ownerGroupID, String featuredID) {
        // Construct and run some sql to get feature info from the tblownergroupfeaturedlist

        String SQL_SELECT = " SELECT * From tblownergroupfeaturedlist WHERE iOwnerGroupID=? and iID=? ";

        Featured featured = getFeaturedSQL(SQL_SELECT, ownerGroupID, featuredID);

        return featured;
    }

    /**
     * Binds each value in params as a string to placeholders 1..n in the order given, so params
     * must follow the order of ? in sql; e.g. getFeaturedById passes (ownerGroupID, featuredID)
     * for "iOwnerGroupID=? and iID=?". Only the first row is mapped, and any further matches are
     * ignored.
     */
    private Featured getFeaturedSQL(String sql, String... params) {

        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Featured featured = null;

        try {

            ps = dbConnection.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Bind the query parameters in order
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }

            rs = ps.executeQuery();

            if (rs.next()) {

                String id = rs.getString("iID");
                String name = rs.getString("vName");
                String ownerGroupID = rs.getString("iOwnerGroupID");
                boolean active = rs.getBoolean("bActive");

                // Create an instance of the Featured object and set its properties
                featured = new Featured(id, name, ownerGroupID, active);

            }

            // The finally block still runs after this return, closing the result set and statement
            // and releasing the connection.
            return featured;


        } catch (Exception e) {

            // On failure featured is still null, so the return after finally yields null.
            e.printStackTrace();

        } finally {

            if (rs != null) {

                try {

                    rs.close();

                } catch (Exception ignore) {}

            }

            if (ps != null) {

                try {

                    ps.close();

                } catch (Exception ignore) {}

            }

            // Released last, after the result set and statement that depend on it are closed.
            freeConnection();

        }

        return featured;
    }

    /**
     * Returns every row for the group in the order the database yields them, since the SELECT has
     * no ORDER BY; the list is empty when the group has none.
     */
    public ArrayList<Featured> getFeaturedList(String ownerGroupID) {
        // Construct and run some sql to get the list of featured entries from the tblownergroupfeaturedlist

        String SQL_SELECT = " SELECT * From tblownergroupfeaturedlist where iOwnerGroupID = ?";

        ArrayList<Featured> featuredList = getFeaturedListSQL(SQL_SELECT, ownerGroupID);

        return featuredList;
    }

    /**
     * Same binding and cleanup as getFeaturedSQL, but every row is collected. If an error occurs
     * partway through the rows, the entries read so far are returned rather than an empty list.
     */
    private ArrayList<Featured> getFeaturedListSQL(String sql, String... params) {

        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Featured featured = null;
        ArrayList<Featured> featuredList = new ArrayList<Featured>();

        try {

            ps = dbConnection.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Bind the query parameters in order
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }

            rs = ps.executeQuery();

            while (rs.next()) {

                String id = rs.getString("iID");
                String name = rs.getString("vName");
                String ownerGroupID = rs.getString("iOwnerGroupID");
                boolean active = rs.getBoolean("bActive");

                // Create an instance of the Featured object and set its properties
                featured = new Featured(id, name, ownerGroupID, active);

                // Add the Featured object to the ArrayList
                featuredList.add(featured);

            }

            return featuredList;


        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (rs != null) {

                try {

                    rs.close();

                } catch (Exception ignore) {}

            }

            if (ps != null) {

                try {

                    ps.close();

                } catch (Exception ignore) {}

            }

            freeConnection();

        }

        return featuredList;
    }


    /**
     * Runs sql without binding any parameters and returns the named column of the first row, or
     * null when there is no row, the value is SQL NULL, or the query fails.
     */
    private String getSqlResult(String sql, String column) {

        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = null;

        try {

            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();

            if (rs.next()) {

                result = rs.getString(column) != null ? rs.getString(column) : null;

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (rs != null) {

                try {

                    rs.close();

                } catch (Exception ignore) {}

            }

            if (ps != null) {

                try {

                    ps.close();

                } catch (Exception ignore) {}

            }

            freeConnection();

        }

        return result;
    }

    /**
     * Replaces the module list of featured entry fId with the IDs in fList, numbering iOrder from
     * 1 in array order; e.g. {"7","3"} stores module 7 with order 1 and module 3 with order 2. The
     * delete and all inserts share one transaction, so a failure rolls back to the previous list.
     * Returns true only when fList is non-null and the commit succeeds; with a null fList the
     * delete is still committed and false is returned.
     */
    public boolean saveFeaturedList( String fId, String[] fList ) {

        // Save the array of module IDs in order of their selection.

        boolean success = false;
        boolean autoCommit = true;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String DELETE_SQL;

        DELETE_SQL = " DELETE FROM tblownergroupfeaturedmodules WHERE iFeaturedID = ? ";

        try {

            // Remove the existing module list for this featured entry
            dbConnection = getConnection();
            // The pooled connection's auto-commit mode is saved so finally can restore it before
            // the connection goes back to the pool.
            autoCommit = dbConnection.getAutoCommit();
            // With auto-commit off, the delete and every insert form a single transaction ended by
            // commit or rollback.
            dbConnection.setAutoCommit(false);
            ps = dbConnection.prepareStatement(DELETE_SQL, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, fId);
            ps.execute();

            int orderNum = 1;

            if (fList != null) {

                // Use iOrder to keep track of the module order as updates occur
                // construct insert statement
                String INSERT_SQL = " INSERT INTO tblownergroupfeaturedmodules(iModuleID, iOrder, iFeaturedID) VALUES (?, ?, ?)";

                for (int i=0; i< fList.length; i++) {

                    // Closes the previous statement, the delete on the first pass, before
                    // preparing the next insert so that only one statement is open at a time.
                    ps.close();
                    ps = dbConnection.prepareStatement(INSERT_SQL, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    ps.setString(1, fList[i]);
                    ps.setInt(2, orderNum);
                    ps.setString(3, fId);
                    ps.executeUpdate();
                    orderNum++;

                }

                success = true;

            }

            dbConnection.commit();

        } catch (Exception e) {

            e.printStackTrace();
            // Resets the flag in case commit failed after success had already been set.
            success = false;

            try {

                // Undoes the delete and any inserts already run, leaving the old module list in
                // place.
                dbConnection.rollback();

            } catch (Exception ignore) {}

        } finally {

            if (rs != null) {

                try {

                    rs.close();

                } catch (Exception ignore) {}

            }

            if (ps != null) {

                try {

                    ps.close();

                } catch (Exception ignore) {}

            }

            try {

                // Puts the saved auto-commit mode back so later borrowers of this pooled
                // connection get the setting it had before.
                dbConnection.setAutoCommit(autoCommit);

            } catch (Exception ignore) {}

            freeConnection();

        }

        return success;

    }

}
