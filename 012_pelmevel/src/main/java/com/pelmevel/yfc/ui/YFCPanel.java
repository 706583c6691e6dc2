package com.pelmevel.yfc.ui;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCTextXMLBinder;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A form: a panel whose public Swing fields its behaviors bind. The frame creates it by class name
 * (YFCFrame.newForm), calls initializeForm with the argument it was opened with, and then adds the
 * behavior named by the form definition; the behavior's event table is wired to the fields here.
 * Components named "xml:/Root/Child/@Attribute" are bound to the model element given to setModel.
 */
public class YFCPanel extends JPanel {

    JMenu menu = new JMenu();
    JPopupMenu popup = new JPopupMenu();
    JToolBar toolBar = new JToolBar();

    private YFCPanelDelegate delegate = null;
    private List behaviors = new ArrayList();
    private YFCFrame frame = null;
    private Object uniqueKey = null;
    private String title = null;
    private String tooltipTitle = null;
    private Icon icon = null;
    private Object initArgument = null;
    private YFCElement model = null;
    private boolean dockable = true;

    public YFCPanel() {
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        menu.setVisible(false);
        delegate = new YFCPanelDelegate(this);
    }

    /**
     * Called by the frame when the form is created; a form builds its components in init.
     */
    public void initializeForm(Object arg) {
        // Stored before init runs so that addBehavior can hand the same argument to behaviors
        // added later. A behavior added before initializeForm gets null.
        initArgument = arg;
        // init declares YFCException but it is not caught here, so it reaches the frame that
        // opened the form.
        init(arg);
    }

    /**
     * A form overrides this to create its components before calling it.
     */
    public void init(Object obj) throws YFCException {
    }

    /**
     * Adds a behavior: the form becomes its form, its event table is wired to the components and
     * it is initialized with the argument the form was opened with.
     */
    public void addBehavior(YFCBehavior behavior) {
        // The order matters. The form is set before attach so that the event table can find this
        // form's fields. init runs last, after the wiring is done.
        behaviors.add(behavior);
        behavior.setForm(this);
        behavior.attach();
        behavior.init(initArgument);
    }

    public YFCBehavior getBehavior() {
        // The first behavior added. A form with no behavior returns null.
        return behaviors.isEmpty() ? null : (YFCBehavior) behaviors.get(0);
    }

    /**
     * Tells every behavior that the form closes, then fires the form's visible change to false,
     * on which the dialog that shows the form (YFCFrame.showDialog) disposes itself.
     */
    public boolean close() {
        // Behaviors are told before the form announces its close. close always returns true.
        for (Iterator i = behaviors.iterator(); i.hasNext();) {
            ((YFCBehavior) i.next()).close();
        }
        // Fired as true to false whatever the current visibility is, because listeners such as the
        // dialog react to this change.
        firePropertyChange("visible", true, false);
        return true;
    }

    /**
     * Binds the model element to the form's named components and hands it to the behaviors.
     */
    public void setModel(YFCElement elem) {
        // a behavior's setModel binds through its form's: that call only binds
        if (handingModelToBehaviors) {
            model = elem;
            bind(this, elem);
            return;
        }
        model = elem;
        bind(this, elem);
        // Set before the loop so that a behavior calling back into setModel only rebinds. The
        // finally clears it even when a behavior throws; otherwise later calls would never reach
        // the behaviors again.
        handingModelToBehaviors = true;
        try {
            for (Iterator i = behaviors.iterator(); i.hasNext();) {
                ((YFCBehavior) i.next()).setModel(elem);
            }
        } finally {
            handingModelToBehaviors = false;
        }
    }

    /**
     * True only while setModel is inside its loop over the behaviors.
     */
    private boolean handingModelToBehaviors = false;

    public YFCElement getModel() {
        return model;
    }

    private void bind(Container c, YFCElement elem) {
        Component[] components = c.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];
            // a nested form binds its own model
            if (comp instanceof YFCPanel)
                continue;
            // Only components marked as bound are given the element. Other components are passed
            // over but still searched.
            if (comp instanceof JComponent && YFCTextXMLBinder.isBound((JComponent) comp)) {
                YFCTextXMLBinder.bind((JComponent) comp, elem);
            }
            // Every JComponent is a Container, so the search goes down through all nested
            // components except nested forms.
            if (comp instanceof Container)
                bind((Container) comp, elem);
        }
    }

    /**
     * True when a contained component holds an error; the first one is reported to the user.
     */
    public boolean hasError() {
        return delegate.hasError();
    }

    public YFCFrame getFrame() {
        return frame;
    }

    public void setFrame(YFCFrame aFrame) {
        YFCFrame old = frame;
        frame = aFrame;
        // Swing fires no event when old and new are equal and not null.
        firePropertyChange("frame", old, aFrame);
    }

    public Object getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(Object key) {
        uniqueKey = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String aTitle) {
        String old = title;
        title = aTitle;
        firePropertyChange("title", old, aTitle);
    }

    public String getTooltipTitle() {
        return tooltipTitle;
    }

    public void setTooltipTitle(String aTitle) {
        String old = tooltipTitle;
        tooltipTitle = aTitle;
        firePropertyChange("tooltipTitle", old, aTitle);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon anIcon) {
        Icon old = icon;
        icon = anIcon;
        firePropertyChange("icon", old, anIcon);
    }

    public Icon getIcon(String name) {
        // Null while the form is not in a frame.
        return frame == null ? null : frame.getIcon(name);
    }

    public String getString(String key) {
        return YFCFrame.getString(key);
    }

    public boolean hasPermission(String functionId) {
        // Without a frame or a function id, everything is permitted. Otherwise the frame decides.
        return frame == null || functionId == null || frame.hasPermission(functionId);
    }

    public boolean isDockable() {
        return dockable;
    }

    public void setDockable(boolean flag) {
        dockable = flag;
    }

    public void setActions(YFCElement actions) {
        delegate.setActions(actions);
    }

    public Action[] getActions() {
        return delegate.getActions();
    }

    public void addAction(Action a) {
        delegate.addAction(a);
    }

    public void enableActions(String[] actionNames) {
        delegate.enableActions(actionNames);
    }

    public void showPopup(Component c, int x, int y, String[] actionNames) {
        delegate.showPopup(c, x, y, actionNames);
    }

    public JMenu getMenu() {
        return menu;
    }

    public JPopupMenu getPopup() {
        return popup;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }
}
