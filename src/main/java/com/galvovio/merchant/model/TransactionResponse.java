/*
 * Serializable value object carrying a payment result: an integer summary code, response code and
 * text, RRN and order number. MerchantManager fills it from a merchant receipt through the full
 * constructor. The no-argument constructor and the setters allow it to be built field by field.
 */
package com.galvovio.merchant.model;

import java.io.Serializable;

public class TransactionResponse implements Serializable {
	
	/**
	 * Fixed version ID. Objects serialized earlier still deserialize while it stays the same, and
	 * changing it breaks them.
	 */
	private static final long serialVersionUID = -2286561331017636513L;
	
	private int summaryCode;
    private String responseCode;
    private String responseText;
    private String RRN;
    private String orderNumber;

    /**
     * Leaves summaryCode at 0 and every string null until the setters are called.
     */
    public TransactionResponse(){}

    public TransactionResponse(int summaryCode, String responseCode, String responseText, String RRN, String orderNumber) {
        this.summaryCode = summaryCode;
        this.responseCode = responseCode;
        this.responseText = responseText;
        this.RRN = RRN;
        this.orderNumber = orderNumber;
    }

    public int getSummaryCode() {
        return summaryCode;
    }

    public void setSummaryCode(int summaryCode) {
        this.summaryCode = summaryCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public String getRRN() {
        return RRN;
    }

    /**
     * The parameter is named rRN, so the field can be assigned without this.
     */
    public void setRRN(String rRN) {
        RRN = rRN;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

	@Override
	public String toString() {
		return "TransactionResponse [summaryCode=" + summaryCode
				+ ", responseCode=" + responseCode + ", responseText="
				+ responseText + ", RRN=" + RRN + ", orderNumber="
				+ orderNumber + "]";
	} 
    
    

   

}
