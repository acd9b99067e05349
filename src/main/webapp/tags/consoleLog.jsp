<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<html><body>
<%-- parameters not given stay null, as the tag tells them apart --%>
<it:consoleLog actionType='<%= request.getParameter("actionType") %>' consoleUserID='<%= request.getParameter("consoleUserID") %>' userID='<%= request.getParameter("userID") %>' storeID='<%= request.getParameter("storeID") %>' territoryID='<%= request.getParameter("territoryID") %>' moduleScoID='<%= request.getParameter("moduleScoID") %>' trainingPlanID='<%= request.getParameter("trainingPlanID") %>'/>
</body></html>
