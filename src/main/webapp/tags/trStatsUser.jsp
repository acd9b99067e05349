<%@ page contentType="text/html; charset=UTF-8" import="com.galvovio.itherapeutics.db.dao.AccountDAO" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<% pageContext.setAttribute("account", new AccountDAO(application.getInitParameter("DB_CONNECTION_MAIN")).getAccountByTypeAccountID(request.getParameter("accountType"), request.getParameter("accountID"))); %>
<it:trStatsUser id="result" mode="${param.mode}" account="${account}" breezeUserId="${param.breezeUserId}" userId="${param.userId}" storeId="${param.storeId}" companyId='<%= request.getParameter("companyId") %>' ownerGroupID="${param.ownerGroupID}" siteID="${param.siteID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
