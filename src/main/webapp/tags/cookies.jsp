<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<html><body>
<%-- the tag answers with cookies (Set-Cookie), or forwards to the login page when it finds the remember-me cookies --%>
<it:cookies id="result" action="${param.action}" timeoutSession='<%= request.getParameter("timeoutSession") %>'/>
</body></html>
