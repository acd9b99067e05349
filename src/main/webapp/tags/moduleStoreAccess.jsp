<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:moduleStoreAccess id="result" db="${param.db}" action="${param.action}" companyId="${param.companyId}" storeId="${param.storeId}" groupId="${param.groupId}" code="${param.code}" codeIMS="${param.codeIMS}"/>
<t:show value="${pageScope.result}"/>
</body></html>
