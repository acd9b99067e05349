/*
 * Custom JSP tag that registers a Customer via CustomerDAO and, after a successful insert, emails
 * a confirmation using settings from a properties file. The outcome is stored in page scope under
 * the tag's id as ADDED, NOT ADDED or ALREADY, where ALREADY means the customer's email address is
 * already on record.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CustomerDAO;
import com.galvovio.itherapeutics.db.model.Customer;
import com.galvovio.mail.Emailer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CustomerTag extends TagSupport {
	
	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(CustomerTag.class.getName());
	
	String id;
	String db;
	String userID;
	Customer customer; 
	
	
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
			CustomerDAO cd = new CustomerDAO(db);
			// customer must be set before the end tag; the existence check is keyed on its email
			// address, not on userID.
			String emailAddress = customer.getEmail();	
			boolean customerExists = cd.checkCustomerExists(emailAddress);
			if (!customerExists) {
				boolean added = cd.processCustomer(userID,customer);
				if (!added) {
					status = "NOT ADDED";
				}
				else {
					//send out Email
					String propertyLocation = pageContext.getServletContext().getInitParameter("SITE_LOCATION");
					// Example: SITE_LOCATION "/srv/site" gives
					// "/srv/site/config/properties/loyalty.properties".
					String propertyFile = String.format("%s/config/properties/loyalty.properties",propertyLocation);
					Properties props = loadProps(propertyFile);
					Emailer.processCustomerConfirmEmail(emailAddress,props);
				}
			}
			else {
				status = "ALREADY";
			}
			
			// Set on every path that does not throw, so the page can read the status right after
			// the tag.
			pageContext.setAttribute(getId(), status);
			
		} catch (Exception ex) {
			logger.info("Error: " + ex.getMessage());
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}
	
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	/**
	 * Never returns null: the Properties object exists before the file is opened, so an
	 * IOException leaves it empty or partly loaded after the error is printed. try-with-resources
	 * closes the stream.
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

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	
}
