/*
 * Reads course (module) records from a relational database over JDBC and turns each row into
 * Module, ModuleAttributeType, ModuleFeature or Profession objects. Public query methods build SQL
 * text: integer ids and optional filter and ordering clauses go in through String.format, and
 * string values are left as '?' placeholders. They hand that text to a few private executors,
 * which borrow a connection through getConnection, map the rows, close the result set and
 * statement, and call freeConnection in a finally block. The dbConnection field is the shared
 * state. It holds either a connection supplied by the caller, which is never released, or one
 * borrowed from ConnectionPool and released at the end of each executor call. Module executors
 * also run an invoice plan lookup and a profession query on that same connection before it is
 * released. Failures are printed and swallowed, so callers see an empty list, null or 0 instead of
 * an exception.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.InvoicePlan;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.ModuleAttributeType;
import com.galvovio.itherapeutics.db.model.ModuleFeature;
import com.galvovio.itherapeutics.db.model.Profession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * An instance holds at most one connection at a time in dbConnection, and every executor reassigns
 * that field. Calls on one instance are therefore expected to run one after another, never
 * interleaved.
 */
public class ModulesDAO {
    static final Logger logger = Logger.getLogger(ModulesDAO.class.getName());

    /**
     * Pool database name handed to pool.getConnection. It stays null when the instance is built
     * around a caller-supplied connection.
     */
    String db;
	/**
	 * The pool singleton is fetched at construction even when a connection is passed in, because
	 * getConnection may still need it to replace a closed connection.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Connection currently in use. When owned by this object, it is borrowed at the start of each
     * executor and set back to null by freeConnection at the end.
     */
    Connection dbConnection = null;
    
    /**
     * True only for the Connection constructor. freeConnection reads it to decide whether the pool
     * owns dbConnection.
     */
    boolean dbConnectionPassedIn = false;

    /**
     * The caller keeps ownership of this connection. It stays open across every call on this
     * object, and closing it is left to the caller.
     */
    public ModulesDAO(Connection dbConnection){
    	this.dbConnection = dbConnection;
        dbConnectionPassedIn = true; // set a flag so we don't try to free this connection
    }
    
	/**
	 * With this constructor, each public query borrows a pooled connection for database db and
	 * returns it before the query method returns.
	 */
	public ModulesDAO(String db) {
		this.db = db;
	}

    /**
     * Returns the held connection, or borrows a new one from the pool when the field is null or
     * the held connection reports itself closed. Executors assign the result back to dbConnection,
     * so later steps in the same call, such as the profession and invoice plan lookups, reuse it.
     */
    private Connection getConnection() {     
    	if (dbConnection == null) {
    		// we didn't get a connection passed in, so grab one
            dbConnection = pool.getConnection(db); 
            return dbConnection;
        }
        else {
        	try {
				if ((dbConnection != null) && (dbConnection.isClosed())) {
		        	// this connection is no longer valid grab another one
					dbConnection = pool.getConnection(db);
					return dbConnection;
				}
			} catch (SQLException e) {
				// If isClosed itself fails, the trace is printed and the existing connection is
				// returned unchanged rather than a replacement.
				e.printStackTrace();
			}
        	return dbConnection;
        }
    }
	
	/**
	 * Returns a pool-owned connection and clears the field. It does nothing for a caller-supplied
	 * connection, and any error raised by the pool while releasing is ignored.
	 */
	private void freeConnection() {
	
        // make sure we have a valid connection and that it wasn't passed in
        if ((!dbConnectionPassedIn) && (dbConnection != null)) {
            try {
                pool.freeConnection(dbConnection);
            }
            catch (Exception e) {
                // do nothing
            }
            // Clearing the field makes the next getConnection borrow a fresh connection instead of
            // reusing one already handed back to the pool.
            dbConnection = null;

        }
        
    }

	// ************************************************
	// PUBLIC INTERFACE
	// ************************************************
	/**
	 * public interface - get the attributes of the module.
	 * @param moduleID the id of the module.
	 * @return an ArrayList<ModuleAttributeType>
	 */
	public ArrayList<ModuleAttributeType> getModuleAttributes(String moduleID) {
        // Joins the module to its attribute links and attribute types. Only the attribute columns
        // (a.*) are selected, and the module id fills the single placeholder as a string.
        String SQL_SELECT = " SELECT a.* FROM tblcourses m, tblmoduleattributes ma, tblmoduleattributetypes a " +
                " WHERE ma.iModuleID=m.iCourseID AND ma.iAttributeID=a.iID AND m.iCourseID=? ";
     
    	// Delegates to the attribute executor. An unknown module id or a query failure yields an
    	// empty list, never null.
    	return getModulesAttributesSQL(SQL_SELECT, moduleID);
    }

    // ************************************************
    // DATABASE RETREIVAL METHODS START HERE
    // ************************************************

