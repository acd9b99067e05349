package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.GroupDAO;
import com.galvovio.itherapeutics.db.model.Group;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that loads groups and stores the result under id. The first non-empty of groupID,
 * ownerGroupID and storeCodeCompanyId chooses the query; with none of them set, all groups are
 * returned.
 */
public class GroupsTag extends TagSupport
{
    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger=Logger.getLogger(GroupsTag.class.getName());

    String id;
    String db;
    String limit;
    String active;
    String groupID;
    String ownerGroupID;
    String storeCodeCompanyId;

    public GroupsTag()
    {
        super();
    }// end constructor

    public int doEndTag() throws JspException
    {
        String dbContext = getDatabaseString();
        // DB_CONNECTION_SECONDARY, when set, replaces the db attribute.
        if ( dbContext != null )db = dbContext;
        if ( (db == null) || (db.equals(""))){
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO,"Error: {0}",ex.getMessage());
            throw (new JspException(ex));
        }
        else
        {
            try
            {
                GroupDAO gd = new GroupDAO(db);
                // The filters are tried in a fixed order: groupID, then ownerGroupID, then
                // storeCodeCompanyId. For example, with both groupID and ownerGroupID set, only
                // the single group is returned, and active and limit are ignored.
                if ( (groupID!=null) && (!groupID.equals("")) ) {
                    //Return group by id
                    Group group = gd.getGroup(groupID);
                    // This branch stores a single Group, while the others store an ArrayList. The
                    // page must know which filter it passed in order to read the attribute.
                    pageContext.setAttribute(getId(), group);
                }
                else if ( (ownerGroupID!=null) && (!ownerGroupID.equals("")) ) {
                    //Return all groups by owner id
                    ArrayList<Group> groups = null;
                    // active and limit are not applied when filtering by owner.
                    groups = gd.getGroupsByOwner(ownerGroupID);
                    pageContext.setAttribute(getId(), groups);
                }
                else if ( (storeCodeCompanyId!=null) && (!storeCodeCompanyId.equals("")) ) {
                    //Return ALL groups filtering by store code company id
                    ArrayList<Group> groups = null;
                    // active and limit are passed on as the strings given, which may be null.
                    groups = gd.getGroups(active,storeCodeCompanyId, limit);
                    pageContext.setAttribute(getId(), groups);
                }
                else {
                    //Return ALL groups
                    ArrayList<Group> groups = null;
                    groups = gd.getGroups(active,limit);
                    pageContext.setAttribute(getId(), groups);
                }
            } // end try
            catch( Exception ex )
            {
                logger.log(Level.INFO,"Error: {0}",ex.getMessage());
                throw (new JspException(ex));
            } // end catch
        }
        return EVAL_PAGE;
    } // end doEndTag

    /**
     * Reads the secondary connection, unlike the tags that use DB_CONNECTION_MAIN. Returns null
     * when the context parameter is not set.
     */
    public String getDatabaseString()
    {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
        return dbConnection;

    }// end getDatabaseString

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the limit
     */
    public String getLimit() {
        return limit;
    }

    /**
     * @param limit the limit to set
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * @return the db
     */
    public String getDb() {
        return db;
    }

    /**
     * @param db the db to set
     */
    public void setDb(String db) {
        this.db = db;
    }

    /**
     * @return the active
     */
    public String getActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(String active) {
        this.active = active;
    }

    /**
     * @return the groupID
     */
    public String getGroupID() {
        return groupID;
    }

    /**
     * @param groupID the groupID to set
     */
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * @return the storeCodeCompanyId
     */
    public String getStoreCodeCompanyId() {
        return storeCodeCompanyId;
    }

    /**
     * @param storeCodeCompanyId the storeCodeCompanyId to set
     */
    public void setStoreCodeCompanyId(String storeCodeCompanyId) {
        this.storeCodeCompanyId = storeCodeCompanyId;
    }

    /**
     * @return the ownerGroupID
     */
    public String getOwnerGroupID() {
        return ownerGroupID;
    }

    /**
     * @param ownerGroupID the ownerGroupID to set
     */
    public void setOwnerGroupID(String ownerGroupID) {
        this.ownerGroupID = ownerGroupID;
    }

} // end class
