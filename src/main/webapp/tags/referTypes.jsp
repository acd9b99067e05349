<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:referTypes id="result" limit="${param.limit}" db="${param.db}" page="${param.page}" active="${param.active}" trigger="${param.trigger}" publication="${param.publication}" name="${param.name}"/>
<t:show value="${pageScope.result}"/>
</body></html>
