/*
 * Reads refer sources, which are field-force names in tblbrand. It can return a distinct list of
 * active names, the brand linked to one course, or the id of the first brand whose name contains a
 * search text. Each public method checks or escapes any caller value before formatting it into
 * SQL, then passes the SQL to a runner. The runner borrows a pooled connection for the named
 * database, reads the rows, and returns the connection in a finally block. Failures are printed
 * and yield an empty list or null.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ReferSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ReferSourceDAO {
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;
    String db;

    public ReferSourceDAO(String db) {
        this.db = db;
    }

    /**
     * Takes a fresh connection from the pool on every call; nothing is reused between queries.
     */
    private Connection getConnection() {
        dbConnection = pool.getConnection(db);
        return dbConnection;
    }

    /**
     * Errors on release are ignored; the field keeps pointing at the released connection until the
     * next getConnection replaces it.
     */
    private void freeConnection() {
        if (dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) { }
        }
    }

    public ArrayList<String> getReferSources(String limit) {
        // first get the list of refer sources
        String LMT = ""; // Default empty LMT
        // The limit is used only when it is digits, or two digit groups split by a comma, e.g.
        // "10" or "20, 10"; anything else, such as "10;", silently drops the LIMIT clause.
        if (limit != null && (!limit.equals("")) && limit.trim().matches("\\d+(\\s*,\\s*\\d+)?")) {
            LMT = String.format(" LIMIT %s", limit);
        }
        String sql = String.format("SELECT DISTINCT vFieldForceName FROM tblbrand WHERE bActive = 1 ORDER BY vFieldForceName %s", LMT);
        ArrayList<String> referTypes = getReferSourcesSQL(sql);
        return referTypes;
    }

    public ReferSource getReferSourcesByCourse(String moduleid, String limit) {
        // The course id is formatted straight into the SQL, so it must be an optional minus sign
        // followed by digits; otherwise null is returned without running a query.
        if (moduleid == null || !moduleid.trim().matches("-?\\d+")) {
            return null;
        }
        String LMT = ""; // Default empty LMT
        if (limit != null && (!limit.equals("")) && limit.trim().matches("\\d+(\\s*,\\s*\\d+)?")) {
            LMT = String.format(" LIMIT %s", limit);
        }
        // Joins tblcourses to tblbrand on iBrandID to find the brand of the given course.
        String sql = String.format(" SELECT b.iID, b.vFieldForceName FROM tblbrand b, tblcourses m WHERE m.iBrandID = b.iID AND m.iCourseID = %s %s", moduleid, LMT);
        ReferSource referSource = getReferSourceSQL(sql);
        return referSource;
    }

    public ArrayList<String> getReferSourcesSQL(String sql) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<String> referSources = null;
        try {
            referSources = new ArrayList<String>();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String name = rs.getString("vFieldForceName");
                referSources.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) { }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) { }
            }
            freeConnection();
        }
        return referSources;
    }

    public ReferSource getReferSourceSQL(String sql) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        ReferSource referSource = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            // Each row replaces the previous one, so the last row returned wins; the result is
            // null when no rows match.
            while (rs.next()) {
                String id = rs.getString("iID");
                String name = rs.getString("vFieldForceName");
                referSource = new ReferSource(id, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) { }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) { }
            }
            freeConnection();
        }
        return referSource;
    }

    public String getReferSourcesJSID(String jsfield) {
        // String.valueOf turns a null argument into the text "null". Backslashes and single quotes
        // are doubled so the value stays inside the quoted literal, e.g. O'Brien becomes O''Brien.
        // Percent and underscore are left as they are, so they still act as LIKE wildcards.
        String escaped = String.valueOf(jsfield).replace("\\", "\\\\").replace("'", "''");
        String sql = String.format("SELECT iID, vFieldForceName FROM tblbrand WHERE vFieldForceName like '%%%s%%'", escaped);
        // Returns iID of the first matching row in whatever order the database gives, or null.
        return getSqlResult(sql, "iID");
    }

    /**
     * Reads the named column from the first row only; null on no rows, SQL NULL or failure.
     */
    private String getSqlResult(String sql, String column) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getString(column);
                if (result == null) {
                    result = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) { }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) { }
            }
            freeConnection();
        }
        return result;
    }
}
