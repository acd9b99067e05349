/*
 * Custom JSP tag that registers a customer email address through CustomerStaffDAO for the user id
 * held in the session and, after a successful insert, sends an email built from
 * registeremail.properties. It stores ADDED, NOT ADDED or ALREADY in page scope under the tag's
 * id. The connection string is DB_CONNECTION_MAIN when set, else the db attribute.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CustomerStaffDAO;
import com.galvovio.mail.Emailer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class EmailCustomerTag extends TagSupport {
	
	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(EmailCustomerTag.class.getName());
	
	String id;
	String db;
	String userId;
	String emailAddress;
	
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}


	public int doEndTag() throws JspException {
		String status = "ADDED";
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
			HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
			// An existing session is required: getSession(false) returns null rather than creating
			// one, and the following call then fails into the JspException path. The local userId,
			// read from the s_userID session attribute, hides the userId attribute field.
			HttpSession session = request.getSession(false);
			String userId = (String)session.getAttribute("s_userID");
			CustomerStaffDAO csd = new CustomerStaffDAO(db);
			// Existence is checked on the emailAddress attribute; an address already on record
			// skips both the insert and the email.
			boolean customerExists = csd.checkCustomerExists(emailAddress);
			if (!customerExists) {
				boolean added = csd.addCustomerReg(userId,emailAddress);
				if (!added) {
					status = "NOT ADDED";
				}
				else {
					//send out Email
					String propertyLocation = pageContext.getServletContext().getInitParameter("SITE_LOCATION");
					// Plain concatenation, so SITE_LOCATION must end with a separator; for example
					// "/srv/site/" yields "/srv/site/config/properties/registeremail.properties".
					propertyLocation += "config/properties/registeremail.properties";
					Properties props = loadProps(propertyLocation);
					Emailer.processEmail(userId,emailAddress,props);
				}
			}
			else {
				status = "ALREADY";
			}
			
			pageContext.setAttribute(getId(), status);
			
		} catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}
	
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	public Properties loadProps(String location) {
		Properties props = null;	  
		try {
			props = new Properties();
			try (FileInputStream in = new FileInputStream(location)) {
				props.load(in);
			}
		}
		catch (IOException e) {
		  System.out.println(e);
	    }
		return props;
	}
	
}
