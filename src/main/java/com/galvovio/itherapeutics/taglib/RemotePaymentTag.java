/*
 * Acts as a remote payment endpoint inside a JSP. It reads a serialized PaymentDetails object from
 * the request body, runs it through a MerchantManager configured from merchant.properties, and
 * writes the serialized TransactionResponse back as the response body. When the body is empty,
 * nothing is processed and an HTML message is printed instead. Any failure is wrapped in a
 * JspException.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.merchant.MerchantManager;
import com.galvovio.merchant.model.PaymentDetails;
import com.galvovio.merchant.model.TransactionResponse;
import com.galvovio.util.PropertiesManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RemotePaymentTag extends TagSupport {

    private static final long serialVersionUID = -4446698919006712503L;
    String id;

    @Override
    public int doEndTag() throws JspException {
        PaymentDetails pd = null;
        try {

            HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

            try {

                // A length of zero, or -1 when the client sends no length, skips deserialization
                // and leaves pd null.
                if (request.getContentLength() > 0) {
                    // read the serialized payment details from the request body

                    ObjectInputStream objIn = new ObjectInputStream(request.getInputStream());

                    pd = (PaymentDetails) objIn.readObject();

                }



            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (pd != null) {
                PropertiesManager propsManager = PropertiesManager.getInstance();
                // SITE_LOCATION is joined with no separator, so it must end with one: /srv/site/
                // gives /srv/site/config/properties/merchant.properties.
                String propsFile = String.format("%sconfig/properties/merchant.properties",
                        pageContext.getServletContext().getInitParameter("SITE_LOCATION"));

                Properties merchantProps = propsManager.loadProperties(propsFile);
                MerchantManager m = new MerchantManager(merchantProps);

                TransactionResponse transResponse = null;

                if (pd != null) {
                    transResponse = m.processTransaction(pd);
                }

                // The reply is written straight to the servlet output stream rather than the JSP
                // writer, and the stream is closed after flushing.
                ObjectOutputStream objOut = new ObjectOutputStream(response.getOutputStream());

                objOut.writeObject(transResponse);
                objOut.flush();
                objOut.close();
            } else {
                pageContext.getOut().print("<h2>" + "No Payment Details to Process " + "</h2>");
            }

        } catch (Exception ex) {
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
