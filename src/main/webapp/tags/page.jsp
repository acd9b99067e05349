<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:page id="result" db="${param.db}" menuID="${param.menuID}"/>
<t:show value="${result}"/>
</body></html>
