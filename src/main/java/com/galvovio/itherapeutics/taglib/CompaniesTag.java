/*
 * Serves company lookups and edits from a JSP tag, storing each result under the tag's id in page
 * scope. doEndTag resolves the connection string, then uses the action attribute to pick a single
 * company, a company list, brokers, sponsors, or an add or modify call. The add and modify calls
 * take a Company object and a brokers array. Without an action the tag falls back to a plain
 * lookup driven only by companyID. Every branch builds its own CompanyDAO, and any error becomes a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CompanyDAO;
import com.galvovio.itherapeutics.db.model.Company;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CompaniesTag extends TagSupport {	
	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(CompaniesTag.class.getName());
	
	/**
	 * The add and update actions are spelled with underscores while the rest use hyphens, so pages
	 * must pass these exact strings.
	 */
	final static String ACTION_GET_COMPANY = "get-company";
	final static String ACTION_GET_COMPANIES = "get-companies";
	final static String ACTION_GET_BROKERS = "get-brokers";
	final static String ACTION_ADD_COMPANY = "add_company";
	final static String ACTION_UPDATE_COMPANY = "update_company";
	final static String ACTION_GET_COMPANY_SPONSORS = "get-company-sponsor";
	final static String ACTION_GET_COMPANY_SPONSORS_BY_ID = "get-company-sponsor-by-id";


	String id;
	String db;
	String action;
	String companyID;
	Company company;
	String[] brokers;
	String type;
	String orderBy;
	String orderDir;

	@Override
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		// The context init parameter overrides the db attribute whenever it is declared.
		if(dbContext != null) { db = dbContext; }
		if(db != null && !db.equals("")) {
			try {
				if(notEmpty(action)){
					if(action.equals(ACTION_GET_COMPANY)){
						//gets a specific company
						CompanyDAO cdao = new CompanyDAO(db);
						// An empty companyID stores null, clearing any previous value under the
						// id, instead of querying.
						if(notEmpty(companyID)){
							Company c = cdao.getCompanyByID(companyID);
							pageContext.setAttribute(getId(), c);
						}else{
							pageContext.setAttribute(getId(), null);
						}
					}else if(action.equals(ACTION_GET_COMPANIES)){
						CompanyDAO cdao = new CompanyDAO(db);
						// A non-empty type narrows the list to that type; otherwise every company
						// is returned.
						if(notEmpty(type)){
							ArrayList<Company> companies = cdao.getCompaniesByType(type);
							pageContext.setAttribute(getId(), companies);
						}else{
							ArrayList<Company> companies = cdao.getCompanies();
							pageContext.setAttribute(getId(), companies);
						}
					}else if(action.equals(ACTION_GET_BROKERS)){
						CompanyDAO cdao = new CompanyDAO(db);
						if(notEmpty(companyID)){
							ArrayList<Company> companies = cdao.getBrokersByCompanyID(companyID);
							pageContext.setAttribute(getId(), companies);
						}else{
							pageContext.setAttribute(getId(), null);
						}
					}else if(action.equals(ACTION_ADD_COMPANY)){
						//adds a specific company
						CompanyDAO cdao = new CompanyDAO(db);
						// The Company and brokers array come straight from the tag's object
						// attributes, and the boolean result is stored autoboxed as a Boolean.
						boolean success = cdao.addCompany(this.company, brokers);
						pageContext.setAttribute(getId(), success);
					}else if(action.equals(ACTION_UPDATE_COMPANY)){
						//updates a specific company
						CompanyDAO cdao = new CompanyDAO(db);
						boolean success = cdao.modifyCompany(this.company, brokers);
						pageContext.setAttribute(getId(), success);
					}
					else if(action.equals(ACTION_GET_COMPANY_SPONSORS)) {
						CompanyDAO cdao = new CompanyDAO(db);
						ArrayList<Company> companies = null;
						// Any non-null orderBy, even "", selects the ordered query, and orderDir
						// is passed through even when null.
						if(orderBy != null) {
							companies = cdao.getSponsorCompanies(orderBy, orderDir);
						}
						else {
							companies = cdao.getSponsorCompanies();
						}
						pageContext.setAttribute(getId(), companies);
					}
					else if(action.equals(ACTION_GET_COMPANY_SPONSORS_BY_ID)) {
						CompanyDAO cdao = new CompanyDAO(db);
						// Unlike the other single-company branches, this one passes companyID to
						// the DAO without an emptiness check.
						Company company = cdao.getCompanySponsorByID(companyID);
						pageContext.setAttribute(getId(), company);
					}
				}else{
					// With no action the tag behaves like get-company when companyID is non-empty,
					// otherwise like get-companies without a type.
					if(notEmpty(companyID)) {
						CompanyDAO cdao = new CompanyDAO(db);	          
						Company c = cdao.getCompanyByID(companyID);
						pageContext.setAttribute(getId(), c);
					}else {
						CompanyDAO cdao = new CompanyDAO(db);	          
						ArrayList<Company> companies = cdao.getCompanies();
						pageContext.setAttribute(getId(), companies);
					}
				}
			} catch (Exception ex) {
				// Builds the message by concatenation, with the same effect as the parameterised
				// calls used elsewhere.
				logger.info("Error: " + ex.getMessage());
				throw new JspException(ex);
			}
		}else{
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	private boolean notEmpty(String s) {
		if (s == null || s.equals(""))
			return false;
		return true;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}
	
	public String[] getBrokers() {
		return brokers;
	}

	public void setBrokers(String[] brokers) {
		this.brokers = brokers;
	}


	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getCompanyID(){
		return this.companyID;
	}
	
	public void setCompanyID(String companyID){
		this.companyID = companyID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrderDir() {
		return orderDir;
	}

	public void setOrderDir(String orderDir) {
		this.orderDir = orderDir;
	}
	
}
