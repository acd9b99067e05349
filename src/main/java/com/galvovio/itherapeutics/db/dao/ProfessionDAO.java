/*
 * Reads professions and profession specialities from tblprofession and tblprofessionspecialities,
 * and looks up one profession name by id or by code. Each public method builds its SQL text and
 * passes it to a private runner. The runner borrows a connection, then either maps each row into a
 * model object or reads one column of the first row. It releases the connection in a finally
 * block. Connections come from the shared pool by database name, unless one was passed into the
 * constructor, in which case freeConnection leaves it open for the caller. Errors are printed and
 * swallowed, so callers get an empty list or null instead of an exception.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Profession;
import com.galvovio.itherapeutics.db.model.ProfessionSpeciality;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ProfessionDAO {
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;
    String db;
    /**
     * Set only by the Connection constructor; it tells freeConnection that the caller owns the
     * connection, so it must not be returned to the pool or cleared.
     */
    boolean dbConnectionPassedIn = false;

    /**
     * Caller-owned mode: db stays null and the caller keeps responsibility for closing the
     * connection.
     */
    public ProfessionDAO(Connection dbConnection) {
        this.dbConnection = dbConnection;
        this.dbConnectionPassedIn = true;
    }

    /**
     * Pool-backed mode: each query borrows a connection for the named database and hands it back
     * when done.
     */
    public ProfessionDAO(String db) {
        this.db = db;
    }

    /**
     * Reuses the current connection while it is open and only asks the pool for a new one when the
     * field is null or isClosed reports true. If isClosed throws, the error is printed and the
     * existing connection is returned unchanged.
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
        // Clearing the field after release makes the next getConnection fetch a fresh pooled
        // connection instead of reusing one that is already back in the pool.
        if (!this.dbConnectionPassedIn && dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) { }
            dbConnection = null;
        }
    }

    public ArrayList<ProfessionSpeciality> getProfessionSpecialities() {
        // Only active specialities, sorted by name; the format call has no arguments, so the text
        // is used as written.
        String sql = String.format("SELECT * FROM tblprofessionspecialities WHERE bActive=1 ORDER BY vName");
        ArrayList<ProfessionSpeciality> specs = getProfessionSpecialitiesSQL(sql);
        return specs;
    }

    /**
     * Returns an empty list when no rows match, and also when the query fails inside the try,
     * because the list is created before any statement work.
     */
    private ArrayList<ProfessionSpeciality> getProfessionSpecialitiesSQL(String sql) {
        dbConnection = pool.getConnection(db);
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ProfessionSpeciality> specs = null;
        try {
            specs = new ArrayList<ProfessionSpeciality>();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String id = rs.getString("iID");
                String name = rs.getString("vName");
                String code = rs.getString("vCode");
                boolean active = rs.getBoolean("bActive");
                ProfessionSpeciality s = new ProfessionSpeciality(id, name, code, active);
                specs.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
            // Runs after both closes, so the result set and statement are released before the
            // connection goes back to the pool.
            freeConnection();
        }
        return specs;
    }

    public ArrayList<Profession> getProfessions(String limit) {
        String LMT = ""; // Default empty LMT
        // A null or empty limit leaves LMT empty and the query has no LIMIT clause; otherwise the
        // text is appended verbatim, e.g. "10" gives " LIMIT 10" and "20,10" gives " LIMIT 20,10".
        if (limit != null && (!limit.equals(""))) {
            LMT = String.format(" LIMIT %s", limit);
        }

        // The iID > 1 condition leaves out the row with id 1 (and any lower ids), which
        // getAllProfessions keeps.
        String sql = String.format("SELECT * FROM tblprofession WHERE iID > 1 AND bActive=1 ORDER BY vName %s", LMT);
        ArrayList<Profession> professions = getProfessionsSQL(sql, limit);
        return professions;
    }

    /**
     * The argument is matched against tblprofession.iID; returns that row's vName, or null when no
     * row matches.
     */
    public String getProfessionByProfessionTypeId(String professionTypeId) {
        String sql = "SELECT vName FROM tblprofession WHERE iID=?";
        String result = getSqlResult(sql, "vName", professionTypeId);
        return result;
    }

    public ArrayList<Profession> getAllProfessions(String limit) {
        String LMT = ""; // Default empty LMT
        if (limit != null && (!limit.equals(""))) {
            LMT = String.format(" LIMIT %s", limit);
        }

        // Same query as getProfessions but without the iID > 1 filter.
        String sql = String.format("SELECT * FROM tblprofession WHERE bActive=1 ORDER BY vName %s", LMT);
        ArrayList<Profession> professions = getProfessionsSQL(sql, limit);
        return professions;
    }

    /**
     * Each row becomes a Profession built from iID, vName, vCode and bActive, kept in the order
     * the query returns.
     */
    private ArrayList<Profession> getProfessionsSQL(String sql, String limit) {
        dbConnection = pool.getConnection(db);
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<Profession> professions = null;
        try {
            professions = new ArrayList<Profession>();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            while (rs.next()) {
                String id = rs.getString("iID");
                String name = rs.getString("vName");
                String code = rs.getString("vCode");
                boolean active = rs.getBoolean("bActive");
                Profession profession = new Profession(id, name, code, active);
                professions.add(profession);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        return professions;
    }

    /**
     * Returns the named column of the first row only; null when there are no rows, the value is
     * SQL NULL, or the query fails.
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
        return result;
    }

    // This is for retrieving a parameter using a parameterized query on a single column.  This will
    // return only one result, so it is either null or one result
    private String getSqlResult(String sql, String column, String param) {
        // Goes through getConnection, so a connection passed into the constructor is reused here
        // and kept open afterwards by freeConnection.
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The single ? is bound as a string, so the value reaches the database as data and not
            // as SQL text.
            ps.setString(1, param);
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
        return result;
    }

    /**
     * Matches on vCode and returns the vName of the first matching row, or null.
     */
    public String getProfessionByProfessionCode(String profession) {
        String sql = "SELECT vName FROM tblprofession WHERE vCode=?";
        String result = getSqlResult(sql, "vName", profession);
        return result;
    }


}
