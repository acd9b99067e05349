<%@ page contentType="text/html; charset=UTF-8" import="com.galvovio.itherapeutics.db.dao.AccountDAO" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<%-- account: the logged-in member (login.jsp), whose popups the tag picks through PopupManager --%>
<% if (session.getAttribute("s_username") != null) pageContext.setAttribute("account", new AccountDAO(application.getInitParameter("DB_CONNECTION_MAIN")).getAccountByUsername((String) session.getAttribute("s_username"))); %>
<html><body>
<it:popups id="result" dbMain="${param.dbMain}" dbBreeze="${param.dbBreeze}" popupID="${param.popupID}" account="${account}"/>
<t:show value="${pageScope.result}"/>
</body></html>
