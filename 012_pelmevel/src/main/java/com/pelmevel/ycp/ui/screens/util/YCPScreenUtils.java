package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Helpers the configurator, condition builder and monitor screens share: server lists they load
 * at start (data types, unique keys, theme), message formatting, dialogs, enabling, and telling the
 * open forms about a record a form created, changed or deleted.
 */
public class YCPScreenUtils {

    /**
     * The server class that every master data post here is sent to.
     */
    static final String MASTER_DATA_SERVLET = "com.pelmevel.ycp.ui.backend.YCPGenericMasterData";

    /** The database data types (YFCDataTypeRepository's input) from the server. */
    public static YFCDocument getDataTypesXML(YFCFrame frame) {
        return frame.post(MASTER_DATA_SERVLET, "getDataTypesXML", YFCDocument.createDocument("DataTypes"));
    }

    /** The unique keys of the entities (YFCTagDescriptor's input) from the server. */
    public static YFCDocument getUniqueKeyXML(YFCFrame frame) {
        return frame.post(MASTER_DATA_SERVLET, "getUniqueKeyXML", YFCDocument.createDocument("UniqueKeys"));
    }

    /** The theme (Color and Font children) of the logged-in user, from the server. */
    public static YFCDocument getThemeXML() {
        return getThemeXML(null);
    }

    /** The theme for the locale (the user's locale when null). */
    public static YFCDocument getThemeXML(String localeCode) {
        YFCDocument in = YFCDocument.createDocument("Theme");
        if (localeCode != null)
            in.getDocumentElement().setAttribute("LocaleCode", localeCode);
        return YCPUISystem.getFrame().post(MASTER_DATA_SERVLET, "getThemeXML", in);
    }

    private static Map organizationNames = new HashMap();

    /**
     * Keeps the organizations' names (the server's getOrganizationNames list: Organization
     * children with OrganizationCode and OrganizationName) for the screens that show them.
     */
    public static void initOrganizationMap(YFCDocument doc) {
        // A new map replaces the old one whole, so names missing from the new list are dropped. A
        // null document or root clears them all. With duplicate codes, the last one wins.
        Map m = new HashMap();
        if (doc != null && doc.getDocumentElement() != null) {
            for (Iterator i = doc.getDocumentElement().getChildren(); i.hasNext();) {
                YFCElement org = (YFCElement) i.next();
                m.put(org.getAttribute("OrganizationCode"), org.getAttribute("OrganizationName"));
            }
        }
        organizationNames = m;
    }

    public static String getOrganizationName(String organizationCode) {
        String name = (String) organizationNames.get(organizationCode);
        // An unknown code shows as the code itself, and a null code gives null.
        return name == null ? organizationCode : name;
    }

    /** The text of key (looked up in the bundles) with {0}, {1}... filled from args. */
    public static String getFormatedString(String key, String[] args) {
        // MessageFormat treats single quotes in the bundle text as escapes. Placeholders beyond
        // args stay as written: "Delete {0} of {1}" with args {"ORG1"} gives "Delete ORG1 of {1}".
        return MessageFormat.format(YFCFrame.getString(key), (Object[]) args);
    }

    public static String getFormatedString(String key, String arg0) {
        return getFormatedString(key, new String[] { arg0 });
    }

    public static String getFormatedString(String key, String arg0, String arg1) {
        return getFormatedString(key, new String[] { arg0, arg1 });
    }

    /** Shows form in a modal dialog of the frame that holds parent. */
    public static void showDialog(YFCPanel parent, YFCPanel form) {
        // Falls back to the application frame when parent is not in a frame yet.
        YFCFrame frame = parent.getFrame() != null ? parent.getFrame() : YCPUISystem.getFrame();
        frame.showDialog(form);
    }

    public static void setEnabledComp(JComponent c, boolean enable) {
        c.setEnabled(enable);
    }

