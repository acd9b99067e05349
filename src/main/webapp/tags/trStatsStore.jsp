<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:trStatsStore id="result" dbMain="${param.dbMain}" dbBreeze="${param.dbBreeze}" mode="${param.mode}" breezeUserId="${param.breezeUserId}" storeId="${param.storeId}" territoryId="${param.territoryId}" companyId='<%= request.getParameter("companyId") %>' regionId="${param.regionId}" ownerGroupID="${param.ownerGroupID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
