<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Where SessionFilter sends a page request whose member session expired (dummy.jsp?p=...&expire=true). --%>
<html><head><title>Dummy</title></head>
<body><h1>Dummy</h1><p>p: ${fn:escapeXml(param.p)}</p>
<p>session_expire: ${requestScope.session_expire}</p>
<p>error_code: ${requestScope.error_code}</p></body></html>
