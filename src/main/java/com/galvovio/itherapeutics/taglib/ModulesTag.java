/*
 * Looks up modules, module attribute types or a module's reward points through the DAO layer, and
 * stores the result in page scope under the name given by the tag's id. All the work happens in
 * doEndTag. It first resolves the connection string, preferring the DB_CONNECTION_MAIN context
 * parameter over the db attribute, and then fills in a default siteID. If an action attribute is
 * set, the matching constant picks one DAO query; otherwise the first non-empty filter attribute,
 * in a fixed order, picks it. Any exception raised while querying is logged and rethrown as a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.InvoicePlanDAO;
import com.galvovio.itherapeutics.db.dao.ModulesDAO;
import com.galvovio.itherapeutics.db.model.InvoicePlan;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.ModuleAttributeType;
import com.galvovio.itherapeutics.db.model.ModuleFeature;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Attribute values reach the fields through the setters before doEndTag runs. The ID fields are
 * kept as strings and are parsed to int only inside the branch that uses them.
 */
public class ModulesTag extends TagSupport {

	private static final long serialVersionUID = 4846219772024302463L;

	static final Logger logger = Logger.getLogger(ModulesTag.class.getName());
    
    /**
     * doEndTag compares the action attribute against these values with equals. Since they are all
     * distinct, at most one action block runs per tag, and an unknown action runs none of them, so
     * no attribute is set.
     */
    static final String ACTION_GET_OWNER_GROUP_FEATURED_MODULES = "owner-group-featured";
    static final String ACTION_GET_OWNER_GROUP_MODULES = "owner-group";
    static final String ACTION_GET_OWNER_GROUP_MODULE = "owner-group-module";
    static final String ACTION_GET_OWNER_GROUP_BRAND_MODULES = "owner-group-brand-modules";
    static final String ACTION_GET_MODULE_REWARD_POINTS = "module-reward-points";
    static final String ACTION_GET_PATHWAY_MODULES = "get-pathway-modules";
    static final String ACTION_GET_BRAND_MODULES = "brand-modules";
    static final String ACTION_GET_ACCRED_MODULES = "accred-modules";
    static final String ACTION_GET_MODULE = "get-module";
    static final String ACTION_GET_FEATURED_MODULES = "get-featured-modules";
    static final String ACTION_GET_MODULES = "get-modules";
    static final String ACTION_GET_MODULE_ATTRIBUTES = "get-module-attributes";
    static final String ACTION_GET_SEARCH_MODULES = "get-search-modules";

    /**
     * Name of the page-scope attribute that receives the result. It shadows the id field inherited
     * from TagSupport and is the value returned by the overriding getId.
     */
    String id;
    /**
     * Connection string from the db attribute. doEndTag replaces it whenever the
     * DB_CONNECTION_MAIN init parameter is present.
     */
    String db;
    String action;
    String searchStr;
    String moduleRecID;
    String moduleID;
    String brandID;
    String companyID;
    /**
     * Site scope passed to the site-aware queries. If it is empty when doEndTag runs, it is taken
     * from the SITE_ID init parameter, or else set to "1".
     */
    String siteID;
    String ownerGroupID;
    String attributeID;
    String categoryID;
    String pathwayID;
    String accredType;
    /**
     * These filter and ordering attributes are null unless the page sets them. order and orderDir
     * are passed to the DAO unchanged.
     */
    String section = null;
    String featuredName = null;
    String order = null;
    String orderDir = null;
    /**
     * full selects the DAO overload that takes a trailing boolean. related switches a moduleID
     * lookup from a single module to that module's related list. featured is used only by the
     * section query.
     */
    boolean active = false;
    boolean featured = false;
    boolean related = false;
    boolean featurelistonly = false;
    boolean full = false;

    /**
     * Runs the single lookup selected by the attributes, stores its result under getId() in page
     * scope, and returns EVAL_PAGE so the rest of the page is still processed.
     */
    public int doEndTag()
            throws JspException {

        // Override passed in db string with local string, if set
        String dbContext = getDatabaseString();
        // Any non-null init parameter takes precedence over the db attribute, even an empty one,
        // which then fails the check below.
        if (dbContext != null) {
            db = dbContext;
        }

        // This runs before any DAO is built, so a page without a connection string ends in a
        // JspException and no query is attempted.
        if ((db == null) || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO,"Error: {0}",ex.getMessage());
            throw new JspException(ex);
        }

        // siteID is resolved before the queries because many of them take it. For example, with no
        // siteID attribute and no SITE_ID parameter, siteID becomes "1".
        if (!notEmpty(siteID)) {
            siteID = pageContext.getServletContext().getInitParameter("SITE_ID");
            siteID = notEmpty(siteID) ? siteID : "1";
        }

