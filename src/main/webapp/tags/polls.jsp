<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<%-- userId only when given: without it the tag answers the results to an anonymous visitor --%>
<html><body>
<it:polls id="result" db="${param.db}" pollId="${param.pollId}" action="${param.action}" userId='<%= request.getParameter("userId") %>'/>
<t:show value="${pageScope.result}"/>
<h2>pollresults</h2>
<t:show value="${pageScope.pollresults}"/>
<h2>notanswered</h2>
<t:show value="${pageScope.notanswered}"/>
</body></html>
