<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:unsubscribe id="result" db="${param.db}" action="${param.action}" breezeUserId="${param.breezeUserId}" comments="${param.comments}" edmcode="${param.edmcode}" unsubOption="${param.unsubOption}"/>
<t:show value="${pageScope.result}"/>
</body></html>
