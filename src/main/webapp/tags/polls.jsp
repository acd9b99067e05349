<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:polls id="result" db="${param.db}" pollId="${param.pollId}" action="${param.action}" userId="${param.userId}" answers="${param.answers}" notanswered="${param.notanswered}"/>
<t:show value="${result}"/>
</body></html>
