<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:training id="userTraining" breezeUserID="${param.breezeUserID}"/>
<it:userRewardStatus id="result" db="${param.db}" userID="${param.userID}" userTraining="${userTraining}"/>
<t:show value="${pageScope.result}"/>
</body></html>
