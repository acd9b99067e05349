<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:trainingPlans id="trainingPlan" action="get-training-plan" trainingPlanID="${param.trainingPlan}"/>
<it:training id="result" dbMain="${param.dbMain}" dbBreeze="${param.dbBreeze}" moduleScoID="${param.moduleScoID}" breezeUserID="${param.breezeUserID}" trainingPlanID="${param.trainingPlanID}" companyID="${param.companyID}" brokerID="${param.brokerID}" view="${param.view}" excludeClosed="${param.excludeClosed}" filter="${param.filter}" trainingPlan="${trainingPlan}" action="${param.action}" dateFrom="${param.dateFrom}" dateTo="${param.dateTo}"/>
<t:show value="${pageScope.result}"/>
</body></html>
