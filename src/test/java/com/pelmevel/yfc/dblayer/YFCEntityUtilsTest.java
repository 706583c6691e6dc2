/*
 * Checks that deepDelete still deletes the entity itself when cascade validation is turned off; an
 * anonymous access-token subclass overrides delete to record each call, and the test expects
 * exactly one recorded call.
 */
package com.pelmevel.yfc.dblayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.shared.dbclasses.PLT_Access_TokenBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class YFCEntityUtilsTest {

    @Test
    void deepDeleteWithoutDeleteValidationStillDeletesTheEntity() {
        List<Object> deleted = new ArrayList<Object>();
        PLT_Access_TokenBase token = new PLT_Access_TokenBase() {
            public void delete() {
                deleted.add(this);
            }
        };
        token.setValidateDeleteCascade(false);
        token.deepDelete();
        assertEquals(List.of(token), deleted);
    }
}
