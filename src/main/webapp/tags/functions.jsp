<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, com.galvovio.itherapeutics.db.model.Company" %>
<%@ taglib prefix="gv" uri="/WEB-INF/galvovio.tld" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- The page functions (galvovio.tld) on the request parameters: a label of labels.properties (label), companies
     (company, repeated) sorted by name (direction up or down), a text (text) encrypted and decrypted with a pass phrase
     (passPhrase), a password hash (password, salt), and a date (date) read in a format (dateFormat). --%>
<%
	List<Company> companies = new ArrayList<Company>();
	if (request.getParameterValues("company") != null) {
		for (String name : request.getParameterValues("company")) {
			Company company = new Company();
			company.setName(name);
			companies.add(company);
		}
	}
	pageContext.setAttribute("companies", companies);
%>
<fmt:setLocale value="en"/>
<c:set var="labels" value="${initParam.SITE_LOCATION}config/properties/labels.properties"/>
<c:set var="encrypted" value="${gv:encryptText(param.passPhrase, param.text)}"/>
<html><body>
<p>displayLabel: ${fn:escapeXml(gv:displayLabel(param.label, labels))}</p>
<p>sortCompanyBy: <c:forEach items="${gv:sortCompanyBy(companies, 'name', param.direction)}" var="company">${fn:escapeXml(company.name)};</c:forEach></p>
<p>encryptText: ${encrypted}</p>
<p>decryptText: ${fn:escapeXml(gv:decryptText(param.passPhrase, encrypted))}</p>
<p>getSHAPassword: ${gv:getSHAPassword(param.password, param.salt)}</p>
<p>parseDateStr: <fmt:formatDate value="${gv:parseDateStr(param.date, param.dateFormat)}" pattern="yyyy-MM-dd"/></p>
</body></html>
