/*
 * Custom JSP tag whose end tag reads or writes cookies according to its action attribute. One
 * action expires the section and subsections cookies. The remember-me actions write the user id,
 * type and code from request attributes into cookies. They can also read those cookies back into
 * request attributes and forward to the login page, or expire them. Failures inside the work are
 * logged and rethrown as JspException; otherwise the tag returns EVAL_PAGE.
 */
package com.galvovio.itherapeutics.taglib;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CookiesTag extends TagSupport {
	
	private static final long serialVersionUID = 324148266062615993L;
	private final static Logger logger = Logger.getLogger(CookiesTag.class.getName());
	
	/**
	 * Values the action attribute is compared with; only an exact, case-sensitive match selects a
	 * branch in doEndTag.
	 */
	static String ACTION_ADD_COOKIE = "add_cookie";
	static String ACTION_REMOVE_COOKIE = "remove_cookie";
	static String ACTION_REMEMBER_ME_SET_COOKIE = "rememberMe_set_cookie";
	static String ACTION_REMEMBER_ME_GET_COOKIE = "rememberMe_get_cookie";
	static String ACTION_REMEMBER_ME_DELETE_COOKIE = "rememberMe_delete_cookie";
	/**
	 * Relative path, with its query string, handed to the request dispatcher when any remember-me
	 * cookie is found.
	 */
	static String LOGINPAGE = "login.jsp?action=loginProcess&p_name=Members";
	
	String id;
	String action;
	/**
	 * Cookie lifetime in seconds as decimal text; null falls back to 1500 seconds, and text that
	 * parseInt rejects surfaces as a JspException through the catch below.
	 */
	String timeoutSession;
	
	/**
	 * Runs once at the end tag and picks its work by exact match on action; a null action writes
	 * nothing and the page continues.
	 */
	public int doEndTag() throws JspException {
		
		// Both cookies carry max age 0 and path "/", which asks the browser to drop cookies of
		// these names stored for the root path; they are built up front but sent only by the
		// add_cookie branch.
		Cookie killSectionCookie = new Cookie("section",null);
	    Cookie killSubSectionCookie = new Cookie("subsections",null);
	    killSectionCookie.setMaxAge(0);
	    killSectionCookie.setPath("/");
	    killSubSectionCookie.setMaxAge(0);
	    killSubSectionCookie.setPath("/");
	    
		try {
			
			HttpServletRequest request  = (HttpServletRequest) this.pageContext.getRequest(); 
			HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
			
			if (action != null) {
				if (action.equals(ACTION_ADD_COOKIE)) {
					response.addCookie(killSectionCookie);
					response.addCookie(killSubSectionCookie);
				}
				else if (action.equals(ACTION_REMEMBER_ME_SET_COOKIE)) {
					// The three values come from request attributes set earlier in the same
					// request; each cookie is written only when its attribute is non-null, so any
					// subset of the three may be sent.
					String userId = (String) request.getAttribute("cookie_user_ID");
					String userType = (String) request.getAttribute("cookie_user_TYPE");
					String userCode = (String) request.getAttribute("cookie_user_CODE");
					if (userId != null) {
						Cookie c = new Cookie("userid", userId);
						int age = 0;
						// Example: timeoutSession "3600" keeps the cookie for an hour; with no
						// attribute it lives 1500 seconds.
						if (timeoutSession != null) {
							age = Integer.parseInt(timeoutSession);
						}
						else {
							age = 1500;
						}
					    c.setMaxAge(age);
					    response.addCookie(c);
					 }
					if (userType != null) {
						Cookie c = new Cookie("usertype", userType);
						int age = 0;
						if (timeoutSession != null) {
							age = Integer.parseInt(timeoutSession);
						}
						else {
							age = 1500;
						}
					    c.setMaxAge(age);
					    response.addCookie(c);
					 }
					if (userCode != null) {
						Cookie c = new Cookie("usercode", userCode);
						int age = 0;
						if (timeoutSession != null) {
							age = Integer.parseInt(timeoutSession);
						}
						else {
							age = 1500;
						}
					    c.setMaxAge(age);
					    c.setMaxAge(age);
					    response.addCookie(c);
					}
				}				
				else if (action.equals(ACTION_REMEMBER_ME_GET_COOKIE)) {
					
					// getCookies may return null when the browser sent no cookies, in which case
					// no attribute is set and no forward happens.
					Cookie [] cookies = request.getCookies();
					boolean foundCookieU = false;
					boolean foundCookieT = false;
					boolean foundCookieC = false;
					String userId = null;
					String userType = null;
					String userCode = null;
					if (cookies != null) {
						// If a name appears more than once, the last matching cookie in the array
						// wins.
						for (int i=0; i<cookies.length; i++) {
							Cookie c = cookies[i];
							if (c.getName().equals("userid")) {
								userId = c.getValue();
								foundCookieU = true;
							}
							if (c.getName().equals("usertype")) {
								userType = c.getValue();
								foundCookieT = true;
							}
							if (c.getName().equals("usercode")) {
								userCode = c.getValue();
								foundCookieC = true;
							}
						}
						if (foundCookieU) {
							// silentLogin is flagged only when the userid cookie is present, yet a
							// usertype or usercode cookie alone still triggers the forward below.
							request.setAttribute("silentLogin","true");
							request.setAttribute("cookie_user_ID",userId);
						}
						if (foundCookieT) {
							request.setAttribute("cookie_user_TYPE",userType);
						}
						if (foundCookieC) {
							request.setAttribute("cookie_user_CODE",userCode);
						}
						if (foundCookieU || foundCookieT || foundCookieC) {
							// The login page receives the request with these attributes in place;
							// the forward runs inside the try, so dispatch errors also become
							// JspException.
							RequestDispatcher dispatcher = request.getRequestDispatcher(LOGINPAGE);
							dispatcher.forward(request,response);
                        }
					}
				}
				else if (action.equals(ACTION_REMEMBER_ME_DELETE_COOKIE)) {
					
					Cookie [] cookies = request.getCookies();
					boolean foundCookieU = false;
					boolean foundCookieT = false;
					boolean foundCookieC = false;
					String userId = null;
					String userType = null;
					String userCode = null;
					if (cookies != null) {
						for (int i=0; i<cookies.length; i++) {
							Cookie c = cookies[i];
							if (c.getName().equals("userid")) {
								userId = c.getValue();
								foundCookieU = true;
							}
							if (c.getName().equals("usertype")) {
								userType = c.getValue();
								foundCookieT = true;
							}
							if (c.getName().equals("usercode")) {
								userCode = c.getValue();
								foundCookieC = true;
							}
						}
						// Each cookie is rebuilt with the same name, a null value and max age 0,
						// and only for names the request actually carried.
						if (foundCookieU) {
							Cookie cookie = new Cookie("userid",userId);
							cookie.setValue(null);
						    cookie.setMaxAge(0);
						    response.addCookie(cookie);
						}
						if (foundCookieT) {
							Cookie cookie = new Cookie("usertype",userType);
							cookie.setValue(null);
						    cookie.setMaxAge(0);
						    response.addCookie(cookie);
						}
						if (foundCookieC) {
							Cookie cookie = new Cookie("usercode",userCode);
							cookie.setValue(null);
						    cookie.setMaxAge(0);
						    response.addCookie(cookie);
						}
					}
				}
				else if (action.equals(ACTION_REMOVE_COOKIE)) {
					
				}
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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTimeoutSession() {
		return timeoutSession;
	}

	public void setTimeoutSession(String timeoutSession) {
		this.timeoutSession = timeoutSession;
	}

}
