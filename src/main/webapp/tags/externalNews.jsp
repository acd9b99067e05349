<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:externalNews id="result" indexStr="${param.indexStr}" path="${param.path}"/>
<t:show value="${pageScope.result}"/>
</body></html>
