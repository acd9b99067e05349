<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:callToAction id="result" db="${param.db}" action="${param.action}" callToActionID="${param.callToActionID}" companyID="${param.companyID}" brandID="${param.brandID}" moduleCode="${param.moduleCode}" interactionID="${param.interactionID}" active="${param.active}" queryStr="${param.queryStr}" callToAction="${param.callToAction}"/>
<t:show value="${pageScope.result}"/>
</body></html>
