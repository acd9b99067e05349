<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<%-- action not given stays null, as the tag tells it apart from "" --%>
<it:rewards id="result" db="${param.db}" lite="${param.lite}" moduleID="${param.moduleID}" rewardID="${param.rewardID}" action='<%= request.getParameter("action") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
