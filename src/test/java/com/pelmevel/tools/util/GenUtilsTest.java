/*
 * Checks how GenUtils turns upper-case column names into the variable names used by generated
 * entity classes.
 */
package com.pelmevel.tools.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GenUtilsTest {

    @Test
    void columnNamesGiveTheNamesOfTheGeneratedEntityClasses() {
        // as in the generated YFS_BatchBase: ORGANIZATION_CODE -> getOrganization_Code / OrganizationCode
        assertEquals("Organization_Code", GenUtils.getVarName("ORGANIZATION_CODE", true));
        assertEquals("OrganizationCode", GenUtils.stripUnderScores(GenUtils.getVarName("ORGANIZATION_CODE", true)));
        // The third argument true gives the same result as applying stripUnderScores afterwards.
        assertEquals("OrganizationCode", GenUtils.getVarName("ORGANIZATION_CODE", true, true));
        // With false the first part stays lower case: ADDRESS_LINE1 gives address_Line1.
        assertEquals("address_Line1", GenUtils.getVarName("ADDRESS_LINE1", false));
    }
}
