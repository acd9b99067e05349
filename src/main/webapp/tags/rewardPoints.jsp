<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:rewardPoints actionType="${param.actionType}" db="${param.db}" userID="${param.userID}" points="${param.points}" id="result" rewardBonusID="${param.rewardBonusID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
