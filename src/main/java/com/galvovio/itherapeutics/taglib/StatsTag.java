/*
 * Records a page-view entry through StatsDAO when the tag closes, for a user whose session holds
 * an ID and who is viewing a module. The type, page and moduleId come from tag attributes, and the
 * user ID and session id come from the HTTP session. The database string comes from the servlet
 * context when configured, else from the db attribute. Nothing is written to the page.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.StatsDAO;
import com.galvovio.itherapeutics.db.model.Stats;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class StatsTag extends TagSupport {

	private static final long serialVersionUID = 1154505962618265475L;
	static final Logger logger = Logger.getLogger(StatsTag.class.getName());

	String page;
	String moduleId;
	String type;
	String db;

	@Override
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if (dbContext != null) {
			this.db = dbContext;
		}
		if ((this.db != null) && (!db.equals(""))) {
			try {
				HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
				// Passing false keeps the tag from creating a session, so requests without one are
				// not logged.
				HttpSession session = request.getSession(false);

				if (session != null) {
					// The session value is cast to String, so any other type throws
					// ClassCastException, which the catch wraps in a JspException.
					String userId = (session.getAttribute("s_userID") != null) ? (String) session.getAttribute("s_userID") : null;
					// Both the user ID and moduleId must be non-empty; page and type are not
					// checked.
					if (userId != null && !userId.equals("") &&
						this.moduleId != null && !this.moduleId.equals("")) {
						// Joins the user ID and container session id with a hyphen, so user 42
						// with session ABC gives "42-ABC".
						String sessionId = String.format("%s-%s", userId,session.getId());
						StatsDAO sd = new StatsDAO(this.db);
						Stats stats = new Stats(type,page,moduleId,userId,sessionId);
						sd.pageLog(stats);
					}
				}
			} catch (Exception ex) {
				logger.log( Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);				
			}
		} else {
			Exception ex = new Exception("DB String not initialised");
			logger.log( Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);			
		}
		return EVAL_PAGE;
	}

	
	public String getDatabaseString() {
		String dbConnection = this.pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

}
