<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:survey id="result" db="${param.db}" surveyId="${param.surveyId}" action="${param.action}" userId="${param.userId}"/>
<t:show value="${pageScope.result}"/>
<h2>notanswered</h2>
<t:show value="${pageScope.notanswered}"/>
</body></html>
