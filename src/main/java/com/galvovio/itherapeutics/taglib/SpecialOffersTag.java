/*
 * Loads special offers for a JSP page when the tag closes and stores the result in page scope
 * under id. A non-empty offerId fetches a single offer; otherwise a list filtered by the active
 * attribute is fetched. The database string is taken from the servlet context when configured,
 * else from the db attribute, and it must be non-empty.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.SpecialOfferDAO;
import com.galvovio.itherapeutics.db.model.SpecialOffer;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SpecialOffersTag extends TagSupport {

	private static final long serialVersionUID = -2591223455626641126L;
	static final Logger logger = Logger.getLogger(SpecialOffersTag.class.getName());


	String id;
	String db;
	String offerId;
	String active;

	@Override
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if (dbContext != null) {
			this.db = dbContext;
		}
		if ((this.db != null) && (!db.equals(""))) {
			try {
				// If an offer ID has been specified then just retrieve the one offer
				if (this.offerId != null && !this.offerId.equals("")) {
					SpecialOfferDAO od = new SpecialOfferDAO(this.db);
					SpecialOffer offer = od.getSpecialOfferByID(this.offerId);
					this.pageContext.setAttribute(getId(), offer);
				} else {
					// Stays false when active is unset or empty, and false is what goes to
					// getSpecialOffers.
					boolean activeOnly = false;
					if (this.active != null && !this.active.equals("")) {
						// Boolean.parseBoolean returns true only for "true" in any letter case, so
						// values such as "yes" or "1" give false, the same as leaving active
						// unset.
						activeOnly = Boolean.parseBoolean(this.active);
					}
					SpecialOfferDAO od = new SpecialOfferDAO(this.db);
					ArrayList<SpecialOffer> offers = od.getSpecialOffers(activeOnly);
					this.pageContext.setAttribute(getId(), offers);
				}
			} catch (Exception ex) {
				// Any DAO or page-context error is logged by message only and rethrown wrapped in
				// a JspException.
				logger.log( Level.INFO, "Error: {0}", ex.getMessage());
				throw new JspException(ex);				
			}
		} else {
			// Raised when neither the context parameter nor the db attribute supplies a non-empty
			// string.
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

	public String getOfferID() {
		return offerId;
	}

	public void setOfferID(String offerId) {
		this.offerId = offerId;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}


}
