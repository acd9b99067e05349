<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:territory id="result" db="${param.db}" repId="${param.repId}" companyId="${param.companyId}" action="${param.action}" ownerGroupID="${param.ownerGroupID}" territoryRegionID="${param.territoryRegionID}" regionManagerID="${param.regionManagerID}" territoryID="${param.territoryID}"/>
<t:show value="${result}"/>
</body></html>
