/*
 * Runs one payment when the tag closes and stores the resulting TransactionResponse in page scope
 * under the tag's id. doEndTag picks the route. With remoteMerchantURL set, makePayment serializes
 * a PaymentDetails to that URL and reads a serialized reply back through a stream that only
 * resolves classes accepted by isExpectedReplyClass. Without it, a MerchantManager built from
 * merchant.properties under the SITE_LOCATION init parameter processes the transaction in this
 * process. On either route a supplied paymentDetails takes precedence over the separate amount,
 * currency and card fields.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.merchant.MerchantManager;
import com.galvovio.merchant.model.PaymentDetails;
import com.galvovio.merchant.model.TransactionResponse;
import com.galvovio.util.PropertiesManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TransactionTag extends TagSupport {

    private static final long serialVersionUID = 4846219772024302463L;
    Logger logger = Logger.getLogger(UserRewardStatusTag.class.getName());
    String id;
    PaymentDetails paymentDetails;
    /**
     * Null selects the MerchantManager route in doEndTag; any non-null value is parsed as a URL by
     * makePayment.
     */
    String remoteMerchantURL = null;
    /**
     * Read only when paymentDetails is null, and passed on unchanged to PaymentDetails or
     * MerchantManager with no unit conversion here.
     */
    int amount;
    String currencyCode;

    String ccNum;
    String ccExpMonth;
    String ccExpYear;

    public TransactionTag() {
        super();
    }

    @Override
    public int doEndTag() throws JspException {
        try {
            TransactionResponse transResponse = null;

            // On this route, failures in makePayment come back as a null response instead of an
            // exception, so the tag still returns EVAL_PAGE and no JspException is raised.
            if (remoteMerchantURL != null) {
                if (paymentDetails != null) {
                    transResponse = makePayment(paymentDetails);
                    pageContext.setAttribute(this.getId(), transResponse);
                } else {
                    transResponse = makePayment(currencyCode, amount, ccNum, ccExpMonth, ccExpYear);
                    pageContext.setAttribute(this.getId(), transResponse);
                }
            } else {
                PropertiesManager propsManager = PropertiesManager.getInstance();
                // SITE_LOCATION is used as a plain prefix, so it must end with a path separator:
                // "/srv/site/" gives "/srv/site/config/properties/merchant.properties".
                String propsFile = String.format("%sconfig/properties/merchant.properties", pageContext.getServletContext().getInitParameter("SITE_LOCATION"));
                Properties merchantProps = propsManager.loadProperties(propsFile);

                // The properties are reloaded and a new MerchantManager is built on every tag
                // invocation, so no merchant state carries over between pages.
                MerchantManager m = new MerchantManager(merchantProps);
                if (paymentDetails != null) {
                    transResponse = m.processTransaction(paymentDetails);
                    pageContext.setAttribute(this.getId(), transResponse);
                } else {
                    transResponse = m.processTransaction(currencyCode, amount, ccNum, ccExpMonth, ccExpYear);
                    pageContext.setAttribute(this.getId(), transResponse);
                }
            }

            return EVAL_PAGE;
        } catch (Exception ex) {
            logger.log(Level.ALL, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

    }

    private TransactionResponse makePayment(String currencyCode, int amount, String ccNum, String ccExpMonth, String ccExpYear) {
        // The two empty strings fill the PaymentDetails constructor slots between currency and
        // card number, which this path has no values for.
        PaymentDetails paymentDetails = new PaymentDetails(amount, currencyCode, "", "", ccNum, ccExpMonth, ccExpYear);
        return makePayment(paymentDetails);
    }

    private TransactionResponse makePayment(PaymentDetails paymentDetails) {

        URLConnection conn = null;
        TransactionResponse reply = null;

        try {
            // A fresh connection is opened per payment; output is enabled so the request body can
            // be written, input so the reply can be read, and caching is turned off.
            URL url = new URL(remoteMerchantURL);
            conn = url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // The request object is written and the stream closed before getInputStream is called
            // below; for an HTTP connection the request is only complete once the body is written,
            // so reading first would send no payment.
            ObjectOutputStream objOut = new ObjectOutputStream(conn.getOutputStream());
            objOut.writeObject(paymentDetails);
            objOut.flush();
            objOut.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        try {
            // The anonymous subclass overrides resolveClass, so each class descriptor in the reply
            // stream, including nested field and array types, is checked by isExpectedReplyClass
            // before loading; a rejected name aborts with InvalidClassException, which the catch
            // below absorbs.
            ObjectInputStream objIn = new ObjectInputStream(conn.getInputStream()) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isExpectedReplyClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in merchant reply");
                    }
                    return super.resolveClass(desc);
                }
            };
            // A reply of an accepted class other than TransactionResponse fails this cast with
            // ClassCastException, which also lands in the catch and leaves reply null.
            reply = (TransactionResponse) objIn.readObject();
            objIn.close();
        } catch (Exception ex) {
            System.out.println("No Object Returned");
            if (!(ex instanceof EOFException)) {
                ex.printStackTrace();
            }
            System.err.println("*");
        }

        return reply;
    }

    /**
     * Accepts a class name only when its package is exactly the one holding TransactionResponse,
     * java.lang, java.util or java.math; subpackages such as java.util.concurrent fail the
     * equality test. Leading '[' are stripped to reach an array's element type: "[I" leaves "I", a
     * one-character primitive code accepted at once; "[Ljava.lang.String;" unwraps to
     * "java.lang.String" and passes; "java.io.File" gives "java.io" and is rejected. A name with
     * no dot gets package "" and is rejected.
     */
    private static boolean isExpectedReplyClass(String className) {
        String name = className;
        boolean isArray = false;
        while (name.startsWith("[")) {
            name = name.substring(1);
            isArray = true;
        }
        if (isArray && name.length() == 1) {
            return true;
        }
        if (isArray && name.startsWith("L") && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        }
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        // The allowed model package is derived from TransactionResponse's own name, here
        // "com.galvovio.merchant.model", so it follows that class if it moves.
        String modelClass = TransactionResponse.class.getName();
        String modelPkg = modelClass.substring(0, modelClass.lastIndexOf('.'));
        return pkg.equals(modelPkg) || pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.math");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCcExpMonth() {
        return ccExpMonth;
    }

    public void setCcExpMonth(String ccExpMonth) {
        this.ccExpMonth = ccExpMonth;
    }

    public String getCcExpYear() {
        return ccExpYear;
    }

    public void setCcExpYear(String ccExpYear) {
        this.ccExpYear = ccExpYear;
    }

    public String getCcNum() {
        return ccNum;
    }

    public void setCcNum(String ccNum) {
        this.ccNum = ccNum;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(PaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public String getRemoteMerchantURL() {
        return remoteMerchantURL;
    }

    public void setRemoteMerchantURL(String remoteMerchantURL) {
        this.remoteMerchantURL = remoteMerchantURL;
    }
}
