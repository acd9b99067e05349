<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:territoryRegions id="result" db="${param.db}" action="${param.action}" ownerGroupID="${param.ownerGroupID}" managerID="${param.managerID}" regionID="${param.regionID}" tier="${param.tier}" parentRegionID="${param.parentRegionID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
