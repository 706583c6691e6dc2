<%-- The console's login: the login form posts here; the login manager checks the user and password
     and redirects to the console's home page, or back to the login page with the error. --%><%@ page import="com.pelmevel.yfs.ui.backend.YFSUILoginManager" %><%
YFSUILoginManager.getInstance().Login(request, response);
%>
