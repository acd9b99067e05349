<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:professionSpecialities id="result" db="${param.db}" all="${param.all}" professionTypeId="${param.professionTypeId}" specialityTypeId="${param.specialityTypeId}"/>
<t:show value="${pageScope.result}"/>
</body></html>
