<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<%-- parameters not given stay null, as the tag tells them apart --%>
<it:products id="result" siteId="${param.siteId}" db="${param.db}" searchStr='<%= request.getParameter("searchStr") %>' searchSupplier='<%= request.getParameter("searchSupplier") %>' productId='<%= request.getParameter("productId") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
