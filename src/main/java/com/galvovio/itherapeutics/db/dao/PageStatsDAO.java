/*
 * Records page-view statistics as rows in tblpagestats. write binds five values as strings in
 * column order and lets the database's now() fill dtDate, and pageLog unpacks a PageStats into the
 * same call. Insert failures are printed and not rethrown. The connection borrowed into
 * dbConnection is released in finally.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.PageStats;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class PageStatsDAO {

    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;
    String db;

    public PageStatsDAO (String db) {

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

            } catch (Exception ignore) {}

        }

    }

    public void write(String type, String page, String specific, String userID, String sessionID) {

        dbConnection = getConnection();
        PreparedStatement ps = null;

        String SQL_INSERT = " INSERT INTO tblpagestats (vType, vPage, vSpecific, iUserID, dtDate, vSessionID)  " +
                            " VALUES (?, ?, ?, ?, now(), ?) ";

        try {

            // The bind order type, page, specific, userID, sessionID follows the column list;
            // dtDate takes no parameter.
            ps = dbConnection.prepareStatement(SQL_INSERT, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, type);
            ps.setString(2, page);
            ps.setString(3, specific);
            ps.setString(4, userID);
            ps.setString(5, sessionID);
            ps.execute();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (ps != null) {

                try {

                    ps.close();

                } catch (Exception ignore) {}

            }

            freeConnection();

        }

    }

    /**
     * stats must be non-null, since its getters are called before write runs.
     */
    public void pageLog(PageStats stats) {

        write(stats.getType(), stats.getPage(), stats.getSpecific(), stats.getUserID(), stats.getSessionID());

    }

}
