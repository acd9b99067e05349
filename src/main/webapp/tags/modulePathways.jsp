<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:modulePathways id="result" action="${param.action}" db="${param.db}" searchStr="${param.searchStr}" pathwayID="${param.pathwayID}" pathwayCode="${param.pathwayCode}" ownerGroupID="${param.ownerGroupID}" groupID="${param.groupID}" siteID="${param.siteID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
