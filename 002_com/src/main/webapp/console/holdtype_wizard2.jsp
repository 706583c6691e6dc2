<%-- New hold type wizard, second page: what the first page gathered. --%><%@ page import="com.pelmevel.yfc.dom.YFCElement" %><%
YFCElement ht = (YFCElement) request.getAttribute("HoldType");
%>HoldType <span id="entered"><%= ht == null ? "" : ht.getAttribute("HoldType") %></span>
