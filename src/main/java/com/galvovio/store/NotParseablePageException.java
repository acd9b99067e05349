/*
 * A checked exception that both serverResponse methods throw when a response body cannot be read.
 * It holds only Exception's message and cause.
 */
package com.galvovio.store;

public class NotParseablePageException extends Exception {

    private static final long serialVersionUID = 7565471767265816836L;

    public NotParseablePageException() {
        super();
    }

    public NotParseablePageException(String arg0) {
        super(arg0);
    }

    public NotParseablePageException(Throwable arg0) {
        super(arg0);
    }

    public NotParseablePageException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

}
