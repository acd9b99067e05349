<%@ page contentType="text/html; charset=UTF-8" import="com.galvovio.itherapeutics.db.dao.AccountDAO, com.galvovio.itherapeutics.db.model.Account, com.galvovio.itherapeutics.listener.SessionListener" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%-- The member login. action=loginProcess: checks username and password with AccountDAO (hashed with the account's salt),
     keeps the member in the session as s_userID (Adobe Connect principal id) and s_username, and registers the session
     with SessionListener; with rememberMe asked, the cookies tag writes the remember-me cookies from the account's user
     id, type and account id. action=logout ends the session. --%>
<%
	String db = application.getInitParameter("DB_CONNECTION_MAIN");
	String action = request.getParameter("action");
	String username = request.getParameter("username");
	String password = request.getParameter("password");
	String login = "";

	if ("loginProcess".equals(action) && username != null && !username.equals("") && password != null) {
		AccountDAO ado = new AccountDAO(db);
		Account account = ado.getAccountByUsername(username);
		if (account != null && account.getPasswordSalt() != null) {
			account = ado.getAccountByUsernamePassword(username, password, account.getPasswordSalt());
		} else {
			account = null;
		}
		if (account != null) {
			session.setAttribute("s_userID", account.getUserID());
			session.setAttribute("s_username", account.getUsername());
			SessionListener.addSession(session.getId(), session, account.getUsername(), db);
			login = "ok";
			if (request.getParameter("rememberMe") != null) {
				request.setAttribute("cookie_user_ID", account.getUserID());
				request.setAttribute("cookie_user_TYPE", account.getType());
				request.setAttribute("cookie_user_CODE", account.getAccountID());
			}
		} else {
			login = "failed";
		}
	} else if ("logout".equals(action)) {
		session.invalidate();
		login = "logged out";
	}
	pageContext.setAttribute("login", login);
	if (!"logged out".equals(login)) {
		pageContext.setAttribute("userID", session.getAttribute("s_userID"));
		pageContext.setAttribute("username", session.getAttribute("s_username"));
	}
%>
<% if ("ok".equals(login) && request.getParameter("rememberMe") != null) { %><it:cookies action="rememberMe_set_cookie"/><% } %>
<html><head><title>Login</title></head>
<body><h1>Login</h1>
<p>login: ${login}</p>
<p>s_userID: ${fn:escapeXml(userID)}</p>
<p>s_username: ${fn:escapeXml(username)}</p>
<p>silentLogin: ${fn:escapeXml(requestScope.silentLogin)}</p>
<p>cookie_user_ID: ${fn:escapeXml(requestScope.cookie_user_ID)}</p>
</body></html>
