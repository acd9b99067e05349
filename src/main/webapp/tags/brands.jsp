<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:brands id="result" section="${param.section}" limit="${param.limit}" db="${param.db}" brandID="${param.brandID}" brokerID="${param.brokerID}" companyID="${param.companyID}" active="${param.active}" action="${param.action}" ownerGroupID="${param.ownerGroupID}" groupID="${param.groupID}" brandIDs="${paramValues.brandIDs}" queryStr="${param.queryStr}" siteID="${param.siteID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
