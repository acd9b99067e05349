<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:sEO id="result" db="${param.db}" pageName="${param.pageName}"/>
<t:show value="${pageScope.result}"/>
</body></html>
