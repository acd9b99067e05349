/*
 * Exposes session data held by SessionListener to a JSP page. The session count or the session
 * collection is stored in page scope under the tag's id, and remove_session asks SessionListener
 * to drop the session named by sessionId. It needs no database connection.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.listener.SessionListener;

import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SessionListenerTag extends TagSupport {

	private static final long serialVersionUID = -2026879855527924126L;

	final static String SESSIONCOUNT = "session_count";
	final static String MEMBERLIST = "member_list";
	final static String REMOVESESSION = "remove_session";

	Logger logger = Logger.getLogger(SessionListenerTag.class.getName());

	String id;
	String action;
	String sessionId;

	
	public SessionListenerTag() {
	}

	public int doEndTag() throws JspException {

		try {
			// The three checks are independent, but the action constants differ, so at most one
			// branch runs; an unknown or null action does nothing.
			if ((action != null) && (action.equals(SESSIONCOUNT))) {
				pageContext.setAttribute(getId(), SessionListener.getNumberOfSessions());
			}
			if ((action != null) && action.equals(MEMBERLIST)) {
				pageContext.setAttribute(getId(), SessionListener.getSessions());
			}
			if ((action != null) && action.equals(REMOVESESSION)) {
				SessionListener.removeSession(sessionId);
			}
			return EVAL_PAGE;
		} catch (Exception ex) {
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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
