/*
 * Checked exception for quota conditions; its four constructors only pass a message and/or cause
 * to Exception and add no state.
 */
package com.galvovio.connect.exception;

public class QuotaException extends Exception {

    private static final long serialVersionUID = -6530486444545963162L;

    public QuotaException() {
        super();
    }

    public QuotaException(String message) {
        super(message);
    }

    public QuotaException(Throwable cause) {
        super(cause);
    }

    public QuotaException(String message, Throwable cause) {
        super(message, cause);
    }

}
