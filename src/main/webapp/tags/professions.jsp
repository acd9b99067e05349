<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:professions id="result" limit="${param.limit}" db="${param.db}" all="${param.all}" professionTypeId="${param.professionTypeId}"/>
<t:show value="${result}"/>
</body></html>
