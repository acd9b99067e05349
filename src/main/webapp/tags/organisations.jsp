<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:organisations id="result" db="${param.db}" accountId="${param.accountId}" action="${param.action}" orgs="${paramValues.orgs}" professionCode="${param.professionCode}" orgMemNums="${paramValues.orgMemNums}"/>
<t:show value="${pageScope.result}"/>
</body></html>
