<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:reportTraining id="result" db="${param.db}" action="${param.action}" reportType="${param.reportType}" companyID="${param.companyID}" state="${param.state}" profession="${param.profession}" bannerGroup="${param.bannerGroup}" dateStart="${param.dateStart}" dateEnd="${param.dateEnd}" territory="${param.territory}"/>
<t:show value="${pageScope.result}"/>
</body></html>
