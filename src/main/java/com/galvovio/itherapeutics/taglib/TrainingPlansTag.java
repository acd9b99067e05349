/*
 * A JSP custom tag that, when its end tag is reached, reads or changes training plans and stores
 * the result as a page attribute named by the tag's id. The container sets the tag's string
 * attributes through the setters, and then doEndTag runs. doEndTag resolves a connection string
 * and builds a TrainingPlanDAO. If an action is given, the matching branch runs, and then every
 * attribute that is still set is ignored. With no action, the attributes that are set choose one
 * fetch. Any failure is logged and rethrown as a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingPlanDAO;
import com.galvovio.itherapeutics.db.model.TrainingPlan;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TrainingPlansTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(TrainingPlansTag.class.getName());
	
	/**
	 * Name of the page attribute that receives each branch's result; every branch writes under
	 * this key.
	 */
	String id;
	/**
	 * Connection string handed to TrainingPlanDAO; the DB_CONNECTION_MAIN init parameter replaces
	 * it whenever that parameter is present.
	 */
	String db;
	String action;
	String orderBy;

	/**
	 * Numeric IDs arrive as strings and are parsed with Integer.parseInt only in the branches that
	 * use them, so a non-numeric value fails only when its branch runs.
	 */
	String siteID;
	String ownerGroupID;
	String creatorUserID;
	String userID;
	String trainingPlanID;
	String trainingPlanDueDate;
	String trainingPlanName;

	String moduleID;
	String memberUserID;
	/**
	 * Submitted ID lists that the comparison actions check against trainingPlan.
	 */
	String[] moduleIDs;
	String[] memberUserIDs;


	TrainingPlan trainingPlan;  // plan the submitted member/module lists are compared against
	
	private static final String TRAINING_PLAN_ACTION_EDIT_PLAN = "edit-training-plan";
	private static final String TRAINING_PLAN_ACTION_GET_PLAN = "get-training-plan";
	private static final String TRAINING_PLAN_ACTION_GET_PLANS = "get-training-plans";
	private static final String TRAINING_PLAN_ACTION_CREATE = "create-training-plan";
	private static final String TRAINING_PLAN_ACTION_REMOVE = "remove-training-plan"; // closing a training plan really
	private static final String TRAINING_PLAN_ACTION_ADD_MEMBER = "add-member";
	private static final String TRAINING_PLAN_ACTION_REMOVE_MEMBER = "remove-member";
	private static final String TRAINING_PLAN_ACTION_ADD_MODULE = "add-module";
	private static final String TRAINING_PLAN_ACTION_REMOVE_MODULE = "remove-module";
	
	/**
	 * These four actions read trainingPlan together with memberUserIDs or moduleIDs instead of
	 * parsing single IDs.
	 */
	private static final String TRAINING_PLAN_ACTION_MEMBERS_ADDED = "members-added";
	private static final String TRAINING_PLAN_ACTION_MEMBERS_REMOVED = "members-removed";
	private static final String TRAINING_PLAN_ACTION_MODULES_ADDED = "modules-added";
	private static final String TRAINING_PLAN_ACTION_MODULES_REMOVED = "modules-removed";

	

	
	@Override
	public int doEndTag() throws JspException {
	
		// The init parameter takes precedence; db keeps its tag-attribute value only when the
		// parameter is not configured.
		String dbContext = getDatabaseString();
		if (dbContext != null)
		{
			db = dbContext;
		}
			
		// Stops before any DAO is built when neither source supplied a connection string.
		if ((db == null) || (db.equals("")) )
		{
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage() );
			throw new JspException(ex);		
		}
	
		try
		{
			TrainingPlanDAO tpDAO = new TrainingPlanDAO(db);	
			
			// The action checks are independent ifs, but the constants are distinct, so at most
			// one branch runs; an unrecognised action writes nothing, leaving whatever is already
			// stored under id.
			if (action != null)
			{ // action-driven fetch, insert, update and remove operations
				
				// fetch a single training plan
				if (action.equals(TRAINING_PLAN_ACTION_GET_PLAN)) {
						
					// Stays null when trainingPlanID is blank; the JSP API treats setAttribute
					// with null as removing the attribute.
					TrainingPlan trainingPlanResult = null;
					
					if ((trainingPlanID != null) && (!trainingPlanID.equals("")))
					{
						 trainingPlanResult = tpDAO.getTrainingPlan(Integer.parseInt(trainingPlanID));
					}
					
					pageContext.setAttribute(this.getId(), trainingPlanResult);
				}
				
				// fetch training plans by creator or by user
				if (action.equals(TRAINING_PLAN_ACTION_GET_PLANS)) {
						
					// creatorUserID wins over userID, and siteID narrows either lookup. If neither
					// ID is set, the empty list is stored rather than null.
					ArrayList<TrainingPlan> trainingPlanResult = new ArrayList<TrainingPlan>();
					
					if ((creatorUserID != null) && (!creatorUserID.equals(""))){

						if ((siteID != null) && (!siteID.equals(""))) {
							trainingPlanResult = tpDAO.getTrainingPlansByCreatorID(Integer.parseInt(creatorUserID), Integer.parseInt(siteID));					
						}else{
							trainingPlanResult = tpDAO.getTrainingPlansByCreatorID(Integer.parseInt(creatorUserID));					
						}
					}else if((userID != null) && (!userID.equals(""))) {
						if ((siteID != null) && (!siteID.equals(""))) {
							trainingPlanResult = tpDAO.getTrainingPlansByUserID(Integer.parseInt(userID), Integer.parseInt(siteID));					
						}else{
							trainingPlanResult = tpDAO.getTrainingPlansByUserID(Integer.parseInt(userID));					
						}
					
					}
					
					pageContext.setAttribute(this.getId(), trainingPlanResult);
				}
					
				// create new training plan
				if (action.equals(TRAINING_PLAN_ACTION_CREATE)) {
					
					// Blank siteID defaults to 1 and blank ownerGroupID to 0. creatorUserID has no
					// default: null or blank makes parseInt throw, which ends up as a
					// JspException.
					int intSiteID = 1;
					int intOwnerGroupID = 0;
					int trainingPlanIDResult = 0;
					
					if ((siteID != null) && (!siteID.equals(""))) {
						intSiteID = Integer.parseInt(siteID);					
					}
					
					if ((ownerGroupID != null) && (!ownerGroupID.equals(""))) {
						intOwnerGroupID = Integer.parseInt(ownerGroupID);						
					}
					
					trainingPlanIDResult = tpDAO.insertTrainingPlan(intSiteID, intOwnerGroupID, Integer.parseInt(creatorUserID), trainingPlanName, trainingPlanDueDate);
					
					// A returned ID of 0 is treated as no row created; for example a result of 42
					// stores Integer 42, while 0 stores null.
					if (trainingPlanIDResult != 0){
						pageContext.setAttribute(this.getId(), Integer.valueOf(trainingPlanIDResult));
					}else{
						pageContext.setAttribute(this.getId(), null);
					}
						
						
				}
				
				// edit training plan
				if (action.equals(TRAINING_PLAN_ACTION_EDIT_PLAN)) {
					
					// The plan ID is passed to the DAO as the raw string, unparsed; the page gets
					// null back.
					tpDAO.editTrainingPlan(trainingPlanID, trainingPlanName, trainingPlanDueDate);
					pageContext.setAttribute(this.getId(), null);
					
						
				}
				
				// close a training plan (although it's called remove, it's closed administratively really)
				if (action.equals(TRAINING_PLAN_ACTION_REMOVE)) {
					
					// Requires a numeric trainingPlanID; the page attribute is cleared afterwards.
					tpDAO.closeTrainingPlan(Integer.parseInt(trainingPlanID));
					pageContext.setAttribute(this.getId(), null);					
				}
				
				// add new member
				if (action.equals(TRAINING_PLAN_ACTION_ADD_MEMBER)) {
					
					int userTrainingPlanIDResult = 0;
										
					// Both trainingPlanID and memberUserID must parse as integers. As with create,
					// 0 from the DAO maps to null.
					userTrainingPlanIDResult = tpDAO.insertTrainingPlanMember(Integer.parseInt(trainingPlanID), Integer.parseInt(memberUserID));
					
					if (userTrainingPlanIDResult != 0){
						pageContext.setAttribute(this.getId(), Integer.valueOf(userTrainingPlanIDResult));
					}else{
						pageContext.setAttribute(this.getId(), null);
					}
				}
				
				// add new module
				if (action.equals(TRAINING_PLAN_ACTION_ADD_MODULE)) {
					
					int moduleTrainingPlanIDResult = 0;
										
					// Same contract as add-member, using moduleID in place of memberUserID.
					moduleTrainingPlanIDResult = tpDAO.insertTrainingPlanModule(Integer.parseInt(trainingPlanID), Integer.parseInt(moduleID));
					
					if (moduleTrainingPlanIDResult != 0){
						pageContext.setAttribute(this.getId(), Integer.valueOf(moduleTrainingPlanIDResult));
					}else{
						pageContext.setAttribute(this.getId(), null);
					}
				}
				
				// remove member
				if (action.equals(TRAINING_PLAN_ACTION_REMOVE_MEMBER)) {
					
					boolean isModified = false; 				
					// Only trainingPlanID reaches the DAO here; the stored Boolean is whatever the
					// DAO reports.
					isModified = tpDAO.removeTrainingPlanMember(trainingPlanID);
					pageContext.setAttribute(this.getId(), Boolean.valueOf(isModified));
				}
				
				// remove module
				if (action.equals(TRAINING_PLAN_ACTION_REMOVE_MODULE)) {
					
					boolean isModified = false; 				
					isModified = tpDAO.removeTrainingPlanModule(trainingPlanID);
					pageContext.setAttribute(this.getId(), Boolean.valueOf(isModified));
				}
				
				
				// Get list of members added by comparing lists
				if (action.equals(TRAINING_PLAN_ACTION_MEMBERS_ADDED)) {
					
					// trainingPlan and memberUserIDs must both be set by the caller before this
					// action; the DAO's list is stored as returned.
					ArrayList<String> stringsResult = tpDAO.getListAddedIDs(trainingPlan, memberUserIDs);  
					pageContext.setAttribute(this.getId(), stringsResult);
				}
				
				// Get list of members removed by comparing lists
				if (action.equals(TRAINING_PLAN_ACTION_MEMBERS_REMOVED)) {
					
					ArrayList<String> stringsResult = tpDAO.getListRemovedIDs(trainingPlan, memberUserIDs);  
					pageContext.setAttribute(this.getId(), stringsResult);
				}
				
				// Get list of modules added by comparing lists
				if (action.equals(TRAINING_PLAN_ACTION_MODULES_ADDED)) {
					
					// Module counterpart of the member comparisons, using moduleIDs.
					ArrayList<String> stringsResult = tpDAO.getListModulesAdded(trainingPlan, moduleIDs);  
					pageContext.setAttribute(this.getId(), stringsResult);
				}
				
				// Get list of modules removed by comparing lists
				if (action.equals(TRAINING_PLAN_ACTION_MODULES_REMOVED)) {
					
					ArrayList<String> stringsResult = tpDAO.getListModulesRemoved(trainingPlan, moduleIDs);  
					pageContext.setAttribute(this.getId(), stringsResult);
				}
				

			}else{
				
				// get from DB to display
				if ((trainingPlanID != null) && (!trainingPlanID.equals(""))) {
					// Without an action, the first non-blank attribute in the order
					// trainingPlanID, creatorUserID, userID chooses the fetch; with none set, all
					// plans are fetched.
					TrainingPlan trainingPlanResult = tpDAO.getTrainingPlan(Integer.parseInt(trainingPlanID));
					pageContext.setAttribute(this.getId(), trainingPlanResult);
					
				}else if ((creatorUserID != null) && (!creatorUserID.equals(""))) {
					// orderBy is not applied on the creator path; it only affects the user and
					// all-plans fetches.
					ArrayList<TrainingPlan> trainingPlanResult = tpDAO.getTrainingPlansByCreatorID(Integer.parseInt(creatorUserID));
					pageContext.setAttribute(this.getId(), trainingPlanResult);
					
				}else if ((userID != null) && (!userID.equals(""))) {
					ArrayList<TrainingPlan> trainingPlanResult = null;
					if ((orderBy != null) && (!orderBy.equals(""))) {
						trainingPlanResult = tpDAO.getTrainingPlansByUserID(Integer.parseInt(userID), orderBy);
					}else{
						trainingPlanResult = tpDAO.getTrainingPlansByUserID(Integer.parseInt(userID));
					}
					
					pageContext.setAttribute(this.getId(), trainingPlanResult);

				}else{
					ArrayList<TrainingPlan> trainingPlanResult = null;
					if ((orderBy != null) && (!orderBy.equals(""))) {
						trainingPlanResult = tpDAO.getTrainingPlansAll(orderBy);
					}else{
						trainingPlanResult = tpDAO.getTrainingPlansAll();
					}
					pageContext.setAttribute(this.getId(), trainingPlanResult);
					
				}
			}
		} catch (Exception ex) {
			// Parse errors and DAO failures alike are logged at INFO with the message only and
			// then wrapped, so the page sees a JspException.
			logger.log(Level.INFO, "Error: {0}", ex.getMessage() );
			throw new JspException(ex);
		}
		
		// Tells the container to keep rendering the rest of the page after the tag.
		return TagSupport.EVAL_PAGE;
	}
	
	
	
	/**
	 * Returns null when the web application defines no DB_CONNECTION_MAIN init parameter, which
	 * keeps the db attribute in play.
	 */
	public String getDatabaseString()
	{
	    String dbConnection ;
	    dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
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



	public String getAction() {
		return action;
	}



	public void setAction(String action) {
		this.action = action;
	}



	public String getTrainingPlanID() {
		return trainingPlanID;
	}



	public void setTrainingPlanID(String trainingPlanID) {
		this.trainingPlanID = trainingPlanID;
	}



	public String getCreatorUserID() {
		return creatorUserID;
	}



	public void setCreatorUserID(String creatorUserID) {
		this.creatorUserID = creatorUserID;
	}



	public String getOrderBy() {
		return orderBy;
	}



	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}



	public String getTrainingPlanDueDate() {
		return trainingPlanDueDate;
	}



	public void setTrainingPlanDueDate(String trainingPlanDueDate) {
		this.trainingPlanDueDate = trainingPlanDueDate;
	}



	public String getTrainingPlanName() {
		return trainingPlanName;
	}



	public void setTrainingPlanName(String trainingPlanName) {
		this.trainingPlanName = trainingPlanName;
	}



	public String getModuleID() {
		return moduleID;
	}



	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}



	public String getMemberUserID() {
		return memberUserID;
	}



	public void setMemberUserID(String memberUserID) {
		this.memberUserID = memberUserID;
	}



	public String getUserID() {
		return userID;
	}



	public void setUserID(String userID) {
		this.userID = userID;
	}



	public String getSiteID() {
		return siteID;
	}



	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}



	public String getOwnerGroupID() {
		return ownerGroupID;
	}



	public void setOwnerGroupID(String ownerGroupID) {
		this.ownerGroupID = ownerGroupID;
	}



	public TrainingPlan getTrainingPlan() {
		return trainingPlan;
	}



	public void setTrainingPlan(TrainingPlan trainingPlan) {
		this.trainingPlan = trainingPlan;
	}



	/**
	 * Hands back the stored array itself, so changes made by a caller show up in later
	 * comparisons.
	 */
	public String[] getModuleIDs() {
		return moduleIDs;
	}



	public void setModuleIDs(String[] moduleIDs) {
		this.moduleIDs = moduleIDs;
	}



	public String[] getMemberUserIDs() {
		return memberUserIDs;
	}



	/**
	 * Set together with trainingPlan before a members-added or members-removed action.
	 */
	public void setMemberUserIDs(String[] memberUserIDs) {
		this.memberUserIDs = memberUserIDs;
	}
	
}
