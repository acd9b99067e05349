<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:training id="modList" breezeUserID="${param.breezeUserID}"/>
<it:uIHistory id="result" type="${param.type}" modList="${modList}" countOnly="${param.countOnly}"/>
<p>markedCount: ${pageScope.markedCount}</p>
<t:show value="${pageScope.result}"/>
</body></html>
