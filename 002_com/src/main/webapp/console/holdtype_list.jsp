<%-- List of hold types: the output of the entity's list API (HoldTypeList, the name space ListServlet keeps it under), each row linked to its detail. --%><%@ page import="com.pelmevel.yfc.dom.YFCElement,java.util.Iterator,java.net.URLEncoder" %><%
YFCElement list = (YFCElement) request.getAttribute("HoldTypeList");
%><table id="list"><tr><th>HoldType</th><th>HoldLevel</th></tr>
<% Object ex = request.getAttribute("YFC_EXCEPTIONXML"); if (ex != null) { %><p class="error"><%= ex %></p><% } %>
<% if (list != null) for (Iterator i = list.getChildren(); i.hasNext();) {
     YFCElement row = (YFCElement) i.next();
     String key = "<HoldType HoldTypeKey=\"" + row.getAttribute("HoldTypeKey") + "\"/>"; %><tr><td><a href="holdtype.detail?EntityKey=<%= URLEncoder.encode(key, "UTF-8") %>"><%= row.getAttribute("HoldType") %></a></td><td><%= row.getAttribute("HoldLevel") %></td></tr>
<% } %></table>
