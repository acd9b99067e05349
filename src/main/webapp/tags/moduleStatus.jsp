<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:moduleStatus id="result" db="${param.db}" view="${param.view}" excludeClosed="${param.excludeClosed}" filter="${param.filter}" siteID="${param.siteID}" userID="${param.userID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
