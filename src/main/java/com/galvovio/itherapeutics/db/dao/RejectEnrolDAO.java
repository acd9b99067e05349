/*
 * Records that a user rejected enrolment in a module by inserting a row into tblrejectedenrol
 * stamped with the database's current time. The public method passes a fixed parameterized insert
 * to a runner. The runner borrows a pooled connection, binds the module and user ids, and reports
 * whether the insert completed without an exception.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RejectEnrolDAO {
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;
    String db;

    public RejectEnrolDAO(String db) {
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
            } catch (Exception e) { }
        }
    }

    public boolean writeToDB(String modScoID, String userID) {
        boolean writeSuccessful = false;
        // NOW() is evaluated by the database, so the timestamp follows the database server's
        // clock.
        final String REJECTENROL_SQL = "INSERT INTO tblrejectedenrol (dtDateCreated, iModuleID, iUserID) VALUES (NOW(), ?, ?)";
        writeSuccessful = writeToDBSQL(REJECTENROL_SQL, modScoID, userID);
        return writeSuccessful;
    }

    private boolean writeToDBSQL(String sql, String modScoID, String userID) {
        boolean success = false;
        dbConnection = getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Both ids are bound as strings, module first and then user, matching the order of the
            // two ? marks.
            pstmt.setString(1, modScoID);
            pstmt.setString(2, userID);
            pstmt.executeUpdate();
            // True only means executeUpdate returned without throwing; the affected row count is
            // not checked.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) { }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                }
            }
            freeConnection();
        }
        return success;
    }
}
