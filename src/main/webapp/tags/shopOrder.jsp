<%@ page contentType="text/html; charset=UTF-8" import="com.galvovio.merchant.model.PaymentDetails" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<% if (request.getParameter("ccNum") != null) {
	pageContext.setAttribute("paymentDetails", new PaymentDetails(Integer.parseInt(request.getParameter("amount")), request.getParameter("currencyCode"), request.getParameter("ccType"), request.getParameter("ccHolderName"), request.getParameter("ccNum"), request.getParameter("ccExpMonth"), request.getParameter("ccExpYear"))); %>
<it:transaction id="transactionResponse" paymentDetails="${paymentDetails}"/>
<t:show value="${transactionResponse}"/>
<% } %>
<%-- orderID, userID, itemID and action not given stay null, as the tag tells them apart from "" --%>
<it:shopOrder id="result" orderID='<%= request.getParameter("orderID") %>' db="${param.db}" userID='<%= request.getParameter("userID") %>' itemDescription="${param.itemDescription}" itemID='<%= request.getParameter("itemID") %>' paymentDetails="${paymentDetails}" transactionResponse="${transactionResponse}" orderAddressLine1="${param.orderAddressLine1}" orderAddressLine2="${param.orderAddressLine2}" orderCountry="${param.orderCountry}" orderEmail="${param.orderEmail}" orderLocality1="${param.orderLocality1}" orderLocality2="${param.orderLocality2}" orderName="${param.orderName}" orderPhone="${param.orderPhone}" orderPostcode="${param.orderPostcode}" orderRegion="${param.orderRegion}" action='<%= request.getParameter("action") %>'/>
<t:show value="${pageScope.result}"/>
</body></html>
