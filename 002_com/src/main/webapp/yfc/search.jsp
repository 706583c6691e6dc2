<%-- The search pane: the page of the current search view. --%><%@ page import="com.pelmevel.yfc.ui.backend.util.View" %><%
View view = (View) request.getAttribute("YFC_CURRENT_SEARCH_VIEW");
if (view != null) { %><jsp:include page="<%= view.getJSP() %>"/><% } %>
