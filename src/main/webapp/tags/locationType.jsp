<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:locationType id="result" db="${param.db}" action="${param.action}" locationTypeID="${param.locationTypeID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
