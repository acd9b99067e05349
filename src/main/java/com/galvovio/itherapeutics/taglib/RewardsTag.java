/*
 * Fetches rewards for a JSP page and stores the result in page scope under the tag's id. doEndTag
 * first resolves the connection string, preferring the DB_CONNECTION_MAIN context init parameter
 * over the db attribute, and builds one RewardsDAO. A set action selects either a single reward or
 * a reward's competition winners by rewardID. With no action, the lookup falls back in order to
 * rewards by moduleID, one reward by rewardID, or the full list.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.RewardsDAO;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.Reward;
import com.galvovio.itherapeutics.db.model.RewardWinner;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RewardsTag extends TagSupport {

    private static final long serialVersionUID = -2591223455626641126L;
    static Logger logger = Logger.getLogger(RewardsTag.class.getName());
    /**
     * Action value that returns a single Reward for rewardID.
     */
    static String ACTION_GET_REWARD_BY_REWARDID = "get_reward_by_rewardID";
    static String ACTION_GET_REWARD_COMPLETION_BY_MEMBER_TRAINING = "get_reward_completion_by_member_training";
    /**
     * Action value that returns the RewardWinner list for rewardID.
     */
    static String ACTION_GET_REWARD_WINNERS_BY_REWARDID = "get_reward_winners_by_rewardID";

    String id;
    String db;
    String action;

    ArrayList<ModuleStatus> trainingList;
    String userID;
    String moduleID;
    String rewardID;
    /**
     * When true and no action, moduleID or rewardID is given, the full reward list is not fetched
     * and the page attribute is left null.
     */
    boolean lite;

    {
        lite = false;
    }

    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        try {
            RewardsDAO rewardDao = new RewardsDAO(db);

            // A non-null action that matches neither constant stores nothing; the moduleID and
            // rewardID fallback below only runs when action is null.
            if (action != null) {
                // Get specific Reward
                if (action.equals(ACTION_GET_REWARD_BY_REWARDID)) {
                    Reward reward = rewardDao.getRewardsById(rewardID);
                    pageContext.setAttribute(getId(), reward);
                } else if (action.equals(ACTION_GET_REWARD_WINNERS_BY_REWARDID)) {
                    ArrayList<RewardWinner> reward = rewardDao.getRewardCompetitionWinners(rewardID);
                    pageContext.setAttribute(getId(), reward);
                }
            } else {
                // get rewards by module
                if ((moduleID != null) && (!moduleID.equals(""))) {
                    ArrayList<Reward> rewards = null;
                    rewards = rewardDao.getRewardsByModule(moduleID);
                    pageContext.setAttribute(getId(), rewards);
                } else if ((rewardID != null) && !rewardID.equals("")) {
                    // get a specific reward by id
                    Reward reward = rewardDao.getRewardsById(rewardID);
                    pageContext.setAttribute(getId(), reward);
                } else {
                    // get rewards
                    ArrayList<Reward> rewardsList = null;
                    if (lite) {
                        // pageContext.setAttribute with a null value removes the attribute, so in
                        // lite mode any earlier value under this id is cleared.
                        pageContext.setAttribute(getId(), rewardsList);
                    } else {
                        rewardsList = rewardDao.getRewards();
                    }
                    // Runs in both branches; in lite mode rewardsList is still null here.
                    pageContext.setAttribute(getId(), rewardsList);
                }
            }
            return EVAL_PAGE;
        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
            throw new JspException(ex);
        }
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

    public void setLite(boolean lite) {
        this.lite = lite;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getRewardID() {
        return rewardID;
    }

    public void setRewardID(String rewardID) {
        this.rewardID = rewardID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
