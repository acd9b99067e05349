/*
 * Checked exception that serverResponse throws when a page body cannot be decoded or read. Its
 * constructors only forward message and cause.
 */
package com.galvovio.external.news;

public class NotParseablePageException  extends Exception {

    private static final long serialVersionUID = 7565471767265816836L;
    public NotParseablePageException() {
        super();
    }
 
    public NotParseablePageException(String message) {
        super(message);
    }

    public NotParseablePageException(Throwable cause) {
        super(cause);
    }

    public NotParseablePageException(String message, Throwable cause) {
        super(message, cause);
    }

}
