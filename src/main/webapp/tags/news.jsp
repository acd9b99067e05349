<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:news active='<%= request.getParameter("active") %>' id="result" limit="${param.limit}" db="${param.db}" newsID="${param.newsID}" year="${param.year}" search='<%= request.getParameter("search") %>' month="${param.month}"/>
<t:show value="${pageScope.result}"/>
</body></html>
