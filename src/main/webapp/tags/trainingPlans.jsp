<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:trainingPlans id="trainingPlan" action="get-training-plan" trainingPlanID="${param.trainingPlan}"/>
<it:trainingPlans id="result" db="${param.db}" action='<%= request.getParameter("action") %>' trainingPlanID="${param.trainingPlanID}" creatorUserID="${param.creatorUserID}" orderBy="${param.orderBy}" trainingPlanDueDate="${param.trainingPlanDueDate}" trainingPlanName="${param.trainingPlanName}" moduleID="${param.moduleID}" memberUserID="${param.memberUserID}" userID="${param.userID}" siteID="${param.siteID}" ownerGroupID="${param.ownerGroupID}" trainingPlan="${trainingPlan}" moduleIDs="${paramValues.moduleIDs}" memberUserIDs="${paramValues.memberUserIDs}"/>
<t:show value="${pageScope.result}"/>
</body></html>
