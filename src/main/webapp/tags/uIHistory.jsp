<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:uIHistory id="result" db="${param.db}" type="${param.type}" modList="${param.modList}" countOnly="${param.countOnly}"/>
<t:show value="${result}"/>
</body></html>
