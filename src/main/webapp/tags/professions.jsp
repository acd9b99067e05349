<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<%-- the tag takes any professionTypeId it is given, even "", so it is passed only when asked for --%>
<c:choose>
<c:when test="${not empty param.professionTypeId}"><it:professions id="result" db="${param.db}" professionTypeId="${param.professionTypeId}"/></c:when>
<c:otherwise><it:professions id="result" limit="${param.limit}" db="${param.db}" all="${param.all}"/></c:otherwise>
</c:choose>
<t:show value="${pageScope.result}"/>
</body></html>
