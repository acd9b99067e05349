<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:socialFacebook id="result" page_id="${param.page_id}" access_token="${param.access_token}"/>
<t:show value="${pageScope.result}"/>
</body></html>
