<%-- The list pane: the page of the current list view. --%><%@ page import="com.pelmevel.yfc.ui.backend.util.View" %><%
View view = (View) request.getAttribute("YFC_CURRENT_LIST_VIEW");
if (view != null) { %><jsp:include page="<%= view.getJSP() %>"/><% } %>
