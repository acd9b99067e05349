<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:userRewardStatus id="result" db="${param.db}" userID="${param.userID}" userTraining="${param.userTraining}"/>
<t:show value="${pageScope.result}"/>
</body></html>
