<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html><body>
<it:userSettings id="result"/>
<p>theme: ${fn:escapeXml(pageScope.theme)}</p>
</body></html>
