/*
 * Renders one XML control through HtmlControl into a JSP file and compares the file's text with an
 * expected string. render parses the XML and renders its document element with a YDKWriter. It
 * closes the writer and then collapses every whitespace run to one space, so the expected strings
 * do not depend on the writer's line breaks or indentation.
 */
package com.pelmevel.tools.jspgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.tools.ydk.util.YDKWriter;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSP generator writes a screen XML control as JSP: extra attributes and script handlers come
 * from the control's Attribute and Event children, a tag library call passes its other
 * attributes through in the chosen quote and renders its child controls.
 */
class HtmlControlTest {

	@TempDir
	Path dir;

	private String render(String xml) throws Exception {
		Path out = dir.resolve("out.jsp");
		YDKWriter writer = new YDKWriter(out.toString(), false);
		new HtmlControl().render(writer, YFCDocument.parse(xml).getDocumentElement());
		// The writer is closed before the file is read, so all rendered text is in the file.
		writer.close();
		return Files.readString(out).replaceAll("\\s+", " ").trim();
	}

	@Test
	void inputWithAttributesEventsAndLookup() throws Exception {
		// Params with literal="Y" come out unquoted (this) and the others quoted ('OrderNo',
		// 'order'); the Lookup child becomes an img after the input.
		assertEquals("<input type=\"text\" class=\"unprotectedinput\" <%=getTextOptions(\"xml:/Order/@OrderNo\")%>"
				+ " size=\"20\" onblur=\"validate('OrderNo', this)\" />"
				+ " <img class=\"lookupicon\" name=\"btnOrder\" onclick=\"callLookup(this, 'order')\""
				+ " <%=getImageOptions(YCPUIBackendConsts.getUIIconPath()+YCPUIBackendConsts.LOOKUP_ICON, \"Search\")%>/>",
				render("""
						<Input binding="xml:/Order/@OrderNo">
						  <Attribute name="size" value="20"/>
						  <Event name="onblur" method="validate"><Param value="OrderNo"/><Param value="this" literal="Y"/></Event>
						  <Lookup name="btnOrder" title="Search"><Param value="this" literal="Y"/><Param value="order"/></Lookup>
						</Input>"""));
	}

	@Test
	void tagLibraryPassesItsAttributesAndRendersItsChildren() throws Exception {
		// outputDelim sets the single quote around page and flush, the Attribute child does not
		// appear, and the Label renders as the i18n tag inside the include.
		assertEquals("<jsp:include page='/common/header.jsp' flush='true' > <yfc:i18n>Order</yfc:i18n> </jsp:include>",
				render("""
						<UseLib id="jsp:include" page="/common/header.jsp" flush="true" outputDelim="'">
						  <Attribute name="ignored" value="x"/>
						  <Label title="Order"/>
						</UseLib>"""));
		// A Table control makes render throw YFCException.
		assertThrows(YFCException.class, () -> render("<Table/>"));
	}
}
