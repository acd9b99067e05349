<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><body>
<%-- the tag takes any action it is given, even "", so it is passed only when asked for --%>
<c:choose>
<c:when test="${not empty param.action}"><it:territory id="result" db="${param.db}" action="${param.action}" ownerGroupID="${param.ownerGroupID}" territoryRegionID="${param.territoryRegionID}" regionManagerID="${param.regionManagerID}" territoryID="${param.territoryID}"/></c:when>
<c:otherwise><it:territory id="result" db="${param.db}" repId="${param.repId}" companyId="${param.companyId}"/></c:otherwise>
</c:choose>
<t:show value="${pageScope.result}"/>
</body></html>
