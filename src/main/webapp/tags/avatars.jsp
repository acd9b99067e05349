<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<%-- path and name only when given: the tag checks for the file whenever both are set --%>
<html><body>
<it:avatars id="result" db="${param.db}" iconPath="${param.iconPath}" path='<%= request.getParameter("path") %>' name='<%= request.getParameter("name") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
