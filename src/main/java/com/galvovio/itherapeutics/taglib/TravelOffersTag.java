/*
 * Loads travel offers through TravelOfferDAO when the tag closes and puts the result in page scope
 * under the tag's id. It stores a list when no offerID is given, otherwise the single offer for
 * that ID. The DB_CONNECTION_MAIN context init parameter, when present, overrides any db attribute
 * set on the tag.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.TravelOfferDAO;
import com.galvovio.itherapeutics.db.model.TravelOffer;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TravelOffersTag extends TagSupport {

    private static final long serialVersionUID = -2591223455626641126L;
    final static Logger logger = Logger.getLogger(TravelOffersTag.class.getName());
    String id;
    String db;
    String offerID;
    String active;

    public TravelOffersTag() {
        super();
    }

    @Override
    public int doEndTag() throws JspException {
        // A non-null init parameter wins over the db attribute, so setDb only matters when
        // DB_CONNECTION_MAIN is absent; an empty parameter still replaces db and then fails the
        // check below.
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }

        if (db == null || (db != null && db.equals(""))) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {

            if (offerID == null || (offerID != null && offerID.equals(""))) {
                boolean activeOnly = false;
                // A missing or empty active leaves activeOnly false; otherwise
                // Boolean.parseBoolean is true only for "true" in any case, so values like "yes"
                // or "1" also give false.
                if (active != null && !active.equals("")) {
                    activeOnly = Boolean.parseBoolean(active);
                }
                TravelOfferDAO od = new TravelOfferDAO(db);
                ArrayList<TravelOffer> offers = od.getTravelOffers(activeOnly);
                pageContext.setAttribute(this.getId(), offers);
            } else {
                TravelOfferDAO od = new TravelOfferDAO(db);
                // offerID is passed to the DAO as a string unchanged, and whatever the DAO returns
                // for it, including null, is stored as is.
                TravelOffer offer = od.getTravelOfferByID(offerID);
                pageContext.setAttribute(this.getId(), offer);
            }

            return EVAL_PAGE;
        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

    }

    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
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

    public String getOfferID() {
        return offerID;
    }

    public void setOfferID(String offerID) {
        this.offerID = offerID;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
