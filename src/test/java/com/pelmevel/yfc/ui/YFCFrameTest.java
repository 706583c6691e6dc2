package com.pelmevel.yfc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import org.junit.jupiter.api.Test;

/**
 * The frame opens a form by its id from the form definitions it was given: the form class and
 * its behavior are created by name, the behavior gets the argument and its event table is wired.
 * Needs a display (xvfb-run).
 */
class YFCFrameTest {

    @Test
    void opensFormByIdWithItsBehavior() throws Exception {
        YFCFrame frame = new YFCFrame();
        try {
            frame.defineApplication(YFCDocument.parse("<Application><FormDefs>"
                    + "<Form Name=\"TEST001\" ClassName=\"" + YFCBehaviorTest.Form.class.getName()
                    + "\" BehaviorClassName=\"" + YFCBehaviorTest.Behavior.class.getName() + "\"/>"
                    + "</FormDefs><Menu/></Application>"));

            YFCPanel form = frame.newForm("TEST001", "input");
            frame.showForm(form);
            assertSame(form, frame.getForm("TEST001"));
            assertSame(frame, form.getFrame());
            assertTrue(frame.getOpenForms().contains(form));

            YFCBehaviorTest.Behavior b = (YFCBehaviorTest.Behavior) form.getBehavior();
            assertEquals("input", b.initArg);
            ((YFCBehaviorTest.Form) form).btnSave.doClick();
            assertEquals(1, b.events.size());

            assertThrows(YFCException.class, () -> frame.newForm("NOSUCHFORM"));
        } finally {
            frame.dispose();
        }
    }
}
