<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<jsp:useBean id="customer" class="com.galvovio.itherapeutics.db.model.Customer"/>
<jsp:setProperty name="customer" property="*"/>
<it:forgotPasswordEmail id="result" db="${param.db}" userId="${param.userId}" customer="${customer}"/>
<t:show value="${pageScope.result}"/>
</body></html>
