package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.LoggingDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that records one view through LoggingDAO. It stores no page attribute and has no id.
 */
public class LoggingTag extends TagSupport
{
    private static final long serialVersionUID = -2058796043917810296L;
    static Logger logger=Logger.getLogger(LoggingTag.class.getName());

    String db;
    String userId;
    String viewType;
    String monograph;
    String productId;

    public String getDatabaseString()
    {
        // Uses its own product-directory connection, not the main or secondary one used by the
        // other tags.
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_PRODUCTDIRECTORY");
        return dbConnection;

    }// end getDatabaseString

    public int doEndTag() throws JspException
    {
        String dbContext = getDatabaseString();
        // When the context parameter is set, it replaces the db attribute.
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
                LoggingDAO lo = new LoggingDAO(db);
                // All four values are passed on exactly as set on the tag, and any of them may be
                // null. Any failure in write stops the page with a JspException.
                lo.write(userId, viewType, monograph, productId);
            } // end try
            catch( Exception ex )
            {
                logger.info("Error: " + ex.getMessage());
                throw (new JspException(ex));
            } // end catch
        } // end if (db==null ...
        return EVAL_PAGE;
    } // end doEndTag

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
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the viewType
     */
    public String getViewType() {
        return viewType;
    }

    /**
     * @param viewType the viewType to set
     */
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * @return the monograph
     */
    public String getMonograph() {
        return monograph;
    }

    /**
     * @param monograph the monograph to set
     */
    public void setMonograph(String monograph) {
        this.monograph = monograph;
    }

    /**
     * @return the productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @param productId the productId to set
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

} // end class
