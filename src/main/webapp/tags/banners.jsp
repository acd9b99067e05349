<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags" %>
<html><body>
<it:banners id="result" db="${param.db}" active="${param.active}" bannerID="${param.bannerID}" writeOut="${param.writeOut}" path="${param.path}" config="${param.config}" xmlOut="${param.xmlOut}" randomize="${param.randomize}" showTimerClock="${param.showTimerClock}" showButtons="${param.showButtons}" buttonPosition="${param.buttonPosition}" slideshowID="${param.slideshowID}" orderBy="${param.orderBy}"/>
<t:show value="${pageScope.result}"/>
</body></html>
