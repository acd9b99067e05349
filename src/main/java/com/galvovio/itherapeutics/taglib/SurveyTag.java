/*
 * Custom JSP tag handler that either shows a survey to a user or processes that user's submitted
 * answers, putting the outcome in the page-scope attribute named by id. It first asks SurveyDAO
 * whether the survey exists and whether the user has already done it. Only an existing survey the
 * user has not done is shown or processed; otherwise the attribute becomes AlreadyCompleted or
 * NotExists. On an invalid submission, the DAO's list of unanswered items is also published as
 * notanswered.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.SurveyDAO;
import com.galvovio.itherapeutics.db.model.Answer;
import com.galvovio.itherapeutics.db.model.Survey;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SurveyTag extends TagSupport{
	
	private static final long serialVersionUID = -5283446863700218911L;
	private static Logger logger = Logger.getLogger(SurveyTag.class.getName());
	
	String id;
	String db;
	/**
	 * Zero means no survey was given, which skips both DAO checks and ends in NotExists.
	 */
	int surveyId;
	/**
	 * Empty shows the survey and process handles a submission; any other value publishes nothing
	 * for an open survey.
	 */
	String action = "";
	String userId;
	ArrayList<String> notanswered = null;  	
	ArrayList<Answer> answers = null;

		
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
				
		return dbConnection;
	}
	
	public int doEndTag() throws JspException {
		
		String dbContext = getDatabaseString();		
		if(dbContext!=null) 
			db = dbContext;
		
		if (db==null || db.equals("")) {
    		// db must be set as argument or from context 
    		Exception ex = new Exception("DB String not initialised");
    		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
    		throw new JspException(ex);
    	}
		
		try {
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			
			SurveyDAO sdao = new SurveyDAO(db);
			boolean surveyExists = false;
			boolean canDo = false;
			
			// Both checks run only with a non-zero survey id and a non-empty user id; otherwise
			// surveyExists stays false.
			if (surveyId != 0 && !userId.equals("")){				
				surveyExists = sdao.checkSurveyExists(surveyId);					
				canDo = sdao.userDoneSurvey(userId,surveyId);		
			}
	
			if (surveyExists && !canDo) {
		
					// retrieve individual survey and it's questions by id
					if (surveyId != 0 && action.equals("")) {
						Survey survey = sdao.getSurveyById(surveyId);	
						pageContext.setAttribute(getId(), survey);
					}
					
					// receive all survey answers form asked question
					if (action.equals("process")) {
							
						Map<String, String[]>  reqMap = request.getParameterMap();
						// Every request parameter is handed to the DAO, which decides whether the
						// form is complete.
						boolean validform = sdao.processForm(reqMap,surveyId,userId);
											
						if(validform) {
							pageContext.setAttribute(getId(), validform);	
						} else {
							// Errors are read from the same DAO instance right after processForm,
							// so that call must come first. For example, survey 5 submitted with a
							// skipped question sets notanswered to the DAO's list and id to false.
							this.notanswered = sdao.getErrors();
							pageContext.setAttribute("notanswered", notanswered);						
							pageContext.setAttribute(getId(), validform);								
						}				
						
					}					
				} else if (surveyId != 0 && surveyExists) {			
					pageContext.setAttribute(getId(), "AlreadyCompleted");	
				} else {
					pageContext.setAttribute(getId(), "NotExists");
				}
			
		} catch (Exception ex) {
			logger.info("Error: " + ex.getMessage());
    		throw new JspException(ex);
		}				
		
		return SKIP_BODY;		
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

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<Answer> answers) {
		this.answers = answers;
	}

	public ArrayList<String> getNotanswered() {
		return notanswered;
	}

	public void setNotanswered(ArrayList<String> notanswered) {
		this.notanswered = notanswered;
	}
	
}
