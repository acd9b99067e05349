/*
 * Loads enquiry types through EnquiryTypeDAO when the tag closes and exposes the list to the JSP
 * as a page-scope attribute named by the tag's id. The connection string comes from the
 * DB_CONNECTION_MAIN context parameter when present, otherwise from the db attribute. With
 * neither, the tag throws a JspException before touching the DAO.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.EnquiryTypeDAO;
import com.galvovio.itherapeutics.db.model.EnquiryType;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class EnquiryTypesTag extends TagSupport
{
    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger=Logger.getLogger(EnquiryTypesTag.class.getName());

    /**
     * Hides TagSupport's own id field. The overriding accessors use this one, and doEndTag uses it
     * as the attribute name.
     */
    String id;
    String limit;
    String db;

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public String getLimit()
    {
        return limit;
    }

    public void setLimit( String limit )
    {
        this.limit = limit;
    }

    public String getDb()
    {
        return db;
    }

    public void setDb( String db )
    {
        this.db = db;
    }

    public String getDatabaseString()
    {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;

    }// end getDatabaseString

    public int doEndTag() throws JspException
    {
        String dbContext = getDatabaseString();
        // A context parameter that is present, even an empty one, replaces the db attribute, so an
        // empty parameter fails the check below.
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
                EnquiryTypeDAO etd = new EnquiryTypeDAO(db);
                ArrayList<EnquiryType> referTypes = null;
                // The limit string is passed to the DAO unparsed, and stays null when the
                // attribute is not set.
                referTypes = etd.getEnquiryTypes(limit);
                pageContext.setAttribute(getId(), referTypes);
            } // end try
            catch( Exception ex )
            {
                logger.info("Error: " + ex.getMessage());
                throw (new JspException(ex));
            } // end catch
        } // end if (db==null ...
        return EVAL_PAGE;
    } // end doEndTag
} // end class
