<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html><body>
<it:sessionListener id="result" action="${param.action}" sessionId="${param.sessionId}"/>
<c:choose>
<c:when test="${param.action == 'member_list'}">
<%-- the members' sessions (the HttpSession of an ended one can no longer be read) --%>
<table border="1">
<c:forEach var="s" items="${pageScope.result}">
<tr><td class="sessionId">${s.sessionId}</td><td class="username">${fn:escapeXml(s.account.username)}</td><td class="userID">${s.account.userID}</td><td class="active">${s.active}</td></tr>
</c:forEach>
</table>
</c:when>
<c:otherwise><t:show value="${pageScope.result}"/></c:otherwise>
</c:choose>
</body></html>
