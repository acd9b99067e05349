<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:courseReferral id="result" db="${param.db}" action="${param.action}" modScoID="${param.modScoID}" userID="${param.userID}" siteID="${param.siteID}" refer="${param.refer}" instore="${param.instore}"/>
<t:show value="${pageScope.result}"/>
</body></html>
