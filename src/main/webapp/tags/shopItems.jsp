<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:shopItems id="result" db="${param.db}" shopItemID="${param.shopItemID}" summary="${param.summary}"/>
<t:show value="${pageScope.result}"/>
</body></html>
