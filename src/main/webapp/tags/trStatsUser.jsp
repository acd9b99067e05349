<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:trStatsUser id="result" mode="${param.mode}" account="${param.account}" breezeUserId="${param.breezeUserId}" userId="${param.userId}" storeId="${param.storeId}" companyId="${param.companyId}" ownerGroupID="${param.ownerGroupID}" siteID="${param.siteID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
