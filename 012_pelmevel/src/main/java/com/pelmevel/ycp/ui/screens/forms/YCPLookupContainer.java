/*
 * Wraps a search form in a panel with Select and Cancel buttons. The constructor copies the
 * caller's input element into a new document, flags it as opened within a lookup, builds the form
 * through the session frame and stores itself on the form. Select searches the form's components
 * depth-first for the first JTable, reads the selected row's element from its XML model and sends
 * it as a CHANGE event to the listener stored in this panel's UIChangeListener client property.
 * Both buttons end in closeContainer.
 */
package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The search popup of a lookup field: it holds the search (list) form opened within the lookup
 * (its input says OpenedWithinALookup="Y") and a Select button; the record selected in the list
 * goes to the form's UIChangeListener (the lookup field) as a change, and the popup closes.
 */
public class YCPLookupContainer extends YFCPanel {

    public JButton btnSelect;
    public JButton btnCancel;

    private YFCPanel searchForm;

    public YCPLookupContainer(String searchFormId, boolean useGenericSearch, YFCElement inputElement) {
        YFCDocument inDoc = YFCDocument.createDocument();
        inDoc.appendChild(inDoc.importNode(inputElement, true));
        inDoc.getDocumentElement().setAttribute("OpenedWithinALookup", "Y");
        searchForm = YCPUISystem.getFrame().newForm(searchFormId, inDoc.getDocumentElement());
        // Stored on the form so the form's own code can reach this container through its client
        // properties.
        searchForm.putClientProperty("LookupContainer", this);
        setTitle(searchForm.getTitle());

        btnSelect = new JButton(getString("Select"));
        btnCancel = new JButton(getString("Cancel"));
        btnSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSelect();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeContainer();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSelect);
        buttons.add(btnCancel);
        setLayout(new BorderLayout());
        add(new YFCPanelContainer(searchForm), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Hands the record selected in the search list to the lookup field and closes. */
    public void doSelect() {
        JTable table = findTable(searchForm);
        // A missing table or no selection both give -1, so the guard below returns without
        // notifying or closing and the popup stays open.
        int row = table == null ? -1 : table.getSelectedRow();
        if (row < 0 || !(table.getModel() instanceof YFCXMLTableModel))
            return;
        // The view row is converted to the model row so a sorted or filtered table still yields
        // the record the user picked.
        YFCElement selected = ((YFCXMLTableModel) table.getModel()).getRow(table.convertRowIndexToModel(row));
        Object listener = getClientProperty("UIChangeListener");
        // With no listener set, the selection is dropped but the popup still closes.
        if (listener instanceof YCPUIChangeListener) {
            ((YCPUIChangeListener) listener).handleChange(new YCPUIChangeEvent(this, this, selected, YCPUIChangeEvent.CHANGE));
        }
        closeContainer();
    }

    private static JTable findTable(java.awt.Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            // Depth-first: a JTable inside an earlier child wins over one in a later child, even
            // when nested deeper.
            if (c.getComponent(i) instanceof JTable)
                return (JTable) c.getComponent(i);
            if (c.getComponent(i) instanceof java.awt.Container) {
                JTable t = findTable((java.awt.Container) c.getComponent(i));
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    private void closeContainer() {
        close();
        // Closing the panel alone leaves its hosting window on screen; only a JDialog ancestor is
        // disposed, any other window is left open.
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w instanceof JDialog)
            w.dispose();
    }
}
