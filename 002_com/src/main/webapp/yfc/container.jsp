<%-- The console's container page: the panes that ConsoleServlet collected in the Contents element
     (LeftPane: search, CenterPane: list, detail or wizard), each the page its Page attribute names. --%><%@ page contentType="text/html; charset=UTF-8" import="com.pelmevel.yfc.dom.YFCElement" %><%
YFCElement contents = (YFCElement) request.getAttribute("Contents");
%><html><head><title><%= request.getAttribute("EntityName") %></title></head><body>
<% for (String paneName : new String[] {"LeftPane", "CenterPane"}) {
     YFCElement pane = contents.getChildElement(paneName);
     if (pane != null) { %><div id="<%= paneName %>"><jsp:include page="<%= pane.getAttribute(\"Page\") %>"/></div>
<%   }
   } %></body></html>
