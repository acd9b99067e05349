<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<%-- professionTypeId not given stays null, as the tag tells it apart from "" --%>
<it:professions id="result" limit="${param.limit}" db="${param.db}" all="${param.all}" professionTypeId='<%= request.getParameter("professionTypeId") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
