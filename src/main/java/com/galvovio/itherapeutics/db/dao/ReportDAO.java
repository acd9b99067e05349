/*
 * Loads report definitions from tblreportsupplier, joined with each supplier's company to pick up
 * the company's fee-per-activity flag. It can load them for all companies or for one company id.
 * Both public methods hand SQL text to one runner, which maps each row to a Report and derives an
 * .xlsx file name from the report name. The connection is either pooled by database name or passed
 * in by the caller; in the second case freeConnection leaves it open. A query failure returns
 * null, not an empty list.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ReportDAO {
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;
    String db;
    /**
     * Set only by the Connection constructor, so freeConnection knows the caller owns the
     * connection.
     */
    boolean dbConnectionPassedIn = false;

    public ReportDAO(String db) {
        this.db = db;
    }

    public ReportDAO(Connection dbConnection) {
        this.dbConnection = dbConnection;
        this.dbConnectionPassedIn = true;
    }

    /**
     * Reuses the current connection while it is open and asks the pool only when the field is null
     * or isClosed reports true.
     */
    private Connection getConnection() {
        if (dbConnection == null) {
            dbConnection = pool.getConnection(db);
        } else {
            try {
                if (dbConnection != null && dbConnection.isClosed()) {
                    dbConnection = pool.getConnection(db);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dbConnection;
    }

    // free the connection if we got a new one, don't free if we were passed one in
    private void freeConnection() {
        if (!this.dbConnectionPassedIn && dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) { }
            // Clearing the field means the next query fetches a new pooled connection instead of
            // one already returned.
            dbConnection = null;
        }
    }

    /**
     * Method used to populate a list of Report objects used for generating reports
     *
     * @return A list of matching report objects
     */
    public ArrayList<Report> getReports() {
        String SQL_SELECT = " SELECT r.*, c.bFeePerActivity FROM tblreportsupplier r, tblcompanies c  WHERE r.iCompanyID=c.iID ORDER BY r.vName ";
        return getReportsSQL(SQL_SELECT);
    }

    public ArrayList<Report> getReportsByCompanyID(String companyID) {
        String SQL_SELECT = " SELECT r.*, c.bFeePerActivity FROM tblreportsupplier r, tblcompanies c  WHERE r.iCompanyID=c.iID AND c.iID=%s ORDER BY r.vName ";
        String sql;
        try {
            // The id is parsed as a long before formatting, so only a number reaches the SQL; e.g.
            // " 42 " becomes 42, while "abc" or a null id (which valueOf turns into "null")
            // throws, is printed, and returns null.
            sql = String.format(SQL_SELECT, Long.parseLong(String.valueOf(companyID).trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return getReportsSQL(sql);
    }

    private ArrayList<Report> getReportsSQL(String sql) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<Report> reports = null;
        try {
            reports = new ArrayList<Report>();
            // Because this call is inside the try, an exception while getting the connection is
            // caught and also ends in a null result.
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The file name is the report name plus .xlsx, with each space replaced by an
                // underscore, e.g. Monthly Sales gives Monthly_Sales.xlsx; a null vName gives
                // null.xlsx.
                String reportFile = rs.getString("vName") + ".xlsx";
                reportFile = reportFile.replaceAll(" ", "_");
                Report report = new Report(
                        rs.getInt("iID"),
                        rs.getInt("iCompanyID"),
                        rs.getString("vName"),
                        rs.getString("vSort"),
                        rs.getString("vFreq"),
                        rs.getBoolean("bStoreCodes"),
                        rs.getBoolean("bSumState"),
                        rs.getBoolean("bSumStateProfession"),
                        rs.getBoolean("bInteractions"),
                        rs.getBoolean("bTerritoryReporting"),
                        rs.getBoolean("bAllStat"),
                        rs.getBoolean("bFeedback"),
                        rs.getBoolean("bPhoneNumbers"),
                        rs.getBoolean("bFeePerActivity"),
                        reportFile
                );
                reports.add(report);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards any rows already read, so callers see null on failure and never a partial
            // list.
            reports = null;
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
        return reports;
    }
}
