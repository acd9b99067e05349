<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:deal id="result" db="${param.db}" userGroupID="${param.userGroupID}" userRegion="${param.userRegion}" userStoreID="${param.userStoreID}" dealID="${param.dealID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
