/*
 * Connects Swing form components to attributes of an XML model element, using the component's name
 * as the path. bind copies the model value into the component and installs a listener that writes
 * each user change back through YCPDomUtils. A bound table instead gets its rows from
 * getListElements. The listener is kept in a client property keyed by this class, so calling bind
 * again swaps the old listener out instead of adding a second one.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Binds a form component to an attribute of the form's model. The component's name is the path,
 * "xml:/Root/Child/@Attribute" or "/Child@Attribute" (YCPDomUtils reads it); the component shows the value
 * and writes each change back. A check box stands for "Y"/"N", a radio button for the value in
 * its YFCXMLBinding.radioValue property, a combo box with a YFCXMLComboModel for the code of the
 * chosen entry of the list at YFCXMLBinding.listName. A table with a YFCXMLTableModel named by a
 * list path ("xml:/List@Child" or "xml:/List;ChildTag=Child") shows the list's elements as rows.
 */
public class YFCTextXMLBinder {

    public static boolean isBound(JComponent c) {
        String name = c.getName();
        if (c instanceof JTable)
            return name != null && name.startsWith("xml:/") && ((JTable) c).getModel() instanceof YFCXMLTableModel;
        // Other components need a name that starts with "xml:/" or "/" and has an '@' past the
        // first character. "/Child@Attribute" qualifies; "xml:/Order" does not.
        return name != null && (name.startsWith("xml:/") || name.startsWith("/")) && name.indexOf('@') > 0;
    }

    public static JLabel getComponentLabel(JComponent c) {
        Object o = c.getClientProperty("YFCXMLBinding.associatedLabel");
        return o instanceof JLabel ? (JLabel) o : null;
    }

    public static String getValue(YFCElement model, String path) {
        return YCPDomUtils.getAttributeFromPath(model, path);
    }

    public static void setValue(YFCElement model, String path, String value) {
        YCPDomUtils.setTargetAttribute(model, path, value);
    }

    /**
     * Shows the model's value in the component and keeps the model up to date with it.
     */
    public static void bind(final JComponent c, final YFCElement model) {
        final String path = c.getName();
        // Tables get their rows once, and no listener is added for them.
        if (c instanceof JTable) {
            ((YFCXMLTableModel) ((JTable) c).getModel()).setRows(getListElements(model, path));
            return;
        }
        String value = getValue(model, path);
        // The value read, possibly null, is kept on the component as "YFC.XMLValue".
        c.putClientProperty("YFC.XMLValue", value);
        if (c instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent) c;
            Object old = tc.getClientProperty(YFCTextXMLBinder.class);
            // The old listener is removed before setText so that filling the field does not write
            // into the previously bound model. The new listener is added afterwards so that the
            // initial fill does not write back either.
            if (old instanceof DocumentListener)
                tc.getDocument().removeDocumentListener((DocumentListener) old);
            tc.setText(value == null ? "" : value);
            final JTextComponent ftc = tc;
            DocumentListener dl = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { changed(); }
                public void removeUpdate(DocumentEvent e) { changed(); }
                public void changedUpdate(DocumentEvent e) { changed(); }
                void changed() {
                    // The whole text is written back on every document event, and any edit also
                    // clears the "YFC.HasError" marker.
                    setValue(model, path, ftc.getText());
                    ftc.putClientProperty("YFC.HasError", null);
                }
            };
            tc.getDocument().addDocumentListener(dl);
            tc.putClientProperty(YFCTextXMLBinder.class, dl);
        } else if (c instanceof AbstractButton) {
            final AbstractButton b = (AbstractButton) c;
            final Object radioValue = b.getClientProperty("YFCXMLBinding.radioValue");
            // A radio button is selected when its radioValue equals the model value. Any other
            // button acts as a check box, checked only for "Y".
            if (radioValue != null)
                b.setSelected(YFCObject.equals(radioValue, value));
            else
                b.setSelected("Y".equals(value));
            replaceActionListener(b, new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (radioValue != null) {
                        // Only a radio button that is selected writes its value; deselecting one
                        // writes nothing.
                        if (b.isSelected())
                            setValue(model, path, (String) radioValue);
                    } else {
                        setValue(model, path, b.isSelected() ? "Y" : "N");
                    }
                }
            });
        } else if (c instanceof JComboBox) {
            final JComboBox cb = (JComboBox) c;
            String listName = (String) cb.getClientProperty("YFCXMLBinding.listName");
            // Without a listName the combo keeps its existing model, and the listener below writes
            // only if that model is a YFCXMLComboModel.
            if (listName != null) {
                YFCXMLComboModel m = new YFCXMLComboModel(getListElements(model, listName),
                        (String) cb.getClientProperty("YFCXMLBinding.codeAttribute"),
                        (String) cb.getClientProperty("YFCXMLBinding.descriptionAttribute"));
                // The code is selected before the model is installed, so the combo opens on the
                // model's value.
                m.setSelectedCode(value);
                cb.setModel(m);
            }
            replaceActionListener(cb, new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (cb.getModel() instanceof YFCXMLComboModel)
                        setValue(model, path, ((YFCXMLComboModel) cb.getModel()).getSelectedCode());
                }
            });
        }
    }

    private static void replaceActionListener(JComponent c, ActionListener l) {
        // This uses the same client key as a text component's DocumentListener, and the previous
        // listener is removed first, so rebinding leaves a single binding listener.
        Object old = c.getClientProperty(YFCTextXMLBinder.class);
        if (c instanceof AbstractButton) {
            if (old instanceof ActionListener)
                ((AbstractButton) c).removeActionListener((ActionListener) old);
            ((AbstractButton) c).addActionListener(l);
        } else if (c instanceof JComboBox) {
            if (old instanceof ActionListener)
                ((JComboBox) c).removeActionListener((ActionListener) old);
            ((JComboBox) c).addActionListener(l);
        }
        c.putClientProperty(YFCTextXMLBinder.class, l);
    }

    /**
     * The elements a list path names: "xml:/Root/A/B/@C" (or "/A/B;ChildTag=C") gives the C
     * children of Root/A/B.
     */
    public static java.util.List getListElements(YFCElement model, String listPath) {
        java.util.List list = new java.util.ArrayList();
        YFCElement parent = YCPDomUtils.getElementForPath(listPath, model);
        // A missing parent yields an empty list, so a bound table or combo shows no entries.
        if (parent == null)
            return list;
        // The child tag comes from the attribute part when the path has an '@', and otherwise from
        // the text after "ChildTag=". Both "xml:/List@Child" and "xml:/List;ChildTag=Child" give
        // "Child".
        String tag = listPath.indexOf('@') >= 0 ? YCPDomUtils.getAttributeName(listPath)
                : listPath.substring(listPath.indexOf("ChildTag=") + "ChildTag=".length());
        for (java.util.Iterator i = parent.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            // Only direct children with that tag are kept, in the order getChildren returns them.
            if (tag.equals(child.getTagName()))
                list.add(child);
        }
        return list;
    }
}
