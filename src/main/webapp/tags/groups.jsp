<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:groups id="result" limit="${param.limit}" db="${param.db}" active="${param.active}" groupID="${param.groupID}" storeCodeCompanyId="${param.storeCodeCompanyId}" ownerGroupID="${param.ownerGroupID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
