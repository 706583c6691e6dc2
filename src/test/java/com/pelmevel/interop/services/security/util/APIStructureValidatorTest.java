/*
 * Each test applies a permission template to a parsed input element, using a fixed user whose XML
 * carries OrganizationKey ORG1. It then checks what the call left in the input, or which error it
 * raised. The shared template allows OrderNo, ties EnterpriseCode to the user's organization
 * through an xml: path, and marks Secret as prohibited.
 */
package com.pelmevel.interop.services.security.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import org.junit.jupiter.api.Test;

class APIStructureValidatorTest {

	private static final APIStructureValidator.UserInfo USER = new APIStructureValidator.UserInfo() {
		public YFCElement getUserXML() {
			YFCElement user = YFCDocument.createDocument("CurrentUser").getDocumentElement();
			user.setAttribute("OrganizationKey", "ORG1");
			return user;
		}

		public String getUserId() {
			return "user1";
		}
	};

	private static YFCElement template() throws Exception {
		return YFCDocument.parse("<Order OrderNo=\"\" EnterpriseCode=\"xml:/CurrentUser/@OrganizationKey\" Secret=\"#PROHIBITED#\"/>")
				.getDocumentElement();
	}

	@Test
	void laxModeStripsWhatTheTemplateDoesNotAllow() throws Exception {
		YFCElement in = YFCDocument.parse("<Order OrderNo=\"1\" EnterpriseCode=\"ORG1\" Secret=\"x\" Other=\"y\"/>")
				.getDocumentElement();
		// Lax mode keeps the allowed OrderNo and drops both the prohibited Secret and Other, which
		// the template does not name.
		APIStructureValidator.applyAPITemplateToElement(in, template(),
				APIStructureValidator.newSecurityInfo("API", "getOrderList", "LAX", "permission input template"), USER);
		assertEquals("1", in.getAttribute("OrderNo"));
		assertFalse(in.hasAttribute("Secret"));
		assertFalse(in.hasAttribute("Other"));
	}

	@Test
	void laxModeSetsTheUsersValueInPlaceOfAnotherOne() throws Exception {
		YFCElement in = YFCDocument.parse("<Order OrderNo=\"1\" EnterpriseCode=\"ORG2\"/>").getDocumentElement();
		APIStructureValidator.applyAPITemplateToElement(in, template(),
				APIStructureValidator.newSecurityInfo("API", "getOrderList", "LAX", "permission input template"), USER);
		// The input asked for ORG2; lax mode replaces it with the user's ORG1 instead of failing.
		assertEquals("ORG1", in.getAttribute("EnterpriseCode"));
	}

	@Test
	void strictModeRefusesAValueOtherThanTheUsers() throws Exception {
		YFCElement in = YFCDocument.parse("<Order OrderNo=\"1\" EnterpriseCode=\"ORG2\"/>").getDocumentElement();
		// The same input in strict mode raises error YCP0428 instead of being corrected.
		YFCException ex = assertThrows(YFCException.class, () -> APIStructureValidator.applyAPITemplateToElement(in, template(),
				APIStructureValidator.newSecurityInfo("API", "getOrderList", "STRICT", "permission input template"), USER));
		assertEquals("YCP0428", ex.getLastErrorCode());
	}

	@Test
	void aRequiredChildTheInputHasIsNotAddedAgain() throws Exception {
		YFCElement template = YFCDocument.parse("<Order OrderNo=\"\"><OrderLine/></Order>").getDocumentElement();
		// YFC:REQUIRED marks OrderLine as a child the input must have. The input already has one,
		// so the count below stays at 1.
		template.getChildElement("OrderLine").setAttribute("YFC:REQUIRED", "Y");
		YFCElement in = YFCDocument.parse("<Order OrderNo=\"1\"><OrderLine/></Order>").getDocumentElement();
		APIStructureValidator.applyAPITemplateToElement(in, template,
				APIStructureValidator.newSecurityInfo("API", "getOrderList", "LAX", "permission input template"), USER);
		int lines = 0;
		for (YFCElement line : in.getChildren("OrderLine")) {
			lines++;
		}
		assertEquals(1, lines);
	}
}
