<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<html><body>
<%-- the tag writes a line to the product view log and leaves nothing on the page --%>
<it:logging db="${param.db}" userId='<%= request.getParameter("userId") %>' viewType="${param.viewType}" monograph="${param.monograph}" productId="${param.productId}"/>
</body></html>
