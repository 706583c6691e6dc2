/*
 * Checks that YCPDomUtils can turn keyed child elements into attributes on one element and write
 * them back again. The first test folds Rules elements into attributes named by RuleSetFieldName,
 * edits one of them, and writes them back. The second turns Role keys from a master list into Y/N
 * check attributes on an org list, then keeps only the checked keys as OrgRole elements. Keys that
 * cannot be attribute names pass through the DOM-safe encoding.
 */
package com.pelmevel.ycp.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import org.junit.jupiter.api.Test;

/**
 * The screens edit keyed lists as attributes (a rule's value, a role's check box) and write them
 * back as elements before saving.
 */
class YCPDomUtilsTest {

    @Test
    void rulesBecomeAttributesAndGoBackIntoTheirElements() throws Exception {
        // The second Rules element has no RuleSetValue, so the attribute made for it is empty
        // rather than missing.
        YFCElement rules = YFCDocument.parse("<RulesList><Rules RuleSetFieldName=\"CANCEL_ORDER\" RuleSetValue=\"Y\"/>"
                + "<Rules RuleSetFieldName=\"ORDER_MONITOR_RELOG\"/></RulesList>").getDocumentElement();
        // Source and target are the same element, so the attributes are set on RulesList itself.
        YCPDomUtils.convertElementsIntoAttributes(rules, rules, "RuleSetFieldName", false, "RuleSetValue", false);
        assertEquals("Y", rules.getAttribute("CANCEL_ORDER"));
        assertEquals("", rules.getAttribute("ORDER_MONITOR_RELOG"));

        rules.setAttribute("ORDER_MONITOR_RELOG", "N");
        // With both flags true, the assertions show three results: the key attributes are removed,
        // a Reset="Y" attribute is added, and the edited N reaches the matching Rules element.
        YCPDomUtils.convertAttributesIntoElements(rules, "RuleSetFieldName", "Rules", "RuleSetValue", true, true);
        assertFalse(rules.hasAttribute("CANCEL_ORDER"));
        assertEquals("Y", rules.getAttribute("Reset"));
        YFCElement relog = YCPDomUtils.getMatchingElement(rules, "RuleSetFieldName", "ORDER_MONITOR_RELOG", "Rules");
        assertEquals("N", relog.getAttribute("RuleSetValue"));
    }

    @Test
    void checkedKeysOfAMasterListRoundTrip() throws Exception {
        YFCElement master = YFCDocument.parse("<Roles><Role RoleKey=\"SELLER\"/><Role RoleKey=\"3PL NODE\"/>"
                + "<Role RoleKey=\"BUYER\"/></Roles>").getDocumentElement();
        YFCElement org = YFCDocument.parse("<OrgRoleList><OrgRole RoleKey=\"3PL NODE\"/></OrgRoleList>").getDocumentElement();

        YCPDomUtils.convertElementsIntoAttributes(master, org, "RoleKey", false, "");
        YCPDomUtils.updateAttributesWithValues(org, org, master, "RoleKey", "RoleKey", true, "", true);
        // "3PL NODE" starts with a digit and holds a space, so it is encoded as "_3PL_x0020_NODE",
        // and getDomSafeValue maps that back. HUB, which is not in the master list, gives "" and
        // no reverse value.
        String node = YCPDomUtils.setDomSafeValue(master, "RoleKey", "3PL NODE");
        assertEquals("_3PL_x0020_NODE", node);
        assertEquals("3PL NODE", YCPDomUtils.getDomSafeValue(master, node, "RoleKey"));
        assertEquals("", YCPDomUtils.setDomSafeValue(master, "RoleKey", "HUB"));
        assertNull(YCPDomUtils.getDomSafeValue(master, "HUB", "RoleKey"));
        // A key the org holds is checked Y, and a key it lacks, such as SELLER, is N.
        assertEquals("Y", org.getAttribute(node));
        assertEquals("N", org.getAttribute("SELLER"));

        org.setAttribute("SELLER", "Y");
        org.setAttribute(node, "N");
        // Only keys set to Y become OrgRole elements, so SELLER gains one and 3PL NODE loses its
        // own. The check attributes are then cleared.
        YCPDomUtils.convertAttributesIntoElements(org, master, "RoleKey", "RoleKey", "OrgRole", "", true, false);
        assertEquals("SELLER", org.getChildElement("OrgRole").getAttribute("RoleKey"));
        assertNull(YCPDomUtils.getMatchingElement(org, "RoleKey", "3PL NODE", "OrgRole"));
        assertFalse(org.hasAttribute("SELLER"));
    }
}
