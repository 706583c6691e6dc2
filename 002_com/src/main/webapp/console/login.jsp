<%-- The console's login page. --%><%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Login</title></head><body>
<% if (request.getParameter("ErrorMsg") != null) { %><p class="error"><%= org.owasp.esapi.ESAPI.encoder().encodeForHTML(request.getParameter("ErrorMsg")) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/console/start.jsp">
User <input name="UserId"/> Password <input type="password" name="Password"/> <input type="submit" value="Login"/>
</form></body></html>
