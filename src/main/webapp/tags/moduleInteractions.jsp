<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:moduleInteractions id="result" db="${param.db}" action="${param.action}" moduleCode="${param.moduleCode}" moduleVersion="${param.moduleVersion}" interactionID="${param.interactionID}" responseCode="${param.responseCode}"/>
<t:show value="${pageScope.result}"/>
</body></html>
