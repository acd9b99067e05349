<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:modules id="result" action="${param.action}" db="${param.db}" searchStr="${param.searchStr}" moduleID="${param.moduleID}" brandID="${param.brandID}" categoryID="${param.categoryID}" active="${param.active}" featured="${param.featured}" order='<%= request.getParameter("order") %>' companyID="${param.companyID}" section="${param.section}" featuredName="${param.featuredName}" related="${param.related}" featurelistonly="${param.featurelistonly}" full="${param.full}" attributeID="${param.attributeID}" orderDir="${param.orderDir}" ownerGroupID="${param.ownerGroupID}" pathwayID="${param.pathwayID}" accredType="${param.accredType}" siteID="${param.siteID}" moduleRecID="${param.moduleRecID}"/>
<t:show value="${pageScope.result}"/>
</body></html>
