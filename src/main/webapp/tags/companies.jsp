<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<jsp:useBean id="company" class="com.galvovio.itherapeutics.db.model.Company"/>
<jsp:setProperty name="company" property="*"/>
<it:companies id="result" action="${param.action}" company="${company}" brokers="${paramValues.brokers}" db="${param.db}" companyID="${param.companyID}" type="${param.type}" orderBy='<%= request.getParameter("orderBy") %>' orderDir="${param.orderDir}"/>
<t:show value="${pageScope.result}"/>
</body></html>
