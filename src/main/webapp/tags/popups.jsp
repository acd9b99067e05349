<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:popups id="result" dbMain="${param.dbMain}" dbBreeze="${param.dbBreeze}" popupID="${param.popupID}" account="${param.account}"/>
<t:show value="${result}"/>
</body></html>
