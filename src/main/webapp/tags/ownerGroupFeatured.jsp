<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:ownerGroupFeatured id="result" db="${param.db}" action="${param.action}" fName="${param.fName}" fId="${param.fId}" ownerGroupID="${param.ownerGroupID}" fList="${paramValues.fList}"/>
<t:show value="${pageScope.result}"/>
</body></html>
