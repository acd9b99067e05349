<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="it" uri="/WEB-INF/itherapeutics.tld" %>
<html><body>
<%-- the tag writes a tblstats row for the logged-in member (login.jsp) and leaves nothing on the page --%>
<it:stats page="${param.page}" moduleId="${param.moduleId}" type="${param.type}" db="${param.db}"/>
</body></html>
