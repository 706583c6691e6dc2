<%-- Detail of one hold type: the output of the entity's detail API (HoldTypeList, the name space
     DetailServlet keeps it under), in a form that saves it (ActionServlet, with the page token and
     the CSRF token). --%><%@ page import="com.pelmevel.yfc.dom.YFCElement,com.obbenor.security.csrf.SCUIcsrfHelper" %><%
YFCElement output = (YFCElement) request.getAttribute("HoldTypeList");
YFCElement ht = output == null ? null : output.getChildElement("HoldType");
String pageToken = (String) session.getAttribute("YFC_PAGE_TOKEN");
%><% if (ht != null) { %><form id="detail" method="post" action="<%= SCUIcsrfHelper.appendCsrfParam(request, response, request.getContextPath() + "/console/action/holdtype") %>">
<input type="hidden" name="SaveAction" value="Y"/><input type="hidden" name="YFC_PAGE_TOKEN" value="<%= pageToken == null ? "" : pageToken %>"/>
<input type="hidden" name="CurrentDetailViewID" value="YCPHTD010"/><input type="hidden" name="EntityKey" value="&lt;HoldType HoldTypeKey=&quot;<%= ht.getAttribute("HoldTypeKey") %>&quot;/&gt;"/>
<input type="hidden" name="xml:/HoldType/@HoldTypeKey" value="<%= ht.getAttribute("HoldTypeKey") %>"/>
HoldType <input name="xml:/HoldType/@HoldType" value="<%= ht.getAttribute("HoldType") %>"/> HoldLevel <%= ht.getAttribute("HoldLevel") %>
<input type="submit" value="Save"/></form><% } %>
