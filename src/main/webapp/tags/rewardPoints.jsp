<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<%-- actionType and userID not given stay null, as the tag tells them apart from "" --%>
<it:rewardPoints actionType='<%= request.getParameter("actionType") %>' db="${param.db}" userID='<%= request.getParameter("userID") %>' points="${param.points}" id="result" rewardBonusID="${param.rewardBonusID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
