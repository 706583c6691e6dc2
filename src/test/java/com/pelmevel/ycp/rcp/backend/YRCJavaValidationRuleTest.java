/*
 * A rule named yrc_input_xml returns well-formed XML unchanged, and throws SCValidationException
 * for an unclosed element and for an empty string alike.
 */
package com.pelmevel.ycp.rcp.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.security.dv.SCValidationException;

import org.junit.jupiter.api.Test;

class YRCJavaValidationRuleTest {

	@Test
	void theClientsInputXmlPassesOnlyWhenItIsWellFormed() throws Exception {
		YRCJavaValidationRule rule = new YRCJavaValidationRule();
		rule.setName("yrc_input_xml");
		String xml = "<Order OrderNo='Y001'><OrderLines/></Order>";
		assertEquals(xml, rule.getValid("yrc_input_xml", xml));
		assertThrows(SCValidationException.class, () -> rule.getValid("yrc_input_xml", "<Order OrderNo='Y001'>"));
		assertThrows(SCValidationException.class, () -> rule.getValid("yrc_input_xml", ""));
	}
}
