/*
 * Serves banner data from BannerDAO, choosing a branch by which attribute is set, in a fixed
 * priority. The branches are: one banner by ID, the banner XML as a string, writing XML and
 * properties files, the banners of one slideshow, or the full banner list. Every branch except the
 * write branch stores its result in page scope under the tag's id. The connection string is the
 * DB_CONNECTION_MAIN context parameter or, failing that, the db attribute. A missing or empty
 * value raises a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.BannerDAO;
import com.galvovio.itherapeutics.db.model.Banner;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class BannersTag extends TagSupport {

    private static final long serialVersionUID = -8850721903588365437L;
    private static Logger logger = Logger.getLogger(BannersTag.class.getName());
//******************************************************************************
//* TAGLIB PARAMETERS    
    String id;
    String bannerID;
    String db;
    String active;
    String orderBy;
    /**
     * Both flags default to false, so the XML branches run only when a page sets them explicitly.
     */
    boolean writeOut = false;
    boolean xmlOut = false;
    String slideshowID;
    String path;
    String config;
    /**
     * These display options reach the DAO as strings for both XML branches. The defaults shown
     * here apply when the page omits them.
     */
    String randomize = "true";
    String showTimerClock = "true";
    String showButtons = "true";
    String buttonPosition = "right";

    //******************************************************************************
    public String getDatabaseString() {
        String dbConnection = (pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN"));
        return dbConnection;
    }

    //******************************************************************************
    public int doEndTag() throws JspException {

        // A non-null context parameter overrides any db attribute before the check below.
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        if (db != null && !db.equals("")) {
            try {

                BannerDAO bd = new BannerDAO(db);

                // The checks run in this order, so a non-empty bannerID wins even when xmlOut or
                // writeOut is true. Likewise, xmlOut wins over writeOut, and writeOut wins over
                // slideshowID.
                if (bannerID != null && !bannerID.equals("")) {
                    Banner banner = bd.getBannerByID(bannerID);
                    pageContext.setAttribute(getId(), banner);
                } else if (xmlOut) {
                    // The generated XML is returned as a string and stored for the page. Nothing
                    // is written to disk in this branch.
                    String xmlOutStr = bd.getBannerXML(randomize, showTimerClock, showButtons, buttonPosition);
                    pageContext.setAttribute(getId(), xmlOutStr);
                } else if (writeOut) {
                    // The XML goes to path first and the properties to config afterwards. If the
                    // first write throws, the properties are not written, and this branch never
                    // sets a page attribute.
                    bd.writeBannerXML(path, randomize, showTimerClock, showButtons, buttonPosition);
                    bd.writeBannerProperties(config);
                } else if(slideshowID != null && !slideshowID.equals("")) {
                    // The second argument is always false here. No tag attribute changes it.
                    ArrayList<Banner> banners = bd.getBannersBySlideshow(slideshowID, false);
                    pageContext.setAttribute(getId(), banners);
                } else {
                    // This is the fallback when no selector is set. orderBy may be null and is
                    // passed to the DAO unchecked.
                    ArrayList<Banner> banners = bd.getBanners(orderBy);
                    pageContext.setAttribute(getId(), banners);
                }

            } catch (Exception ex) {
                // The message is logged at INFO and the exception is rethrown wrapped, so a failed
                // write or lookup surfaces to the page as a JspException.
                logger.log(Level.INFO, "Error: {0}", ex.getMessage());
                throw new JspException(ex);
            }
        } else {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        // Rendering continues after the tag in every branch that does not throw.
        return EVAL_PAGE;
    }

    //******************************************************************************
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

    public String getBannerID() {
        return bannerID;
    }

    public void setBannerID(String bannerID) {
        this.bannerID = bannerID;
    }

    public boolean isWriteOut() {
        return writeOut;
    }

    public void setWriteOut(boolean writeOut) {
        this.writeOut = writeOut;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public boolean isXmlOut() {
        return xmlOut;
    }

    public void setXmlOut(boolean xmlOut) {
        this.xmlOut = xmlOut;
    }

    public String getRandomize() {
        return randomize;
    }

    public void setRandomize(String randomize) {
        this.randomize = randomize;
    }

    public String getShowTimerClock() {
        return showTimerClock;
    }

    public void setShowTimerClock(String showTimerClock) {
        this.showTimerClock = showTimerClock;
    }

    public String getShowButtons() {
        return showButtons;
    }

    public void setShowButtons(String showButtons) {
        this.showButtons = showButtons;
    }

    public String getButtonPosition() {
        return buttonPosition;
    }

    public void setButtonPosition(String buttonPosition) {
        this.buttonPosition = buttonPosition;
    }

    public String getSlideshowID() {
        return slideshowID;
    }

    public void setSlideshowID(String slideshowID) {
        this.slideshowID = slideshowID;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }                     

}
