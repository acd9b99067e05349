<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:trStatsTrainingPlan id="result" dbMain="${param.dbMain}" trainingPlanID="${param.trainingPlanID}" creatorUserID="${param.creatorUserID}" userID="${param.userID}" action='<%= request.getParameter("action") %>' siteID="${param.siteID}" ownerGroupID="${param.ownerGroupID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
