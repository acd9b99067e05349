/*
 * Reads referral types from tblrefertype. It can match by name and page, or by trigger and page,
 * or return a list filtered by the active flag and optionally by page. Caller text is escaped and
 * formatted into SQL, then passed to one of two runners. One runner maps every row into a
 * ReferType list; the other keeps only the last row. Each runner borrows a pooled connection for
 * the named database and returns it in a finally block; failures are printed and yield an empty
 * list or null.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ReferType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ReferTypeDAO {
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;
    String db;

    public ReferTypeDAO(String db) {
        this.db = db;
    }

    /**
     * Takes a fresh pooled connection on every call.
     */
    private Connection getConnection() {
        dbConnection = pool.getConnection(db);
        return dbConnection;
    }

    /**
     * Doubles backslashes and single quotes so a value stays inside a quoted SQL literal, e.g.
     * it's becomes it''s. A null value passes through, and String.format then writes it as the
     * text null.
     */
    private String escape(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    private void freeConnection() {
        if (dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) { }
        }
    }

    public ReferType getReferType(String name, String page) {
        // Exact match on both vName and vPage; if several rows match, the last one read is
        // returned.
        String sql = String.format("SELECT iID, bActive, vName, vCode, bPublication, vPage FROM tblrefertype WHERE vName='%s' AND vPage='%s' ", escape(name), escape(page));
        ReferType referType = getReferTypeSQL(sql);
        return referType;
    }

    public ReferType getIdByTriggerName(String trigger, String page) {
        // The page only has to appear somewhere in vPage, while the trigger must equal vTrigger
        // exactly.
        String sql = String.format("SELECT iID, bActive, vName, vCode, bPublication, vPage FROM tblrefertype WHERE vPage like '%%%s%%' and vTrigger = '%s'", escape(page), escape(trigger));
        return getReferTypeSQL(sql);
    }

    public ArrayList<ReferType> getReferTypes(boolean active, String limit) {
        String LMT = ""; // Default empty LMT
        // The limit is appended only when it is digits or two comma-separated digit groups, e.g.
        // "5" or "0,5"; anything else gives no LIMIT clause.
        if (limit != null && (!limit.equals("")) && limit.trim().matches("\\d+(\\s*,\\s*\\d+)?")) {
            LMT = String.format(" LIMIT %s", limit);
        }
        // active is formatted as the word true or false; ordering by bPublication and then vName
        // groups rows by the publication flag.
        String sql = String.format("SELECT iID, bActive, vName, vCode, bPublication, vPage FROM tblrefertype where bActive = %s order by bPublication, vName %s", active, LMT);
        ArrayList<ReferType> referTypes = getReferTypesSQL(sql);
        return referTypes;
    }

    public ArrayList<ReferType> getReferTypes(boolean active, String page, String limit) {
        String LMT = ""; // Default empty LMT
        if (limit != null && (!limit.equals("")) && limit.trim().matches("\\d+(\\s*,\\s*\\d+)?")) {
            LMT = String.format(" LIMIT %s", limit);
        }
        // Same as the two-argument overload, plus a contains-match of the escaped page against
        // vPage.
        String sql = String.format("SELECT iID, bActive, vName, vCode, bPublication, vPage FROM tblrefertype where vPage like '%%%s%%' and bActive = %s order by bPublication, vName %s", escape(page), active, LMT);
        ArrayList<ReferType> referTypes = getReferTypesSQL(sql);
        return referTypes;
    }

    /**
     * Each row becomes a ReferType from iID, bActive, vName, vCode and bPublication, in query
     * order. The list is empty when nothing matches or the query fails inside the try.
     */
    public ArrayList<ReferType> getReferTypesSQL(String sql) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ReferType> referTypes = null;
        try {
            referTypes = new ArrayList<ReferType>();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String id = rs.getString("iID");
                String name = rs.getString("vName");
                String code = rs.getString("vCode");
                boolean active = rs.getBoolean("bActive");
                boolean publication = rs.getBoolean("bPublication");
                ReferType referType = new ReferType(id, active, name, code, publication);
                referTypes.add(referType);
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
        return referTypes;
    }

    public ReferType getReferTypeSQL(String sql) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        ReferType referType = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            // Each row replaces the previous one, so the last row returned is kept; null when no
            // rows match.
            while (rs.next()) {
                String id = rs.getString("iID");
                String name = rs.getString("vName");
                String code = rs.getString("vCode");
                boolean active = rs.getBoolean("bActive");
                boolean publication = rs.getBoolean("bPublication");
                referType = new ReferType(id, active, name, code, publication);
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
        return referType;
    }

    /**
     * Returns the named column of the first row only, or null.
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
