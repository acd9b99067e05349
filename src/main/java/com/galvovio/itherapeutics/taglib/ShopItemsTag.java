/*
 * Loads shop data for a JSP page and stores it in page scope under the tag's id. It first resolves
 * the connection string, with the DB_CONNECTION_MAIN context init parameter taking precedence over
 * the db attribute. It then returns the summary list of supplier items, a single shop item by
 * shopItemID, or every shop item, each from a fresh ShopItemsDAO.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ShopItemsDAO;
import com.galvovio.itherapeutics.db.model.ShopItem;
import com.galvovio.itherapeutics.db.model.ShopSupplierItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ShopItemsTag extends TagSupport {

    private static final long serialVersionUID = -2591223455626641126L;
    static final Logger logger = Logger.getLogger(RewardsTag.class.getName());

    String id;
    String db;
    String shopItemID;
    /**
     * Held as text and parsed in doEndTag rather than declared as a boolean attribute.
     */
    String summary;

    public int doEndTag() throws JspException {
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
        	
            boolean summaryOnly = false;
            if (summary != null && !summary.equals("")) {
                // Boolean.parseBoolean gives true only for "true" in any case, so "TRUE" selects
                // the summary list while "yes" or "1" falls through to the full item lookup.
                summaryOnly = Boolean.parseBoolean(summary);
            }
            
            // If summary only - returns only Shop Items / Reward Details
            if (summaryOnly) {
                ShopItemsDAO shopDao = new ShopItemsDAO(db);
                ArrayList<ShopSupplierItem> shopSupplierItemList = shopDao.getShopSupplierItems();
                pageContext.setAttribute(getId(), shopSupplierItemList);
            } else { 
            	
            	// Otherwise - Returns everything about Shop Item
	            if ((shopItemID != null) && !shopItemID.equals("")) {
	                ShopItemsDAO shopDao = new ShopItemsDAO(db);
	                ShopItem shopItem = shopDao.getShopItem(shopItemID);
	                pageContext.setAttribute(getId(), shopItem);
	            } else {
	                // get Shop items
	                ShopItemsDAO shopDao = new ShopItemsDAO(db);
	                ArrayList<ShopItem> shopItemList = shopDao.getShopItems();
	                pageContext.setAttribute(getId(), shopItemList);
	            }
            }
            
            return EVAL_PAGE;
        } catch (Exception ex) {
            // Failures are logged by message only and rethrown as a JspException.
            logger.info("Error: " + ex.getMessage());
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

    public String getShopItemID() {
        return shopItemID;
    }

    public void setShopItemID(String shopItemID) {
        this.shopItemID = shopItemID;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
