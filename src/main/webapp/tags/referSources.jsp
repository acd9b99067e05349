<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:referSources id="result" limit="${param.limit}" db="${param.db}" moduleid="${param.moduleid}"/>
<t:show value="${pageScope.result}"/>
</body></html>
