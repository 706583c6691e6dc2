/*
 * Builds a Swing form and behaviors to check three things. A behavior's event table wires a named
 * component's event to a handler method found by name. A name unknown at either end raises
 * YFCException. Fields named with xml: bindings copy values from a model element and write edits
 * back. Call order matters: initializeForm creates the components, then addBehavior looks them up
 * and hands the behavior the argument given to initializeForm.
 */
package com.pelmevel.yfc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The event table: a behavior's handler is reached by the component's field name and the
 * method's name, and the form binds its named fields to the model.
 */
class YFCBehaviorTest {

    /**
     * The components are public fields named exactly as the event tables name them, and init
     * creates them when initializeForm runs.
     */
    public static class Form extends YFCPanel {
        public JButton btnSave;
        public JButton btnOther;
        public JTextField txtName;
        public JCheckBox chkActive;

        public void init(Object obj) {
            btnSave = new JButton();
            btnOther = new JButton();
            txtName = new JTextField();
            // The component's name carries the binding: root Org, then the Detail child's Name
            // attribute.
            txtName.setName("xml:/Org/Detail/@Name");
            chkActive = new JCheckBox();
            // A checkbox bound to IsActive: Y selects it, and clearing it writes N, as
            // namedFieldsFollowTheModel shows.
            chkActive.setName("xml:/Org/@IsActive");
            add(btnSave);
            add(btnOther);
            add(txtName);
            add(chkActive);
        }
    }

    public static class Behavior extends YFCBehavior {
        /**
         * Collects every event the handler receives, so tests can check their count and source.
         */
        List events = new ArrayList();
        Object initArg;

        public EventHandler[] getEventHandlers() {
            // Each entry gives the component's field name and the handler method's name, then the
            // listener kind and the listener method to hook.
            return new EventHandler[] { new EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed") };
        }

        public void init(Object obj) {
            // Records the argument so the test can check that addBehavior passes on the one given
            // to initializeForm.
            initArg = obj;
        }

        public void btnSaveActionPerformed(ActionEvent ev) {
            events.add(ev);
        }
    }

    @Test
    void handlerIsCalledThroughTheEventTable() {
        Form form = new Form();
        form.initializeForm("arg");
        Behavior b = new Behavior();
        form.addBehavior(b);
        assertSame(form, b.getForm());
        assertEquals("arg", b.initArg);

        // btnOther has no entry in the table, so its click reaches no handler.
        form.btnOther.doClick();
        assertEquals(0, b.events.size());
        form.btnSave.doClick();
        assertEquals(1, b.events.size());
        // The event arrives unchanged, with the clicked button as its source.
        assertSame(form.btnSave, ((ActionEvent) b.events.get(0)).getSource());
    }

    @Test
    void unknownComponentOrHandlerIsReported() {
        Form form = new Form();
        form.initializeForm(null);
        YFCBehavior noComponent = new YFCBehavior() {
            public EventHandler[] getEventHandlers() {
                return new EventHandler[] { new EventHandler("btnMissing", "x", "action", "actionPerformed") };
            }
        };
        // A component missing from the form is reported as soon as the behavior is added.
        assertThrows(YFCException.class, () -> form.addBehavior(noComponent));

        Form form2 = new Form();
        form2.initializeForm(null);
        // A missing method is not reported at addBehavior; it fails only at the click, when the
        // handler is reached.
        form2.addBehavior(new YFCBehavior() {
            public EventHandler[] getEventHandlers() {
                return new EventHandler[] { new EventHandler("btnSave", "noSuchMethod", "action", "actionPerformed") };
            }
        });
        assertThrows(YFCException.class, () -> form2.btnSave.doClick());
    }

    @Test
    void namedFieldsFollowTheModel() throws Exception {
        Form form = new Form();
        form.initializeForm(null);
        YFCElement org = YFCDocument.parse("<Org IsActive=\"Y\"><Detail Name=\"Acme\"/></Org>").getDocumentElement();
        // Setting the model fills each bound field: the name from the Detail child, and IsActive Y
        // selects the box.
        form.setModel(org);
        assertEquals("Acme", form.txtName.getText());
        assertEquals(true, form.chkActive.isSelected());

        // Edits flow back to the element with no further call: the text lands on Detail@Name, and
        // the click clears the box so IsActive becomes N.
        form.txtName.setText("Beta");
        form.chkActive.doClick();
        assertEquals("Beta", org.getChildElement("Detail").getAttribute("Name"));
        assertEquals("N", org.getAttribute("IsActive"));
    }

    @Test
    void toolBarActionIsFoundByName() throws Exception {
        Form form = new Form();
        // The Action's Name, btnApply, is what the event table below refers to in place of a
        // component field; it is set before initializeForm.
        form.setActions(YFCDocument.parse("<Actions><Action Name=\"btnApply\" Description=\"Apply\"/></Actions>").getDocumentElement());
        form.initializeForm(null);
        Behavior b = new Behavior() {
            public EventHandler[] getEventHandlers() {
                return new EventHandler[] { new EventHandler("btnApply", "btnSaveActionPerformed", "action", "actionPerformed") };
            }
        };
        form.addBehavior(b);
        // Firing the form's first action reaches the handler mapped to btnApply, so the event
        // table resolves toolbar actions by their Name as well.
        form.getActions()[0].actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, "btnApply"));
        assertEquals(1, b.events.size());
    }
}
