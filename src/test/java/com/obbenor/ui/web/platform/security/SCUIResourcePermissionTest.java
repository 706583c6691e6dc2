/*
 * Builds a permission from a Resource element parsed from XML and checks that it reports the
 * element's ParentResourceId attribute, ORD_ROOT, as its parent resource id.
 */
package com.obbenor.ui.web.platform.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.framework.utils.SCXmlUtils;

import org.junit.jupiter.api.Test;

class SCUIResourcePermissionTest {

    @Test
    void keepsTheParentResourceIdOfTheResourceElement() {
        SCUIResourcePermission p = new SCUIResourcePermission(SCXmlUtils.createFromString(
                "<Resource ResourceId=\"ORD_DETAIL\" ResourceKey=\"ORD_DETAIL\" ParentResourceId=\"ORD_ROOT\" Active=\"Y\"/>")
                .getDocumentElement());
        assertEquals("ORD_ROOT", p.getParentResourceId());
    }
}
