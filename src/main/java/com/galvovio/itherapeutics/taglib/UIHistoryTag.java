/*
 * Builds a list of UIHistory_View entries over the supplied modList for the user in the current
 * session. Each entry is flagged new when UIHistoryDAO finds no history record for that user, type
 * and module SCO ID. doEndTag stores the list under the tag's id and its count of new entries as
 * the string page attribute "markedCount". With countOnly true the lookup only reads, via
 * markListCount; otherwise markList also records history for each new entry. The database string
 * comes from DB_CONNECTION_MAIN when set.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.UIHistoryDAO;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.UIHistory;
import com.galvovio.itherapeutics.db.model.UIHistory_View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class UIHistoryTag extends TagSupport {

    private static final long serialVersionUID = 4846219772024302463L;
    Logger logger = Logger.getLogger(UIHistoryTag.class.getName());
    String id;
    String db;
    String countOnly;
    String type;
    /**
     * Input modules for marking; when null, both marking methods return an empty list and
     * markedCount becomes "0".
     */
    ArrayList<ModuleStatus> modList;

    public UIHistoryTag() {
        super();
    }

    @Override
    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }

        if (db == null || (db != null && db.equals(""))) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // getSession(false) uses the existing session only and does not create one; the user ID is
        // read from its "s_userID" attribute.
        HttpSession session = request.getSession(false);

        String userId = (String) session.getAttribute("s_userID");

        try {
            // An absent countOnly defaults to "false", and parseBoolean treats any value other
            // than a case-insensitive "true" as false, so the writing path in markList is the
            // default.
            String countOnlyStr = "false";
            if (countOnly != null) {
                countOnlyStr = countOnly;
            }
            boolean onlyCount = Boolean.parseBoolean(countOnlyStr);

            String countStr = "0";
            if (onlyCount) {
                UIHistoryDAO uhi = new UIHistoryDAO(db);
                ArrayList<UIHistory_View> markedList = markListCount(uhi, type, userId, modList);
                int markedCount = countNew(markedList);
                // Formats the count as decimal text, e.g. 3 becomes "3", so markedCount is always
                // a String attribute.
                countStr = String.format("%s", markedCount);
                pageContext.setAttribute(this.getId(), markedList);
                pageContext.setAttribute("markedCount", countStr);
            } else {
                UIHistoryDAO uhi = new UIHistoryDAO(db);
                ArrayList<UIHistory_View> markedList = markList(uhi, type, userId, modList);
                int markedCount = countNew(markedList);
                countStr = String.format("%s", markedCount);
                pageContext.setAttribute(this.getId(), markedList);
                pageContext.setAttribute("markedCount", countStr);
            }

            return EVAL_PAGE;
        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
            throw new JspException(ex);
        }

    }

    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;

    }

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

    /**
     * Marks a module true (new) when the DAO finds no history record and false otherwise, writing
     * nothing. Repeated calls therefore return the same marks for as long as the stored records
     * stay unchanged.
     */
    private ArrayList<UIHistory_View> markListCount(UIHistoryDAO uhi, String type, String userId, ArrayList<ModuleStatus> list) {
        ArrayList<UIHistory_View> markedList = new ArrayList<UIHistory_View>();

        if (list != null) {
            Iterator it = list.iterator();

            while (it.hasNext()) {
                ModuleStatus ms = (ModuleStatus) it.next();
                UIHistory history = uhi.getUIHistory(userId, type, ms.getModule().getScoID());
                if (history == null) {
                    UIHistory_View uhiv = new UIHistory_View(true, ms);
                    markedList.add(uhiv);
                } else {
                    UIHistory_View uhiv = new UIHistory_View(false, ms);
                    markedList.add(uhiv);
                }
            }
        } else {
            return markedList;
        }

        return markedList;
    }

    /**
     * Marks entries the same way as markListCount, but after adding a new entry it calls
     * setUIHistory for that module. The flag comes from the lookup made before the write, so this
     * call still reports the module as new. For example, with no records for modules A and B it
     * returns [true, true], giving markedCount "2", and then writes records for both.
     */
    private ArrayList<UIHistory_View> markList(UIHistoryDAO uhi, String type, String userId, ArrayList<ModuleStatus> list) {
        ArrayList<UIHistory_View> markedList = new ArrayList<UIHistory_View>();

        if (list != null) {
            Iterator it = list.iterator();

            while (it.hasNext()) {
                ModuleStatus ms = (ModuleStatus) it.next();
                UIHistory history = uhi.getUIHistory(userId, type, ms.getModule().getScoID());
                if (history == null) {
                    UIHistory_View uhiv = new UIHistory_View(true, ms);
                    markedList.add(uhiv);
                    uhi.setUIHistory(userId, type, ms.getModule().getScoID());
                } else {
                    UIHistory_View uhiv = new UIHistory_View(false, ms);
                    markedList.add(uhiv);
                }
            }
        } else {
            return markedList;
        }

        return markedList;
    }

    /**
     * Counts the entries whose isMarker() is true, meaning those flagged new by the marking
     * methods; a null list gives 0.
     */
    private int countNew(ArrayList<UIHistory_View> list) {
        int count = 0;
        if (list != null) {

            Iterator it = list.iterator();

            while (it.hasNext()) {
                UIHistory_View uhiv = (UIHistory_View) it.next();
                if (uhiv.isMarker()) {
                    count++;
                }
            }
        } else {
            return count;
        }

        return count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ModuleStatus> getModList() {
        return modList;
    }

    public void setModList(ArrayList<ModuleStatus> modList) {
        this.modList = modList;
    }

    /**
     * @return the countOnly
     */
    public String getCountOnly() {
        return countOnly;
    }

    /**
     * @param countOnly the countOnly to set
     */
    public void setCountOnly(String countOnly) {
        this.countOnly = countOnly;
    }
}
