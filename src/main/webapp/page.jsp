<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html><head><title>Page</title></head>
<body><h1>Page</h1><p>p: ${fn:escapeXml(param.p)}</p>
<p>session_expire: ${requestScope.session_expire}</p></body></html>
