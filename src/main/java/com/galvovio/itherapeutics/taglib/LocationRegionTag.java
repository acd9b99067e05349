/*
 * Looks up location regions through LocationDAO when the tag closes and stores the result in the
 * page attribute named by id. It stores a single LocationRegion when regionID is non-empty,
 * otherwise the list of all regions. The connection string comes from DB_CONNECTION_SECONDARY when
 * that context parameter is present, else from the db attribute. The tag throws a JspException
 * when both are missing or empty.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.LocationDAO;
import com.galvovio.itherapeutics.db.model.LocationRegion;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class LocationRegionTag extends TagSupport
{
    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger=Logger.getLogger(LocationRegionTag.class.getName());

    String id;
    String db;
    /**
     * Selects the lookup: null or an empty string means all regions, and any other value is passed
     * to the DAO as the region key.
     */
    String regionID;

    public LocationRegionTag()
    {
        super();
    }// end constructor


    public int doEndTag() throws JspException
    {
        String dbContext = getDatabaseString();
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
                if ( (regionID!=null) && (!regionID.equals("")) ) {
                    LocationDAO rd = new LocationDAO(db);
                    LocationRegion region = rd.getRegionById(regionID);
                    pageContext.setAttribute(getId(), region);
                }
                else {
                   //Return all regions
                   LocationDAO ld = new LocationDAO(db);
                   // The attribute type differs by branch, a single object above versus a list
                   // here, so page code must match the regionID it passed.
                   ArrayList<LocationRegion> localities = ld.getRegions();
                   pageContext.setAttribute(getId(), localities);
                }
            } // end try
            catch( Exception ex )
            {
                // Any DAO failure is logged at INFO with its message and rethrown wrapped, so the
                // page stops with a JspException.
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

    public String getRegionID()
    {
        return regionID;
    }

    public void setRegionID(String regionID)
    {
        this.regionID = regionID;
    }

} // end class
