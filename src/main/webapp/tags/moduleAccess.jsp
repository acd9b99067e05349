<%@ page contentType="text/html; charset=UTF-8" import="com.galvovio.itherapeutics.db.dao.AccountDAO" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<% pageContext.setAttribute("account", new AccountDAO(application.getInitParameter("DB_CONNECTION_MAIN")).getAccountByTypeAccountID(request.getParameter("accountType"), request.getParameter("accountID"))); %>
<it:modules id="module" action="get-module" moduleID="${param.moduleID}"/>
<it:training id="modList" breezeUserID="${param.breezeUserID}"/>
<it:moduleAccess id="result" action="${param.action}" account="${account}" module="${module}" modules="${modList}" code="${param.code}" storeID="${param.storeID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
