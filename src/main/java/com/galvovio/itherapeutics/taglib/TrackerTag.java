/*
 * Carries the enrolRef and scoID values through a request and exposes them as a PayLoad in page
 * scope under the tag's id. Each value is taken from the request attribute if set, else from the
 * request parameter, else "". Non-empty values are written back as request attributes, so later
 * code in the same request finds them there.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.model.PayLoad;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to track enrolRef and Sco Id
 * 
 *
 */
public class TrackerTag extends TagSupport {

	String id; // This id is used to set the returned object(s) in the pageContext.


	public int doEndTag() throws JspException { 

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		String attEnrolRef = null;
		String attScoID = null;
		String paramEnrolRef = null;
		String paramScoID = null;

		if (request.getAttribute("enrolRef") != null) {
			// The cast assumes the attribute holds a String; any other type throws
			// ClassCastException.
			attEnrolRef = (String)request.getAttribute("enrolRef");
		}

		if (request.getAttribute("scoID") != null) {
			attScoID = (String)request.getAttribute("scoID");
		}

		if ( request.getParameter("enrolRef") != null) {
			paramEnrolRef = request.getParameter("enrolRef");
		}

		if (request.getParameter("scoID") != null) {
			paramScoID = request.getParameter("scoID");
		}

		String valEnrolRef = "";
		String valScoID = "";

		// Request attributes take precedence over request parameters.
		if (attScoID != null) valScoID = attScoID;
		else if (paramScoID != null) valScoID = paramScoID;

		if (attEnrolRef != null) valEnrolRef = attEnrolRef;
		else if (paramEnrolRef != null) valEnrolRef = paramEnrolRef;

		if (!valEnrolRef.equals("")) request.setAttribute("enrolRef", valEnrolRef);
		if (!valScoID.equals("")) request.setAttribute("scoID", valScoID);

		// Missing values reach PayLoad as "", never as null.
		PayLoad pl = new PayLoad(valEnrolRef, valScoID);
		pageContext.setAttribute(getId(), pl);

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
