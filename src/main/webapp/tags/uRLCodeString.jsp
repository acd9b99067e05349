<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<html><body>
<%-- the tag writes the input, URL-encoded or -decoded (type encode or decode), to the page --%>
<it:uRLCodeString input="${param.input}" type="${param.type}"/>
</body></html>
