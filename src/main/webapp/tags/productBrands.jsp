<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<%-- brandID not given stays null, as the tag tells it apart from "" --%>
<it:productBrands id="result" limit="${param.limit}" db="${param.db}" brandID='<%= request.getParameter("brandID") %>' full="${param.full}"/>
<t:show value="${pageScope.result}"/>
</body></html>