    /** Enables or disables the panel and every component in it. */
    public static void setEnableCompletePanel(Container c, boolean enable) {
        // The panel itself is set too, and every child container is walked, so nested panels are
        // set down to their leaves.
        c.setEnabled(enable);
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container)
                setEnableCompletePanel((Container) children[i], enable);
            else
                children[i].setEnabled(enable);
        }
    }

    /**
     * Tells every open form (its behavior, and each component of it that listens) that source
     * created (mode 0), changed (1) or deleted (2) the record element.
     */
    public static void fireUIChange(Object source, YFCElement element, int mode) {
        // sourceForm is null when source is neither a behavior nor a panel. The event is then sent
        // through the application frame.
        YFCPanel sourceForm = source instanceof YFCBehavior ? ((YFCBehavior) source).getForm()
                : source instanceof YFCPanel ? (YFCPanel) source : null;
        YCPUIChangeEvent event = new YCPUIChangeEvent(source, sourceForm, element, mode);
        YFCFrame frame = sourceForm != null && sourceForm.getFrame() != null ? sourceForm.getFrame() : YCPUISystem.getFrame();
        // With no frame, nobody is told.
        if (frame == null)
            return;
        for (Iterator i = frame.getOpenForms().iterator(); i.hasNext();) {
            YFCPanel form = (YFCPanel) i.next();
            // The source behavior is not told about its own change, but the components of its form
            // still are.
            if (form.getBehavior() != source)
                notify(form.getBehavior(), event);
            notifyComponents(form, source, event);
        }
    }

    private static void notifyComponents(Container c, Object source, YCPUIChangeEvent event) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // The source component is skipped, but its children are still walked.
            if (children[i] != source)
                notify(children[i], event);
            if (children[i] instanceof Container)
                notifyComponents((Container) children[i], source, event);
        }
    }

    private static void notify(Object o, YCPUIChangeEvent event) {
        if (!(o instanceof YCPUIChangeListener))
            return;
        YCPUIChangeListener l = (YCPUIChangeListener) o;
        switch (event.getMode()) {
        case YCPUIChangeEvent.CREATE:
            l.handleCreate(event);
            break;
        case YCPUIChangeEvent.DELETE:
            l.handleDelete(event);
            break;
        // CHANGE, and any mode other than CREATE or DELETE, goes to handleChange.
        default:
            l.handleChange(event);
        }
    }

    /** True when the form's action of that name is enabled. */
    public static boolean isActionEnabled(YFCPanel form, String actionName) {
        Action[] actions = form.getActions();
        // A form with no actions, or with no action of that name, gives false.
        for (int i = 0; actions != null && i < actions.length; i++) {
            // Actions are matched by ACTION_COMMAND_KEY, not by their NAME.
            if (actionName.equals(actions[i].getValue(Action.ACTION_COMMAND_KEY)))
                return actions[i].isEnabled();
        }
        return false;
    }

    /** Disables every action of the form. */
    public static void disableFormActions(YFCPanel form) {
        form.enableActions(new String[0]);
    }

    /** Ends the editing of the table's cell, keeping the value typed. */
    public static void stopCellEditing(JTable table) {
        // getCellEditor() is non-null only while editing. If stopCellEditing() refuses the value,
        // editing goes on and the typed value is not kept.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    /** A form opened from a form shown in a dialog opens as a dialog too, else in the frame. */
    public static void showFormOrDialog(YFCPanel parent, YFCPanel form) {
        // A parent that is in no window yet opens the form in the frame.
        if (SwingUtilities.getWindowAncestor(parent) instanceof JDialog) {
            showDialog(parent, form);
        } else {
            YFCFrame frame = parent.getFrame() != null ? parent.getFrame() : YCPUISystem.getFrame();
            frame.showForm(form);
        }
    }

    /**
     * Opens the list form inside the panel of a form (its only content) on the document's root
     * element; the inner form is returned.
     */
    public static YFCPanel addInnerPanelListToForm(String formId, JPanel panel, YFCPanel parentForm, YFCDocument inDoc) {
        YFCFrame frame = parentForm.getFrame() != null ? parentForm.getFrame() : YCPUISystem.getFrame();
        YFCPanel inner = frame.newForm(formId, inDoc.getDocumentElement());
        // Whatever the panel held before is removed, so calling this again replaces the inner
        // form. revalidate lays out the new content.
        panel.removeAll();
        panel.setLayout(new BorderLayout());
        panel.add(new YFCPanelContainer(inner), BorderLayout.CENTER);
        panel.revalidate();
        return inner;
    }

    private static int newFormCount = 0;

    /** The key of a detail form opened on a record: the form id and the record's key. */
    public static String getUniqueKeyForFormInvoked(String primaryKeyAttribute, YFCElement record, String formId) {
        // A null record or key attribute gives "formId-", a key every such form shares. Otherwise
        // formId "OrgDetail" with key "ORG1" gives "OrgDetail-ORG1".
        String key = record == null || primaryKeyAttribute == null ? "" : record.getAttribute(primaryKeyAttribute, "");
        return formId + "-" + key;
    }

    /** The key of a detail form opened to create a record: its own for each such form. */
    public static synchronized String getUniqueKeyForFormInvokedCreateMode(String primaryKeyAttribute, YFCElement record, String formId) {
        // The counter is shared by all form ids for the session. Successive calls give
        // "OrgDetail-New1", then "X-New2", and so on. synchronized keeps two callers from getting
        // the same number.
        return formId + "-New" + (++newFormCount);
    }

    /** The list a bound combo box shows: a path to the list and its child tag ("path;ChildTag=Tag"). */
    public static void setListName(JComponent c, String listName) {
        c.putClientProperty("YFCXMLBinding.listName", listName);
    }

    /** The attribute of the list's elements that a bound combo box writes to its path. */
    public static void setCodeAttribute(JComponent c, String attribute) {
        c.putClientProperty("YFCXMLBinding.codeAttribute", attribute);
    }

    /** The attribute of the list's elements that a bound combo box shows. */
    public static void setDescriptionAttribute(JComponent c, String attribute) {
        c.putClientProperty("YFCXMLBinding.descriptionAttribute", attribute);
    }

    /** The data type format (such as "Text-2000") of a bound text component. */
    public static void setTextFormat(JComponent c, String textFormat) {
        c.putClientProperty("YFCXMLBinding.textFormat", textFormat);
    }

    /**
     * Fills the panel with one check box for each element of the list, in the given number of
     * columns: its text the element's description attribute, bound to the attribute named by
     * the element's key (YCPDomUtils.setDomSafeValue) on the element at the binding path, so
     * "/OrgRoleList" and key SELLER bind "xml:/OrgRoleList@SELLER". The listener, when given,
     * hears every box.
     */
    public static void createCheckBoxes(JPanel panel, String bindingPath, YFCElement list, String descriptionAttribute,
            String keyAttribute, int columns, ActionListener listener) {
        // With rows 0, rows are added as needed. A columns value of 0 makes GridLayout throw
        // IllegalArgumentException.
        panel.setLayout(new GridLayout(0, columns));
        for (Iterator i = list.getChildren(); i.hasNext();) {
            YFCElement elem = (YFCElement) i.next();
            String name = YCPDomUtils.setDomSafeValue(list, keyAttribute, elem.getAttribute(keyAttribute));
            // An element whose key gives an empty name gets no box.
            if (name.length() == 0)
                continue;
            JCheckBox chk = new JCheckBox(elem.getAttribute(descriptionAttribute));
            // The box's name is its binding, "xml:" plus the path, "@" and the name.
            chk.setName("xml:" + bindingPath + "@" + name);
            if (listener != null)
                chk.addActionListener(listener);
            // Boxes are added after whatever the panel already holds.
            panel.add(chk);
        }
        panel.revalidate();
    }

    /**
     * Lets the user put the element's child elements in another order (a list with Up and Down);
     * on OK the children are moved into that order.
     */
    public static void showElementSorter(YFCElement parent) {
        final javax.swing.DefaultListModel model = new javax.swing.DefaultListModel();
        // children and model are kept in step, so an index in the list is the same element in
        // both.
        final java.util.List children = new java.util.ArrayList();
        for (Iterator i = parent.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            children.add(child);
            model.addElement(getSorterLabel(child));
        }
        final javax.swing.JList list = new javax.swing.JList(model);
        javax.swing.JButton up = new javax.swing.JButton(YFCFrame.getString("Up"));
        javax.swing.JButton down = new javax.swing.JButton(YFCFrame.getString("Down"));
        ActionListener mover = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
                int i = list.getSelectedIndex();
                int j = "Up".equals(ev.getActionCommand()) ? i - 1 : i + 1;
                // Nothing moves with no selection, or when the selected element is already at that
                // end.
                if (i < 0 || j < 0 || j >= children.size())
                    return;
                // Removing and then inserting at j swaps two neighbours. With [A,B,C] and B
                // selected, Up gives [B,A,C].
                children.add(j, children.remove(i));
                model.add(j, model.remove(i));
                list.setSelectedIndex(j);
            }
        };
        up.setActionCommand("Up");
        down.setActionCommand("Down");
        up.addActionListener(mover);
        down.addActionListener(mover);
        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(up);
        buttons.add(down);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new javax.swing.JScrollPane(list), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.EAST);
        int answer = javax.swing.JOptionPane.showConfirmDialog(YCPUISystem.getFrame(), panel, YFCFrame.getString("Sort"),
                javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the dialog leaves the element's children as they were.
        if (answer != javax.swing.JOptionPane.OK_OPTION)
            return;
        // All the children are removed before any is appended, so they end up in exactly the
        // list's order.
        for (int i = 0; i < children.size(); i++)
            parent.removeChild((YFCElement) children.get(i));
        for (int i = 0; i < children.size(); i++)
            parent.appendChild((YFCElement) children.get(i));
    }

    /** The text of a child in the sorter: its first id or name attribute, else its tag. */
    private static String getSorterLabel(YFCElement child) {
        Map attrs = child.getAttributes();
        // The first attribute in the map's own order whose name ends with "Id" or "Name" (for
        // example "OrganizationName") is used. The match is case-sensitive.
        for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (name.endsWith("Id") || name.endsWith("Name"))
                return (String) attrs.get(name);
        }
        return child.getTagName();
    }
}
