<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:transaction id="result" amount="${param.amount}" ccExpMonth="${param.ccExpMonth}" ccExpYear="${param.ccExpYear}" ccNum="${param.ccNum}" currencyCode="${param.currencyCode}" remoteMerchantURL='<%= request.getParameter("remoteMerchantURL") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
