<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:products id="result" siteId="${param.siteId}" db="${param.db}" searchStr="${param.searchStr}" searchSupplier="${param.searchSupplier}" productId="${param.productId}"/>
<t:show value="${result}"/>
</body></html>
