<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The home page: the file of PageDAO's default page ("Home", d_home.jsp) and the site's welcome file. --%>
<html><head><title>Home</title></head>
<body><h1>Home</h1>
<p>session_expire: ${requestScope.session_expire}</p></body></html>
