<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<it:remotePayment id="result"/>
