/*
 * Fetches slideshows for a JSP page when the tag closes: one by slideshowID, the current one when
 * current is true, or else the full list. The result is stored in page scope under id. The
 * database string comes from the servlet context when configured, otherwise from the db attribute,
 * and a null or empty one ends in a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.SlideshowDAO;
import com.galvovio.itherapeutics.db.model.Slideshow;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SlideshowsTag extends TagSupport {

	private static final long serialVersionUID = 9036815204149772209L;
	private static Logger logger = Logger.getLogger(SlideshowsTag.class.getName());

	String id;
	String slideshowID;
	String db;
	boolean current;
	String active;

	public String getDatabaseString() {
		String dbConnection = this.pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if (dbContext != null) {
			this.db = dbContext;
		}
		// The DAO is only built once a non-empty database string is known.
		if ((this.db != null) && (!db.equals(""))) {
			try {
				SlideshowDAO sd = new SlideshowDAO(this.db);
				// A non-empty slideshowID takes precedence over current, so setting both fetches
				// by ID.
				if (slideshowID != null && !slideshowID.equals("")) {
					// Get a specific Slideshow
					Slideshow slideshow = sd.getSlideshowByID(slideshowID);
					this.pageContext.setAttribute(getId(), slideshow);
				} else if (current) { // Just retrieve the current slideshow
					Slideshow slideshow = sd.getCurrentSlideshow();
					this.pageContext.setAttribute(getId(), slideshow);
				} else { // Get all Slideshows
					// Reached when slideshowID is null or empty and current is false, which is the
					// default for an unset boolean field.
					ArrayList<Slideshow> slideshows = sd.getSlideshows();
					this.pageContext.setAttribute(getId(), slideshows);
				}
			} catch (Exception ex) {
				logger.log( Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);				
			}
		} else {
			// A missing or empty database string fails the tag instead of letting the page
			// continue.
			Exception ex = new Exception("DB String not initialised");
			logger.log( Level.INFO, "Error: {0}", ex.getMessage());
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

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getSlideshowID() {
		return slideshowID;
	}

	public void setSlideshowID(String slideshowID) {
		this.slideshowID = slideshowID;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	
}
