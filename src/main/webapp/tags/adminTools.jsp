<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:adminTools id="result" db="${param.db}" action='<%= request.getParameter("action") %>' toolID='<%= request.getParameter("toolID") %>' sectionID='<%= request.getParameter("sectionID") %>' userType='<%= request.getParameter("userType") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
