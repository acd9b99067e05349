/*
 * Custom JSP tag that loads an EmailContent record by email template id through EmailContentDAO
 * and stores it in page scope under the tag's id. The only recognised action is get_email_content;
 * a null, empty or unknown action stores nothing.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.EmailContentDAO;
import com.galvovio.itherapeutics.db.model.EmailContent;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class EmailContentTag extends TagSupport {
	
	private static final long serialVersionUID = 382389731004529902L;
	private static Logger logger = Logger.getLogger(CompaniesTag.class.getName());
	
	final static String ACTION_GET_EMAIL_CONTENT = "get_email_content";
	
	String action;
	String db;
	String emailTemplateId;
	
	public int doEndTag() throws JspException {
		// The DB_CONNECTION_MAIN parameter replaces the db attribute on every call, so setDb has
		// no effect on the lookup and a missing parameter raises a JspException.
		db = getDatabaseString();
		if (db == null || db.equals("")) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		try {
			if (action != null && !action.equals("")) {
				EmailContentDAO etc = new EmailContentDAO(db);
				if (action.equals(ACTION_GET_EMAIL_CONTENT)) {
					EmailContent emailContent = etc.getEmailContentByEmailTemplateId(emailTemplateId);
					pageContext.setAttribute(getId(), emailContent);
				}
			}	
		} catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	/**
	 * Returns the id field inherited from TagSupport, since this class declares no id of its own.
	 */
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

	public String getEmailTemplateId() {
		return emailTemplateId;
	}

	public void setEmailTemplateId(String emailTemplateId) {
		this.emailTemplateId = emailTemplateId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	/**
	 * The Properties object is created before the file is opened, so an IOException leaves it
	 * empty or partly loaded rather than null, after the error is printed.
	 */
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
