<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:unsubscribeType id="result" db="${param.db}"/>
<t:show value="${pageScope.result}"/>
</body></html>
