package com.pelmevel.shared.dbi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.customdb.YFS_Data_Security_GroupImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import org.junit.jupiter.api.Test;

class EntityBusinessRulesTest {

	@Test
	void dataSecurityGroupReadFromXmlAnswersByItsAccessModes() {
		YFS_Data_Security_Group group = new YFS_Data_Security_GroupImpl();
		group.readXML(YFCDocument.getDocumentFor(
				"<DataSecurityGroup DataSecurityGroupId=\"G1\" EnterpriseAccessMode=\"03\" DocumentTypeAccessMode=\"02\"/>")
				.getDocumentElement());
		assertTrue(group.isEnterpriseAccessFromParent());
		assertFalse(group.isEnterpriseAccessNormal());
		assertFalse(group.isEnterpriseAccessRestricted());
		assertTrue(group.isDocumentTypeAccessRestricted());
		assertFalse(group.isDocumentTypeAccessNormal());
	}

	@Test
	void extendedStatusDerivesFromTheStatusBeforeItsFirstDot() {
		assertEquals("1100", YFS_Status.getBaseStatus("1100.10.20"));
		assertEquals("9000", YFS_Status.getBaseStatus("9000"));
	}
}
