/*
 * Works out which content page a request should show and publishes it as a request-scoped
 * attribute named by the tag's id. The page is chosen from request parameters by id or by name,
 * and falls back to the Home page. The session decides whether members-only pages are granted.
 * Depending on the page type, the DAO then supplies either stored content or the name of a file,
 * whose path is checked on disk before it is attached. Each call works out login state again and
 * writes the user_login flag back onto an existing session.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.PageDAO;
import com.galvovio.itherapeutics.db.model.Page;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class PageTag extends TagSupport {

    private static final long serialVersionUID = 4172576363306501128L;
    final static Logger logger = Logger.getLogger(PageStatsTag.class.getName());
    /**
     * Page type and access level values, compared by plain string equality against what the DAO
     * returns.
     */
    static String CONTENT = "content";
    static String FILE = "file";
    static String MEMBER = "member";

    String id;
    String db;   //Database Connect String
    String menuID;
    /**
     * Filled from the SITE_DOMAIN context parameter at the start of each tag run and only used to
     * label error log lines.
     */
    String SITE_NAME = "";

    @Override
    public int doEndTag() throws JspException {
        SITE_NAME = pageContext.getServletContext().getInitParameter("SITE_DOMAIN");
        
        // Fall back to the main database if none was set on the tag
        if (db == null || db.equals("")) {
            // A db attribute set on the tag wins here; the DB_CONNECTION_MAIN context parameter is
            // only used when the attribute is null or empty.
            db = getDatabaseString();
        }
        // Enforce DB object
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        boolean userLoggedIn = false;
        Page page = null;
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
        // The short parameter names are tried first; p_id and p_name are read only when the short
        // one is absent entirely, so an empty pid still blocks p_id.
        String pid = request.getParameter("pid");
        String p = request.getParameter("p");
        if (pid == null) {
            pid = request.getParameter("p_id");
        }
        if (p == null) {
            p = request.getParameter("p_name");
        }

        // getSession(false) never creates a session; with no session the user counts as logged out
        // and no user_login flag is stored.
        HttpSession session = request.getSession(false);
        if (session != null) {
            // check if the user is logged in
            String userId = (String) session.getAttribute("s_userID");
            String userName = (String) session.getAttribute("s_username");
            // Either a non-empty s_userID or a non-empty s_username is enough to count as logged
            // in; every branch stores the outcome as a Boolean under user_login.
            if (userId != null && !userId.equals("")) {
                userLoggedIn = true;
                session.setAttribute("user_login", userLoggedIn);
            } else if (userName != null && !userName.equals("")) {
                userLoggedIn = true;
                session.setAttribute("user_login", userLoggedIn);
            } else {
                userLoggedIn = false;
                session.setAttribute("user_login", userLoggedIn);
            }
        }

        try {
            PageDAO pdao = new PageDAO(db);
            // Page by ID or name
            if ((pid != null && !pid.equals("")) || (p != null && !p.equals(""))) {
                // When both an id and a name are given, the name lookup below runs second and its
                // result replaces this one.
                if (pid != null) {
                    page = pdao.getPageById(pid);
                }
                if (p != null) {
                    // Strip the fragment from incoming page names
                    if (p.contains("#")) {
                        // Everything from the first # on is dropped, so About#team is looked up as
                        // About.
                        int hashIndex = p.indexOf("#");
                        p = p.substring(0, hashIndex);
                    }

                    // Check for MenuID to get the correct sub page
                    if (menuID != null && !menuID.equals("")) {
                        // With a menuID set, the name is looked up together with that menuID
                        // instead of by name alone.
                        page = pdao.getPageByNameMenuID(p, menuID);
                    } else {
                        page = pdao.getPageByName(p);
                    }

                    if (page != null) {
                        pid = page.getPid();
                    } else {
                        // set to default page if no page was found
                        page = pdao.getPageByName("Home");
                        // An unknown name falls back to Home and forces pid to 1, which the
                        // content and file lookups below then use.
                        pid = "1";
                    }
                }
            } // Get default Home page
            else {
                page = pdao.getPageByName("Home");
                pid = "1";
            }

            // If even Home is not found, page stays null and that null is still stored under the
            // tag id.
            if (page != null) {
                // if this page is for members and the user is not logged in, set accessGranted to false
                if (!userLoggedIn) {
                    // Only pages whose access level is member are denied to logged-out users, and
                    // the page object is still published with accessGranted set to false.
                    if (page.getAccessLevel().equals(MEMBER)) {
                        page.setAccessGranted(false);
                    }
                }
                if (page.getPageType().equals(CONTENT)) {
                    // Content is fetched by pid, which here is the requested id, the id of the
                    // page found by name, or 1 for Home.
                    String content = pdao.getPageContent(pid);
                    page.setContent(content);
                }
                if (page.getPageType().equals(FILE)) {
                    String fileInit = pageContext.getServletContext().getInitParameter("SITE_LOCATION");
                    // The DAO gets the page's access level and the login state and returns the
                    // file name to include.
                    String incFile = pdao.getPageByFile(pid, page.getAccessLevel(), userLoggedIn);
                    // The request path below the context root, without its leading slash; for
                    // context /app and URI /app/sec/page.jsp this gives sec/page.jsp.
                    String subDir = request.getRequestURI().substring(request.getContextPath().length() + 1);

                    if (subDir.contains("/")) {
                        if (subDir.split("/").length > 1) {
                            // Trimmed to its directory with the trailing slash kept, so
                            // sec/page.jsp becomes sec/; a path with no slash, such as index.jsp,
                            // gives an empty subDir.
                            subDir = subDir.substring(0, subDir.lastIndexOf("/") + 1);
                        }
                    } else {
                        subDir = "";
                    }
                    // The parts are joined with no separator added, so SITE_LOCATION /var/site/,
                    // subDir sec/ and file a.jsp give /var/site/sec/a.jsp.
                    String fileLoc = String.format("%s%s%s", fileInit, subDir, incFile);

                    // Catch missing files
                    boolean fileFound = (new File(fileLoc)).exists();
                    if (!fileFound) {
                        // A missing file does not throw; the page carries an HTML error block
                        // instead and its file stays unset.
                        String error = String.format("<div class='content'><h2>Sorry, File Not Found.</h2></div><!-- File Not Found : [%s] [%s] -->", fileLoc, incFile);
                        page.setError(error);
                    } else {
                        page.setFile(incFile);
                    }
                }
            }

            // Request scope lets other tags and included pages in the same request read the
            // resolved page.
            pageContext.setAttribute(getId(), page, PageContext.REQUEST_SCOPE);
        } catch (Exception ex) {
            // Any failure during lookup is logged with the site domain and rethrown wrapped in a
            // JspException.
            logger.log(Level.INFO, new StringBuilder(" PageTag ERROR - ").append(SITE_NAME).append(" Error: {0}").toString(), ex.getMessage());
            throw new JspException(ex);
        }
        return EVAL_PAGE;
    }

    /**
     * Returns the DB_CONNECTION_MAIN context parameter, or null when it is not configured.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    /**
     * @return the id
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the db
     */
    public String getDb() {
        return db;
    }

    /**
     * @param db the db to set
     */
    public void setDb(String db) {
        this.db = db;
    }

    /**
     * @return the menuID
     */
    public String getMenuID() {
        return menuID;
    }

    /**
     * @param menuID the menuID to set
     */
    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }
}
