<%-- The detail pane: the page of the current detail view. --%><%@ page import="com.pelmevel.yfc.ui.backend.util.View" %><%
View view = (View) request.getAttribute("CurrentDetailView");
if (view != null) { %><jsp:include page="<%= view.getJSP() %>"/><% } %>
