<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:reports id="result" db="${param.db}" action="${param.action}" companyID="${param.companyID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
