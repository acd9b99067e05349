package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CustomerStaffDAO;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that looks up a customer by email address and stores NOTFOUND, NOTACTIVE or ACTIVE under id.
 */
public class LoyaltyCustomerActivationTag extends TagSupport
{
    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger=Logger.getLogger(LoyaltyCustomerActivationTag.class.getName());

    String id;
    String db;
    String userId;
    String emailAddress;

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
     * @return the emailAddress
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * @param emailAddress the emailAddress to set
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public int doEndTag() throws JspException
    {
        // This default remains when no branch below matches, including the case where the customer
        // does not exist but is reported as activated.
        String status = "NOTACTIVE";
        String dbContext = getDatabaseString();
        // DB_CONNECTION_MAIN, when set, replaces the db attribute.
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
                CustomerStaffDAO csd = new CustomerStaffDAO(db);

                //See if the customer exists and is activated, by email address
                boolean customerExists = csd.checkCustomerExists(emailAddress);
                // Both checks always run, even when the customer does not exist. The status is
                // derived from the pair of results.
                boolean customerActivate = csd.checkCustomerActivated(emailAddress);
                if (customerExists==false && customerActivate==false){
                    //Customer does not exist
                    status = "NOTFOUND";
                }
                else if (customerExists==true && customerActivate==false){
                    //Customer does exist but not active
                    status = "NOTACTIVE";
                }
                else if (customerExists==true && customerActivate==true){
                    //Customer does exist and is active
                    status = "ACTIVE";
                }
                // Set only when both checks complete without an exception.
                pageContext.setAttribute(getId(), status);
            } // end try
            catch( Exception ex )
            {
                logger.info("Error: " + ex.getMessage());
                throw (new JspException(ex));
            } // end catch
        } // end if (db==null ...
        return EVAL_PAGE;
    } // end doEndTag

    public String getDatabaseString()
    {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;

    }// end getDatabaseString

    /**
     * Reads a properties file from a filesystem path. An IOException is printed to standard output
     * and an empty, non-null Properties is returned. A null location raises NullPointerException.
     */
    public Properties loadProps( String location )
    {
        Properties props = null;
        try
        {
            props = new Properties();
            try (FileInputStream fis = new FileInputStream(location))
            {
                props.load(fis);
            }
        }
        catch(IOException e )
        {
            System.out.println(e);
        }
        return props;
    }// end loadProps

}// end class
