/*
 * A JSP tag whose end step checks that a database connection string is available and then
 * publishes the visitor's theme choice as the page-scope attribute "theme". doEndTag first takes
 * DB_CONNECTION_MAIN from the servlet context, falling back to the db attribute set on the tag. It
 * then reads the "myTheme" request cookie.
 */
package com.galvovio.itherapeutics.taglib;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class UserSettingsTag extends TagSupport {

	private static final long serialVersionUID = -6410121298940010149L;
	Logger logger = Logger.getLogger(UserSettingsTag.class.getName());

	String id;
	String db;
	String theme;
	
	/**
	 * Reads the main database connection string from the servlet context
	 * @return the DB_CONNECTION_MAIN init parameter, or null if not set
	 */
	public String getDatabaseString(){
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	@Override
	public int doEndTag() throws JspException {

		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		
		//initialise database string
		String dbContext = getDatabaseString();
		// When the context parameter is set it overrides any value given through setDb, so the tag
		// attribute only counts when the parameter is absent.
		if (dbContext != null){
			this.db = dbContext;
		}
		// With neither source set, or only an empty string, the tag logs the problem and throws
		// JspException, so the page stops instead of rendering.
		if (this.db == null || this.db.equals("")){
			
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);			
		}
		
		try{
			
			String cookieName = "myTheme";
			// getCookies returns null when the request carries no cookies, hence the null check.
			// The first cookie named myTheme wins and the loop stops there.
			Cookie cookies [] = request.getCookies();
		    Cookie myCookie = null;        
		    if (cookies != null)
		    {
		        for (int i = 0; i < cookies.length; i++)
		        {
		            if (cookies[i].getName().equals(cookieName))
		            {
		                myCookie = cookies[i];
		                 break;
		            }
		        }
		    }
		    // Without the cookie the theme defaults to "1", so on a first visit the theme
		    // attribute is "1".
		    if (myCookie == null){
		    	myCookie = new Cookie("myTheme", "1");
		    }
		    
		    pageContext.setAttribute("theme", myCookie.getValue());
		    return EVAL_PAGE;

		}catch(Exception ex){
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

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}
	
}
