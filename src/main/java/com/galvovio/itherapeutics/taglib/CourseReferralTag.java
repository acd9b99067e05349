/*
 * Custom JSP tag that checks or records a user's enrolment through CourseReferralDAO, using the
 * DB_CONNECTION_MAIN context parameter when set and the db attribute otherwise. The action
 * attribute picks check_enrol, which stores whether the pair is enrolled, or write_referral, which
 * writes an enrolment only when none exists. Either way a Boolean lands in page scope under the
 * tag's id.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CourseReferralDAO;
import com.galvovio.itherapeutics.db.model.Stats;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CourseReferralTag extends TagSupport {
	
	private static final long serialVersionUID = 3207994058596177912L;
	static final Logger logger = Logger.getLogger(CourseReferralTag.class.getName());
	static final String CHECKENROL = "check_enrol";
	static final String WRITECOURSEREFERRAL = "write_referral";
	
	String id;
	String db;
	String action;
	String modScoID;
	String userID;
	String siteID;
	String refer;
	String instore;
	
	Stats stats;
	
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if (dbContext != null) {
		  db= dbContext;
		}
		if (db == null || db.equals("")) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		
		try {
			
			CourseReferralDAO crd = new CourseReferralDAO(db);
			// action must be non-null here; a null value throws inside the try and reaches the
			// page as a JspException, and an unknown value stores nothing.
			if (action.equals(CHECKENROL)) {
				boolean exists = crd.checkEnrolled(modScoID,userID);
				pageContext.setAttribute(getId(), (Boolean) exists);
			}
			if (action.equals(WRITECOURSEREFERRAL)) {
				// Stays false when either id is null or empty or the pair is already enrolled;
				// otherwise it takes the DAO's write result. Example: modScoID "12" with userID ""
				// stores false without touching the database.
				boolean success = false;
				if (modScoID != null && !modScoID.equals("") &&
					userID != null && !userID.equals("")) {
				    boolean exists = crd.checkEnrolled(modScoID,userID);
				    if (!exists) {
				    	// siteID, refer and instore are passed as given, with no blank checks.
				    	success = crd.writeEnrolled(modScoID, userID, siteID, refer, instore);
				    }
				}
			    pageContext.setAttribute(getId(), (Boolean) success);
			}
			
		} catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getModScoID() {
		return modScoID;
	}

	public void setModScoID(String modScoID) {
		this.modScoID = modScoID;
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

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public String getInstore() {
		return instore;
	}

	public void setInstore(String instore) {
		this.instore = instore;
	}
}
