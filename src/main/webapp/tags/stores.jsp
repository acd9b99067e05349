<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:stores id="result" db="${param.db}" storeid="${param.storeid}" accountid="${param.accountid}" region="${param.region}" group="${param.group}" territoryid="${param.territoryid}" storeCodeCompanyId="${param.storeCodeCompanyId}" queryStr="${param.queryStr}" ownerGroupID="${param.ownerGroupID}" managerAccountID="${param.managerAccountID}" action="${param.action}" searchStr="${param.searchStr}" companyIdStoreAccess="${param.companyIdStoreAccess}"/>
<t:show value="${pageScope.result}"/>
</body></html>
