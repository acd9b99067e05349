<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:companyUsers id="result" db="${param.db}" brokerID="${param.brokerID}" companyID="${param.companyID}" region="${param.region}" search="${param.search}"/>
<t:show value="${pageScope.result}"/>
</body></html>
