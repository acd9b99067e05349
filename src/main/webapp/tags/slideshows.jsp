<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:slideshows id="result" db="${param.db}" active="${param.active}" slideshowID="${param.slideshowID}" current="${param.current}"/>
<t:show value="${pageScope.result}"/>
</body></html>
