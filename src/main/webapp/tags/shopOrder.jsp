<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:shopOrder id="result" orderID="${param.orderID}" db="${param.db}" userID="${param.userID}" itemDescription="${param.itemDescription}" itemID="${param.itemID}" paymentDetails="${param.paymentDetails}" transactionResponse="${param.transactionResponse}" orderAddressLine1="${param.orderAddressLine1}" orderAddressLine2="${param.orderAddressLine2}" orderCountry="${param.orderCountry}" orderEmail="${param.orderEmail}" orderLocality1="${param.orderLocality1}" orderLocality2="${param.orderLocality2}" orderName="${param.orderName}" orderPhone="${param.orderPhone}" orderPostcode="${param.orderPostcode}" orderRegion="${param.orderRegion}" action="${param.action}"/>
<t:show value="${result}"/>
</body></html>
