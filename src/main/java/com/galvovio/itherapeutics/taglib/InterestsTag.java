/*
 * Reads or saves interests through InterestDAO when the tag closes, chosen by the action
 * attribute. With no action it puts the interest list, limited by limit, into the page attribute
 * named by id. With action "save" it stores the interests array against accountId and sets no
 * attribute; any other action does nothing. The connection string is taken from
 * DB_CONNECTION_SECONDARY when present, else from db.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.InterestDAO;
import com.galvovio.itherapeutics.db.model.Interest;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class InterestsTag extends TagSupport
{
    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger=Logger.getLogger(InterestsTag.class.getName());

    String id;
    String limit;
    String action;
    String accountId;
    /**
     * Values to store for accountId; read only by the save action.
     */
    String[] interests;
    String db;

    /**
     * The only action value that triggers a write. The comparison is case-sensitive.
     */
    static final String SAVE = "save";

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

    public String getAction()
    {
        return action;
    }

    public void setAction( String action )
    {
        this.action = action;
    }

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId( String accountId )
    {
        this.accountId = accountId;
    }


    public String[] getInterests()
    {
        return interests;
    }

    public void setInterests( String[] interests )
    {
        this.interests = interests;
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
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
        return dbConnection;
    }// end getDatabaseString

    public int doEndTag() throws JspException
    {
        String dbContext = getDatabaseString();
        // A present context parameter, even an empty one, overrides the db attribute.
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
                InterestDAO idao = new InterestDAO(db);
                if ( (action==null) || (action.equals("")) )
                {
                    //Return all interests
                    ArrayList<Interest> interests = idao.getInterests(limit);
                    pageContext.setAttribute(getId(), interests);
                }
                else {
                  if ( (action!=null) && (action.equals(SAVE))) {
                      //Insert the list of interests passed
                      idao.save(accountId, interests);
                  }
                }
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
