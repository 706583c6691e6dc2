package com.pelmevel.interop.services.flowcomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import org.junit.jupiter.api.Test;

/**
 * A flow's defaulting node with custom overrides: a static value fills an attribute only where
 * the message has none, unless the override is to be applied always; each override reaches every
 * element its path selects.
 */
class DefaultingFlowComponentTest {

	@Test
	void staticOverridesFillVoidAttributesOrAlwaysOverride() throws Exception {
		// The first override has no Override flag, so it fills only lines without UnitOfMeasure.
		// The second, with Override="Y", replaces the existing EnterpriseCode. Both path forms, /@
		// and @, are used.
		YFCDocument overrides = YFCDocument.getDocumentFor("<CustomOverrides>"
				+ "<Override AttributeName=\"/Order/OrderLine/@UnitOfMeasure\" AttributeValue=\"EACH\"/>"
				+ "<Override AttributeName=\"/Order@EnterpriseCode\" AttributeValue=\"DEFAULT\" Override=\"Y\"/>"
				+ "</CustomOverrides>");
		DefaultingFlowComponent dfc = new DefaultingFlowComponent();
		dfc.addOverridesFromElement(overrides.getDocumentElement());
		ServiceMessage msg = new SyncServiceMessage();
		msg.setXMLData("<Order EnterpriseCode=\"ACME\"><OrderLine ItemID=\"A\"/><OrderLine ItemID=\"B\" UnitOfMeasure=\"CASE\"/></Order>");

		// No environment is needed; send returns the message with the overrides applied.
		YFCElement order = YFCDocument.getDocumentFor(dfc.send(null, msg).getXMLData()).getDocumentElement();

		assertEquals("DEFAULT", order.getAttribute("EnterpriseCode"));
		assertEquals("EACH", order.getElementsByTagName("OrderLine").item(0).getAttribute("UnitOfMeasure"));
		// The second line keeps its own unit, since that override does not always apply.
		assertEquals("CASE", order.getElementsByTagName("OrderLine").item(1).getAttribute("UnitOfMeasure"));
	}
}
