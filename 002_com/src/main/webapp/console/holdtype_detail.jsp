<%-- Detail of one hold type: the output of the entity's detail API (HoldTypeList, the name space
     DetailServlet keeps it under). --%><%@ page import="com.pelmevel.yfc.dom.YFCElement" %><%
YFCElement output = (YFCElement) request.getAttribute("HoldTypeList");
YFCElement ht = output == null ? null : output.getChildElement("HoldType");
%><dl id="detail"><% if (ht != null) { %><dt>HoldType</dt><dd><%= ht.getAttribute("HoldType") %></dd><dt>HoldLevel</dt><dd><%= ht.getAttribute("HoldLevel") %></dd><% } %></dl>
