<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:rewards id="result" db="${param.db}" lite="${param.lite}" moduleID="${param.moduleID}" rewardID="${param.rewardID}" action="${param.action}"/>
<t:show value="${result}"/>
</body></html>
