/*
 * Looks up site menu pages in tblsitemenu by id, by name, or by name and menu, returning Page
 * objects or single columns such as page type, access level, body content or file URL. Page
 * lookups go through the private getPageSQL, which returns a fixed Home page instead of null when
 * nothing matches or the query fails. Single-column lookups go through getSqlResult, which returns
 * null in those cases. Each call borrows a pooled connection into dbConnection and releases it in
 * finally within the same call.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Page;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageDAO {

    Logger logger = Logger.getLogger(PageDAO.class.getName());
    /**
     * HOME is the page name that marks a page as the home page; BOTH is the access level that
     * selects vFile2 for logged-in users.
     */
    static String HOME = "Home";
    static String BOTH = "both";
    String db;
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;

    public PageDAO (String db) {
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

    /**
     * Public entry for a query with exactly one placeholder; the null menuID makes the private
     * overload bind only parameter 1.
     */
    public Page getPageSQL(String sql, String param) {

        return getPageSQL(sql, param, null);
    }

    public Page getPageById(String pageId) {

        String sql = " SELECT iID, vPageType, vACL, vName, vHeading, vSection, iLayout FROM tblsitemenu WHERE iID= ? ";

        return getPageSQL(sql, pageId);
    }

    public Page getPageByName(String pageName) {

        String sql = " SELECT iID, vPageType, vACL, vName, vHeading, vSection, iLayout FROM tblsitemenu WHERE vName=? ";

        return getPageSQL(sql, pageName);
    }

    /**
     * Calls the private overload directly so that menuID is bound to the second placeholder.
     */
    public Page getPageByNameMenuID(String pageName, String menuID) {

        String sql = " SELECT iID, vPageType, vACL, vName, vHeading, vSection, iLayout  FROM tblsitemenu WHERE vName=? AND iMenu=? ";

        return getPageSQL(sql, pageName, menuID);
    }

    public Page getPage(String pageId) {

        String sql = " SELECT iID, vPageType, vACL, vName, vHeading, vSection, iLayout FROM tblsitemenu WHERE iID= ? ";

        return getPageSQL(sql, pageId);
    }

    /**
     * Null when no page has this id or its vPageType is SQL NULL.
     */
    public String getPageType(String pageId) {

        String sql = " SELECT vPageType, vACL, vName, vHeading, vSection, iLayout FROM tblsitemenu WHERE iID= ? ";

        return getSqlResult(sql, "vPageType", pageId);
    }

    public String getAccessLevel(String pageId){

        String sql = " SELECT vPageType, vACL, vName, vHeading, vSection, iLayout FROM tblsitemenu WHERE iID= ? ";

        return getSqlResult(sql, "vACL", pageId);

    }

    public String getPageContent(String pageId){

        String sql = " SELECT p.vBody FROM tblsitemenu m, tblpagecontent p WHERE m.iID = ? AND p.iID = m.iPageContentID ";

        return getSqlResult(sql, "p.vBody", pageId);

    }

    /**
     * Reads vFile2 only when accessLevel is "both" and the user is logged in, and vFile1
     * otherwise; e.g. ("5", "both", false) reads vFile1. accessLevel must be non-null because
     * equals is called on it. Both queries alias the column as url so getSqlResult reads one label
     * in either branch.
     */
    public String getPageByFile(String pageId, String accessLevel, boolean userLoggedIn){

        String sql = "";

        if (accessLevel.equals(BOTH) && userLoggedIn) {

            sql = " SELECT vFile2 as url FROM tblsitemenu WHERE iID= ?";

        } else {

            sql = " SELECT vFile1 as url FROM tblsitemenu WHERE iID= ?";

        }

        return getSqlResult(sql, "url", pageId);

    }

    /**
     * Builds a Page from the first matching row. param is bound to placeholder 1 and menuID to
     * placeholder 2 when non-null, so sql needs two placeholders when menuID is given and one
     * otherwise.
     */
    private Page getPageSQL(String sql, String param, String menuID) {

        // Fallback used when no row matches or the query fails: a valid home page named Home with
        // id "1", type "file", access "public", layout 0 and file d_home.jsp.
        Page homePage = new Page("Home","1", true, "file", "public", null, null, 0, true);
        homePage.setFile("d_home.jsp");
        Page page = null;
        PreparedStatement ps = null;
        ResultSet results = null;
        String pageName = null;
        String pageType = null;
        String pid = null;
        boolean validPageID = false;
        boolean home = false;
        String accessLevel = null;
        String heading = null;
        String section = null;
        int layout = 0;

        try {

            dbConnection = pool.getConnection(db);
            ps = dbConnection.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, param);

            if (menuID != null) {

                ps.setString(2, menuID);

            }

            results = ps.executeQuery();


            if (results.next()) {

                pid = (results.getString("iID") != null) ? results.getString("iID") : null;
                pageName = (results.getString("vName") != null) ? results.getString("vName") : null;
                accessLevel = (results.getString("vACL") != null) ? results.getString("vACL") : null;
                heading = (results.getString("vHeading") != null) ? results.getString("vHeading") : null;
                section = (results.getString("vSection") != null) ? results.getString("vSection") : null;
                // A SQL NULL layout yields 0.
                layout = (results.getString("iLayout") != null) ? results.getInt("iLayout") : 0;
                pageType = (results.getString("vPageType") != null) ? results.getString("vPageType") : null;

                // A row counts as valid when either the id or the name is non-empty; e.g. a null
                // id with the name "About" is still valid.
                if ((pid != null && !pid.equals("")) || (pageName != null && !pageName.equals(""))) {
                    validPageID = true;
                }

                // The comparison is case-sensitive, so a page named "home" does not set the flag.
                if (pageName != null && pageName.equals(PageDAO.HOME)) {

                    home = true;
                }

                page = new Page(pageName, pid, validPageID, pageType, accessLevel, heading, section, layout, home);

            } else {

                page = homePage;
            }

        } catch (Exception e) {

            // The failure is logged at SEVERE, and then the Home fallback is returned.
            logger.log(Level.SEVERE,"PageDAO Error: {0}",e.getMessage());
            e.printStackTrace();
            page = homePage;

        } finally {

            if (results != null) {

                try {

                    results.close();

                } catch (Exception ignore) {}

            }

            if (ps != null) {

                try {

                    ps.close();

                } catch (Exception ignore) {}

            }

            freeConnection();

        }

        return page;
    }

    /**
     * Binds param to the single placeholder and returns the named column of the first row, or null
     * when there is no row, the value is SQL NULL, or the query fails.
     */
    private String getSqlResult(String sql, String column, String param) {

        PreparedStatement ps = null;
        ResultSet results = null;
        String result = null;

        try {

            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, param);
            results = ps.executeQuery();

            if (results.next()) {

                result = (results.getString(column) != null) ? results.getString(column) : null;

            }
        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (results != null) {

                try {

                    results.close();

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
}
