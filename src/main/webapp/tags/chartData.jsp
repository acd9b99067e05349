<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:chartData id="result" dbMain="${param.dbMain}" dbBreeze="${param.dbBreeze}" mode="${param.mode}" breezeUserId="${param.breezeUserId}" userId="${param.userId}" storeId="${param.storeId}" companyId="${param.companyId}" type="${param.type}" ownerGroupID="${param.ownerGroupID}" territoryID="${param.territoryID}" territoryRegionID="${param.territoryRegionID}" moduleType="${param.moduleType}"/>
<t:show value="${pageScope.result}"/>
</body></html>
