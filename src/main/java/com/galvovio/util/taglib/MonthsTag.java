/*
 * JSP tag that puts a list of twelve Month objects, January to December, into page scope under the
 * name given by its id attribute. The ids are two-digit strings "01" to "12". Errors are logged at
 * INFO and rethrown as JspException.
 */
package com.galvovio.util.taglib;

import com.galvovio.util.model.Month;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class MonthsTag extends TagSupport{

	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(MonthsTag.class.getName());
	String id;

    public int doEndTag() throws JspException{	    	

    	try {   		
			ArrayList<Month> months = new ArrayList<Month>();
			Month m = null;
			
			m = new Month("01","January");
			months.add(m);
			m = new Month("02","February");
			months.add(m);
			m = new Month("03","March");
			months.add(m);
			m = new Month("04","April");
			months.add(m);
			m = new Month("05","May");
			months.add(m);
			m = new Month("06","June");
			months.add(m);
			m = new Month("07","July");
			months.add(m);
			m = new Month("08","August");
			months.add(m);				
			m = new Month("09","September");
			months.add(m);
			m = new Month("10","October");
			months.add(m);
			m = new Month("11","November");
			months.add(m);
			m = new Month("12","December");
			months.add(m);
	
	        // PageContext.setAttribute throws on a null name, so a missing id ends up wrapped in a
	        // JspException. EVAL_PAGE lets the rest of the page run.
	        pageContext.setAttribute(this.getId(),months);
	        return EVAL_PAGE;

    	} catch (Exception ex) {
    		logger.log(Level.INFO,"Error: {0}",ex.getMessage());  
			throw new JspException(ex);
    	}
    	
    }    

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
}
