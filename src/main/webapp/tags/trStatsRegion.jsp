<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:trStatsRegion id="result" dbMain="${param.dbMain}" dbBreeze="${param.dbBreeze}" mode="${param.mode}" companyId='<%= request.getParameter("companyId") %>' regionId="${param.regionId}"/>
<t:show value="${pageScope.result}"/>
</body></html>
