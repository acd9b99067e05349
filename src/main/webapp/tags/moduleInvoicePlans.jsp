<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:moduleInvoicePlans id="result" action="${param.action}" db="${param.db}" moduleID="${param.moduleID}" invoicePlanID="${param.invoicePlanID}" activeOnly="${param.activeOnly}" dateFrom="${param.dateFrom}" dateTo="${param.dateTo}"/>
<t:show value="${pageScope.result}"/>
</body></html>