        try {

            if (notEmpty(action)) {
                // moduleID takes precedence over moduleRecID. If neither is set, null is stored,
                // which PageContext treats as removing the page-scope attribute.
                if (action.equals(ACTION_GET_MODULE)) {
                    if (notEmpty(moduleID)) {
                        ModulesDAO md = new ModulesDAO(db);
                        Module module = md.getModuleByModuleID(moduleID);
                        pageContext.setAttribute(getId(), module);
                    } else if (notEmpty(moduleRecID)) {
                        ModulesDAO md = new ModulesDAO(db);
                        Module module = md.getModuleByModuleRecID(moduleRecID);
                        pageContext.setAttribute(getId(), module);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }
                // brandID must be numeric. A non-numeric value makes parseInt throw, and the catch
                // below turns that into a JspException.
                if (action.equals(ACTION_GET_BRAND_MODULES)) {
                    if (notEmpty(brandID)) {
                        ModulesDAO md = new ModulesDAO(db);
                        ArrayList<Module> modules = null;
                        if(full)
                            modules = md.getModulesByBrandID(siteID, Integer.parseInt(brandID), active, full);
                        else
                            modules = md.getModulesByBrandID(siteID, Integer.parseInt(brandID), active, false);
                        pageContext.setAttribute(getId(), modules);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }
                // Without a featuredName the attribute is cleared; there is no fallback to the
                // full module list.
                if (action.equals(ACTION_GET_FEATURED_MODULES)) {
                    if (notEmpty(featuredName)) {
                        ModulesDAO md = new ModulesDAO(db);
                        ArrayList<Module> modules = null;
                        if(full)
                            modules = md.getModulesByFeaturedList(siteID, featuredName, active, order, orderDir, full);
                        else
                            modules = md.getModulesByFeaturedList(siteID, featuredName, active, order, orderDir);
                        pageContext.setAttribute(getId(), modules);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }
                // Lists modules filtered by the active flag. Both overloads receive false as their
                // second argument, and order and orderDir as given.
                if (action.equals(ACTION_GET_MODULES)) {
                    ModulesDAO md = new ModulesDAO(db);
                    ArrayList<Module> modules = null;
                    if(full)
                        modules = md.getModules(active, false, order, orderDir, full);
                    else
                        modules = md.getModules(active, false, order, orderDir);
                    pageContext.setAttribute(getId(), modules);
                }
                // A non-empty section selects the section-filtered accredited list, which ignores
                // full. accredType is passed as given, even when null.
                if (action.equals(ACTION_GET_ACCRED_MODULES)) {
                    ModulesDAO md = new ModulesDAO(db);
                    if (notEmpty(section)) {
                        ArrayList<Module> modules = md.getModulesAccreditedBySection(siteID, accredType, section, active, order, orderDir);
                        pageContext.setAttribute(getId(), modules);
                    } else {
                        ArrayList<Module> modules = null;
                        if(full)
                            modules = md.getModulesAccredited(siteID, accredType, active, order, orderDir, full);
                        else
                            modules = md.getModulesAccredited(siteID, accredType, active, order, orderDir);
                        pageContext.setAttribute(getId(), modules);
                    }
                }
                // Site-scoped search. The search in the no-action path below does not pass siteID.
                if (action.equals(ACTION_GET_SEARCH_MODULES)) {
                    if (notEmpty(searchStr)) {
                        ModulesDAO md = new ModulesDAO(db);
                        ArrayList<Module> modules = md.getModulesBySearch(siteID, searchStr, full);
                        pageContext.setAttribute(getId(), modules);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }
                // pathwayID is parsed without an emptiness check, so a missing value raises
                // NumberFormatException and ends in a JspException.
                if (action.equals(ACTION_GET_PATHWAY_MODULES)) {
                    ModulesDAO md = new ModulesDAO(db);
                    ArrayList<Module> modules = null;
                    if(full)
                        modules = md.getModulesByPathwayID(Integer.parseInt(pathwayID), full);
                    else
                        modules = md.getModulesByPathwayID(Integer.parseInt(pathwayID));
                    pageContext.setAttribute(getId(), modules);
                }
                // featuredName is passed as given, while ownerGroupID must parse as an int.
                if (action.equals(ACTION_GET_OWNER_GROUP_FEATURED_MODULES)) {
                    ModulesDAO md = new ModulesDAO(db);
                    ArrayList<Module> modules = null;
                    if(full)
                        modules = md.getModulesByOwnerGroupFeaturedList(featuredName, Integer.parseInt(ownerGroupID), full);
                    else
                        modules = md.getModulesByOwnerGroupFeaturedList(featuredName, Integer.parseInt(ownerGroupID));
                    pageContext.setAttribute(getId(), modules);
                }
                if (action.equals(ACTION_GET_OWNER_GROUP_MODULES)) {
                    ModulesDAO md = new ModulesDAO(db);
                    ArrayList<Module> modules = null;
                    if(full)
                        modules = md.getModulesByOwnerGroupID(Integer.parseInt(ownerGroupID), full);
                    else
                        modules = md.getModulesByOwnerGroupID(Integer.parseInt(ownerGroupID));
                    pageContext.setAttribute(getId(), modules);
                }
                // Only moduleID is passed to this lookup; ownerGroupID is not used here.
                if (action.equals(ACTION_GET_OWNER_GROUP_MODULE)) {
                    ModulesDAO md = new ModulesDAO(db);
                    Module module = md.getModuleByOwnerGroupIDModuleID(moduleID);
                    pageContext.setAttribute(getId(), module);
                }
                // Without an ownerGroupID the list stays null, and storing that null removes the
                // attribute.
                if (action.equals(ACTION_GET_OWNER_GROUP_BRAND_MODULES)) {
                    ModulesDAO md = new ModulesDAO(db);
                    ArrayList<Module> modules = null;
                    if(notEmpty(ownerGroupID)) {
                        if(full)
                            modules = md.getOwnerGroupBrandModules(Integer.parseInt(ownerGroupID), full);
                        else
                            modules = md.getOwnerGroupBrandModules(Integer.parseInt(ownerGroupID));
                    }
                    pageContext.setAttribute(getId(), modules);
                }
                // No invoice plan for the module gives 0 points. Otherwise tier 1 points apply
                // while getTier1Expired() is null, and tier 2 points apply after that. For
                // example, a plan with no tier 1 expiry and 50 tier 1 points yields 50.
                if (action.equals(ACTION_GET_MODULE_REWARD_POINTS)) {
                    InvoicePlanDAO planDAO = new InvoicePlanDAO(db);
                    InvoicePlan plan = planDAO.getInvoicePlanByModuleId(moduleID);
                    int moduleRewardPoints = 0;
                    if(plan != null) {
                        if(plan.getTier1Expired() == null) {
                            moduleRewardPoints = plan.getPointsTier1();
                        } else {
                            moduleRewardPoints = plan.getPointsTier2();
                        }
                    }
                    // The int is autoboxed to an Integer before it is stored as the attribute.
                    pageContext.setAttribute(getId(), moduleRewardPoints);
                }
                // Publishes the attribute types for moduleID, or clears the attribute when
                // moduleID is empty.
                if (action.equals(ACTION_GET_MODULE_ATTRIBUTES)) {
                    if (notEmpty(moduleID)) {
                        ModulesDAO md = new ModulesDAO(db);
                        ArrayList<ModuleAttributeType> attributes = md.getModuleAttributes(moduleID);
                        pageContext.setAttribute(getId(), attributes);
                    } else {
                        pageContext.setAttribute(getId(), null);
                    }
                }
            } else {
                // With no action, the first non-empty attribute in this chain decides the query:
                // searchStr, brandID, companyID, attributeID, moduleID, categoryID, section,
                // featuredName, then featurelistonly. The full module list is the last resort. If
                // several filters are set, only the earliest one in the chain is used.
                ModulesDAO md = new ModulesDAO(db);
                ArrayList<Module> modules = null;
                ArrayList<ModuleFeature> modulesfeature = null;
                Module module = null;

                if (notEmpty(searchStr)) {
                    modules = md.getModulesBySearch(searchStr, full);
                    pageContext.setAttribute(getId(), modules);
                } else if (notEmpty(brandID)) {
                    // This brand query is not site-scoped. Without full it calls the one-argument
                    // overload, so active has no effect in that case.
                    int bID = Integer.parseInt(brandID);
					if(full)
                    	modules = md.getModulesByBrandID(bID, active, full);
					else
						modules = md.getModulesByBrandID(bID);
                    pageContext.setAttribute(getId(), modules);
                } else if (notEmpty(companyID)) {
                    int cID = Integer.parseInt(companyID);
					if(full)
                    	modules = md.getModulesByCompanyID(cID, full);
					else
						modules = md.getModulesByCompanyID(cID);
                    pageContext.setAttribute(getId(), modules);
                } else if (notEmpty(attributeID)) {
                    int aID = Integer.parseInt(attributeID);
                    modules = md.getModulesByAttributeID(aID);
                    pageContext.setAttribute(getId(), modules);
                } else if (notEmpty(moduleID) && related == false) {
                    // With related false, moduleID fetches the single module; with related true,
                    // the next branch fetches that module's related list instead.
                    module = md.getModuleByModuleID(moduleID);
                    pageContext.setAttribute(getId(), module);
                } else if (notEmpty(moduleID) && related == true) {
					if(full)
                    	modules = md.getRelatedModulesByModuleID(moduleID, full);
					else
						modules = md.getRelatedModulesByModuleID(moduleID);
                    pageContext.setAttribute(getId(), modules);
                } else if (notEmpty(categoryID)) {
                    int cID = Integer.parseInt(categoryID);
                    // A non-empty siteID selects the site-scoped category query. categoryID must
                    // parse as an int.
                    if((siteID != null) && !siteID.equals("")) {
						if(full)
                        	modules = md.getModulesByCategoryID(siteID, cID, full);
						else
							modules = md.getModulesByCategoryID(siteID, cID);
                    } else {
						if(full)
                        	modules = md.getModulesByCategoryID(cID, full);
						else
							modules = md.getModulesByCategoryID(cID);
                    }
                    pageContext.setAttribute(getId(), modules);
                } else if (notEmpty(section)) {
					// Only this query passes the featured flag, together with siteID, active and
					// the ordering attributes.
					if(full)
                    	modules = md.getModulesBySection(siteID, active, section, featured, order, orderDir, full);
					else
						modules = md.getModulesBySection(siteID, active, section, featured, order, orderDir);
                    pageContext.setAttribute(getId(), modules);
                } else if (notEmpty(featuredName)) {
					if(full)
                    	modules = md.getModulesByFeaturedList(siteID, featuredName, active, order, orderDir, full);
					else
						modules = md.getModulesByFeaturedList(siteID, featuredName, active, order, orderDir);
                    pageContext.setAttribute(getId(), modules);
                } else if (featurelistonly) {
                    // The stored value here is a list of ModuleFeature rather than Module, so the
                    // page receives a different element type.
                    modulesfeature = md.getModulesForFeatureList();
                    pageContext.setAttribute(getId(), modulesfeature);
                } else {
					// No filter is given, so this lists modules under the active flag, as the
					// get-modules action does.
					if(full)
                    	modules = md.getModules(active, false, order, orderDir, full);
					else
						modules = md.getModules(active, false, order, orderDir);
                    pageContext.setAttribute(getId(), modules);
                }
            }
        } catch (Exception ex) {
            // Every failure, including a NumberFormatException from the parse calls, is logged at
            // INFO with its message only and wrapped so the cause stays attached.
            logger.log(Level.INFO,"Error: {0}",ex.getMessage());
            throw new JspException(ex);
        }

        return (EVAL_PAGE);
    }

    /**
     * Returns the DB_CONNECTION_MAIN context parameter, or null when it is not configured, in
     * which case the db attribute stays in use.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    /**
     * True only for a non-null, non-empty string. A string of spaces counts as non-empty.
     */
    private boolean notEmpty(String s) {
        if ((s == null) || s.equals(""))
            return false;
        else
            return true;
    }

    /**
     * Overrides TagSupport.getId to return this class's own id field, which setId fills.
     */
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

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getFeaturedName() {
        return featuredName;
    }

    public void setFeaturedName(String featuredName) {
        this.featuredName = featuredName;
    }

    public boolean isRelated() {
        return related;
    }

    public void setRelated(boolean related) {
        this.related = related;
    }

    public boolean isFeaturelistonly() {
        return featurelistonly;
    }

    public void setFeaturelistonly(boolean featurelistonly) {
        this.featurelistonly = featurelistonly;
    }

    public boolean isFull() {
        return full;
    }

    /**
     * Besides its own meaning, full decides which DAO overload each branch calls.
     */
    public void setFull(boolean full) {
        this.full = full;
    }

    public String getAttributeID() {
        return attributeID;
    }

    public void setAttributeID(String attributeID) {
        this.attributeID = attributeID;
    }

    public String getOrderDir() {
        return orderDir;
    }

    public void setOrderDir(String orderDir) {
        this.orderDir = orderDir;
    }

    public String getOwnerGroupID() {
        return ownerGroupID;
    }

    public void setOwnerGroupID(String ownerGroupID) {
        this.ownerGroupID = ownerGroupID;
    }

    public String getPathwayID() {
        return pathwayID;
    }

    public void setPathwayID(String pathwayID) {
        this.pathwayID = pathwayID;
    }

    public String getAccredType() {
        return accredType;
    }

    public void setAccredType(String accredType) {
        this.accredType = accredType;
    }

    public String getSiteID() {
        return siteID;
    }

    /**
     * An explicit non-empty siteID bypasses the SITE_ID fallback in doEndTag.
     */
    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getModuleRecID() {
        return moduleRecID;
    }

    /**
     * Read only by the get-module action, and only when moduleID is empty.
     */
    public void setModuleRecID(String moduleRecID) {
        this.moduleRecID = moduleRecID;
    }
}
