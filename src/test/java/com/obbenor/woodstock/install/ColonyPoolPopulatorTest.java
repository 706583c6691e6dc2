package com.obbenor.woodstock.install;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.pelmevel.yfc.util.YFCException;

/**
 * The colony pool populator's command-line mode: every connection option is required, and an
 * empty value counts as missing (so a user without a password cannot be given).
 */
class ColonyPoolPopulatorTest {

    @Test
    void anEmptyPasswordIsAMissingOne() {
        // Every other option is valid, so only the empty password can raise the error.
        YFCException ex = assertThrows(YFCException.class, () -> new ColonyPoolPopulator().populate(new String[] {
                "-url", "jdbc:mysql://127.0.0.1:3306/none", "-username", "root", "-password", "",
                "-driver", "com.mysql.cj.jdbc.Driver", "-schema", "none", "-colonyxml", "colony.xml" }));
        // The message names the missing option, so the test knows which check fired.
        assertTrue(ex.toString().contains("Missing required option -password"), ex.toString());
    }
}
