<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:cookies id="result" action="${param.action}" timeoutSession="${param.timeoutSession}"/>
<t:show value="${result}"/>
</body></html>
