package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CompanyDAO;
import com.galvovio.itherapeutics.db.dao.ModuleAccessDAO;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.Company;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.ModuleStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Checks which modules the account may use and stores the answer in the page context under id.
 * Action "checklist" stores a filtered list of ModuleStatus, and the other actions store a
 * Boolean. The account type selects the rule set. For a type other than supplier, broker or
 * normal, nothing is stored.
 */
public class ModuleAccessTag extends TagSupport {

    private static final long serialVersionUID = -5581118449578301145L;
    
    static final String LIST = "checklist";
    static final String ALL = "checkall";
    static final String CODEACCESS = "codeaccess";
    static final String PROFESSIONACCESS = "professionaccess";
    static final String STOREACCESS = "storeaccess";
    static final String GROUPACCESS = "groupaccess";
    static final String LOCATIONTYPEACCESS = "locationtypeaccess";
    static final String TYPE_NORMAL = "normal";
    static final String TYPE_SUPPLIER = "supplier";
    static final String TYPE_BROKER = "broker";
    
    final static Logger logger = Logger.getLogger(ModuleAccessTag.class.getName());
    
    String id;
    String db;
    ArrayList modules;
    Account account;
    Module module;
    String action;
    String code;
    String storeID;

    @Override
    public int doEndTag() throws javax.servlet.jsp.JspException {
        
        // When the servlet context sets DB_CONNECTION_SECONDARY, it replaces any db attribute set
        // on the tag. An empty value there also replaces it and then fails the check below.
        String dbContext = getDatabaseString();
        if(dbContext != null) {
            db = dbContext;
        }
        
        // This check sits before the try block, so the failure is logged and thrown once instead
        // of being caught and wrapped a second time.
        if(db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        
        // Runtime failures are logged and rethrown as a JspException. These include a null
        // account, type, action or module, and a company ID that is not a number.
        try {
            // A supplier account sees only modules whose company ID equals its own. Restriction
            // flags are not consulted for suppliers.
            if (account.getType().equals(TYPE_SUPPLIER)) {
                if (action.equals(LIST)) {
                    ArrayList allowedModules = new ArrayList();
                    boolean access = true;
                    int i = 0;

                    // loop over list
                    Iterator it = modules.iterator();
                    while (it.hasNext()) {
                        ModuleStatus listModule = (ModuleStatus) it.next();

                        // module must be supplied by the same company as user
                        Module module = listModule.getModule();
                        access = Integer.parseInt(account.getCompanyID()) == module.getCompanyID();

                        if (access) {
                            allowedModules.add(listModule);
                        }

                        access = true;
                    }

                    pageContext.setAttribute(getId(), allowedModules);
                    return EVAL_PAGE;
                }
                
                // for single module
                boolean access = false;
                // Every supplier action other than "checklist" lands here as a single check of the
                // module attribute.
                access = Integer.parseInt(account.getCompanyID()) == module.getCompanyID();
                pageContext.setAttribute(getId(), Boolean.valueOf(access));
                
            } else if (account.getType().equals(TYPE_BROKER)) {
                // A broker account gets a module only when its company ID appears among the
                // brokers of the module's supplying company.
                if (action.equals(LIST)) {
                    
                    // check if the broker is an admin for this module
                    int userBrokerID = Integer.parseInt(account.getCompanyID());
                    
                    ArrayList allowedModules = new ArrayList();
                    CompanyDAO companyDAO = new CompanyDAO(db);
                    
                    Iterator it = modules.iterator();
                    while (it.hasNext()) {
                        ModuleStatus listModule = (ModuleStatus) it.next();

                        // must be admin for the supplier of the module
                        ArrayList<Company> brokers = companyDAO.getBrokersByCompanyID(String.valueOf(listModule.getModule().getCompanyID()));
                        // There is one broker lookup per module, so a list of 20 modules makes 20
                        // DAO calls.
                        boolean isBrokerForModuleSupplier = isBroker(userBrokerID, brokers);
                        if (isBrokerForModuleSupplier) {
                            allowedModules.add(listModule);
                        }
                    }

                    pageContext.setAttribute(getId(), allowedModules);
                    return EVAL_PAGE;
                }
                
                // for single module
                int userBrokerID = Integer.parseInt(account.getCompanyID());
                // As with suppliers, every broker action other than "checklist" is a single-module
                // check.
                CompanyDAO companyDAO = new CompanyDAO(db);
                ArrayList<Company> brokers = companyDAO.getBrokersByCompanyID(String.valueOf(module.getCompanyID()));
                boolean access = isBroker(userBrokerID, brokers);
                pageContext.setAttribute(getId(), Boolean.valueOf(access));
                
            } else if (account.getType().equals(TYPE_NORMAL)) {

                // get module access for this account 
                ModuleAccessDAO mad = new ModuleAccessDAO(db);

                // if access by store
                if (action.equals(STOREACCESS)) {
                    // Each single-restriction action defaults to allowed and asks the DAO only
                    // when the module carries that restriction.
                    boolean access = true;
                    if (module.isRestrictedByStore()) {
                        // A non-empty storeID checks that store. A null or empty storeID falls
                        // back to a check against the account.
                        if (storeID != null && !storeID.equals("")) {
                            access = mad.isAccessByStore(module, storeID);
                        } else {
                            access = mad.isAccessByStore(module, account);
                        }
                    }

                    pageContext.setAttribute(getId(), Boolean.valueOf(access));
                } else // if access by profession
                if (action.equals(PROFESSIONACCESS)) {
                    boolean access = true;
                    if (module.isRestrictedByProfession()) {
                        access = mad.isAccessByProfession(module, account);
                    }

                    pageContext.setAttribute(getId(), Boolean.valueOf(access));
                } else // if access by special code
                if (action.equals(CODEACCESS)) {
                    boolean access = true;
                    if (module.isRestrictedByCode()) {
                        // The code attribute reaches the DAO as given, even when it is null or
                        // empty.
                        access = mad.isAccessByCode(module, code);
                    }

                    pageContext.setAttribute(getId(), Boolean.valueOf(access));
                } else if (action.equals(GROUPACCESS)) {
                    boolean access = true;
                    if (module.isRestrictedByGroup()) {
                        if (storeID != null && !storeID.equals("")) {
                            access = mad.isAccessByGroup(module, storeID);
                        } else {
                            access = mad.isAccessByGroup(module, account);
                        }
                    }

                    pageContext.setAttribute(getId(), Boolean.valueOf(access));
                } else if (action.equals(LOCATIONTYPEACCESS)) {
                    boolean access = true;
                    if (module.isRestrictedByLocationType()) {
                        if (storeID != null && !storeID.equals("")) {
                            access = mad.isAccessByLocationType(module, storeID);
                        } else {
                            access = mad.isAccessByLocationType(module, account);
                        }
                    }

                    pageContext.setAttribute(getId(), Boolean.valueOf(access));
                } else // if action is checklist, a list has been supplied as a parameter
                if (action.equals(LIST)) {
                    ArrayList allowedModules = new ArrayList();
                    boolean access = true;
                    int i = 0;

                    // loop over list
                    for (Iterator it = modules.iterator(); it.hasNext();) {
                        ModuleStatus listModule = (ModuleStatus) it.next();

                        // if this module is not restricted then it gets through
                        Module module = listModule.getModule();
                        // Only the first restriction flag found decides access, in the order
                        // profession, store, location type, group. Code restrictions are not
                        // checked here. A restricted module with none of these four flags passes.
                        // storeID plays no part in this mode.
                        if (module.isRestricted()) {

                            // determine type of access: profession, store, location type or group
                            if (module.isRestrictedByProfession()) {
                                access = mad.isAccessByProfession(module, account);
                            } else if (module.isRestrictedByStore()) {
                                access = mad.isAccessByStore(module, account);
                            } else if (module.isRestrictedByLocationType()) {
                                access = mad.isAccessByLocationType(module, account);
                            } else if (module.isRestrictedByGroup()) {
                                access = mad.isAccessByGroup(module, account);
                            }
                        }

                        if (access) {
                            allowedModules.add(listModule);
                        }

                        // The reset stops a refusal for one module from carrying over to the next,
                        // unrestricted module.
                        access = true;
                    }

                    // The filtered list keeps the input order.
                    pageContext.setAttribute(getId(), allowedModules);
                    return EVAL_PAGE;
                } else // check all restriction types for a single module
                if (action.equals(ALL)) {
                    // This mode uses the same precedence as the list: only the first matching
                    // restriction type decides, and storeID is not used.
                    boolean access = true;

                    // if this module is not restricted then it gets through
                    if (module.isRestricted()) {
                        // determine type of access: profession, store, location type or group
                        if (module.isRestrictedByProfession()) {
                            access = mad.isAccessByProfession(module, account);
                        } else if (module.isRestrictedByStore()) {
                            access = mad.isAccessByStore(module, account);
                        } else if (module.isRestrictedByLocationType()) {
                            access = mad.isAccessByLocationType(module, account);
                        } else if (module.isRestrictedByGroup()) {
                            access = mad.isAccessByGroup(module, account);
                        }
                    }

                    pageContext.setAttribute(getId(), Boolean.valueOf(access));
                }
            }
        } catch(Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        // This is also reached with nothing stored when the account type, or a normal account's
        // action, matches none of the constants. In that case the page attribute keeps any earlier
        // value.
        return EVAL_PAGE;
    }

    /**
     * Returns true when any broker's ID, parsed as an integer, equals userBrokerID. An empty list
     * gives false. A non-numeric broker ID throws NumberFormatException, which doEndTag wraps. The
     * scan continues past the first match.
     */
    private boolean isBroker(int userBrokerID, ArrayList<Company> moduleSupplierBrokers) {
        boolean isBroker = false;
        Iterator<Company> it = moduleSupplierBrokers.iterator();
        while (it.hasNext()) {
            Company broker = it.next();
            if (Integer.parseInt(broker.getId()) == userBrokerID) {
                isBroker = true;
            }
        }
        return isBroker;
    }
    
    /**
     * Returns null when the parameter is not configured, which leaves the tag's db attribute in
     * effect.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
        return dbConnection;
    }
    
    @Override
    public String getId() {
        return id;
    }

    /**
     * A reference used to retrieve the attribute from the page context
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * A database string
     *
     * @return String
     */
    public String getDb() {
        return db;
    }

    /**
     * A database string used to determine where to retrieve information from
     *
     * @param db
     */
    public void setDb(String db) {
        this.db = db;
    }

    /**
     * Type of access requested
     *
     * @return String
     */
    public String getAction() {
        return action;
    }

    /**
     * Type of Access requested - code, profession, store, group, location type, list or all
     *
     * @param action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * An account
     *
     * @return Account
     */
    public Account getAccount() {
        return account;
    }

    /**
     * The currently logged in account
     *
     * @param account
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * A module to check access for
     *
     * @return Module
     */
    public Module getModule() {
        return module;
    }

    /**
     * Module to check access for
     *
     * @param module
     */
    public void setModule(Module module) {
        this.module = module;
    }

    /**
     * A code to check access for
     *
     * @return String
     */
    public String getCode() {
        return code;
    }

    /**
     * Code to check access for
     *
     * @param code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * An ArrayList of modules
     *
     * @return ArrayList
     */
    public ArrayList getModules() {
        return modules;
    }

    /**
     * A list of modules for access checking
     *
     * @param modules
     */
    public void setModules(ArrayList modules) {
        this.modules = modules;
    }

    /**
     * A specific store ID - for multi-location accounts
     *
     * @return String
     */
    public String getStoreID() {
        return storeID;
    }

    /**
     * A specific store ID - for multi-location accounts
     *
     * @param storeID
     */
    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }
}