    /**
     * Database access method. This method gets an ArrayList of ModuleAttributeType objects based on the sql string.
     * @param sql SQL to run and the base to build module attributes.
     * @return ArrayList<ModuleAttribtueType>.
     */
    private ArrayList<ModuleAttributeType> getModulesAttributesSQL(String sql, String param) {
    	PreparedStatement ps = null;
        ResultSet rs = null;
        // The list is created before the try block, so a failure returns an empty list, or the
        // rows already read if the failure happens part way through the loop.
        ArrayList<ModuleAttributeType> attributes = new ArrayList<ModuleAttributeType>();   

        try {
        	dbConnection = getConnection();
        	// The result set is scrollable and read-only, but it is only read forward with next().
        	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	// Binds placeholder 1 only when a value is given. With a null param, the SQL must
        	// contain no placeholder.
        	if (param != null) ps.setString(1, param);
        	rs = ps.executeQuery();

            while (rs.next()) {
                // Reads the columns by name, iID and vName, from the attribute type table selected
                // as a.*.
                int id = rs.getInt("iID");
                String name = rs.getString("vName");
                ModuleAttributeType att = new ModuleAttributeType(id, name);
                attributes.add(att);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// Closes the result set first, then the statement, then releases the connection. Each
        	// close is guarded on its own, so one failure cannot skip the later steps.
        	if (rs != null) { try { rs.close(); } catch (Exception e) {} }
            if (ps != null) { try { ps.close(); } catch (Exception e) {} }
			freeConnection();
        }

        return attributes;
    }

	public ArrayList<Module> getModulesByPathwayID(int pathwayID) {
		// Defaults to full = false, which skips the per-module invoice plan lookup in
		// getModulesSQL.
		return getModulesByPathwayID(pathwayID, false);
	}
	
	public ArrayList<Module> getModulesByPathwayID(int pathwayID, boolean full) {
		// This join links the pathway table to the module row id m.iID, not to m.iCourseID.
		String SQL_SELECT = " SELECT m.* FROM tblmodulepathwaycourses p, tblcourses m " + 
						    " WHERE p.iCourseID=m.iID AND p.iPathwayID=%s ";
	 
		// The int is inlined straight into the text; for example, 42 gives "p.iPathwayID=42". The
		// query therefore has no placeholder to bind.
		String sql = String.format(SQL_SELECT,  pathwayID);

		return getModulesSQL(sql, full);
	}
	
	/**
	 * Single-row counterpart of getModulesSQL. Only the first row is used, and the invoice plan
	 * lookup always runs here. It returns null when there is no row or the query fails. An
	 * exception after the Module is built still returns that Module, without the later steps
	 * applied.
	 */
	private Module getModuleSQL(String sql, String param) {
    	// Stays null when passed to the constructor. Professions are attached only after the
    	// Module exists, via setProfessions.
    	ArrayList<Profession> professions = null;
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	Module module = null;

        try {
        	dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            if (param != null) ps.setString(1, param);
            rs = ps.executeQuery();

            // Only the first row is read. Callers pass queries keyed by a single id.
            if (rs.next()) {
                // Every column label carries the m. prefix, so any SQL passed here must alias the
                // course table as m.
                String scoID = rs.getString("m.iCourseID");
                Date datePublished = rs.getTimestamp("m.dtDatePublished");
                Date dateClosed = rs.getTimestamp("m.dtClosed");
                boolean active = rs.getBoolean("m.bActive");
                boolean comingSoon = rs.getBoolean("m.bComingSoon");
                boolean certificate = rs.getBoolean("m.bCertificate");
                // getBoolean returns false for SQL NULL anyway. The getString check makes the NULL
                // case explicit: a NULL bNew counts as no override.
                boolean newOveride = (rs.getString("m.bNew") != null) ?  rs.getBoolean("m.bNew") : false;
                // A set bNew forces isNew to false. Otherwise isNew comes from the publication
                // date: a module published within the last calendar month is new, and one with a
                // null date is not.
                boolean isNew = (newOveride) ? false : checkIsNew(datePublished);
                boolean disclaimer = rs.getBoolean("m.bDisclaimer");
                boolean accredited = rs.getBoolean("m.bAccred");
                boolean accredPending = rs.getBoolean("m.bAccredPending");
                // getInt returns 0 for SQL NULL, so checking getString first is what separates
                // NULL from a stored value. Here the default happens to be 0 too.
                int accredType = (rs.getString("m.iAccredTypeID") != null) ? rs.getInt("m.iAccredTypeID") : 0;
                float accredPoints = (rs.getString("m.iAccredPoints") != null) ? rs.getFloat("m.iAccredPoints") : 0;
                String accredNum = rs.getString("m.vAccredNum");
                String accredCompetency = (rs.getString("m.vAccredCompetency") != null) ? rs.getString("m.vAccredCompetency") : null;
                String accredObjectives = (rs.getString("m.vAccredObjectives") != null) ? rs.getString("m.vAccredObjectives") : null;
                String accredCongratulatory = rs.getString("m.vAccredCongratulatory");
                String accredDesc = rs.getString("m.vAccredDesc");
                String accredDetails = rs.getString("m.vAccredDetails");
				boolean restricted = rs.getBoolean("m.bRestricted");
				boolean restrictedByCode = rs.getBoolean("m.bRestrictedByCode");
				boolean restrictedByGroup = rs.getBoolean("m.bRestrictedByGroup");
				boolean restrictedByProfession = rs.getBoolean("m.bRestrictedByProfession");
				boolean restrictedByStore = rs.getBoolean("m.bRestrictedByStore");
				boolean restrictedByLocationType = rs.getBoolean("m.bRestrictedByType");
                String restrictedMessage = (rs.getString("m.vRestrictedMessage") != null) ? rs.getString("m.vRestrictedMessage") : null;
                String code = rs.getString("m.vCode");
				int restrictedDisplayType = rs.getInt("m.iRestrictedDisplayType");
                int siteID = (rs.getString("m.iSite") != null) ? rs.getInt("m.iSite") : 0;
                int ownerGroupID = (rs.getString("m.iOwnerGroupID") != null) ? rs.getInt("m.iOwnerGroupID") : 0;
                int brandID = rs.getInt("m.iBrandID");
                int companyID = rs.getInt("m.iCompanyID");
                int reportID = (rs.getString("m.iReportID") != null) ?  rs.getInt("m.iReportID") : 0;
                int type = rs.getInt("m.iType");
                // Unlike the neighbouring ints, a NULL format type becomes -1, so it stays
                // distinct from a stored 0.
                int formatType = (rs.getString("m.iFormatType") != null) ? rs.getInt("m.iFormatType") : -1;
                int replacedBy = rs.getInt("m.iReplacedBy");
				String description = rs.getString("m.vDesc");
				String summary = rs.getString("m.vSummary");
				// A NULL abbreviation or audience message becomes the empty string, while a NULL
				// disclaimer message stays null.
				String abbrevation = (rs.getString("m.vAbrv") != null) ? rs.getString("m.vAbrv") : "";
				String audienceMsg = (rs.getString("m.vAudienceMsg") != null) ? rs.getString("m.vAudienceMsg") : "";
				String disclaimerMsg = (rs.getString("m.vDisclaimer") != null) ?  rs.getString("m.vDisclaimer") : null;
				String image = rs.getString("m.vImage");
				String url = rs.getString("m.vUrl");
                String notes = rs.getString("m.vNotes");
                boolean rewards = rs.getBoolean("m.bRewards");
                // Placeholder value. It is replaced below only when an invoice plan exists for the
                // module.
                int rewardsPoints = 0;
                module = new Module(scoID, datePublished, dateClosed, type, formatType, active,
    				certificate, comingSoon, isNew, description, summary, abbrevation,
    				image, url, notes, disclaimer, disclaimerMsg, audienceMsg, siteID,
    				ownerGroupID, brandID, companyID, reportID, replacedBy, 
    				restricted, restrictedByCode, restrictedByGroup, restrictedByProfession, 
    				restrictedByStore, restrictedByLocationType, restrictedDisplayType, 
    				restrictedMessage, code, 
    				professions, accredited, accredPending, accredType, accredPoints, 
    				accredNum, accredDesc, accredDetails, 
    				accredCompetency, accredObjectives, accredCongratulatory,
    				rewards, rewardsPoints);
                // The plan DAO is handed the connection this call holds, so the lookup runs before
                // the finally block releases it.
                InvoicePlanDAO planDAO = new InvoicePlanDAO(dbConnection);
                InvoicePlan plan = planDAO.getInvoicePlanByModuleId(module.getScoID());
                // With no plan, rewards points stay at 0.
                if (plan != null) {
                	module.setRewardsPoints(plan.getPoints());
                }
                
                // Uses the overload that takes a connection and never calls freeConnection. The
                // held connection therefore survives until this method's own finally block.
                professions = getProfessionsByModuleID(dbConnection, module.getScoID());
				if (professions != null) {
					module.setProfessions(professions);
				}
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
        	if (rs != null) { try { rs.close(); } catch (Exception e) {} }
            if (ps != null) { try { ps.close(); } catch (Exception e) {} }
			freeConnection();
		}
		
		return module;
	}

	/**
	 * Database access method. this method fills in an ArrayList of Module objects with the populated
	 * module properties and returns the list.
	 * @param sql
	 * @return arrayList of modules
	 */
	private ArrayList<Module> getModulesSQL(String sql, boolean full) {
		// Passes five nulls, so no placeholder is bound. The SQL must have every value already
		// inlined.
		return getModulesSQL(sql, full,  null, null, null, null, null);
	}
	
	// Convenience method for Prepared Statements; null or empty params are skipped
	private ArrayList<Module> getModulesSQL(String sql, boolean full, String param1, String param2, String param3, String param4, String param5) {
		// The sixth parameter is null here. Only getModulesBySearch needs all six.
		return getModulesSQL(sql, full, param1, param2, param3, param4, param5, null);
	}

	/**
	 * Main list executor. It binds up to six string parameters, maps each row to a Module,
	 * optionally adds invoice plan points, and attaches professions.
	 */
	private ArrayList<Module> getModulesSQL(String sql, boolean full, String param1, String param2, String param3, String param4, String param5, String param6) {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	ArrayList<Module> modules = new ArrayList<Module>();
    	ArrayList<Profession> professions = null;

        try {
        	dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Placeholder index. Each non-null, non-empty param fills the next index in order, and
            // the rest are skipped. Example: siteID "" with accredName "X" binds "X" to
            // placeholder 1. This matches the builders, which add a "?" clause only when notEmpty
            // holds for the same value.
            int i = 1;
			
            if (param1 != null && !param1.equals("")) ps.setString(i++, param1); 
            if (param2 != null && !param2.equals("")) ps.setString(i++, param2);
            if (param3 != null && !param3.equals("")) ps.setString(i++, param3); 
            if (param4 != null && !param4.equals("")) ps.setString(i++, param4);
            if (param5 != null && !param5.equals("")) ps.setString(i++, param5);
            if (param6 != null && !param6.equals("")) ps.setString(i++, param6);

            rs = ps.executeQuery();
                
            // Each row goes through the same column mapping as getModuleSQL, so the SQL must alias
            // the course table as m.
            while (rs.next()) {
                String scoID = rs.getString("m.iCourseID");
                Date datePublished = rs.getTimestamp("m.dtDatePublished");
                Date dateClosed = rs.getTimestamp("m.dtClosed");
                boolean active = rs.getBoolean("m.bActive");
                boolean comingSoon = rs.getBoolean("m.bComingSoon");
                boolean certificate = rs.getBoolean("m.bCertificate");
                boolean newOveride = (rs.getString("m.bNew") != null) ?  rs.getBoolean("m.bNew") : false;
                boolean isNew = (newOveride) ? false : checkIsNew(datePublished);
                boolean disclaimer = rs.getBoolean("m.bDisclaimer");
                boolean accredited = rs.getBoolean("m.bAccred");
                boolean accredPending = rs.getBoolean("m.bAccredPending");
                int accredType = (rs.getString("m.iAccredTypeID") != null) ? rs.getInt("m.iAccredTypeID") : 0;
                float accredPoints = (rs.getString("m.iAccredPoints") != null) ? rs.getFloat("m.iAccredPoints") : 0;
                String accredNum = rs.getString("m.vAccredNum");
                String accredCompetency = (rs.getString("m.vAccredCompetency") != null) ? rs.getString("m.vAccredCompetency") : null;
                String accredObjectives = (rs.getString("m.vAccredObjectives") != null) ? rs.getString("m.vAccredObjectives") : null;
                String accredCongratulatory = rs.getString("m.vAccredCongratulatory");
                String accredDesc = rs.getString("m.vAccredDesc");
                String accredDetails = rs.getString("m.vAccredDetails");
				boolean restricted = rs.getBoolean("m.bRestricted");
				boolean restrictedByCode = rs.getBoolean("m.bRestrictedByCode");
				boolean restrictedByGroup = rs.getBoolean("m.bRestrictedByGroup");
				boolean restrictedByProfession = rs.getBoolean("m.bRestrictedByProfession");
				boolean restrictedByStore = rs.getBoolean("m.bRestrictedByStore");
				boolean restrictedByLocationType = rs.getBoolean("m.bRestrictedByType");
                String restrictedMessage = (rs.getString("m.vRestrictedMessage") != null) ? rs.getString("m.vRestrictedMessage") : null;
                String code = rs.getString("m.vCode");
				int restrictedDisplayType = rs.getInt("m.iRestrictedDisplayType");
                int siteID = (rs.getString("m.iSite") != null) ? rs.getInt("m.iSite") : 0;
                int ownerGroupID = (rs.getString("m.iOwnerGroupID") != null) ? rs.getInt("m.iOwnerGroupID") : 0;
                int brandID = rs.getInt("m.iBrandID");
                int companyID = rs.getInt("m.iCompanyID");
                int reportID = (rs.getString("m.iReportID") != null) ?  rs.getInt("m.iReportID") : 0;
                int type = rs.getInt("m.iType");
                int formatType = (rs.getString("m.iFormatType") != null) ? rs.getInt("m.iFormatType") : -1;
                int replacedBy = rs.getInt("m.iReplacedBy");
				String description = rs.getString("m.vDesc");
				String summary = rs.getString("m.vSummary");
				String abbrevation = (rs.getString("m.vAbrv") != null) ? rs.getString("m.vAbrv") : "";
				String audienceMsg = (rs.getString("m.vAudienceMsg") != null) ? rs.getString("m.vAudienceMsg") : "";
				String disclaimerMsg = (rs.getString("m.vDisclaimer") != null) ?  rs.getString("m.vDisclaimer") : null;
				String image = rs.getString("m.vImage");
				String url = rs.getString("m.vUrl");
                String notes = rs.getString("m.vNotes");
                boolean rewards = rs.getBoolean("m.bRewards");
                int rewardsPoints = 0;
				Module module = new Module(scoID, datePublished, dateClosed, type, formatType, active,
    				certificate, comingSoon, isNew, description, summary, abbrevation,
    				image, url, notes, disclaimer, disclaimerMsg, audienceMsg, siteID,
    				ownerGroupID, brandID, companyID, reportID, replacedBy, 
    				restricted, restrictedByCode, restrictedByGroup, restrictedByProfession, 
    				restrictedByStore, restrictedByLocationType, restrictedDisplayType, 
    				restrictedMessage, code, 
    				professions, accredited, accredPending, accredType, accredPoints, 
    				accredNum, accredDesc, accredDetails, 
    				accredCompetency, accredObjectives, accredCongratulatory,
    				rewards, rewardsPoints);
                // The full flag controls only the invoice plan lookup. Without it, rewardsPoints
                // stays 0 for every module.
                if (full) {
                    InvoicePlanDAO planDAO = new InvoicePlanDAO(dbConnection);
                    InvoicePlan plan = planDAO.getInvoicePlanByModuleId(module.getScoID());
                    if (plan != null) {
                    	module.setRewardsPoints(plan.getPoints());
                    }
                }
                
                // Runs one more query per row, whatever the value of full, on the same held
                // connection. A list of N modules therefore costs N profession queries.
                professions = getProfessionsByModuleID(dbConnection, module.getScoID());
				if (professions != null) {
					module.setProfessions(professions);
				}
				modules.add(module);
            }
		} catch (Exception e) {
			// A failure part way through returns the modules built before it. A failure before the
			// loop returns an empty list.
			e.printStackTrace();
		} finally {
        	if (rs != null) { try { rs.close(); } catch (Exception e) {} }
            if (ps != null) { try { ps.close(); } catch (Exception e) {} }
			freeConnection();
		}
		
		return modules;
	}

    /**
     * Database access method. This method gets a featured module list
     * @param sql
     * @return ArrayList of ModuleFeature
     */
	private ArrayList<ModuleFeature> getModuleFeaturedSQL(String sql) {  
    	// Builds lightweight feature entries (id, description, section name) from SQL that aliases
    	// the course table as m and the section table as s. No parameters are bound.
    	PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ModuleFeature> modules = new ArrayList<ModuleFeature>();   
        ArrayList<ModuleFeature> tmpModules = new ArrayList<ModuleFeature>();   
                
        try {
        	dbConnection = getConnection();
        	ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	rs = ps.executeQuery();
   
            while (rs.next())  {
            	String name = rs.getString("m.vDesc");
            	String id = rs.getString("m.iCourseID");
            	String section = rs.getString("s.vName");
				ModuleFeature mf = new ModuleFeature(id, name, section);
                tmpModules.add(mf);
       		}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (rs != null)	{ try  {  rs.close(); } catch (Exception e) {} }
            if (ps != null) { try  { ps.close(); } catch (Exception e) {} }
			freeConnection();
        }
 
        // The returned list is tmpModules. It holds every row read before any failure, or nothing
        // if the query failed outright.
        modules = tmpModules;
        return modules;
    }

    /**
     * public interface - get the professions for the module using the given connection.
     * @param dbConnection
     * @param sql
     * @param scoId
     * @return the professions, or null if there are none or an error occurred
     */
	public ArrayList<Profession> getProfessionsSQL(Connection dbConnection, String sql, String scoId) {    
    	PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<Profession> professionArr = null;   
		
        try {
        	int i = 1;		
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            if (scoId != null && !scoId.equals("")) ps.setString(i++, scoId);

        	rs = ps.executeQuery();
            // The list is allocated only after the query succeeds. It is turned back into null
            // below when no row matched.
            professionArr = new ArrayList<Profession>();
            while (rs.next()) {				
                String id = rs.getString("p.iID");
                String name = rs.getString("p.vName");
                String code = rs.getString("p.vCode");
                boolean active = rs.getBoolean("p.bActive");
	           	Profession profession = new Profession(id, name, code, active);
       			professionArr.add(profession);
            }
            
            // check to make sure we have at least one profession
            if (professionArr.size() < 1)
				professionArr = null;
        }
        catch (Exception e) {  
        	// An error gives the same null result as finding no professions, so callers cannot
        	// tell the two apart.
        	professionArr = null;
			// don't throw it - assume that this is an error
            e.printStackTrace();	
        }
        finally {
        	// Only the result set and statement are closed. The connection belongs to the caller.
        	if (rs != null) { try { rs.close(); } catch (Exception e) {} }
            if (ps != null) { try { ps.close(); } catch (Exception e) {} }
        }
 	
        return professionArr;		
    }
	
	/**
     * public interface - get the professions for the module.
     * @param sql
     * @return the professions, or null if there are none or an error occurred
     */
	public ArrayList<Profession> getProfessionsSQL(String sql) {    
    	// Variant that borrows and frees its own connection and binds no parameter. The sql must
    	// have the module id already inlined, as getProfessionsByModuleID(String) does. It returns
    	// null when there are no rows or on error.
    	PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<Profession> professionArr = null;   
		
        try {
        	dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	rs = ps.executeQuery();
            professionArr = new ArrayList<Profession>();
            while (rs.next()) {				
                String id = rs.getString("p.iID");
                String name = rs.getString("p.vName");
                String code = rs.getString("p.vCode");
                boolean active = rs.getBoolean("p.bActive");
	           	Profession profession = new Profession(id, name, code, active);
       			professionArr.add(profession);
            }
            
            // check to make sure we have at least one profession
            if (professionArr.size() < 1)
				professionArr = null;
        }
        catch (Exception e) {  
        	professionArr = null;
			// don't throw it - assume that this is an error
            e.printStackTrace();	
        }
        finally {
        	if (rs != null) { try { rs.close(); } catch (Exception e) {} }
            if (ps != null) { try { ps.close(); } catch (Exception e) {} }
			freeConnection();
        }
 	
        return professionArr;		
    }

	/**
	 * Database access method. this method fills in an ArrayList of Module objects without
	 * the full details and returns the list.
	 * @param sql
	 * @return arrayList of modules
	 */
	private ArrayList<Module> getModulesSQL(String sql) {
		// Shorthand for a non-full list: modules carry professions but no invoice plan points.
		return getModulesSQL(sql, false);
	}

    /**
     * Counts active modules with owner group 0 on site 1. The count is read by column index 1 and
     * stays 0 on failure.
     */
    public int getNumActiveModules() {
        String SQL_SELECT = " SELECT COUNT(*) AS Num FROM tblcourses" +
    		" WHERE bActive=1 AND iOwnerGroupID=0 AND iSite=1 ";

    	PreparedStatement ps = null;
        ResultSet rs = null;
        int numMods = 0;

        try {
        	dbConnection = getConnection();
	        ps = dbConnection.prepareStatement(SQL_SELECT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	rs = ps.executeQuery();

            if (rs.next()) {
                numMods = rs.getInt(1);
            }

            // Closed and nulled inside the try, so the finally block skips a second close of the
            // result set.
            rs.close();
            rs = null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
        	if (rs != null) { try { rs.close(); } catch (Exception e) {} }
            if (ps != null) { try { ps.close(); } catch (Exception e) {} }
			freeConnection();
        }

        return numMods;
    }

    //
    // ***********************************************************
    // get modules by criteria area.
    // ***********************************************************
    //
  
	public ArrayList<ModuleFeature> getModulesForFeatureList() {
		// Grouping by module and section gives one row per module-section pair, sorted by module
		// description and then section name. The selected columns must include m.vDesc,
		// m.iCourseID and s.vName.
		String sql = " SELECT * FROM tblcourses m, tblmodulesection ms, tblsection s " +
	    	" WHERE ms.iModuleID=m.iCourseID AND s.iID=ms.iSectionID " +
    		" GROUP BY ms.iModuleID, ms.iSectionID " +
    		" ORDER BY m.vDesc, s.vName ";

		return getModuleFeaturedSQL(sql);
	} 

	/**
	 * Inlines the id into the SQL; for example, "123" gives "cpa.iCourseID=123". It then runs the
	 * self-managing profession query, which borrows and frees its own connection.
	 */
	private ArrayList<Profession> getProfessionsByModuleID(String sco_id) {
        String COURSE_PROFESSION_ACCESS_SQL = " SELECT cpa.iProfessionID, p.iID, p.vName, p.vCode, p.bActive  FROM tblcourseprofessionaccess cpa, tblprofession p " +
            " WHERE cpa.iCourseID=%s AND p.iID=cpa.iProfessionID ";

        String sql = String.format(COURSE_PROFESSION_ACCESS_SQL, sco_id);
        ArrayList<Profession> professions = getProfessionsSQL(sql);
        return professions;
    }
	
	/**
	 * Placeholder version used inside the executors. It runs on the connection they already hold,
	 * so the pooled connection is not released mid-loop.
	 */
	private ArrayList<Profession> getProfessionsByModuleID(Connection dbConnection, String sco_id) {
        String COURSE_PROFESSION_ACCESS_SQL = " SELECT cpa.iProfessionID, p.iID, p.vName, p.vCode, p.bActive  FROM tblcourseprofessionaccess cpa, tblprofession p " +
            " WHERE cpa.iCourseID=? AND p.iID=cpa.iProfessionID ";

		ArrayList<Profession> professions = getProfessionsSQL(dbConnection, COURSE_PROFESSION_ACCESS_SQL, sco_id);
        return professions;
    }

	public ArrayList<Module> getModulesAccredited(String siteID, String accredName, boolean activeOnly, String orderBy, String orderDir) {
		// Defaults to full = false.
		return getModulesAccredited(siteID, accredName, activeOnly, orderBy, orderDir, false);
	}
	
	public ArrayList<Module> getModulesAccredited(String siteID, String accredName, boolean activeOnly, String orderBy, String orderDir, boolean full) {
	    String siteStr = "";
	    // Never assigned below, so its slot in the template always expands to blank.
	    String ownerGroupStr = "";
	    String activeStr = "";
	    String accredStr = "";
	    String orderStr = "";
	
	    if (activeOnly) {
	        activeStr = " AND m.bActive=1 ";
	    }
	
	    // The "?" clause is added only when siteID is non-empty. getModulesSQL skips empty params
	    // in the same way, which keeps placeholders and bound values in step.
	    if (notEmpty(siteID)) {
	        siteStr = " AND m.iSite=? ";
	    }
	
	    if (notEmpty(accredName)) {
	        accredStr = " AND a.vName=? ";
	    }
	
	    if (notEmpty(orderBy)) {
			String orderByStr = "";
			String orderDirStr = "";
			
			// Only the keys desc, summary, published and course set an ORDER BY clause, and the
			// match is case-sensitive. The direction is matched case-insensitively, and any other
			// value drops it.
			if (orderBy.equals("desc")) orderByStr = " ORDER BY m.vDesc "; 
    	    if (orderBy.equals("summary")) orderByStr = " ORDER BY m.vSummary ";
        	if (orderBy.equals("published")) orderByStr = " ORDER BY m.dtDatePublished ";
    		if (orderBy.equals("course")) orderByStr = " ORDER BY m.iCourseID ";

 	        if (notEmpty(orderDir)) {
 	        	if (orderDir.equalsIgnoreCase("ASC")) orderDirStr = " ASC ";
 	        	if (orderDir.equalsIgnoreCase("DESC")) orderDirStr = " DESC ";
 	        }
					
			orderStr = String.format("%s %s", orderByStr, orderDirStr);
		}
    
	    // Slot order is site, accreditation, owner group, active, order. The site placeholder
	    // comes before the accreditation one, matching the order in which siteID and accredName
	    // are passed below.
	    String MOD_SQL = " SELECT m.* FROM tblcourses m, tblaccreditation a " +
	        " WHERE m.bAccred=1 AND m.iAccredTypeID=a.iID %s %s %s %s %s ";
	
	    String sql = String.format(MOD_SQL, siteStr, accredStr, ownerGroupStr, activeStr, orderStr);
	    return getModulesSQL(sql, full, siteID, accredName, null, null, null);
	}

	/**
	 * Same shape as getModulesAccredited with an added section-name filter. The three optional
	 * placeholders appear as site, accreditation, section, matching the parameter order below, and
	 * the list is always built without invoice plan points.
	 */
	public ArrayList<Module> getModulesAccreditedBySection(String siteID, String accredName, String sectionName, boolean activeOnly, String orderBy, String orderDir) {
	    String siteStr = "";
	    String ownerGroupStr = "";
	    String activeStr = "";
	    String accredStr = "";
	    String sectionStr = "";
	    String orderStr = "";
	
	    if (activeOnly) {
	        activeStr = " AND m.bActive=1 ";
	    }
	
	    if (notEmpty(siteID)) {
	        siteStr = " AND m.iSite=? ";
	    }
	
	    if (notEmpty(accredName)) {
	        accredStr = " AND a.vName=? ";
	    }
	
	    if (notEmpty(sectionName)) {
	        sectionStr = " AND s.vName=? ";
	    }
	    
	    if (notEmpty(orderBy)) {
			String orderByStr = "";
			String orderDirStr = "";
			
			if (orderBy.equals("desc")) orderByStr = " ORDER BY m.vDesc "; 
    	    if (orderBy.equals("summary")) orderByStr = " ORDER BY m.vSummary ";
        	if (orderBy.equals("published")) orderByStr = " ORDER BY m.dtDatePublished ";
    		if (orderBy.equals("course")) orderByStr = " ORDER BY m.iCourseID ";

 	        if (notEmpty(orderDir)) {
 	        	if (orderDir.equalsIgnoreCase("ASC")) orderDirStr = " ASC ";
 	        	if (orderDir.equalsIgnoreCase("DESC")) orderDirStr = " DESC ";
 	        }
					
			orderStr = String.format("%s %s", orderByStr, orderDirStr);
		}    
	    
	    String MOD_SQL = " SELECT m.* FROM tblcourses m, tblmodulesection ms, tblsection s, tblaccreditation a " +
	        " WHERE m.bAccred=1 AND m.iCourseID=ms.iModuleID AND ms.iSectionID=s.iID AND m.iAccredTypeID=a.iID %s %s %s %s %s %s ";
	
	    // The six slots are filled in the template's order. Only the site, accreditation and
	    // section clauses carry placeholders.
	    String sql = String.format(MOD_SQL, siteStr, accredStr, sectionStr, ownerGroupStr, activeStr, orderStr);
	    return getModulesSQL(sql, false, siteID, accredName, sectionName, null, null);
	}

	public ArrayList<Module> getModules(boolean active, boolean featured, String orderBy, String orderDir) {
		// Defaults to full = false.
		return getModules(active, featured, orderBy, orderDir, false);
	}
	
	/**
	 * Lists modules joined to their brand. Results are always limited to owner group 0 and site 1,
	 * active modules can be optionally required, and order is keyed by orderBy and orderDir.
	 */
	public ArrayList<Module> getModules(boolean active, boolean featured, String orderBy, String orderDir, boolean full) {
	    String activeStr = "";
	    String orderStr = " ";
	    String orderDirStr = " ";
	    String ownerGroupStr = "";
	
	    // Assigned unconditionally, so this method never returns modules of other owner groups or
	    // sites.
	    ownerGroupStr = " AND m.iOwnerGroupID=0 AND m.iSite=1 ";
	    if (active) {
	        activeStr = " AND m.bActive=1 ";
	    }
	
	    if ((orderDir != null) && (!orderDir.equals(""))) {
	        if (orderDir.equalsIgnoreCase("ASC")) {
	            orderDirStr = " ASC ";
	        }
	
	        if (orderDir.equalsIgnoreCase("DESC")) {
	            orderDirStr = " DESC ";
	        }
	    }
	    
	    // A null orderBy falls back to brand name then description. A non-null key that matches
	    // none of the cases below leaves orderStr blank, so the query has no ORDER BY.
	    if (orderBy != null) {
	        if (orderBy.equals("desc")) {
	            orderStr = " ORDER BY m.vDesc ";
	        }
	        if (orderBy.equals("summary")) {
	            orderStr = " ORDER BY m.vSummary ";
	        }
	        if (orderBy.equals("published")) {
	            orderStr = " ORDER BY m.dtDatePublished ";
	        }
	        if (orderBy.equals("course")) {
	            orderStr = " ORDER BY m.iCourseID ";
	        }
	        if (orderBy.equals("brand")) {
	        	orderStr = " ORDER BY b.vName, m.vDesc ";
	        }
	    }
	    else {
        	orderStr = " ORDER BY b.vName, m.vDesc ";
	    }
	
	    String orderByStr = String.format("%s %s", orderStr, orderDirStr);
		// The brand table is always joined, which is what lets the "brand" ordering refer to
		// b.vName.
		String MOD_SQL = " SELECT m.* FROM tblcourses m, tblbrand b WHERE m.iBrandID=b.iID %s %s %s ";
	
	    String sql = String.format(MOD_SQL, activeStr, ownerGroupStr, orderByStr);
	    return getModulesSQL(sql, full);
	}
	
	/**
	 * public interface - get modules of the default owner group and site
	 * @param orderBy
	 * @param orderDir
	 * @return
	 */
	public ArrayList<Module> getModules(String orderBy, String orderDir) {
		// Unlike the other builders, this clause starts without AND because it directly follows
		// WHERE in both templates below.
		String ownerGroupStr = "";
	
	    ownerGroupStr = " m.iOwnerGroupID=0 AND m.iSite=1 ";

		// Default order is the row id, used when orderBy is null or unrecognised.
		String orderStr = " ORDER BY m.iID ";
	    String orderDirStr = " ";
	
        if ((orderDir != null) && (!orderDir.equals(""))) {
            if (orderDir.equalsIgnoreCase("ASC")) {
                orderDirStr = " ASC ";
            }

            if (orderDir.equalsIgnoreCase("DESC")) {
                orderDirStr = " DESC ";
            }
        }

        if (orderBy != null) {
            if (orderBy.equals("brand")) {
            	orderStr = " ORDER BY b.vName, m.vDesc ";
            }

        	if (orderBy.equals("desc")) {
	            orderStr = " ORDER BY m.vDesc ";
	        }
	        if (orderBy.equals("summary")) {
	            orderStr = " ORDER BY m.vSummary ";
	        }
	        if (orderBy.equals("published")) {
	            orderStr = " ORDER BY m.dtDatePublished ";
	        }
	        if (orderBy.equals("course")) {
	            orderStr = " ORDER BY m.iCourseID ";
	        }
        }

        String orderByStr = String.format("%s %s", orderStr, orderDirStr);
		String SQL_SELECT = "";

        // The brand table is joined only for the "brand" ordering, since only that ordering refers
        // to b.
        if (orderBy != null && orderBy.equals("brand")) {
			SQL_SELECT = " SELECT m.* FROM tblcourses m, tblbrand b WHERE m.iBrandID=b.iID AND %s %s ";	
        } else {
			SQL_SELECT = " SELECT * FROM tblcourses m WHERE %s %s ";
        }	
	        
	                
        String sql = String.format(SQL_SELECT, ownerGroupStr, orderByStr);
	
	    // Always a non-full list, with no invoice plan points.
	    return getModulesSQL(sql);
	}
	
	// No params - so no filtering
	/**
	 * Public interface. get modules 
	 * @return
	 */
	public ArrayList<Module> getModules() {
		// No filter at all. Every module row is returned, and each still costs a profession query.
		String sql = " SELECT m.* FROM tblcourses m ";

		return getModulesSQL(sql);
	}
	
	public ArrayList<Module> getModulesByBrandID(int brandID, boolean activeOnly) {
		// Defaults to full = false.
		return getModulesByBrandID(brandID, activeOnly, false);
	}
	
	public ArrayList<Module> getModulesByBrandID(int brandID, boolean activeOnly, boolean full) {
		// A null site makes the full overload fall back to site 1.
		return getModulesByBrandID(null, brandID, activeOnly, full);
	}
	
	public ArrayList<Module> getModulesByBrandID(String siteID, int brandID, boolean activeOnly, boolean full) {
	    String activeStr = "";

		String siteStr = "";
		// A null or empty siteID becomes "1". The placeholder is therefore always bound and always
		// present below.
		if (!notEmpty(siteID)) {
			siteID = "1";  // default to site 1
        }
        // Site 1 is always included. Example: siteID "3" matches modules on site 1 or 3, and the
        // default "1" matches site 1 only.
        siteStr = " AND (m.iSite=1 OR m.iSite=?) ";


	    if (activeOnly) 
	        activeStr = " AND m.bActive=1 ";
	
	    // brandID is inlined, and results are sorted by description.
	    String MOD_SQL = " SELECT * FROM tblcourses m WHERE m.iBrandID=%s %s %s  ORDER BY m.vDesc ";
	    String sql = String.format(MOD_SQL, brandID, siteStr, activeStr);
	    return getModulesSQL(sql, full, siteID, null, null, null, null);
	}
	
	/**
	 * public interface - get all modules of a brand
	 * @return an ArrayList<Module>
	 */
	public ArrayList<Module> getModulesByBrandID(int brandID) {
		boolean activeOnly = false;
		// Includes inactive modules.
		return getModulesByBrandID(brandID, activeOnly);
	}

	public ArrayList<Module> getModulesByAttributeID(int attributeID) {
		boolean activeOnly = false;
		// Includes inactive modules.
		return getModulesByAttributeID(attributeID, activeOnly);
	}

 	public ArrayList<Module> getModulesByAttributeID(int attributeID, boolean activeOnly) {
 		String siteID = null;
 		// A null site makes the next overload default to site 1.
 		return getModulesByAttributeID(siteID, attributeID, activeOnly);
 	}
	/**
	 * Same site rule as getModulesByBrandID: siteID defaults to "1", and site 1 is always
	 * included. The list is always non-full.
	 */
	public ArrayList<Module> getModulesByAttributeID(String siteID, int attributeID, boolean activeOnly) {
	    String activeStr = "";
	    	String siteStr = "";
	    	
	    	if (!notEmpty(siteID))
	    		siteID = "1";  // Default to site 1
	    	
	    	siteStr = " ANd (m.iSite=1 OR m.iSite=? ) ";

	    if (activeOnly) 
	        activeStr = " AND m.bActive=1 ";

	    // attributeID is inlined. A module that is linked to the same attribute more than once
	    // would appear once per link.
	    String MOD_SQL = " SELECT m.* FROM tblcourses m, tblmoduleattributes a  WHERE m.iCourseID=a.iModuleID AND a.iAttributeID=%s %s %s  ORDER BY m.vDesc  ";
	    String sql = String.format(MOD_SQL, attributeID, siteStr, activeStr);
	    return getModulesSQL(sql, false, siteID, null, null, null, null);
	}	

	/**
	 * public interface - get module
	 * @param moduleID String - ID of course 
	 * @return a {@link com.galvovio.itherapeutics.db.model.Module} instance
	 */
	public Module getModuleByModuleID(String moduleID) {
		// Defaults to full = false, though getModuleSQL performs the plan lookup regardless.
		return getModuleByModuleID(moduleID, false);
	}
	
	/**
	 * The full flag is not passed on: getModuleSQL always loads the invoice plan points.
	 */
	public Module getModuleByModuleID(String moduleID, boolean full) {
	    String MOD_SQL = " SELECT m.* FROM tblcourses m WHERE m.iCourseID=? ";
	    Module m = getModuleSQL(MOD_SQL, moduleID);
	    // A null result, whether from no row or an error, triggers
	    // getModuleByOwnerGroupIDModuleID, and its result is returned as is, possibly null.
	    if (m != null)
	    	return m;
	    else // fall back to the owner group lookup
	    	m = getModuleByOwnerGroupIDModuleID(moduleID);
	    return m;
	}
	
	public Module getModuleByModuleRecID(String moduleRecID) {
	    // Looks up by the row id iID rather than the course id iCourseID.
	    String MOD_SQL = " SELECT m.* FROM tblcourses m WHERE m.iID=? ";
	    return getModuleSQL(MOD_SQL, moduleRecID);
	}
	
	/**
	 * public interface - get the active modules related to the module
	 * @param moduleID
	 * @return an ArrayList<Module>
	 */
	public ArrayList<Module> getRelatedModulesByModuleID(String moduleID) {
		return getRelatedModulesByModuleID(moduleID, false);
	}
	
	public ArrayList<Module> getRelatedModulesByModuleID(String moduleID, boolean full) {
	    // Only active modules come back. The source module id is bound to the single placeholder.
	    String MOD_SQL = " SELECT m.* FROM tblcourses m, tblrelatedmodules rm WHERE m.bActive=1 and rm.iRelatedCourseID=m.iCourseID AND rm.iModuleID=? ";
	    return getModulesSQL(MOD_SQL, full, moduleID, null, null, null, null);
	}

	/**
	 * public interface - get a list of active modules by category ID
	 * @param categoryID - category id
	 * @return an ArrayList<Module>
	 */
	public ArrayList<Module> getModulesByCategoryID(int categoryID) {
		// A null siteID here means no site filter at all, unlike the brand and attribute lookups,
		// which default to site 1.
		return getModulesByCategoryID(null, categoryID);
	}
	
	public ArrayList<Module> getModulesByCategoryID(int categoryID, boolean full) {
		return getModulesByCategoryID(null, categoryID, full);
	}
	
	/**
	 * public interface - get all active module by category ID
	 * @param siteID
	 * @param categoryID
	 * @return
	 */
	public ArrayList<Module> getModulesByCategoryID(String siteID, int categoryID) {
		// Defaults to full = false.
		return getModulesByCategoryID(siteID, categoryID, false);
	}
	
	/**
	 * public interface - get a list of modules
	 * @param siteID
	 * @param categoryID
	 * @param full
	 * @return
	 */
	public ArrayList<Module> getModulesByCategoryID(String siteID, int categoryID, boolean full) {
		String siteParam = "";
			
		// The site clause is added only for a non-empty siteID. Example: "4" matches sites 1 and
		// 4, and null matches every site.
		if ((siteID != null)&&(!siteID.equals(""))) 
			siteParam = "AND (m.iSite=1 OR m.iSite=?)";
			
	    // Always active only. categoryID is inlined, and results are sorted by description.
	    String MOD_SQL = " SELECT m.* FROM tblcourses m, tblcategorycourseassoc a WHERE m.bActive=1 %s AND m.iCourseID=a.iCourseID  AND a.iCatID=%s ORDER BY m.vDesc ";
	    String sql = String.format(MOD_SQL, siteParam, categoryID);

	    return getModulesSQL(sql, full, siteID, null, null, null, null);
	}
	
	/**
	 * public interface - get all active modules by company ID
	 * @param companyID
	 * @return an ArrayList<Module>
	 */
	public ArrayList<Module> getModulesByCompanyID(int companyID) {
		// Defaults to full = false.
		return getModulesByCompanyID(companyID, false);
	}

	/**
	 * public interface - get a list of modules
	 * @param companyID
	 * @param full
	 * @return an ArrayList of Module objects
	 */
	public ArrayList<Module> getModulesByCompanyID(int companyID, boolean full) {
	    // Active modules of one company, with the id inlined and results sorted by description.
	    String MOD_SQL = " SELECT m.* FROM tblcourses m WHERE m.bActive=1 AND m.iCompanyID=%s ORDER BY m.vDesc ";
	    String sql = String.format(MOD_SQL, companyID);
	
	    return getModulesSQL(sql, full);
	}
	
	/**
	 * public interface - get all the modules by search term
	 * @param searchStr
	 * @param full
	 * @return
	 */
	public ArrayList<Module> getModulesBySearch(String searchStr, boolean full) {
		String siteID = null;
		// A null site makes the next overload default to site 1.
		return getModulesBySearch(siteID, searchStr, full);
	}
	
	/**
	 * Full-text-style lookup: siteID defaults to "1" and the search term is matched as a
	 * substring. This is the only caller that needs six bound values, which is why the
	 * six-parameter executor exists.
	 */
	public ArrayList<Module> getModulesBySearch(String siteID, String search, boolean full) {
		if (!notEmpty(siteID)) {
			siteID = "1";  // Default to site1;
		}
		// The inner joins require a brand and a company, with the brand belonging to that same
		// company. A module lacking either row is never found.
		String sql =
			" SELECT * FROM tblcourses m, tblbrand b, tblcompanies c " +
			" WHERE m.bActive=1 " +
			" AND (m.iSite=1 OR m.iSite=?) " +
			" AND b.iCompanyID=c.iID AND m.iCompanyID=c.iID AND m.iBrandID=b.iID " +
			" AND ( c.vName LIKE ? " +
			" OR b.vName LIKE ? " +
			" OR m.vDesc LIKE ? " +
			" OR m.vSummary LIKE ? " +
			" OR m.vSearchText LIKE ? " +
			" ) ORDER BY m.vDesc ";
		// Wrapping the term in % makes LIKE match it anywhere. Example: "flu" becomes "%flu%",
		// which is then bound to all five LIKE placeholders after the site.
		String searchStr = "%" + search + "%";
        return getModulesSQL(sql, full, siteID, searchStr, searchStr, searchStr, searchStr, searchStr);
	}

	public ArrayList<Module> getModulesBySection(String siteID, boolean active, String section, boolean featured, String orderBy) {
		// No direction and a non-full list.
		return getModulesBySection(siteID, active, section, featured, orderBy, null, false);
	}

    public ArrayList<Module> getModulesBySection(String siteID, boolean active,  String section, boolean featured, String orderBy, String orderDir) {
    	// Defaults to full = false.
    	return getModulesBySection(siteID, active, section, featured, orderBy, orderDir, false);
    }

	/**
	 * public interface - get module by section
	 * @param siteID
	 * @param active
	 * @param section
	 * @param featured
	 * @param orderBy
	 * @param orderDir
	 * @param full
	 * @return
	 */
    public ArrayList<Module> getModulesBySection(String siteID, boolean active,  String section, boolean featured, String orderBy, String orderDir, boolean full) {
		// Resolves the section name with a substring LIKE match and gets 0 when none matches. It
		// runs before getModulesSQL, because getSqlResult frees the shared connection when it
		// finishes.
		int sectionID = getSectionId(section);
	    String siteStr = "";
	    String ownerGroupStr = "";
	    String activeStr = "";
	    String orderStr = "";
	    String orderDirStr = "";
	    String featuredtbl = "";
	    String featuredfilter = "";
	    
	    if (active) {
	        activeStr = " AND m.bActive=1 ";
	    }

    	// Site is matched exactly here, with no implicit site 1, and only when siteID is
    	// non-empty.
    	if (notEmpty(siteID)) {
    		siteStr = " AND m.iSite=? ";
    	}

	    // In featured mode, the featured-module table is joined using the section id as the
	    // featured id, and the default order becomes the featured position.
	    if (featured) {
        	featuredtbl = ", tblfeaturedmodules fm ";
	        featuredfilter = String.format("AND m.iCourseID = fm.iModuleID AND fm.iFeaturedID=%s", sectionID);
        	orderStr = "ORDER BY fm.iOrder";
	    }

		if ((orderDir != null) && (!orderDir.equals(""))) {
			if (orderDir.equalsIgnoreCase("ASC")) 	orderDirStr = " ASC ";
			if (orderDir.equalsIgnoreCase("DESC")) 	orderDirStr = " DESC ";
		}
	            
	    // A recognised orderBy overrides the featured default. The "featured" key refers to fm,
	    // which is joined only when featured is true.
	    if (orderBy != null) {
            if (orderBy.equals("desc"))	orderStr = " ORDER BY m.vDesc ";
            if (orderBy.equals("summary")) orderStr = " ORDER BY m.vSummary ";
	        if (orderBy.equals("published")) orderStr = " ORDER BY m.dtDatePublished ";
	        if (orderBy.equals("course")) orderStr = " ORDER BY m.iCourseID ";
	        if (orderBy.equals("featured")) orderStr = " ORDER BY fm.iOrder ";
	    }	    
    
	    String orderByStr = String.format("%s %s", orderStr, orderDirStr);
		// Slot order is featured table, section id, site, featured filter, active, owner group,
		// order. Only the site clause carries a placeholder.
		String MOD_SQL = " SELECT * FROM tblcourses m, tblmodulesection ms %s  WHERE m.iCourseID=ms.iModuleID AND ms.iSectionID=%s  %s %s %s %s %s ";
	    String sql = String.format(MOD_SQL, featuredtbl, sectionID, siteStr, featuredfilter, activeStr, ownerGroupStr, orderByStr);
	    // Only siteID is passed, matching the single optional placeholder.
	    return getModulesSQL(sql, full, siteID, null, null, null, null);
	}
	
	public ArrayList<Module> getModulesByFeaturedList(String siteID, String featuredListName, boolean active, String orderBy, String orderDir) {
		// Defaults to full = false.
		return getModulesByFeaturedList(siteID, featuredListName, active, orderBy, orderDir, false);
	}
    
	/**
	 * public interface - get modules by feature list
	 * @param siteID
	 * @param featuredListName
	 * @param active
	 * @param orderBy
	 * @param orderDir
	 * @param full
	 * @return
	 */
	public ArrayList<Module> getModulesByFeaturedList(String siteID, String featuredListName, boolean active, String orderBy, String orderDir, boolean full) {
	    String activeStr = "";
	    String siteStr = "";
	    String orderStr = "";
	    String orderDirStr = "";
    	
	    // Resolved before the query runs. An unmatched name gives 0, which then matches no list
	    // row.
	    int featuredID = getFeatureListId(featuredListName);
	    
	    if (active) {
	        activeStr = " AND m.bActive=1 ";
	    }
    	if (notEmpty(siteID)) {
    		siteStr = " AND m.iSite=? ";
    	}		            
  
		// The featured position is the default order, and it is applied again when orderBy is
		// empty.
		orderStr = " ORDER BY fm.iOrder ";
		// A direction is applied only together with a non-empty orderBy. With the default featured
		// order, orderDir is ignored.
		if ((orderBy != null)&&(!orderBy.equals(""))) {
		    
			if ((orderDir != null) && (!orderDir.equals(""))) {
				if (orderDir.equalsIgnoreCase("ASC")) 	orderDirStr = " ASC ";
				if (orderDir.equalsIgnoreCase("DESC")) 	orderDirStr = " DESC ";
		    }

			if (orderBy.equals("desc")) orderStr = " ORDER BY m.vDesc ";
			if (orderBy.equals("summary")) orderStr = " ORDER BY m.vSummary ";
		    if (orderBy.equals("published")) orderStr = " ORDER BY m.dtDatePublished ";
		    if (orderBy.equals("course")) orderStr = " ORDER BY m.iCourseID ";
		    if (orderBy.equals("featured")) orderStr = " ORDER BY fm.iOrder ";
		}
		else {
			orderStr = " ORDER BY fm.iOrder ";
		}

	    String orderByStr = String.format(" %s %s ", orderStr, orderDirStr);
	    // The list is joined twice: to its modules through fm and by id through fl. The site
	    // clause is the only placeholder.
	    String MOD_SQL = " SELECT m.* FROM tblcourses m, tblfeaturedlist fl, tblfeaturedmodules fm  WHERE m.iCourseID=fm.iModuleID and fl.iID=fm.iFeaturedID %s AND fl.iID=%s %s %s ";
	    
	    String sql = String.format(MOD_SQL, siteStr, featuredID, activeStr, orderByStr);
	    return getModulesSQL(sql, full, siteID, null, null, null, null);
	}
	
	/**
	 * Trims the name and matches it as a substring. The lookup runs twice, once to test for null
	 * and once to parse the value. Each run borrows and frees a connection.
	 */
	private int getFeatureListId(String featuredName) {
			String sql = " SELECT * FROM tblfeaturedlist WHERE vName LIKE ? ";
			String param = "%" + featuredName.trim() + "%";
			int sectionId = (getSqlResult(sql, "iID", param)!=null) ? Integer.parseInt(getSqlResult(sql, "iID", param)) : 0;
			return sectionId;
		}
	 public ArrayList<Module> getModulesBySectionID(boolean active,  String sectionID, boolean featured, String orderBy, String orderDir) {
		// Integer.parseInt throws on non-numeric text, and this happens before any query runs.
		int sectionId = Integer.parseInt(sectionID);
	    String orderStr = "";
	    String orderDirStr = "";
	    
	    if ((orderDir != null) && (!orderDir.equals(""))) {
	        if (orderDir.equalsIgnoreCase("ASC")) {
	            orderDirStr = " ASC ";
	        }
			if (orderDir.equalsIgnoreCase("DESC")) {
				orderDirStr = " DESC ";
			}
	    }	

	    // Inlined into "m.bActive=%s". With active false the clause reads m.bActive=0, so only
	    // inactive modules are returned. With true it reads m.bActive=1 AND m.iOwnerGroupID=0.
	    String activeStr = "0";
	    String featuredtbl = "";
	    String featuredfilter = "";
	    if (active) 
	        activeStr = "1 AND m.iOwnerGroupID=0 ";
	    if (featured) {	
        	featuredtbl = ", tblfeaturedmodules fm ";
	        featuredfilter = String.format("AND m.iCourseID = fm.iModuleID AND fm.iFeaturedID=%s", sectionId);
        	// The format string has no specifier, so orderDirStr is ignored here. The direction is
        	// appended only when orderByStr is built.
        	orderStr = String.format(" ORDER BY fm.iOrder ", orderDirStr);
	    }
	
	    if (orderBy != null) {
	        if (orderBy.equals("desc")) {
	            orderStr = " ORDER BY m.vDesc ";
	        }
	        if (orderBy.equals("summary")) {
	            orderStr = " ORDER BY m.vSummary ";
	        }
	        if (orderBy.equals("published")) {
	            orderStr = " ORDER BY m.dtDatePublished ";
	        }
	        if (orderBy.equals("course")) {
	            orderStr = " ORDER BY m.iCourseID ";
	        }
	        if (orderBy.equals("featured")) {
	            orderStr = " ORDER BY fm.iOrder ";
	        }
	    }
	
	    // orderStr is empty when neither featured nor a known orderBy set it. The query then has
	    // no ORDER BY.
	    String orderByStr = String.format("%s %s", orderStr, orderDirStr);
	    
	    String MOD_SQL = " SELECT * FROM tblcourses m, tblmodulesection ms %s WHERE m.iCourseID = ms.iModuleID %s AND ms.iSectionID=%s AND m.bActive=%s %s";
	    
	    String sql = String.format(MOD_SQL, featuredtbl, featuredfilter, sectionId, activeStr, orderByStr);
	    // Always a non-full list.
	    return getModulesSQL(sql);
	}
	/**
	 * Substring match on the section name, without trimming. It returns the iID of the first
	 * matching row, or 0 when there is none or the lookup fails.
	 */
	private int getSectionId(String section) {
		String sql = "SELECT * FROM tblsection WHERE vName LIKE ?";
		String param = "%" + section + "%";
		int sectionId = (getSqlResult(sql, "iID", param)!=null) ? Integer.parseInt(getSqlResult(sql, "iID", param)) : 0;
		return sectionId;
	}

    /**
     * Returns true when the publication date plus one calendar month is still after now. A null
     * date is never new. Calendar clamps the day, so a module published on the 31st stops being
     * new at the last day of a shorter following month.
     */
    private boolean checkIsNew(Date datePub) {
        boolean isNew = false;

        if (datePub != null) {
            Date curDate = new Date();
            // add a month to the date
            Calendar cal = new GregorianCalendar();
            cal.setTime(datePub);
            cal.add(GregorianCalendar.MONTH, 1);
            Date endNew = cal.getTime();

            if (endNew.after(curDate)) {
                isNew = true;
            }
        }

        return isNew;
    }

    /**
     * Public Interface - returns the number of active modules
     * @param userID
     * @return int
     */
	public int getNumActiveModules(String userID) {
		int numMods = 0;
		
	    // Both helper DAOs are built from this object's database name, not from its connection.
	    AccountDAO accountDAO = new AccountDAO(db);
		ModuleAccessDAO mad = new ModuleAccessDAO(db);
		// The empty orderBy is non-null and matches no ordering key, so the list is unsorted.
		ArrayList<Module> activeModules = getModules(true, false, "", "");
        Account account = accountDAO.getAccountByUserID(userID);
		accountDAO = null;

		// check the number of accessible modules
		boolean access = true;
		Iterator<Module> it = activeModules.iterator();
		while (it.hasNext()) {
			Module module = it.next();
			
			// For a restricted module, only the first set flag is checked, in the order
			// profession, store, location type, group.
			if (module.isRestricted()) {			
				if (module.isRestrictedByProfession())
					access = mad.isAccessByProfession(module, account);
				else if (module.isRestrictedByStore())
					access = mad.isAccessByStore(module, account);
				else if (module.isRestrictedByLocationType())
					access = mad.isAccessByLocationType(module, account);
				else if (module.isRestrictedByGroup())
					access = mad.isAccessByGroup(module, account);

				if (access)
					numMods++;
			}
			// Not restricted, access OK
			else {
				numMods++;
			}
		}
		
		mad = null;
        return numMods;
	}
    
	/**
	 * public interface - get modules by training plan id
	 * @param trainingPlanID
	 * @return
	 */
	public ArrayList<Module> getModulesByTrainingPlanID(int trainingPlanID) {
		
		// The training plan id is inlined; for example, 7 gives "pm.iTrainingPlanID=7".
		String SELECT_SQL = " SELECT m.* FROM tblcourses m, tbltrainingplanmodules pm "+
							" WHERE pm.iCourseID=m.iCourseID AND pm.iTrainingPlanID=%s ";
		String sql = String.format(SELECT_SQL, String.valueOf(trainingPlanID));
		// Always a non-full list.
		return getModulesSQL(sql);
	}
	
	public ArrayList<Module> getModulesByOwnerGroupFeaturedList(String featuredListName, int ownerGroupID) {
		// Defaults to full = false.
		return getModulesByOwnerGroupFeaturedList(featuredListName, ownerGroupID, false);
	}
	
    /**
     * public interface - used to get module by ownergroup featured list
     * @param featuredListName
     * @param ownerGroupID
     * @param full
     * @return
     */
    public ArrayList<Module> getModulesByOwnerGroupFeaturedList(String featuredListName, int ownerGroupID, boolean full) {
		// Requires both the module and the owner group's featured list to be active. The list name
		// is bound to the placeholder, the owner group id is inlined, and results follow the
		// list's position order.
		String SELECT_SQL = " SELECT m.*, fm.iOrder FROM tblcourses m, tblownergroupfeaturedlist f, tblownergroupfeaturedmodules fm "+
												" WHERE m.bActive=1 AND fm.iModuleID=m.iCourseID AND fm.iFeaturedID=f.iID AND f.bActive=1 AND f.vName=? AND f.iOwnerGroupID=%s "+ 
											  " ORDER BY fm.iOrder ";
		String sql = String.format(SELECT_SQL, String.valueOf(ownerGroupID));
		return getModulesSQL(sql, full, featuredListName, null, null, null, null);
    }
	
    /**
     * public interface - used to get modules by ownergroup id
     * @param ownerGroupID
     * @return
     */
	public ArrayList<Module> getModulesByOwnerGroupID(int ownerGroupID) {
		// Defaults to full = false.
		return getModulesByOwnerGroupID(ownerGroupID, false);
	}
    
	public ArrayList<Module> getModulesByOwnerGroupID(int ownerGroupID, boolean full) {
		// No active filter: every module of the owner group is returned.
		String SQL_SELECT = " SELECT * FROM tblcourses m WHERE iOwnerGroupID=%s";
	    String sql = String.format(SQL_SELECT, ownerGroupID);
	
	    return getModulesSQL(sql, full);
	}
    
    public Module getModuleByOwnerGroupIDModuleID(String scoID) {
        // Single lookup by course id with no owner group condition. getModuleByModuleID uses it as
        // its fallback.
        String MOD_SQL = " SELECT * FROM tblcourses m WHERE iCourseID=? ";     
      
	    return getModuleSQL(MOD_SQL, scoID);
    }
	
    public ArrayList<Module> getOwnerGroupBrandModules(int ownerGroupID) {
    	return getOwnerGroupBrandModules(ownerGroupID, false);
    }
    
    public ArrayList<Module> getOwnerGroupBrandModules(int ownerGroupID, boolean full) {
        // Works inward from the owner group: its stores give the store groups, those groups give
        // brands, and the query returns the active, unclosed modules of those brands.
        String SQL_SELECT = " SELECT * FROM tblcourses m WHERE bActive=1 AND dtClosed IS NULL and iBrandID IN ( " +
        	"   SELECT DISTINCT iBrandID FROM tblgroupbrands gb WHERE gb.iGroupID IN ( " +
        	"     SELECT DISTINCT s.iGroupID FROM tblstores s, tblownergroupstoreassoc os \t " +
        	" WHERE os.iStoreID=s.iID AND os.iOwnerGroupID=%s " +
        	"   ) " +
            " ) ";
    	
        // The owner group id is inlined into the innermost subquery, the only %s in the text.
        String sql = String.format(SQL_SELECT, ownerGroupID);
        
        return getModulesSQL(sql, full);
    }
    
    /**
     * Returns the named column of the first row as a string. It returns null when there is no row,
     * the value is NULL, or the query fails. It borrows and frees the shared connection, so it
     * must not be called while an executor is using dbConnection.
     */
    private String getSqlResult(String sql, String column, String param) {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	String result = null;

    	try {
    		dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Binds placeholder 1 only when a value is given.
			if (param != null) ps.setString(1, param);
			rs = ps.executeQuery();

			if (rs.next()) {
				result = (rs.getString(column)!= null) ? rs.getString(column) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
        	if (rs != null) { try { rs.close(); } catch (Exception e) {} }
            if (ps != null) { try { ps.close(); } catch (Exception e) {} }
			freeConnection();
		}

		return result;
    }
    
    /**
     * True for any string other than null or "". A string of only spaces counts as non-empty, so
     * it would add a filter clause and be bound as a value.
     */
    private boolean notEmpty(String s) {
        if ((s == null) || (s.equals("")))
            return false;
        else return true;
    }    
}
