/*
 * Checks three entity behaviours of the data layer, each built from inline XML strings with no
 * database involved. A data security group read from XML reports its enterprise and document-type
 * access modes through boolean predicates. A status code's base status is cut from its extended
 * form. A user group serialized without a template writes out the resource permission list it was
 * given.
 */
package com.pelmevel.shared.dbi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.customdb.YFS_Data_Security_GroupImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class EntityBusinessRulesTest {

	@Test
	void dataSecurityGroupReadFromXmlAnswersByItsAccessModes() {
		// The implementation class is created directly but held as the interface type. The test
		// expects the enterprise mode "03" to read as access from the parent, and the
		// document-type mode "02" to read as restricted.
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
		// "1100.10.20" yields "1100" because only the text before the first dot is kept. A status
		// with no dot, such as "9000", comes back whole.
		assertEquals("1100", YFS_Status.getBaseStatus("1100.10.20"));
		assertEquals("9000", YFS_Status.getBaseStatus("9000"));
	}

	@Test
	void userGroupXmlWithoutTemplateListsItsPermissionAndEnds() {
		YFS_User_Group group = YFS_User_Group.newInstance();
		group.readXML(YFCDocument.getDocumentFor("<UserGroup UsergroupKey=\"G1\" UsergroupId=\"G1\"/>").getDocumentElement());
		YFS_Resource_Permission permission = YFS_Resource_Permission.newInstance();
		// The permission is linked to the group before it reads its own XML, and that XML's
		// UsergroupKey matches the group's key.
		permission.setUserGroup(group);
		permission.readXML(YFCDocument.getDocumentFor(
				"<ResourcePermission ResourcePermissionKey=\"P1\" UsergroupKey=\"G1\"/>").getDocumentElement());
		ArrayList permissions = new ArrayList();
		permissions.add(permission);
		group.setResource_PermissionList(permissions);

		// With a null template the list set above is written, and TotalNumberOfRecords counts its
		// single entry. The listed permission carries its key but no child elements, not even the
		// group it was linked to.
		YFCElement xml = group.getXML(YFCDocument.createDocument("UserGroup"), null);
		YFCElement list = xml.getChildElement("ResourcePermissionList");
		assertEquals("1", list.getAttribute("TotalNumberOfRecords"));
		YFCElement listed = list.getChildElement("ResourcePermission");
		assertEquals("P1", listed.getAttribute("ResourcePermissionKey"));
		assertFalse(listed.getChildren().hasNext());
	}
}
