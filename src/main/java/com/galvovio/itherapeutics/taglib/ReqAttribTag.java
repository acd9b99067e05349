/*
 * Gathers navigation and module-completion values from the current request and session into one
 * ReqAttribParameters object stored in page scope under the tag's id. It reads the previous page
 * name from the session, then records a new pagePrevious value for the next request. Enrolment and
 * SCO references are resolved with request attributes taking precedence over request parameters.
 * The resolved non-empty values are written back as request attributes so later code on the same
 * request sees them.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.model.ReqAttribParameters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ReqAttribTag extends TagSupport {

    private static final long serialVersionUID = -2681970612310023876L;
    String id;

    public int doEndTag() throws JspException {
        String eRef = "";
        String sId = "";

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // getSession(false) does not create a session; the code below reads and writes
        // pagePrevious on whatever session already exists.
        HttpSession hsession = request.getSession(false);

        // Page Previous - To Get Prev Page in Session that initiated Navigation
        String pageName = (String) hsession.getAttribute("pagePrevious");
        String redirectUrl = request.getParameter("redirectUrl") != null ? request.getParameter("redirectUrl") : null;
        String p = request.getParameter("p") != null ? request.getParameter("p") : null;
        String refId = request.getParameter("refer_id") != null ? request.getParameter("refer_id") : null;

        // Page Reference
        String pRef = request.getParameter("pageRef") != null ? request.getParameter("pageRef") : null;
        String pAnchor = request.getParameter("anchorRef") != null ? request.getParameter("anchorRef") : null;

        // Complete Module Parameter
        String enrolRef = request.getAttribute("enrolRef") != null ? (String) (request.getAttribute("enrolRef")) : null;
        String scoId = request.getAttribute("scoID") != null ? (String) (request.getAttribute("scoID")) : null;
        // pageName was read before pagePrevious is overwritten, so it keeps the old value, while
        // pFrom becomes the enrolRef parameter or, when that is absent, the same old value.
        String pFrom = request.getParameter("enrolRef") != null ? request.getParameter("enrolRef") : pageName;

        // Page-From
        hsession.setAttribute("pagePrevious", pFrom);

        // Complete Module Parameters
        String rEnrolRef = request.getParameter("enrolRef") != null ? request.getParameter("enrolRef") : null;
        String rScoID = request.getParameter("scoID") != null ? request.getParameter("scoID") : null;

        // ScoID
        if (scoId != null) {
            // An scoID request attribute wins over the scoID parameter; with neither, sId stays ""
            // and no scoID attribute is set below.
            sId = scoId;
        } else if (rScoID != null) {
            sId = rScoID;
        }

        // Enrolment ID
        if (enrolRef != null) {
            eRef = enrolRef;
        } else if (rEnrolRef != null) {
            // Same precedence as scoID: the enrolRef request attribute first, then the parameter,
            // otherwise "".
            eRef = rEnrolRef;
        }

        // Complete Module Parameter
        if (eRef != null && !eRef.equals("")) {
            request.setAttribute("enrolRef", eRef);
        }

        // Module Report ID
        if (sId != null && !sId.equals("")) {
            request.setAttribute("scoID", sId);
        }

        // Query String for ReportRef Performance Report in order to gather other query
        // string parameters
        String queryS = request.getQueryString();
        String extraParams = null;

        // Test query String to see what remaining string parameters present
        if ((queryS != null && !queryS.equals("")) && (queryS.indexOf("pageRef") >= 0)) {
            // Keeps everything from the first "pageRef" onward, e.g. "x=1&pageRef=home&tab=2"
            // gives "pageRef=home&tab=2"; parameters before it are dropped.
            extraParams = queryS.substring(queryS.indexOf("pageRef"));
        }

        // Req Attributes
        ReqAttribParameters rap = new ReqAttribParameters(pageName, redirectUrl, p, refId, pRef, pAnchor, eRef, sId,
                pFrom, extraParams);
        pageContext.setAttribute(getId(), rap);

        return EVAL_PAGE;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
