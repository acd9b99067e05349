/*
 * Computes a UserRewardStatus for userID through RewardProgramManager, configured from
 * rewardprogram.properties under SITE_LOCATION, and stores it in page scope under the tag's id.
 * Training history comes from the userTraining attribute or, when that is null, through BreezeDAO.
 * That fetch first gets a course list using the BREEZE_SERVER, BREEZE_LOGIN and BREEZE_PASSWORD
 * init parameters, then passes it to getCourseList. Unlike the other tags here, the database
 * string comes from DB_CONNECTION_SECONDARY.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.BreezeDAO;
import com.galvovio.itherapeutics.db.model.UserRewardStatus;
import com.galvovio.itherapeutics.rewardprogram.RewardProgramManager;
import com.galvovio.util.PropertiesManager;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class UserRewardStatusTag extends TagSupport {

    private static final long serialVersionUID = 4846219772024302463L;
    final static Logger logger = Logger.getLogger(UserRewardStatusTag.class.getName());
    /**
     * Passed as the same second argument to both BreezeDAO calls, so the course list and the
     * history are requested with one status value.
     */
    public static final String MODULES_COMPLETED = "modsCompleted";
    String id;
    String db;
    String userID;
    /**
     * Raw list handed straight to getUserRewardStatus; when it is non-null, no BreezeDAO lookup
     * happens.
     */
    ArrayList userTraining;

    public UserRewardStatusTag() {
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

        try {
            PropertiesManager propsManager = PropertiesManager.getInstance();
            // SITE_LOCATION must end with a separator here too: "/srv/site/" gives
            // "/srv/site/config/properties/rewardprogram.properties".
            String propsFile = String.format("%sconfig/properties/rewardprogram.properties", pageContext.getServletContext().getInitParameter("SITE_LOCATION"));
            Properties rewardProps = propsManager.loadProperties(propsFile);
            RewardProgramManager rm = new RewardProgramManager(db, rewardProps);
            UserRewardStatus userStat = null;
            if (userTraining != null) {
                userStat = rm.getUserRewardStatus(userID, userTraining);
            } else {
                //retrieve userTraining from breeze
                String breezeServer = pageContext.getServletContext().getInitParameter("BREEZE_SERVER");
                String breezeLogin = pageContext.getServletContext().getInitParameter("BREEZE_LOGIN");
                String breezePassword = pageContext.getServletContext().getInitParameter("BREEZE_PASSWORD");
                BreezeDAO bd = new BreezeDAO(db);
                ArrayList courseList = bd.getBreezeCourseList(userID, MODULES_COMPLETED, breezeServer, breezeLogin, breezePassword);
                // The course list from the first call is fed into this second call, so the two
                // lookups must run in this order.
                ArrayList history = bd.getCourseList(userID, MODULES_COMPLETED, courseList, false, -1);
                userStat = rm.getUserRewardStatus(userID, history);
            }
            pageContext.setAttribute(this.getId(), userStat);
            return EVAL_PAGE;
        } catch (IOException ex) {
            logger.log(Level.ALL, "Error: {0}", ex.getMessage());
            System.out.println(" -- UserRewardStatusTag() IOException: " + ex.toString());
            throw new JspException(ex);
        } catch (ParseException ex) {
            logger.log(Level.ALL, "Error: {0}", ex.getMessage());
            System.out.println(" -- UserRewardStatusTag() ParseException: " + ex.toString());
            throw new JspException(ex);
        }
    }

    /**
     * Reads DB_CONNECTION_SECONDARY rather than DB_CONNECTION_MAIN, so setDb only takes effect
     * when that parameter is missing.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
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

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public ArrayList getUserTraining() {
        return userTraining;
    }

    public void setUserTraining(ArrayList userTraining) {
        this.userTraining = userTraining;
    }
}
