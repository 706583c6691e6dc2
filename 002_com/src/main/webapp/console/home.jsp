<%-- The console's home page. --%><%@ page import="com.pelmevel.yfc.dom.YFCElement" %><%
YFCElement user = (YFCElement) session.getAttribute("CurrentUser");
%><h1>Home</h1><p>User: <%= user == null ? "" : user.getAttribute("Loginid") %></p>
