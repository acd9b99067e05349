/*
 * Serializable holder for one card payment: amount, currency code, card type, holder name, card
 * number, and expiry month and year. The constructor sets them once and there are getters only.
 */
package com.galvovio.merchant.model;

import java.io.Serializable;

public class PaymentDetails implements Serializable {

    /**
     * A fixed serialVersionUID lets stored or transmitted forms still deserialize after a
     * recompile, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -4127306614539258811L;

    /**
     * Nothing here says whether amount counts whole currency units or minor units.
     */
    private int amount;
    private String currencyCode;
    private String ccType;
    private String ccHolderName;
    private String ccNumber;
    /**
     * Expiry month and year are strings, so no range or format is checked.
     */
    private String ccExpMonth;
    private String ccExpYear;

    public PaymentDetails(int amount, String currencyCode, String ccType, String ccHolderName, String ccNumber, String ccExpMonth, String ccExpYear) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.ccType = ccType;
        this.ccHolderName = ccHolderName;
        this.ccNumber = ccNumber;
        this.ccExpMonth = ccExpMonth;
        this.ccExpYear = ccExpYear;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCcType() {
        return ccType;
    }

    public String getCcHolderName() {
        return ccHolderName;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public String getCcExpMonth() {
        return ccExpMonth;
    }

    public String getCcExpYear() {
        return ccExpYear;
    }
}
