<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:adminAccounts id="result" db="${param.db}" action="${param.action}" adminUserID="${param.adminUserID}" username="${param.username}" password="${param.password}"/>
<t:show value="${pageScope.result}"/>
</body></html>
