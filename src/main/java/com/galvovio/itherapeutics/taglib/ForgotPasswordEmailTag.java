/*
 * Adds a customer and sends a confirmation email when the tag closes, then reports the outcome as
 * a status string in the page attribute named by id. doEndTag takes the connection string from
 * DB_CONNECTION_MAIN or else the db attribute, and checks the customer's email with CustomerDAO.
 * It adds the customer only when absent. Only after a successful add does it load mail settings
 * via loadProps and call the Emailer.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.CustomerDAO;
import com.galvovio.itherapeutics.db.model.Customer;
import com.galvovio.mail.Emailer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ForgotPasswordEmailTag extends TagSupport
{
    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger=Logger.getLogger(ForgotPasswordEmailTag.class.getName());
    String id;
    String db;
    String userId;
    Customer customer;

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public String getDb()
    {
        return db;
    }

    public void setDb( String db )
    {
        this.db = db;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId( String userId )
    {
        this.userId = userId;
    }

    public Customer getCustomer()
    {
        return customer;
    }

    public void setCustomer( Customer customer )
    {
        this.customer = customer;
    }

    public int doEndTag() throws JspException
    {
        // Stays ADDED only when the customer is stored and the email step completes. Other paths
        // set ALREADY or NOT ADDED.
        String status="ADDED";
        String dbContext = getDatabaseString();
        // As in the other tags, a present context parameter overrides the db attribute.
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
                CustomerDAO cd = new CustomerDAO(db);
                // customer must be set before the tag ends; a null one fails here and surfaces as
                // a JspException.
                String emailAddress = customer.getEmail();

                //Check if customer already exists, if not then add
                boolean customerExists = cd.checkCustomerExists(emailAddress);
                if ( customerExists==false ){
                  boolean added = cd.processCustomer(userId, customer);
                  if ( added==false )
                      status="NOT ADDED";
                  else {
                      //Send email
                      String propertyLocation = pageContext.getServletContext().getInitParameter("EMAIL_CUSTOMER_PROPS");
                      // The customer is already stored at this point. A failure while loading
                      // settings or sending therefore raises a JspException with no status
                      // attribute set.
                      Properties props = loadProps(propertyLocation);
                      Emailer.processCustomerConfirmEmail(emailAddress, props);
                  }
                } // end if (customerExists==false
                else
                    status = "ALREADY";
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


    public Properties loadProps( String location )
    {
        Properties props = null;
        try
        {
            props = new Properties();
            // A missing file throws FileNotFoundException, an IOException, so the caller gets an
            // empty Properties. A null location throws NullPointerException, which escapes this
            // method.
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
} // end class
