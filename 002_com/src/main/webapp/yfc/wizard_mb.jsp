<%-- The wizard pane: the current page (the detail view of the page's view group) in a form that
     moves the wizard on (WizardServlet's key, page key and action), with the CSRF token. --%><%@ page import="com.pelmevel.yfc.ui.backend.util.View,com.obbenor.security.csrf.SCUIcsrfHelper" %><%
View pageView = (View) request.getAttribute("CurrentDetailView");
String entity = (String) request.getAttribute("Entity");
%><form id="wizard" method="post" action="<%= SCUIcsrfHelper.appendCsrfParam(request, response, request.getContextPath() + "/console/" + entity + ".wizard") %>">
<input type="hidden" name="CurrentWizardViewID" value="<%= request.getAttribute("CurrentWizardViewID") %>"/>
<input type="hidden" name="yfcWizardKey" value="<%= request.getAttribute("yfcWizardKey") %>"/>
<input type="hidden" name="yfcCurrentWizardPageKey" value="<%= request.getAttribute("yfcCurrentWizardPageKey") %>"/>
<input type="hidden" name="yfcWizardAction" value="yfcNext"/>
<p>Page <%= pageView == null ? "" : pageView.getName() %> (first: <%= request.getAttribute("yfcWizardFirstPage") %>, last: <%= request.getAttribute("yfcWizardLastPage") %>)</p>
<% if (pageView != null) { %><jsp:include page="<%= pageView.getJSP() %>"/><% } %>
<input type="submit" value="Next"/></form>
