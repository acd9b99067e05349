<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:categories id="result" limit="${param.limit}" categoryID='<%= request.getParameter("categoryID") %>' db="${param.db}" section="${param.section}"/>
<t:show value="${pageScope.result}"/>
</body></html>
