package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.manager.PollManager;
import com.galvovio.itherapeutics.db.model.Answer;
import com.galvovio.itherapeutics.db.model.Poll;
import com.galvovio.itherapeutics.db.model.VoteResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Poll Tag Handler
 *
 */
public class PollsTag extends TagSupport {

    private static final long serialVersionUID = -5283446863700218911L;
    private static Logger logger = Logger.getLogger(PollsTag.class.getName());
    String id;
    String db;   //Database Connect String
    String pollId;
    String action = "";
    String userId;
    
    ArrayList<String> notanswered = null;
    ArrayList<Answer> answers = null;
    
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }
    
    /**
     * Branches on login and voting state. A user who may vote sees the poll or casts a vote. An
     * anonymous visitor may see results. Everyone else gets "AlreadyCompleted".
     */
    @Override
    public int doEndTag() throws JspException {
        // Use the database from the context parameter if set
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        // Enforce DB object
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        
        try {
            HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();

            // Get Poll Manager Singleton instance;
            PollManager pm = PollManager.getInstance();

            // check if the user has already voted on this poll
            // but check only if the account holder is logged in
            boolean canDo = false;
            // When multiple votes are allowed, the voted check is skipped, canDo stays false, and
            // the user can vote again.
            boolean allowMulti = pm.allowMulti(pollId, db);
            if (pollId != null && userId != null && !userId.equals("") && !allowMulti) {
                // canDo becomes true once the user has voted, which routes them to the final
                // branch.
                canDo = pm.hasVoted(pollId, userId, db);
            }

            // Only null marks a visitor as anonymous here, so an empty userId also takes this
            // branch.
            if (!canDo && userId != null) {
                // Get the poll
                if (pollId != null && action.equals("")) {
                    Poll poll = pm.getPoll(pollId, db);
                    pageContext.setAttribute(getId(), poll);
                }

                // Process poll answers
                if (action.equals("process")) {
                    Map<String, String[]> reqMap = request.getParameterMap();
                    // castVote reads the whole request parameter map. On failure, getErrors
                    // supplies the unanswered required fields, published as "notanswered".
                    boolean validform = pm.castVote(reqMap, pollId, userId, db);
                    if (validform) {
                        VoteResult result = pm.getResult(pollId, db);                        
                        // In process mode the tag id holds the Boolean outcome, not the poll. The
                        // tallies go to "pollresults".
                        pageContext.setAttribute(getId(), validform);
                        pageContext.setAttribute("pollresults", result);
                    } else {
                        // required field is not answered
                        notanswered = pm.getErrors();
                        pageContext.setAttribute("notanswered", notanswered);
                        pageContext.setAttribute(getId(), validform);
                    }
                }

            } else if (pollId != null && userId == null) {
                // get result data for anonymous user
                if (action.equals("results")) {
                    // Anonymous visitors get results only with action "results". Any other action
                    // sets nothing.
                    VoteResult result = pm.getResult(pollId, db);
                    pageContext.setAttribute("pollresults", result);
                }
            } else {
                // This is reached by a user who has already voted, and also by an anonymous
                // visitor when pollId is null.
                pageContext.setAttribute(getId(), "AlreadyCompleted");
            }
        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
            throw new JspException(ex);
        }
        return EVAL_PAGE;
    }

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
     * @return the pollId
     */
    public String getPollId() {
        return pollId;
    }

    /**
     * @param pollId the pollId to set
     */
    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the answers
     */
    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    /**
     * @param answers the answers to set
     */
    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    /**
     * @return the notanswered
     */
    public ArrayList<String> getNotanswered() {
        return notanswered;
    }

    /**
     * @param notanswered the notanswered to set
     */
    public void setNotanswered(ArrayList<String> notanswered) {
        this.notanswered = notanswered;
    }
}
