<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:sponsors db="${param.db}" id="result" sponsorId="${param.sponsorId}" moduleId="${param.moduleId}"/>
<t:show value="${pageScope.result}"/>
</body></html>
