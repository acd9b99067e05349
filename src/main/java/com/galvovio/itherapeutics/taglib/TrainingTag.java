/*
 * A JSP custom tag that looks up training progress and statistics and stores the result as a page
 * attribute named by the tag's id. doEndTag first resolves two connection strings, main and the
 * one named by DB_CONNECTION_BREEZE, and fails if either is missing. An action attribute selects
 * one of two summary-statistics lookups. Without an action, a chain of checks on which attributes
 * are non-blank picks one TrainingDAO query, and breezeUserID is required for every query in that
 * chain.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.TrStatsModule;
import com.galvovio.itherapeutics.db.model.TrStatsUser;
import com.galvovio.itherapeutics.db.model.TrainingPlan;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TrainingTag extends TagSupport {
	private static final long serialVersionUID = 1138562606157561330L;
	final static Logger logger = Logger.getLogger(TrainingTag.class.getName());

	String id; 
	/**
	 * Identifier strings; each branch parses the ones it needs, so a non-numeric value fails only
	 * in a branch that parses it.
	 */
	String breezeUserID;
	String moduleScoID;
	String trainingPlanID;
	String ownerGroupID;
	String companyID;
	String brokerID;
	TrainingPlan trainingPlan;
	String view;
	String excludeClosed;
	/**
	 * Optional numeric filter for the user-only query; it becomes -1 when blank.
	 */
	String filter = null;
	String dbMain;
	String dbBreeze;		
	String action;
	String dateFrom;
	String dateTo;




	static final String ACTION_GET_MODULE_TRAINING_STATS="get-module-tr-stats";  // get summary training stats for a module
	static final String ACTION_GET_USER_TRAINING_STATS="get-user-tr-stats";  // get summary training stats for a user


	@Override
	public int doEndTag() throws JspException {

		try
		{	

			// Runs before any branch, so both connection fields are filled or the tag has already
			// thrown.
			getDatabaseNames();

			// When an action is set, the attribute-driven chain below is skipped entirely, even if
			// no action constant matches.
			if (notEmpty(action)) {
				// EXECUTE SQL-based ACTIONs 

				if (action.equals(ACTION_GET_MODULE_TRAINING_STATS)){
					if (notEmpty (moduleScoID)){
						TrainingDAO td = new TrainingDAO(dbMain, dbBreeze);
						// Integer.valueOf rejects non-numeric IDs. dateFrom and dateTo go through
						// unparsed and may be null.
						TrStatsModule stats= td.getModuleTrainingStats(Integer.valueOf(moduleScoID).intValue(), dateFrom, dateTo);
						pageContext.setAttribute(this.getId(), stats);
					}else{
						pageContext.setAttribute(this.getId(), null);
					}
				} 

				if (action.equals(ACTION_GET_USER_TRAINING_STATS)){
					if (notEmpty (breezeUserID)) {
						// Built with the main connection only, and null is passed as the second
						// argument to getUserStats.
						TrainingDAO td = new TrainingDAO (dbMain);
						TrStatsUser s = td.getUserStats( breezeUserID, null);
						pageContext.setAttribute(this.getId(), s);
					} else {
						pageContext.setAttribute(this.getId(), null);							
					}
				}			


				// Non updating statements 
			} else	if (( (breezeUserID!=null) && (!breezeUserID.equals("")) ) && ( (moduleScoID!=null) && (!moduleScoID.equals("")) )) {
				// The first matching pair wins: module, then plan ID, then plan object, then
				// company, then broker, then the user alone. For example, with breezeUserID,
				// trainingPlanID and companyID all set, only the plan-ID query runs.
				TrainingDAO td = new TrainingDAO(dbMain, dbBreeze);				

				ModuleStatus moduleStatus= td.getModuleStatus(breezeUserID, moduleScoID);
				pageContext.setAttribute(this.getId(), moduleStatus);

			}else if (((breezeUserID!=null) && (!breezeUserID.equals(""))) && ((trainingPlanID!=null)&& (!trainingPlanID.equals("")))) {
				TrainingDAO td = new TrainingDAO(dbMain, dbBreeze);
				ArrayList<ModuleStatus> history =td.getTrainingPlanUserTraining(Integer.parseInt(breezeUserID), Integer.parseInt(trainingPlanID));
				pageContext.setAttribute(this.getId(), history);
			}			
			else if (( (breezeUserID!=null) && (!breezeUserID.equals("")) ) && (trainingPlan!=null && !trainingPlan.equals(""))){
				TrainingDAO td = new TrainingDAO(dbMain, dbBreeze);				
				// Passes the TrainingPlan object itself instead of an ID, so the caller must have
				// set it through setTrainingPlan.
				ArrayList<ModuleStatus> history =td.getTrainingPlanUserStatus(Integer.parseInt(breezeUserID), this.trainingPlan);
				pageContext.setAttribute(this.getId(), history);
			}
			else if (((breezeUserID!=null)&&(!breezeUserID.equals(""))) && (companyID!=null)&&(!companyID.equals(""))){
				TrainingDAO td = new TrainingDAO(dbMain, dbBreeze);
				ArrayList<ModuleStatus> history =td.getUserTrainingByCompany(Integer.parseInt(breezeUserID), Integer.parseInt( companyID));
				pageContext.setAttribute(this.getId(), history);
			}			
			else if (((breezeUserID!=null)&&(!breezeUserID.equals(""))) && (brokerID!=null)&&(!brokerID.equals(""))){
				TrainingDAO td = new TrainingDAO(dbMain, dbBreeze);
				ArrayList<ModuleStatus> history =td.getUserTrainingByBroker(Integer.parseInt(breezeUserID), Integer.parseInt( brokerID));
				pageContext.setAttribute(this.getId(),history);
			} else if ((breezeUserID!=null)&&(!breezeUserID.equals(""))){ 
				TrainingDAO td = new TrainingDAO(dbMain, dbBreeze);					

				boolean exclude=false; 
				if ((excludeClosed!=null)&&(!excludeClosed.equals(""))) {
					// Boolean.parseBoolean yields true only for "true", ignoring case; any other
					// text means false.
					exclude = Boolean.parseBoolean(excludeClosed);
				}

				int filterAtt = -1;
				if ((filter!=null) && (!filter.equals(""))) {
					// Non-numeric text throws here and surfaces as a JspException from the catch
					// below.
					filterAtt = Integer.parseInt(filter); 
				}

				// The user-only query is always ordered by this fixed key; no tag attribute
				// changes it.
				String orderBy = "date";

				ArrayList<ModuleStatus> history =td.getUserTraining(breezeUserID, orderBy, exclude, filterAtt);
				pageContext.setAttribute(this.getId(), history);

			} else {
				// No breezeUserID means no query, and the attribute is cleared.
				pageContext.setAttribute(this.getId(), null);
			}			

		}catch (Exception ex)	{
			logger.log(Level.INFO, "Error: {0}", ex.getMessage() );
			throw new JspException(ex);
		}

		// continue evaluating the rest of the page
		return  TagSupport.EVAL_PAGE;
	}

	/**
	 * Whitespace-only strings count as non-empty here.
	 */
	private boolean notEmpty(String s) {
		if ((s!=null) && (!s.equals(""))) {
			return true;
		} else {
			return false;				
		}

	}


	/**
	 * Each init parameter, when present, overrides the value from the matching setter. The main
	 * string is checked before the other one, so a missing main string is reported first.
	 */
	private void getDatabaseNames() throws JspException {
		//  GET DATABASE NAME STRING
		String db = "";
		db = getDatabaseString("DB_CONNECTION_MAIN");
		if (db != null ) {
			dbMain = db;
		}
		if ((dbMain == null) || (dbMain.equals("")) )
		{
			Exception ex = new Exception(" TrainingTag : DB String not initialised ");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage() );
			throw new JspException(ex);		
		}
		//  GET DATABASE NAME STRING
		db = getDatabaseString("DB_CONNECTION_BREEZE");
		if (db != null ) {
			dbBreeze = db;
		}
		if ((dbBreeze == null) || (dbBreeze.equals("")) )
		{
			Exception ex = new Exception(" TrainingTag : DB String not initialised ");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage() );
			throw new JspException(ex);		
		}
	}


	/**
	 * Recognises only the two parameter names; any other name returns the empty string, and a
	 * missing init parameter returns null.
	 */
	private String getDatabaseString(String db)
	{
		String dbConnection = "";
		if (db.equals("DB_CONNECTION_MAIN")) {
			dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		}
		if (db.equals("DB_CONNECTION_BREEZE")) {
			dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_BREEZE");
		}
		return dbConnection;			
	}	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getDbMain() {
		return dbMain;
	}

	public void setDbMain(String dbMain) {
		this.dbMain = dbMain;
	}

	public String getDbBreeze() {
		return dbBreeze;
	}

	public void setDbBreeze(String dbBreeze) {
		this.dbBreeze = dbBreeze;
	}

	public String getModuleScoID() {
		return moduleScoID;
	}

	public void setModuleScoID(String moduleScoID) {
		this.moduleScoID = moduleScoID;
	}

	public String getBreezeUserID() {
		return breezeUserID;
	}

	public void setBreezeUserID(String breezeUserID) {
		this.breezeUserID = breezeUserID;
	}

	public String getTrainingPlanID() {
		return trainingPlanID;
	}

	public void setTrainingPlanID(String trainingPlanID) {
		this.trainingPlanID = trainingPlanID;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}


	public String getBrokerID() {
		return brokerID;
	}

	public void setBrokerID(String brokerID) {
		this.brokerID = brokerID;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getExcludeClosed() {
		return excludeClosed;
	}

	public void setExcludeClosed(String excludeClosed) {
		this.excludeClosed = excludeClosed;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public TrainingPlan getTrainingPlan() {
		return trainingPlan;
	}

	/**
	 * Used by reference in the plan-object branch of doEndTag; only its presence is checked there.
	 */
	public void setTrainingPlan(TrainingPlan trainingPlan) {
		this.trainingPlan = trainingPlan;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	/**
	 * Passed as text straight to the module statistics query; nothing here validates the format.
	 */
	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}



}
