<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:adminTools id="result" db="${param.db}" action="${param.action}" toolID="${param.toolID}" sectionID="${param.sectionID}" userType="${param.userType}"/>
<t:show value="${pageScope.result}"/>
</body></html>
