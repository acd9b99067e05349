<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html><body>
<%-- the tag writes its body (text) out times times --%>
<it:loop times="${param.times}">[${fn:escapeXml(param.text)}]</it:loop>
</body></html>
