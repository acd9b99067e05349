<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:logging db="${param.db}" userId="${param.userId}" viewType="${param.viewType}" monograph="${param.monograph}" productId="${param.productId}"/>
<t:show value="${result}"/>
</body></html>
