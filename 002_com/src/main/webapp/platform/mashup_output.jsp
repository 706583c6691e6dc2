<%@ page contentType="text/xml; charset=UTF-8" import="com.obbenor.framework.utils.SCXmlUtils,org.w3c.dom.Element"
%><%-- The output a mashup action left in the request under its output namespace (parameter outputNs). --%><%=
SCXmlUtils.getString((Element) request.getAttribute(request.getParameter("outputNs")))
%>
