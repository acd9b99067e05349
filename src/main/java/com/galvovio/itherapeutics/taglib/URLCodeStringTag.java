/*
 * Prints the input attribute into the page output, URL-encoded or URL-decoded as UTF-8. The choice
 * comes from a case-insensitive type of "encode" or "decode"; any other or missing type prints
 * nothing.
 */
package com.galvovio.itherapeutics.taglib;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class URLCodeStringTag extends BodyTagSupport {

    private static final long serialVersionUID = 4470887042504635448L;
    Logger logger = Logger.getLogger(URLCodeStringTag.class.getName());
    private String input;
    private String type;

    public URLCodeStringTag() {
        super();
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getType() {
        return type;

    }

    public void setType(String type) {
        this.type = type;
    }

    public int doEndTag() throws JspException {
        try {
            if (type != null && type.equalsIgnoreCase("encode")) {
                // Uses form encoding, where a space becomes "+", so "a b&c" prints "a+b%26c";
                // decoding reverses this and turns "+" back into a space.
                String output = URLEncoder.encode(input, "UTF-8");
                pageContext.getOut().print(output);
            }

            if (type != null && type.equalsIgnoreCase("decode")) {
                String output = URLDecoder.decode(input, "UTF-8");
                pageContext.getOut().print(output);
            }
            return EVAL_PAGE;
        } catch (Exception ex) {
            throw new JspException(ex);
        }
    }

}
