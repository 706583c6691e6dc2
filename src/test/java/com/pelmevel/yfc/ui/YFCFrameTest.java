/*
 * Drives the Swing frame through opening forms from an application definition, showing one as a
 * modal dialog, refusing a window close, and docking. Each test builds its own frame and disposes
 * it in a finally block. The form and behavior classes come from YFCBehaviorTest and are named in
 * the definition XML, so the frame creates them by name. ClosingBehavior supplies a behavior whose
 * OK closes the form. The dialog and window-close tests run their steps on the event dispatch
 * thread, and poll or flush that thread before asserting.
 */
package com.pelmevel.yfc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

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
            // The definition names a form TEST001 and gives its two classes by their binary names;
            // the Menu element is empty.
            frame.defineApplication(YFCDocument.parse("<Application><FormDefs>"
                    + "<Form Name=\"TEST001\" ClassName=\"" + YFCBehaviorTest.Form.class.getName()
                    + "\" BehaviorClassName=\"" + YFCBehaviorTest.Behavior.class.getName() + "\"/>"
                    + "</FormDefs><Menu/></Application>"));

            // The second argument is what the behavior receives, checked below as initArg.
            YFCPanel form = frame.newForm("TEST001", "input");
            frame.showForm(form);
            assertSame(form, frame.getForm("TEST001"));
            assertSame(frame, form.getFrame());
            assertTrue(frame.getOpenForms().contains(form));

            YFCBehaviorTest.Behavior b = (YFCBehaviorTest.Behavior) form.getBehavior();
            assertEquals("input", b.initArg);
            ((YFCBehaviorTest.Form) form).btnSave.doClick();
            assertEquals(1, b.events.size());

            // An id missing from the definitions throws instead of returning null.
            assertThrows(YFCException.class, () -> frame.newForm("NOSUCHFORM"));
        } finally {
            frame.dispose();
        }
    }

    /** A behavior whose OK (the form's btnSave) closes its form, as the forms' OK and Cancel do. */
    public static class ClosingBehavior extends YFCBehaviorTest.Behavior {
        /**
         * Reached when btnSave is clicked, as the dialog test below relies on; closing the form is
         * what must take the dialog down.
         */
        public void btnSaveActionPerformed(ActionEvent ev) {
            getForm().close();
        }
    }

    @Test
    void modalDialogClosesOnItsOk() throws Exception {
        YFCFrame frame = new YFCFrame();
        try {
            frame.defineApplication(YFCDocument.parse("<Application><FormDefs>"
                    + "<Form Name=\"TEST002\" ClassName=\"" + YFCBehaviorTest.Form.class.getName()
                    + "\" BehaviorClassName=\"" + ClosingBehavior.class.getName() + "\"/>"
                    + "</FormDefs><Menu/></Application>"));
            // The frame is made visible so it can own a showing dialog.
            frame.setVisible(true);
            final YFCBehaviorTest.Form form = (YFCBehaviorTest.Form) frame.newForm("TEST002", "input");
            // showDialog blocks until the modal dialog closes, so it runs later on the event
            // thread while this thread goes on.
            SwingUtilities.invokeLater(() -> frame.showDialog(form));
            JDialog dialog = null;
            // Polls up to 50 times at 100 ms, about 5 s in all, for a showing JDialog owned by the
            // frame.
            for (int i = 0; i < 50 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window w : frame.getOwnedWindows())
                    if (w instanceof JDialog && w.isShowing())
                        dialog = (JDialog) w;
            }
            // The dialog found must hold the form itself, not just be any dialog the frame owns.
            assertTrue(dialog != null && SwingUtilities.isDescendingFrom(form, dialog));
            SwingUtilities.invokeAndWait(() -> form.btnSave.doClick());
            // An empty task queued after the click runs only once the events posted by the close
            // have been handled, so disposal is complete before the check.
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(dialog.isDisplayable());
        } finally {
            frame.dispose();
        }
    }

    @Test
    void closingTheWindowKeepsItOpenWhenTheFormRefusesToClose() throws Exception {
        YFCFrame frame = new YFCFrame();
        try {
            // A form whose close always refuses.
            YFCPanel form = new YFCBehaviorTest.Form() {
                public boolean close() {
                    return false;
                }
            };
            frame.showForm(form);
            frame.setVisible(true);
            // WINDOW_CLOSING is dispatched on the event thread as a user's close would be; the
            // frame must stay visible with the same current form when that form refuses to close.
            SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            assertTrue(frame.isVisible());
            assertSame(form, frame.getCurrentForm());
        } finally {
            frame.dispose();
        }
    }

    @Test
    void dockingAFormAlreadyDockedSelectsThatForm() {
        YFCFrame frame = new YFCFrame();
        try {
            YFCPanel first = new YFCBehaviorTest.Form();
            YFCPanel second = new YFCBehaviorTest.Form();
            // Docking first, then second, then first again must select the already docked first
            // form rather than leave second selected.
            frame.dockForm(first);
            frame.dockForm(second);
            frame.dockForm(first);
            assertSame(first, frame.getDockedForm());
        } finally {
            frame.dispose();
        }
    }
}
