/*
 * Handles brand records through BrandDAO in two modes. With a non-empty action, it reads, deletes
 * or saves the brands linked to an owner group and a group, storing a list or a success flag in
 * page scope under the tag's id. Without an action, it looks brands up by the first non-empty
 * selector among brandID, companyID, brokerID, siteID and queryStr. If none is set, it lists
 * brands by section or in full. The connection string is the DB_CONNECTION_MAIN context parameter
 * or else the db attribute, and a missing value raises a JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.BrandDAO;
import com.galvovio.itherapeutics.db.model.Brand;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class BrandsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(BrandsTag.class.getName());

    /* ACTIONS */
    static final String ACTION_GET_OWNER_GROUP_BRANDS = "owner-group-brands";
    static final String ACTION_DELETE_OWNER_GROUP_BRANDS = "delete-owner-group-brands";
    static final String ACTION_SAVE_OWNER_GROUP_BRANDS = "save-owner-group-brands";
    static final String ACTION_SAVE_OWNER_GROUP_BRAND = "save-owner-group-brand";

    String id;
    String db;
    String action;
    String ownerGroupID;
    String groupID;
    String brandID;
    String siteID;
    /**
     * These brand IDs are used only by the bulk save and are passed to the DAO as given, null
     * included.
     */
    String[] brandIDs;
    /**
     * limit is read only when section is non-empty.
     */
    String limit;
    String section;
    /**
     * active is consulted only alongside brandID and is parsed with Boolean.parseBoolean, so
     * anything other than true (ignoring case) means false.
     */
    String active;
    String companyID;
    String brokerID;
    String queryStr;

    
    //******************************************************************************
    @Override
    public int doEndTag() throws JspException {

        // A non-null context parameter replaces the db attribute before the check below.
        String dbContext = getDatabaseString();
        if (dbContext != null) {
            db = dbContext;
        }
        if (db != null && !db.equals("")) {
            try {
                // An empty action is treated like a missing one and falls into the lookup mode in
                // the else branch.
                if (action != null && !action.equals("")) {                    
                    if (action.equals(ACTION_GET_OWNER_GROUP_BRANDS)) {
                        // Every action requires both ownerGroupID and groupID to be non-empty. If
                        // either is missing, the action is skipped silently and no attribute is
                        // set.
                        if (ownerGroupID != null && !ownerGroupID.equals("") && groupID != null && !groupID.equals("")) {
                            BrandDAO brandsDAO = new BrandDAO(db);
                            ArrayList<Brand> brands = brandsDAO.getBrandsByOwnerGroup(ownerGroupID, groupID);

                            pageContext.setAttribute(getId(), brands);
                        }
                    } else if (action.equals(ACTION_DELETE_OWNER_GROUP_BRANDS)) {
                        if (ownerGroupID != null && !ownerGroupID.equals("") && groupID != null && !groupID.equals("")) {
                            BrandDAO brandsDAO = new BrandDAO(db);
                            boolean transOK = brandsDAO.deleteOwnerGroupBrands(ownerGroupID, groupID);
                            pageContext.setAttribute(getId(), transOK);                     
                        }
                    } else if (action.equals(ACTION_SAVE_OWNER_GROUP_BRANDS)) {
                        if (ownerGroupID != null && !ownerGroupID.equals("") && groupID != null && !groupID.equals("")) {
                            BrandDAO brandsDAO = new BrandDAO(db);
                            // The save replaces the group's links by deleting first and saving
                            // only if the delete reported success. For example, a delete returning
                            // false leaves transOK false and saveOwnerGroupBrands is never called.
                            // The two calls are separate, so a false save result comes after the
                            // delete has already run.
                            boolean transOK = brandsDAO.deleteOwnerGroupBrands(ownerGroupID, groupID);
                            if (transOK) {
                                transOK = brandsDAO.saveOwnerGroupBrands(ownerGroupID, groupID, brandIDs);
                            }
                            pageContext.setAttribute(getId(), transOK);  
                        }
                    }  else if (action.equals(ACTION_SAVE_OWNER_GROUP_BRAND)) {
                        if (ownerGroupID != null && !ownerGroupID.equals("") && groupID != null && !groupID.equals("")) {
                            BrandDAO brandsDAO = new BrandDAO(db);                                            
                            // This adds a single brandID without deleting existing links. brandID
                            // itself is not checked for null or empty here.
                            boolean transOK = brandsDAO .saveOwnerGroupBrand(ownerGroupID, groupID, brandID);
                            pageContext.setAttribute(getId(), transOK);  
                        }
                    }
                } else {                
                    BrandDAO blo = new BrandDAO(db);

                    // Selectors are tried in this order and only the first non-empty one is used.
                    // For example, brandID 5 together with companyID 2 returns the single brand
                    // and ignores the company.
                    if (brandID != null && !brandID.equals("") && active != null && !active.equals("")) {
                        // For example, active "TRUE" gives true, while "yes" or "1" gives false
                        // and so requests no active-only filter.
                        boolean activeOnly = Boolean.parseBoolean(active);
                        Brand brand = blo.getBrandByID(brandID, activeOnly);

                        pageContext.setAttribute(getId(), brand);
                    } else if (brandID != null && !brandID.equals("")) {
                        // With brandID set but no active value, false is passed, the same as an
                        // explicit active of false.
                        Brand brand = blo.getBrandByID(brandID, false);

                        pageContext.setAttribute(getId(), brand);
                    }  else if (companyID != null && !companyID.equals("")) {
                        ArrayList<Brand> brands = blo.getBrandsByCompanyID(companyID);
                        pageContext.setAttribute(getId(), brands);
                    }  else if (brokerID != null && !brokerID.equals("")) {
                        ArrayList<Brand> brands = blo.getBrandsByBrokerID(brokerID);
                        pageContext.setAttribute(getId(), brands);
                    }  else if (siteID != null && !siteID.equals("")) {
                        ArrayList<Brand> brands = blo.getBrandsBySiteID(siteID);
                        pageContext.setAttribute(getId(), brands);
                    } else if(queryStr != null && !queryStr.equals("") && !queryStr.equals("undefined")) {
                        ArrayList<Brand> brands = blo.getBrands(queryStr);
                        pageContext.setAttribute(getId(), brands);
                    } else {
                        ArrayList<Brand> brands = null;
                        // limit is passed only together with a non-empty section and may be null.
                        // Without a section, the no-argument getBrands is used.
                        if (section != null && !section.equals("")) {
                            brands = blo.getBrands(section, limit);
                        } else {
                            brands = blo.getBrands();
                        }
                        pageContext.setAttribute(getId(), brands);
                    }
                }
            } catch (Exception ex) {
                // The message is logged at INFO and the exception is rethrown wrapped as a
                // JspException, which stops this tag from setting any attribute.
                logger.log(Level.INFO, "Error: {0}", ex.getMessage());
                throw new JspException(ex);
            }
        } else {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    //******************************************************************************
    public String getDatabaseString() {
        // This is null when the parameter is not defined, and doEndTag then falls back to the db
        // attribute.
        String dbConnection = (pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN"));
        return dbConnection;
    }

    //******************************************************************************
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getBrokerID() {
        return brokerID;
    }

    public void setBrokerID(String brokerID) {
        this.brokerID = brokerID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOwnerGroupID() {
        return ownerGroupID;
    }

    public void setOwnerGroupID(String ownerGroupID) {
        this.ownerGroupID = ownerGroupID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String[] getBrandIDs() {
        return brandIDs;
    }

    public void setBrandIDs(String[] brandIDs) {
        this.brandIDs = brandIDs;
    }

    public String getQueryStr() {
        return queryStr;
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }
    
}
