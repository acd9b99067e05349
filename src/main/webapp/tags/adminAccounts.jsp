<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:adminAccounts id="result" db="${param.db}" action='<%= request.getParameter("action") %>' adminUserID='<%= request.getParameter("adminUserID") %>' username='<%= request.getParameter("username") %>' password='<%= request.getParameter("password") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
