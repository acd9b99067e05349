<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<jsp:useBean id="callToAction" class="com.galvovio.itherapeutics.db.model.CallToActionDefinition"/>
<jsp:setProperty name="callToAction" property="*"/>
<it:callToAction id="result" db="${param.db}" action="${param.action}" callToActionID="${param.callToActionID}" companyID="${param.companyID}" brandID="${param.brandID}" moduleCode="${param.moduleCode}" interactionID="${param.interactionID}" active="${param.active}" queryStr="${param.queryStr}" callToAction="${callToAction}"/>
<t:show value="${pageScope.result}"/>
</body></html>
