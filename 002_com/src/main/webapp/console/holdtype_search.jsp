<%-- Search of hold types: the hold type to look for (posted with the CSRF token). --%><%@ page import="com.obbenor.security.csrf.SCUIcsrfHelper" %><form method="post" action="<%= SCUIcsrfHelper.appendCsrfParam(request, response, request.getContextPath() + "/console/holdtype.list") %>">
Hold type <input name="xml:/HoldType/@HoldType"/> <input type="submit" value="Search"/></form>
