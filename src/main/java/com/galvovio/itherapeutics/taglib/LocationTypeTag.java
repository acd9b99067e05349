/*
 * Loads location types through LocationDAO when the tag closes, dispatching on the action
 * attribute. One action stores the list of all types; another stores a single type looked up by
 * locationTypeID. Each result goes under the page attribute named by id, and a missing, empty or
 * unrecognised action sets no attribute. The connection string comes from DB_CONNECTION_SECONDARY
 * when present, else from the db attribute.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.LocationDAO;
import com.galvovio.itherapeutics.db.model.LocationType;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class LocationTypeTag extends TagSupport
{
    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger=Logger.getLogger(LocationRegionTag.class.getName());

    String id;
    String db;
    String action;
    String locationTypeID;

    /**
     * Action values the JSP must pass exactly; matching is case-sensitive.
     */
    static final String ACTION_GET_LOC_TYPES = "get-location-types";
    static final String ACTION_GET_LOC_TYPE_BY_ID = "get-location-type-by-id";

    public LocationTypeTag()
    {
        super();
    }// end constructor


    public int doEndTag() throws JspException
    {
        String dbContext = getDatabaseString();
        // A present context parameter, even an empty one, replaces the db attribute and then fails
        // the check below.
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
                // With no action the page attribute is left as it was, since neither branch runs.
                if (notEmpty(action)){
                    //Determine type of action we need to execute
                    //Get location types
                    if (action.equals(ACTION_GET_LOC_TYPES)){
                        LocationDAO locDao = new LocationDAO(db);
                        ArrayList<LocationType> locTypes = locDao.getLocationTypes();
                        pageContext.setAttribute(getId(), locTypes);                            
                    }
                    //Get location type by ID
                    if (action.equals(ACTION_GET_LOC_TYPE_BY_ID)){
                        if (notEmpty(locationTypeID)){
                            LocationDAO locDao = new LocationDAO(db);
                            LocationType locType = locDao.getLocationType(locationTypeID);
                            pageContext.setAttribute(getId(), locType);                               
                        }
                        else
                            pageContext.setAttribute(getId(), null);
                    }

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

    public String getDatabaseString()
    {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
        return dbConnection;
    }// end getDatabaseString

    /**
     * True for any non-null, non-empty string. Whitespace such as " " counts as non-empty and is
     * passed on unchanged.
     */
    private boolean notEmpty(String s){
        if (s != null && !s.equals("")){
                return true;
        }
        return false;


    }


    public String getId()
    {
        return id;
    }

    public void setId( String s )
    {
        id = s;
    }

    public String getDb()
    {
        return db;
    }

    public void setDb( String s )
    {
        db = s;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction( String action )
    {
        this.action = action;
    }

    public String getLocationTypeID()
    {
        return locationTypeID;
    }

    public void setLocationTypeID( String locationTypeID )
    {
        this.locationTypeID = locationTypeID;
    }


} // end class
