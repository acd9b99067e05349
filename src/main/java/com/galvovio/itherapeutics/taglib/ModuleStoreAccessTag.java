/*
 * Runs one store-access operation chosen by the action attribute through ModuleStoreAccessDAO and
 * stores its result in page scope under the tag's id. Depending on the action, the result is a
 * store code, a boolean access flag, or the String returned by a change call. Attribute values go
 * to the DAO as strings without parsing. Unlike the other tags, a db attribute set on the tag
 * takes precedence, and DB_CONNECTION_MAIN is used only as a fallback.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ModuleStoreAccessDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ModuleStoreAccessTag extends TagSupport {
	
	static final Logger logger = Logger.getLogger(ModuleStoreAccessTag.class.getName());
	
	private static final long serialVersionUID = -2417764638833977291L;
	/**
	 * Action names are matched with equals against the action attribute in doEndTag's else-if
	 * chain.
	 */
	static String ACTION_GETSTORECODEBYCOMPANYSTORE = "getstorecodebycompanystore";
	static String ACTION_COMPANYSTOREACCESS = "companystoreaccess";
	static String ACTION_ADDCOMPANYSTOREACCESS = "addcompanystoreaccess";
	static String ACTION_DELCOMPANYSTOREACCESS = "delcompanystoreaccess";
	static String ACTION_ADDSTOREACCESS = "addstoreaccess";
	static String ACTION_DELSTOREACCESS = "delstoreaccess";
	static String ACTION_UPDATESTORECODE = "updatestorecode";

	String id;
	String db;
	String action;
	String code;
	String codeIMS;
	String companyId;
	String groupId;
	String storeId;
	
	@Override
	public int doEndTag() throws JspException {

		// The init parameter is read only when no db attribute was given.
		if (db == null || db.equals("")) {
			db = this.getDatabaseString();
		}
		if (db == null || db.equals("")) {
			
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
        	throw new JspException(ex);
		}
		
		try {
			// The DAO is created before the action check, so it is built even when the action is
			// empty or matches nothing.
			ModuleStoreAccessDAO sd = new ModuleStoreAccessDAO(db);
			// In the else-if chain at most one action runs, and with no match no page attribute is
			// set.
			if (action != null && !action.equals("")) {            	
				if (action.equals(ACTION_GETSTORECODEBYCOMPANYSTORE)) {
					String storecode = sd.getStoreCodeByCompanyStore(companyId, storeId);
					pageContext.setAttribute(getId(),  storecode);            		
				} else if (action.equals(ACTION_COMPANYSTOREACCESS)) {
					boolean storeaccess = sd.isCompanyStoreAccess(companyId, storeId);
					// The primitive boolean is autoboxed to Boolean for setAttribute.
					pageContext.setAttribute(getId(), storeaccess);
				}  else if (action.equals(ACTION_ADDCOMPANYSTOREACCESS)) {
					// groupId is read only by this action; the DAO's returned String is stored
					// as-is.
					String error = sd.addCourseStoreAccess(companyId, storeId, groupId);
					pageContext.setAttribute(getId(), error);   
				} else if (action.equals(ACTION_DELCOMPANYSTOREACCESS)) {
					String error = sd.deleteCourseStoreAccess(companyId, storeId);
					pageContext.setAttribute(getId(), error);   
				} else if (action.equals(ACTION_ADDSTOREACCESS)) {
					// code is used only here; codeIMS is used only by the update action below.
					String error = sd.addStoreCodes(companyId, storeId, code);
					pageContext.setAttribute(getId(), error);   
				} else if (action.equals(ACTION_DELSTOREACCESS)) {
					String error = sd.delStoreCodes(companyId, storeId);
					pageContext.setAttribute(getId(), error);   
				} else if (action.equals(ACTION_UPDATESTORECODE)) {
					// The update is keyed by storeId alone and ignores companyId.
					String error = sd.updateStoreCodes(storeId, codeIMS);
					pageContext.setAttribute(getId(), error);   
				}
			}
		} catch (Exception ex) {
			// Every exception, including those thrown by the DAO, is logged by message at INFO
			// level and rethrown as a JspException.
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
    		throw new JspException(ex);
		}
		
		return EVAL_PAGE;
	}

	public String getDatabaseString() {
        
        // Returns null when DB_CONNECTION_MAIN is not configured, which makes doEndTag throw.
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
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCodeIMS() {
		return codeIMS;
	}

	public void setCodeIMS(String codeIMS) {
		this.codeIMS = codeIMS;
	}

}
