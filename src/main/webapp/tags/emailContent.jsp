<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:emailContent id="result" db="${param.db}" emailTemplateId="${param.emailTemplateId}" action="${param.action}"/>
<t:show value="${pageScope.result}"/>
</body></html>
