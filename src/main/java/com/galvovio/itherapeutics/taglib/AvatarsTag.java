/*
 * Performs two file-system lookups. Neither uses the database, yet a DB_CONNECTION_MAIN parameter
 * or db attribute is still required and a JspException is thrown without one. With iconPath set,
 * it stores the names of the entries in that directory. With path and name set, it stores whether
 * a PNG of that name exists there. Both results go to the same page attribute named by id, so when
 * both inputs are given, the Boolean overwrites the list.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AvatarsTag extends TagSupport {

    private static final long serialVersionUID = -6410121298940010149L;
    Logger logger = Logger.getLogger(AvatarsTag.class.getName());

    String id;
    String db;
    String iconPath;
    String path;
    String name;
    

    //******************************************************************************
    public String getDatabaseString() {
        String dbConnection = (pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN"));
        return dbConnection;
    }

    //******************************************************************************
    public int doEndTag() throws JspException {

        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        if (db != null && !db.equals("")) {
            try {
                if (iconPath != null && !iconPath.equals("")) {
                    File f = new File(iconPath);
                    // listFiles returns null when iconPath is not a readable directory.
                    // Arrays.asList then throws a NullPointerException, which the catch below
                    // rethrows as a JspException.
                    ArrayList<File> files = new ArrayList<>(Arrays.asList(f.listFiles()));
                    ArrayList<String> filenames = new ArrayList<>();
                    // Only bare names are kept, without the directory part. Subdirectories are
                    // included alongside files, in whatever order listFiles returns them.
                    for (File fn : files) {
                        filenames.add(fn.getName());
                    }
                    pageContext.setAttribute(getId(), filenames);
                }
                
                if (path != null && name != null) {                    
                    String filename = "";
                    // A name that already contains .png anywhere is used unchanged. For example,
                    // avatar.png stays avatar.png, and avatar becomes avatar.png.
                    if (name.contains(".png")) {
                        filename = String.format("%s", name);
                    } else {
                        filename = String.format("%s.png", name);
                    }
                    boolean fileExists = FileUtils.isExists(path, filename);
                    pageContext.setAttribute(getId(), fileExists);
                }
            } catch (Exception ex) {
                // This logs through a per-instance logger and then rethrows the failure wrapped.
                logger.info("Error: " + ex.getMessage());
                throw new JspException(ex);
            }
        } else {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    //******************************************************************************
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }          

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }           

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }                
}
