<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:loop times="${param.times}"/>
<t:show value="${result}"/>
</body></html>
