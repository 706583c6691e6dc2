package com.pelmevel.app.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The configurator opens a form by its id from the form list the server hands it (the resource
 * template config_application): the condition detail form, on a condition whose type is not IBA,
 * shows the condition and allows only a static condition; opened from the menu (no condition) it
 * edits a new one, whose Save creates it through the workflow servlet, and a second Save updates
 * the created one. Needs a display (xvfb-run).
 */
class YantraConfigFormsTest {

    @Test
    void opensTheConditionFormFromTheServersFormList() throws Exception {
        YFCDocument app = YFCDocument.parse(getClass().getResourceAsStream("/template/configresource/config_application.xml"));
        // This frame's post is where the forms send their server calls; the test answers them
        // itself.
        YFCFrame frame = new YFCFrame() {
            public YFCDocument post(String url, String method, YFCDocument doc) {
                return null; // no generic screens (and none kept for the next test)
            }
        };
        // Set before defineApplication and newForm, so the form is opened under this frame.
        YCPUISystem.setFrame(frame);
        try {
            frame.defineApplication(app);
            YFCPanel form = frame.newForm("YCPWF009",
                    YFCDocument.parse("<Condition ConditionID=\"C1\" ConditionType=\"JAVA\" Type=\"DYNAMIC\"/>").getDocumentElement());
            YCPWFConditionDtl dtl = (YCPWFConditionDtl) form;
            assertEquals("C1", dtl.txtConditionId.getText());
            assertTrue(dtl.radStatic.isSelected());
            assertFalse(dtl.radDynamic.isEnabled());
            assertEquals("STATIC", form.getModel().getAttribute("Type"));
        } finally {
            // Disposed in finally, so a failed assert does not leave a window open for the next
            // test.
            frame.dispose();
        }
    }

    @Test
    void savesANewConditionThenUpdatesIt() throws Exception {
        YFCDocument app = YFCDocument.parse(getClass().getResourceAsStream("/template/configresource/config_application.xml"));
        final List<String> calls = new ArrayList<String>();
        YFCFrame frame = new YFCFrame() {
            public YFCDocument post(String url, String method, YFCDocument doc) {
                // Only the workflow servlet's calls are recorded; any other post gets null.
                if (!url.endsWith("com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI"))
                    return null; // no generic screens
                calls.add(method + " " + doc.getDocumentElement().getTagName() + " "
                        + doc.getDocumentElement().getAttribute("ConditionID") + " "
                        + doc.getDocumentElement().getAttribute("ConditionName"));
                // The first answer carries a ConditionKey, so the second Save of the same form
                // must update instead of create.
                doc.getDocumentElement().setAttribute("ConditionKey", "K1"); // as the servlet answers
                return doc;
            }
        };
        YCPUISystem.setFrame(frame);
        try {
            frame.defineApplication(app);
            // A null model opens the form for a new condition, as from the menu.
            YCPWFConditionDtl dtl = (YCPWFConditionDtl) frame.newForm("YCPWF009", null);
            dtl.txtConditionId.setText("C2");
            dtl.txtConditionName.setText("First");
            dtl.btnSave.doClick(); // Save runs off the event thread
            // Waits up to 100 × 50 ms = 5 s for the first call; changing the name earlier could
            // let the first Save send Second.
            for (int i = 0; i < 100 && calls.size() < 1; i++)
                Thread.sleep(50);
            dtl.txtConditionName.setText("Second");
            dtl.btnSave.doClick();
            // Waits the same 5 s for the second call before comparing.
            for (int i = 0; i < 100 && calls.size() < 2; i++)
                Thread.sleep(50);
            assertEquals("[createCondition Condition C2 First, updateCondition Condition C2 Second]", calls.toString());
        } finally {
            frame.dispose();
        }
    }
}
