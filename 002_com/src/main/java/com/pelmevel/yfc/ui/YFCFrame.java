/*
 * Runs a Swing main window that hosts YFCPanel forms described by an XML application document.
 * defineApplication turns each FormDefs child into a FormDef and, unless in stand-alone mode,
 * builds the menu bar; menu items carry FormCallAction objects that reuse an open form by unique
 * key or create one through newForm, then dock it, show it in a dialog, or show it in the main
 * container. The main container shows one current form at a time and keeps the rest in the forms
 * list, most recently displayed last, with a toggle button per form in docSelector. Docked forms
 * live in dockedFormList, shown on the left of a split pane, with currentDockedForm naming the
 * selected one. The frame also holds permission sets, static resource bundles, status-bar messages
 * routed to the event thread, screen blocking through glass panes, and a background worker thread.
 */
package com.pelmevel.yfc.ui;

import java.util.ResourceBundle;
import com.pelmevel.ycp.ui.screens.util.YCPConfigurationObj;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCIconFactory;
import com.pelmevel.yfc.ui.util.YFCStatusBar;
import com.pelmevel.yfc.ui.util.YFCTitleBar;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

public class YFCFrame extends JFrame {

    static final boolean debug = false;

    /**
     * Pairs a form shown in the main container with its toggle button in docSelector; getFormData
     * and displayForm find an entry by passing the form itself to equals.
     */
    static class FormData extends YFCObject
    {
        FormData(YFCPanel aForm, JToggleButton aButton) {
            form = aForm;
            button = aButton;
        }
        YFCPanel form = null;
        JToggleButton button = null;
        /**
         * A YFCPanel argument is compared with the stored form, and a JButton argument with the
         * stored button, through YFCObject's two-argument equals; anything else falls back to the
         * inherited equals.
         */
        public boolean equals(Object o) {
            if (o instanceof YFCPanel) {
                return equals(o, form);
            }
            else if (o instanceof JButton) {
                return equals(o, button);
            }
            else {
                return super.equals(o);
            }
        }
    }
    /**
     * One form definition read from a child of FormDefs: the Name and ClassName attributes, an
     * optional Parameters element whose attributes newForm copies into client properties, an icon,
     * a behavior class and the Actions element.
     */
    class FormDef
    {
        FormDef(YFCElement el)
        {
            name = el.getAttribute("Name");
            className = el.getAttribute("ClassName");
            // Without a Parameters element the map is empty rather than null, so newForm can
            // iterate it without a check.
            YFCElement params = el.getChildElement("Parameters");
            if (params != null) {
                parameters = params.getAttributes();
            }
            else {
                parameters = new HashMap();
            }
            // Any exception while resolving the icon is swallowed and icon stays null, so a bad
            // icon never stops the definition from loading.
            try {
                String imageURL = el.getAttribute("Icon");
                icon = getIcon(imageURL);
            }
            catch (Exception ex) {
                YFCCommon.noop();
            }
            behaviorClassName = el.getAttribute("BehaviorClassName");
            actions = el.getChildElement("Actions");
        }
        Icon icon = null;
        String name;
        String className;
        String behaviorClassName;
        YFCElement actions;
        Map parameters = null;
    }
    /**
     * Menu action that opens a form by name; the name is stored under "ActionCommandKey", the key
     * Swing uses for an action's command string.
     */
    class FormCallAction extends AbstractAction
    {
        private String displayMode;
        FormCallAction(String formName)
        {
            putValue("ActionCommandKey", formName);
        }
        public void actionPerformed(ActionEvent ev)
        {
            String formName = (String) getValue("ActionCommandKey");
            // getForm searches the main and docked forms by unique key, and newForm sets that key
            // to the definition name, so repeated clicks reuse one open instance per name.
            YFCPanel form = getForm(formName);
            if (form == null) {
                form = newForm(formName);
            }
            // displayMode comes from the menu element's DisplayMode attribute; "Docked" docks,
            // "Dialog" opens a modal dialog, and null or any other value shows the form in the
            // main container.
            if ("Docked".equals(getDisplayMode())) {
                dockForm(form);
            } else if ("Dialog".equals(getDisplayMode())){
		showDialog(form);
	    }
	    else {
                showForm(form);
            }
        }
        public String getDisplayMode() {
            return displayMode;
        }
        public void setDisplayMode(String displayMode) {
            this.displayMode = displayMode;
        }
    }

    /**
     * Listener for the collapsed button of an unselected docked form; index is that form's
     * position in dockedFormList when the dock was last rebuilt, and refillDockContainer recreates
     * every button, so indices stay in step with the list.
     */
    private class DockButtonListener implements ActionListener {

        int index = -1;
        DockButtonListener(int anIndex) {
            index = anIndex;
        }
        public void actionPerformed(ActionEvent actionEvent) {
            currentDockedForm = index;
            refillDockContainer();
        }
    }

    /**
     * Stacks dockContainer's children top to bottom at full container width: each JButton gets its
     * preferred height and any other child (the selected docked form's panel) gets what is left.
     * With a height of 500 and two buttons of 25, the panel gets 450.
     */
    private static class DockedPanelLayoutManager implements LayoutManager {
        public void addLayoutComponent(String name, Component component) {
        }
        public void removeLayoutComponent(Component component) {
        }
        public Dimension minimumLayoutSize(Container container) {
            return new Dimension(0, 0);
        }
        /**
         * Preferred width is the widest child's preferred width; preferred height is left at 0.
         */
        public Dimension preferredLayoutSize(Container container) {
            Dimension retVal = new Dimension(0, 0);
            Component[] components = container.getComponents();
            if (components == null || components.length == 0) return retVal;
            int minWidth = 0;
            for(int i = 0; i < components.length; i++) {
                Component c = components[i];
                Dimension d = c.getPreferredSize();
                if (d.width > minWidth) {
                    minWidth  = d.width;
                }
            }
            retVal.width = minWidth;
            return retVal;
        }
        public void layoutContainer(Container container) {
            int width = container.getWidth();
            Component[] components = container.getComponents();
            if (components == null || components.length == 0) return;
            int height = container.getHeight();
            int panelHeight = height;
            for(int i = 0; i < components.length; i++) {
                if (components[i] instanceof JButton) {
                    panelHeight -= components[i].getPreferredSize().height;
                }
            }
            // Children are placed while y is still inside the container, so any that start below
            // the bottom edge keep their old bounds.
            for(int i = 0, y = 0; i < components.length && y < height; i++) {
                int h = 0;
                if (components[i] instanceof JButton) {
                    h = components[i].getPreferredSize().height;
                } else {
                    h = panelHeight;
                }
                components[i].setBounds(0, y, width, h);
                y += h;
            }
        }
    }
    /**
     * Lays children out left to right at the container's full height; the constructor installs it
     * on docSelector, the strip of toggle buttons.
     */
    private static class DockContainerLayout implements LayoutManager{
        public void addLayoutComponent(String name, Component comp) {
        }
        public void removeLayoutComponent(Component comp) {
        }
        /**
         * Preferred height is the tallest child's preferred height and preferred width is 0; the
         * minimum size works the same way with minimum heights.
         */
        public Dimension preferredLayoutSize(Container parent) {
            Dimension retVal = new Dimension(0, 0);
            Component[] components = parent.getComponents();
            if (components == null || components.length == 0) return retVal;
            int minHeight = 0;
            for(int i = 0; i < components.length; i++) {
                Component c = components[i];
                Dimension d = c.getPreferredSize();
                if (d.height > minHeight) {
                    minHeight  = d.height;
                }
            }
            retVal.height = minHeight;
            return retVal;
        }

        public Dimension minimumLayoutSize(Container container) {
            Dimension retVal = new Dimension(0, 0);
            Component[] components = container.getComponents();
            if (components == null || components.length == 0) return retVal;
            int minHeight = 0;
            for(int i = 0; i < components.length; i++) {
                Component c = components[i];
                Dimension d = c.getMinimumSize();
                if (d.height > minHeight) {
                    minHeight  = d.height;
                }
            }
            retVal.height = minHeight;
            return retVal;
        }

        public void layoutContainer(Container parent) {
            int height = parent.getHeight();
            Component[] components = parent.getComponents();
            if (components == null || components.length == 0) return;
            int width = parent.getWidth();
            int emptySpace = width;
            for(int i = 0; i < components.length; i++) {
                emptySpace -= components[i].getPreferredSize().width;
            }
            // When the preferred widths fit with room to spare, each child keeps its preferred
            // width; otherwise the width is split equally. For a width of 300 and three buttons
            // preferring 120, emptySpace is -60, so each gets 100; an exact fit also uses the
            // equal split.
            boolean usePreferred = true;
            int compWidth = 0;
            if (emptySpace > 0) {
                usePreferred = true;
            } else {
                usePreferred = false;
                compWidth = width/components.length;
            }
            // Placement stops once x reaches the right edge, so children past it keep their old
            // bounds.
            for(int i = 0, x = 0; i < components.length && x < width; i++) {
                int w = 0;
                if (usePreferred) {
                    w = components[i].getPreferredSize().width;
                } else {
                    int minWidth = components[i].getMinimumSize().width;
                    w = compWidth;
                }

                components[i].setBounds(x, 0, w, height);
                x += w;
            }
        }
    }

    /**
     * In the content pane only while at least one form is docked, with dockContainer on the left
     * and formContainer on the right.
     */
    private JSplitPane splitPane = new JSplitPane();
    /**
     * Menu of the current main form, added to the menu bar by displayForm and removed when another
     * form is displayed.
     */
    private JMenu currentActionMenu = null;

    /**
     * Components must exist before the close listeners are attached, so initComponents runs first;
     * initMenu must also run before any resource bundle is added, since addResourceBundle relabels
     * fileMenu.
     */
    public YFCFrame() {

        initComponents();
        initMenu();
        // The main title bar's close button goes through closeForm, so the current form can refuse
        // to close.
        titleBar.closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                closeForm();
            }
        });
        // The dock title bar's close button moves the selected docked form back into the main
        // container and then tries to close it there.
        dockTitleBar.closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                closeDockedForm();
            }
        });
        dockTitleBar.buttonContainer.remove(dockTitleBar.dockButton);
        titleBar.buttonContainer.remove(titleBar.dockButton);
        // The background label fills the main container whenever no form is displayed.
        formContainer.add(backgroundLabel, BorderLayout.CENTER);
        titleBar.setVisible(false);
        dockContainer.setVisible(false);
        // Once the glass pane has a mouse listener, a visible glass pane takes the mouse events
        // that would reach components beneath it; blockScreen relies on this.
        getGlassPane().addMouseListener(new MouseAdapter() {});

        splitPane.setOneTouchExpandable(true);
        // A proportional divider location is relative to the split pane's current size;
        // refillDockContainer sets it again each time the dock is rebuilt.
        splitPane.setDividerLocation(0.2d);

        dockContainer.setLayout(new DockedPanelLayoutManager());
        dockContainer.setMinimumSize(new Dimension(0, 0));
        // Replaces the FlowLayout set in initComponents with the strip layout.
        docSelector.setLayout(new DockContainerLayout());
        // Started once per frame; exitForm asks it to stop when the window is closed.
        workerThread.start();
        pack();
        // init is an empty public hook run after pack, once all components exist.
        init();
    }

    JMenu fileMenu = null;
    JMenuItem exitMenu = null;

    public JPanel docSelector;
    public YFCTitleBar titleBar;
    public YFCTitleBar dockTitleBar;
    public YFCStatusBar statusBar;
    public JPanel dockContainer;
    public JPanel formContainer;

    /**
     * Moving the divider to 0 collapses the docked side without undocking anything.
     */
    public void minimizeDockedWindow() {
        splitPane.setDividerLocation(0.0d);
    }

    /**
     * Only restores the divider when a docked form is selected.
     */
    public void resetDockedWindow() {
        if(currentDockedForm != -1) {
            splitPane.setDividerLocation(0.2d);
        }
    }

    /**
     * Builds the initial menu bar holding just File > Exit; defineApplication later appends the
     * menus from the application document.
     */
    private void initMenu()
    {
        JMenuBar menuBar = new JMenuBar();
        fileMenu = new JMenu();
        exitMenu = new JMenuItem();
        setFileMenuText();
        fileMenu.add(exitMenu);
        menuBar.add(fileMenu);
        exitMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev)
            {
                // The frame is disposed only when closeForm reports that the current form agreed
                // to close or there was none.
                if (closeForm()) {
                    dispose();
                }
            }
        });
        setJMenuBar(menuBar);
    }


    /**
     * Labels come through getString, so they follow the loaded bundles, and getMnemonic strips the
     * marker character; "&File" becomes "File" with mnemonic 'F', while with no bundle the key
     * "MENU_File" is shown with mnemonic 'M'.
     */
    private void setFileMenuText()
    {
        MnemonicData md = getMnemonic(getString("MENU_File"));
        fileMenu.setText(md.displayString);
        fileMenu.setMnemonic((int)md.mnemonic);
        md = getMnemonic(getString("MENU_Exit"));
        exitMenu.setText(md.displayString);
        exitMenu.setMnemonic((int)md.mnemonic);
    }

    /**
     * Creates the form components and lays them out.
     */
    private void initComponents() {

        //Create components for display

        formContainer = new JPanel();
        titleBar = new YFCTitleBar();
        docSelector = new JPanel();
        dockContainer = new JPanel();
        dockTitleBar = new YFCTitleBar();
        statusBar = new YFCStatusBar();

        //Set up component properties
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With the default close operation set to do nothing, closing the window runs only
        // exitForm, so the current form can veto it.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        formContainer.setLayout(new BorderLayout());

        formContainer.add(titleBar, BorderLayout.NORTH);
        docSelector.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        docSelector.setBorder(new LineBorder(Color.gray));

        // docSelector sits under the form area and holds one toggle button per form in the main
        // container.
        formContainer.add(docSelector, BorderLayout.SOUTH);
        getContentPane().add(formContainer, BorderLayout.CENTER);
        dockContainer.setLayout(new BorderLayout());
        dockContainer.add(dockTitleBar, BorderLayout.NORTH);
        // dockContainer starts in the WEST slot and hidden; displayDockContainer later puts it
        // into the split pane, which takes it out of the content pane.
        getContentPane().add(dockContainer, BorderLayout.WEST);
        statusBar.setToolTipText("");
        getContentPane().add(statusBar, BorderLayout.SOUTH);


    }

    /**
     * the code required to shutdown the form.
     */
    private void exitForm(
            WindowEvent evt) {
        // Only the current form is asked to close; if it refuses, the worker thread keeps running
        // and the window stays open.
        if (closeForm()) {
            workerThread.setStop(true);
            dispose();
        }
    }

    public static void main(String[] args) throws Exception {
        new YFCFrame().show();
    }

    /**
     * Factory Method used to get an return a YFCPanel associated with the Name attribute.
     * This method will throw a YFCException if a YFCPanel with the Name attribute cannot be
     * found or created.
     */
    public YFCPanel newForm(String formName)
    {
        return newForm(formName, null);
    }

    public YFCPanel newForm(String formName, Object arg)
    {
        return newForm(formName, arg, true);
    }

    /**
     * Resolves the definition, instantiates its class by reflection, configures the new form,
     * calls initializeForm, then sets the locale and attaches a behavior.
     */
    public YFCPanel newForm(String formName, Object arg, boolean addBehavior)
    {
        FormDef fd = (FormDef)formDefs.get(formName);
        // An unknown name throws here, outside the try block, so the "FORM_NOT_FOUND" exception
        // reaches the caller unwrapped.
        if (fd == null) {
            YFCException yex =  new YFCException("FORM_NOT_FOUND", formName);
            throw yex;
        }
        try {

            Class c = null;
            YFCLocale yl = YFCLocale.getDefaultLocale();
            // Class names containing "YCPContactInfo" are first tried with the default locale's
            // country appended, for example "<ClassName>_CA" for country CA, and fall back to the
            // plain class name when no such class exists.
            if((fd.className.indexOf("YCPContactInfo") != -1) && (yl != null)) {
                try{
                    c = Class.forName(fd.className +"_"+yl.getCountry());
                }
                catch( ClassNotFoundException cnfe){
                    c = Class.forName(fd.className);
                }
            }
            else{ c = Class.forName(fd.className);}
            // The type is checked before instantiation so that no object of an unrelated class is
            // created.
            if (!YFCPanel.class.isAssignableFrom(c)) {
                throw new IllegalArgumentException(fd.className + " Not Subclass Of YFCPanel");
            }
            // The form class needs an accessible no-argument constructor.
            YFCPanel form = (YFCPanel)c.newInstance();
            form.setName(fd.name);
            YCPConfigurationObj configObj = new YCPConfigurationObj("YFSSYS00002");
            form.putClientProperty("ConfigurationObject",configObj);
            // Parameters are copied after the configuration object, so a parameter with the key
            // "ConfigurationObject" replaces it.
            Iterator i = fd.parameters.keySet().iterator();
            while(i.hasNext()) {
                Object key = i.next();
                form.putClientProperty(key, fd.parameters.get(key));
            }
            // The unique key is the definition name, which getForm matches to find an already open
            // instance.
            form.setUniqueKey(fd.name);
            form.setFrame(this);
            form.setIcon(fd.icon);
            form.setActions(fd.actions);
            // initializeForm runs before the locale is set and before any behavior is added.
            form.initializeForm(arg);
            form.setLocale(yl == null ? null : yl.getLocale());
            // A behavior is attached only when addBehavior is true and the definition has a
            // BehaviorClassName value.
            if (addBehavior && fd.behaviorClassName != null) {
                Class behaviorClass = Class.forName(fd.behaviorClassName);
                YFCBehavior behavior = (YFCBehavior)behaviorClass.newInstance();
                form.addBehavior(behavior);
            }
            return form;
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * A docked form is just selected in the dock; any other form gets a toggle button the first
     * time it is seen and then becomes the current form.
     */
    public void showForm(YFCPanel form) {
        if (dockedFormList.contains(form)) {
            currentDockedForm = dockedFormList.indexOf(form);
            refillDockContainer();
        }
        else {
            if (getFormData(form) == null) {
                addForm(form);
            }
            displayForm(form);
        }
    }

    /**
     * Returns true when there is no current form, false when the form's close refuses, and
     * otherwise removes the form and displays the most recently shown remaining one.
     */
    public boolean closeForm() {
        YFCPanel form = getCurrentForm();
        if (form == null) {
            return true;
        }
        if (!form.close()) return false;
        if (form != null) {
            removeForm(form);
        }
        return true;
    }

    /**
     * Docked forms in docking order; currentDockedForm is the index of the selected one, or -1
     * when none is docked.
     */
    private List dockedFormList = new ArrayList();
    private int currentDockedForm = -1;

    public YFCPanel getDockedForm() {
        return currentDockedForm == -1 ? null : (YFCPanel)dockedFormList.get(currentDockedForm);
    }

    /**
     * Takes the current form out of the main container, which displays the next one, then docks
     * it.
     */
    private void dockForm() {
        YFCPanel form = getCurrentForm();
        if (form != null) {
            removeForm(form);
        }
        dockForm(form);
    }

    /**
     * Re-docking a form already in the list does not move it; that form is selected. The dock
     * title bar's close button is removed only when the form is not closeable and is never put
     * back.
     */
    public void dockForm(YFCPanel form, boolean closeable) {
        if (!dockedFormList.contains(form)) {
            dockedFormList.add(form);
        }
        currentDockedForm = dockedFormList.indexOf(form);
        refillDockContainer();
        if(!closeable)  dockTitleBar.buttonContainer.remove(dockTitleBar.closeButton);
        // displayForm(null) takes the current form out of the main area and shows the last entry
        // in forms, or the background label when forms is empty.
        displayForm(null);
    }

    /**
     * On the first call, formContainer and dockContainer are moved into the split pane and the
     * split pane replaces formContainer in the content pane; later calls only refresh the dock.
     */
    private void displayDockContainer() {
        if (getContentPane() != splitPane.getParent()) {
            //move the form container into the split pane
            dockContainer.setVisible(true);
            getContentPane().remove(formContainer);
            splitPane.setRightComponent(formContainer);
            splitPane.setLeftComponent(dockContainer);
            splitPane.resetToPreferredSizes();
            getContentPane().add(splitPane, BorderLayout.CENTER);
            validate();
            repaint();
        }
        else {
            dockContainer.validate();
            dockContainer.repaint();
        }
    }

    /**
     * Rebuilds the dock from scratch each time: the selected form gets a panel with the shared
     * dockTitleBar above it, and every other docked form becomes a collapsed button that selects
     * it.
     */
    private void refillDockContainer() {
        dockContainer.removeAll();

        // With nothing selected the split pane is removed and formContainer goes back into the
        // content pane.
        if (currentDockedForm == -1) {
            hideDockContainer();
        }
        else {
            for(int i = 0; i < dockedFormList.size(); i++) {
                final YFCPanel form = (YFCPanel)dockedFormList.get(i);
                if (i == currentDockedForm) {
                    JPanel tmpPanel = new JPanel(new BorderLayout());
                    // dockTitleBar is a single shared instance, so adding it to the new panel
                    // takes it out of the panel built by the previous refill.
                    tmpPanel.add(dockTitleBar, BorderLayout.NORTH);
                    populateFormContainer(tmpPanel, form, dockTitleBar);
                    // Keeps the dock title bar's text, icon and tooltip in line with the selected
                    // form.
                    PropertyChangeListener pl = new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent ev) {
                            dockTitleBar.title.setText(form.getTitle());
                            dockTitleBar.title.setIcon(form.getIcon());
                            dockTitleBar.title.setToolTipText(form.getTooltipTitle());
                        }
                    };
                    form.addPropertyChangeListener("title",pl);
                    form.addPropertyChangeListener("icon",pl);
                    form.addPropertyChangeListener("tooltipTitle",pl);
                    dockContainer.add(tmpPanel);
                }
                else {
                    // The collapsed buttons report Integer.MAX_VALUE as their width;
                    // DockedPanelLayoutManager gives every child the full container width anyway
                    // and uses only their preferred heights.
                    JButton button = new JButton(form.getTitle(), form.getIcon()){
                        public Dimension getPreferredSize() {
                            Dimension d = super.getPreferredSize();
                            d.width = Integer.MAX_VALUE;
                            return d;
                        }
                        public Dimension getMinimumSize() {
                            Dimension d = super.getMinimumSize();
                            d.width = Integer.MAX_VALUE;
                            return d;
                        }
                    };
                    dockContainer.add(button);
                    Font f = button.getFont();
                    // Collapsed buttons use a font 2 points smaller than the default.
                    button.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 2));
                    button.addActionListener(new DockButtonListener(i));
                    // Keeps the collapsed button's text and icon in line with the form's title and
                    // icon.
                    PropertyChangeListener pl = new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent ev) {
                            button.setText(form.getTitle());
                            button.setIcon(form.getIcon());
                        }
                    };
                    form.addPropertyChangeListener("title",pl);
                    form.addPropertyChangeListener("icon",pl);
                }
            }
            // Each rebuild moves the divider back to 20% of the split pane, so a divider collapsed
            // with minimizeDockedWindow reopens.
            splitPane.setDividerLocation(0.2d);
            dockContainer.setMinimumSize(minWidth);
            dockContainer.validate();
            dockContainer.repaint();
            displayDockContainer();
        }
    }

    /**
     * Minimum size given to dockContainer after each rebuild: 200 wide and 50 high.
     */
    static Dimension minWidth = new Dimension(200, 50);

    /**
     * The form is undocked first because closeForm acts only on the main container's current form;
     * if that form refuses to close, it stays open in the main container.
     */
    private void closeDockedForm() {
        undockForm();
        closeForm();
    }

    /**
     * Removes the selected form and selects its predecessor. With [A, B, C] and B selected the
     * index goes 1 to 0, so A is selected; with A selected it goes to -1 and then to size-1, so C
     * is selected. An emptied list leaves -1, and the refill hides the dock. The removed form is
     * then shown in the main container.
     */
    private void undockForm() {
        YFCPanel tmp = getDockedForm();
        if (tmp != null) {
            currentDockedForm--;
            dockedFormList.remove(tmp);
            if (currentDockedForm == -1 ) {
                currentDockedForm = dockedFormList.size()-1;
            }
            refillDockContainer();
        }
        showForm(tmp);
    }

    /**
     * Reverses displayDockContainer, putting formContainer back in the CENTER slot.
     */
    private void hideDockContainer() {
        getContentPane().remove(splitPane);
        splitPane.setLeftComponent(null);
        getContentPane().add(formContainer, BorderLayout.CENTER);
        validateTree();
        repaint();
    }

    /**
     * Same as the two-argument version with closeable true, so the dock's close button is left in
     * place.
     */
    public void dockForm(YFCPanel form) {
        if (!dockedFormList.contains(form)) {
            dockedFormList.add(form);
        }
        currentDockedForm = dockedFormList.indexOf(form);
        refillDockContainer();
        displayForm(null);
    }

    /**
     * populateFormContainer calls this to choose which title-bar slot gets the form's toolbar.
     */
    public boolean isFormDocked(YFCPanel form) {
        if(dockedFormList.contains(form)) return true ;
        return false;
    }
    private void printDimension(String type , Dimension oD) {
        System.out.println("Dimension Type is " + type);
        if (oD == null) {
            System.out.println(">>>>>>>>>> Dimension is null >>>>>>>>>>>>");
            return;
        }
        System.out.println("Height is " + oD.getHeight());
        System.out.println("Width is " + oD.getWidth());
    }


    /**
     * The key is matched against each form's unique key, main-container forms first and then
     * docked ones, and the first match wins; key must not be null because equals is called on it.
     */
    public YFCPanel getForm(Object key)
    {
        Iterator i = forms.iterator();
        while(i.hasNext()) {
            FormData fd = (FormData)i.next();
            if (key.equals(fd.form.getUniqueKey())) {
                return fd.form;
            }
        }
        Iterator i2 = dockedFormList.iterator();
        while(i2.hasNext())
        {
            YFCPanel form = (YFCPanel) i2.next();
            if (key.equals(form.getUniqueKey()))
            {
                return form;
            }
        }
        return null;
    }

    /**
     * The forms open in the main container, then the docked ones.
     */
    public List getOpenForms()
    {
        List l = new ArrayList();
        // Iterating a Collections.synchronizedList needs the list's own lock held, which this
        // block takes.
        synchronized (forms) {
            for (Iterator i = forms.iterator(); i.hasNext(); ) {
                l.add(((FormData)i.next()).form);
            }
        }
        l.addAll(dockedFormList);
        return l;
    }

    /**
     * Because FormData.equals accepts a YFCPanel, o can be the form itself.
     */
    private FormData getFormData(Object o) {
        Iterator i = forms.iterator();
        while(i.hasNext()) {
            FormData fd = (FormData)i.next();
            if (fd.equals(o)) {
                return fd;
            }
        }
        return null;
    }

    /**
     * Creates an unselected toggle button for the form, keeps the form under the "FORM" client
     * property so docSelectorListener can get it back, and appends a FormData entry to forms.
     */
    private void addForm(YFCPanel form)
    {
        //    .  Add to List ...
        //    .  Adds a JToggleButton to the docSelector
        JToggleButton button = new JToggleButton(form.getTitle(), form.getIcon(), false);
        button.updateUI();
        button.addItemListener(docSelectorListener);
        button.putClientProperty("FORM", form);
        button.setToolTipText(form.getTitle());
        docSelector.add(button);
        FormData fd = new FormData(form, button);
        forms.add(fd);
    }

    /**
     * Main-container forms are found by identity: the button and entry are removed and
     * displayForm(null) shows the most recent remaining form.
     */
    void removeForm(YFCPanel form) {
        FormData thisFormData = null;
        Iterator i = forms.iterator();
        while(i.hasNext()) {
            FormData fd = (FormData)i.next();
            if (fd.form == form) {
                thisFormData = fd;
                break;
            }
        }
        if (thisFormData != null) {
            docSelector.remove(thisFormData.button);
            forms.remove(thisFormData);
            displayForm(null);
        }
        else {
            // For a docked form the selected index is moved so it keeps pointing at the same form.
            // With [A, B, C], C selected (2) and A removed, it becomes 1, still C; with A selected
            // (0) and A removed, it becomes -1 and then size-1, so C is selected.
            int index = dockedFormList.indexOf(form);
            if(index != -1) {
                if (currentDockedForm >= index) {
                    currentDockedForm--;
                }
                dockedFormList.remove(form);
                if (currentDockedForm == -1 ) {
                    currentDockedForm = dockedFormList.size()-1;
                }
                refillDockContainer();
            }
        }
    }

    /**
     * Swaps the form in the main area. A non-null form must already have an entry in forms, which
     * showForm ensures through addForm; a null form means the last entry of forms, or the
     * background label if forms is empty.
     */
    private void displayForm(YFCPanel form) {
        YFCPanel current = getCurrentForm();
        if (current != null) {
            current.removePropertyChangeListener("title", titleListener);
            current.removePropertyChangeListener("icon", titleListener);
            current.removePropertyChangeListener("tooltipTitle", titleListener);
            formContainer.remove(current);
            currentForm = null;
        }
        else {
            formContainer.remove(backgroundLabel);
        }
        if (currentActionMenu != null) {
            getJMenuBar().remove(currentActionMenu);
            currentActionMenu = null;
        }
        titleBar.setVisible(false);
        FormData thisFormData = null;
        if (form != null) {
            // Every other form's button is deselected, since the toggle buttons belong to no
            // ButtonGroup that would do it.
            Iterator i = forms.iterator();
            while(i.hasNext()) {
                FormData fd = (FormData)i.next();
                if (fd.equals(form)) {
                    thisFormData = fd;
                }
                else {
                    fd.button.setSelected(false);
                }
            }
        }
        else {
            thisFormData = forms.size() > 0 ? (FormData)forms.get(forms.size()-1) : null;
            form = thisFormData != null ? thisFormData.form : null;
        }
        if (form != null) {
            // Moving the entry to the end keeps forms ordered by last display, which lets
            // displayForm(null) bring back the previously shown form when the current one is
            // removed; after showing A then B, closing B shows A again.
            forms.remove(thisFormData);
            forms.add(forms.size(), thisFormData);
            // A form's own menu goes into the menu bar only outside stand-alone mode.
            if (form.getMenu() != null && !standAlone) {
                currentActionMenu = form.getMenu();
                addActionMenu(currentActionMenu);
            }
            populateFormContainer(formContainer, thisFormData.form, titleBar);
            currentForm = thisFormData.form;
            titleBar.dockButton.setVisible(currentForm.isDockable());
            // The guard stops docSelectorListener from calling displayForm again when the button
            // is selected here in code.
            togglingButton = true;
            thisFormData.button.setSelected(true);
            togglingButton = false;
            // titleListener is attached only to the current form and removed from it when another
            // form takes its place.
            currentForm.addPropertyChangeListener("title", titleListener);
            currentForm.addPropertyChangeListener("icon", titleListener);
            currentForm.addPropertyChangeListener("tooltipTitle", titleListener);
            currentForm.grabFocus();
        }
        else {
            formContainer.add(backgroundLabel, BorderLayout.CENTER);
        }
        validate();
        repaint();
    }
    boolean togglingButton = false;
    /**
     * Only a SELECTED change shows a form; deselection is ignored.
     */
    ItemListener docSelectorListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            if (togglingButton) return;
            if (e.getStateChange() == ItemEvent.SELECTED) {
                YFCPanel form = (YFCPanel)((JComponent)e.getSource()).getClientProperty("FORM");
                displayForm(form);
            }

        }
    };
    /**
     * Keeps the main title bar and the current form's toggle button in line with the form's title,
     * icon and tooltip; the button's tooltip follows the title, not tooltipTitle.
     */
    PropertyChangeListener titleListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent ev) {
            FormData fd = getFormData(currentForm);
            if ("title".equals(ev.getPropertyName())) {
                String title = (String)ev.getNewValue();
                titleBar.setTitle(title);
                fd.button.setText(title);
                fd.button.setToolTipText(title);
            }
            else if ("icon".equals(ev.getPropertyName())) {
                titleBar.title.setIcon((Icon)ev.getNewValue());
                fd.button.setIcon((Icon)ev.getNewValue());
            }
            else if ("tooltipTitle".equals(ev.getPropertyName())) {
                String tooltipTitle = (String)ev.getNewValue();
                titleBar.setTitleToolTip(tooltipTitle);
          }
        }
    };


    /**
     * Places the form (when c is not null) and fills the given title bar from it. An undocked
     * form's toolbar goes into undockedToolBarContainer and toolBarContainer is hidden, and a
     * docked form's the other way round; getToolBar must return a toolbar. Colors and font come
     * from the look and feel's active internal-frame settings.
     */
    private void populateFormContainer(Container c, YFCPanel form, YFCTitleBar titleBar) {
        if (c != null) {
            c.add(form, BorderLayout.CENTER);
        }
        titleBar.setTitle(form.getTitle());
        titleBar.setTitleToolTip(form.getTooltipTitle());
        titleBar.toolBarContainer.removeAll();
        titleBar.undockedToolBarContainer.removeAll();
        titleBar.title.setIcon(form.getIcon());
        JToolBar tb = form.getToolBar();
        tb.setFloatable(false);
        tb.setOpaque(false);
        tb.setBorderPainted(false);
        if(!isFormDocked(form)) {
            titleBar.undockedToolBarContainer.add(tb, BorderLayout.CENTER);
            titleBar.toolBarContainer.setVisible(false);
        } else {
            titleBar.toolBarContainer.add(tb, BorderLayout.CENTER);
            titleBar.undockedToolBarContainer.setVisible(false);
        }
        if(titleBar.titleContainer != null)
        {
            titleBar.titleContainer.setBackground(
                    (Color) UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
        }
        if(titleBar.title != null) {
            titleBar.title.setForeground(
                    (Color) UIManager.getDefaults().get("InternalFrame.activeTitleForeground"));
            titleBar.title.setHorizontalAlignment(SwingConstants.LEFT);
            titleBar.title.setFont((Font)UIManager.getDefaults().get("InternalFrame.font"));
        }
        titleBar.setVisible(true);
    }
    /**
     * The form shown in the main container, or null; only displayForm changes it.
     */
    YFCPanel currentForm = null;
    public YFCPanel getCurrentForm() {
        return currentForm;
    }


    public void init()
    {

    }

    /**
     * Unlike setMessage, this updates the status bar on the calling thread and also prints the
     * stack trace.
     */
    public void exceptionOccurred(Exception ex, String message)
    {
        statusBar.setMessage(message + " "+ ex.getMessage(), true);
        statusBar.setToolTipText(message + " "+ ex.getMessage());
        ex.printStackTrace();
    }
    JMenu applicationMenu = null;

    /**
     * Parses the stream into a document and delegates.
     */
    protected void defineApplication(InputStream in) throws Exception {
        YFCDocument doc = YFCDocument.parse(in);
        defineApplication(doc);
    }

    /**
     * Every child of FormDefs becomes a FormDef keyed by its Name, so a later duplicate replaces
     * an earlier one, and its permission-free IDs are recorded. The Menu element is read only
     * outside stand-alone mode, so setMode must be called before this to take effect.
     */
    public void defineApplication(YFCDocument doc) throws Exception
    {
        YFCElement root = doc.getDocumentElement();
        YFCElement formDefs = root.getChildElement("FormDefs", true);
        Iterator i = formDefs.getChildren();
        while (i.hasNext()) {
            YFCElement el = (YFCElement)i.next();
            addFormDef(new FormDef(el));
            initIsNotPermissionControlledMap(el);
        }
        if (!standAlone) {
            YFCElement menu = root.getChildElement("Menu", true);
            initMenu(menu);
        }
    }

    /**
     * formDefs maps definition names to FormDef; forms holds one FormData per main-container form,
     * with the most recently displayed last.
     */
    private Map formDefs = Collections.synchronizedMap(new HashMap());
    private List forms = Collections.synchronizedList(new ArrayList());
    private void addFormDef(FormDef form)
    {
        formDefs.put(form.name, form);
    }



    /**
     * Opens the form in a modal dialog.
     */
    public void showDialog(YFCPanel form)
    {
        showDialog(form, true);
    }
    /**
     * The dialog gets its own title bar with its buttons hidden, and closes when the form's
     * "visible" property changes to false. A modal show blocks until the dialog is hidden, after
     * which the listeners are removed; for a non-modal dialog they stay attached to the form.
     */
    public void showDialog(final YFCPanel form, boolean isModal)
    {

        final JDialog dialog = new JDialog(this, getTitle(), isModal);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(form, BorderLayout.CENTER);
        YFCTitleBar titleBar = new YFCTitleBar();
        titleBar.buttonContainer.setVisible(false);
        dialog.getContentPane().add(titleBar, BorderLayout.NORTH);
        populateFormContainer(dialog.getContentPane(), form, titleBar);
        PropertyChangeListener l = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent ev) {
                // The new value is cast to Boolean, so "visible" events must carry Boolean values.
                Boolean b = (Boolean)ev.getNewValue();
                if (!b.booleanValue()) {
                    dialog.hide();
                    dialog.dispose();
                }
            }
        };
        // This local listener hides the field of the same name and updates only the dialog's title
        // bar.
        PropertyChangeListener titleListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("title".equals(evt.getPropertyName())) {
                    String title = (String)evt.getNewValue();
                    titleBar.setTitle(title);
                }
                else if ("icon".equals(evt.getPropertyName())) {
                    titleBar.title.setIcon((Icon)evt.getNewValue());
                }
                else if ("tooltipTitle".equals(evt.getPropertyName())) {
                    String tooltipTitle = (String)evt.getNewValue();
                    titleBar.setTitleToolTip(tooltipTitle);
                }
            }
        };
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Closing the dialog window asks the form to close; the "visible" listener
                // disposes the dialog if the form hides itself.
                form.close();
            }
        });
        form.addPropertyChangeListener("visible", l);
        form.addPropertyChangeListener("title", titleListener);
        form.addPropertyChangeListener("icon", titleListener);
        form.addPropertyChangeListener("tooltipTitle", titleListener);
        dialog.setSize(form.getPreferredSize());
        dialog.setLocationRelativeTo(this);
        dialog.getRootPane().registerKeyboardAction(new AbstractAction() {
            public void actionPerformed(ActionEvent ev)
            {
                // The Escape key (character 27) hides the dialog only when the form's close
                // returns true.
                dialog.setVisible(!form.close());
            }
        } , KeyStroke.getKeyStroke((char)27), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        dialog.show();
        if (isModal) {
            form.removePropertyChangeListener("visible", l);
            form.removePropertyChangeListener("title", titleListener);
            form.removePropertyChangeListener("icon", titleListener);
            form.removePropertyChangeListener("tooltipTitle", titleListener);
        }
    }


    /**
     * functionIDs and readOnlyFunctionIDs are filled by initPermissions;
     * notPermissionControlledIDs holds form names and action IDs read from the form definitions.
     */
    private Set functionIDs = new HashSet();
    private Set readOnlyFunctionIDs = new HashSet();
    private Set notPermissionControlledIDs = new HashSet();

    /**
     * IDs recorded as not permission-controlled always pass; any other ID must have been granted
     * by initPermissions.
     */
    public boolean hasPermission(String funcID)
    {
        if(notPermissionControlledIDs.contains(funcID)){
            return true;
        }
        return functionIDs.contains(funcID);
    }
    /**
     * Checks only the read-only set, independent of hasPermission.
     */
    public boolean hasReadOnlyPermission(String funcID)
    {
        return readOnlyFunctionIDs.contains(funcID);
    }
    /**
     * Reads only the root's direct "Function" children, using each element's node value as the ID
     * and also adding it to the read-only set when ReadOnlyFlag is set. The sets only grow; a
     * second call adds to the earlier grants.
     */
    public void initPermissions(YFCDocument document)
    {
        YFCElement root = document.getDocumentElement();
        Iterator i = root.getChildren();
        while (i.hasNext()) {
            YFCElement perm = (YFCElement)i.next();
            if (perm.getTagName().equals("Function")) {
                functionIDs.add(perm.getNodeValue());
                if(perm.getBooleanAttribute("ReadOnlyFlag")){
                    readOnlyFunctionIDs.add(perm.getNodeValue());
                }
            }
        }
    }
    /**
     * An element without the IsPermissionControlled attribute counts as not controlled, so its ID
     * is always allowed.
     */
    private boolean isPermissionControlled(YFCElement elem){
        boolean isPermissionControlled = false;
        if(elem.hasAttribute("IsPermissionControlled")){
            isPermissionControlled = elem.getBooleanAttribute("IsPermissionControlled");
        }
        return isPermissionControlled;
    }

    /*
     * This method will walk the form definition and its actions and identify
     * components that are not permission controlled
     */
    public void initIsNotPermissionControlledMap(YFCElement root){

        // The definition's Name is the ID hasPermission receives for the form.
        if(!isPermissionControlled(root)){
            notPermissionControlledIDs.add(root.getAttribute("Name"));
        }
        YFCElement actionsElem = root.getChildElement("Actions");
        if(actionsElem != null){
           processForActions(actionsElem);
        }
    }

    /**
     * Only direct children of Actions are checked, each under its ID attribute.
     */
    private void processForActions(YFCElement elem){
        YFCElement actionElem = null;
        Iterator i = elem.getChildren();
        while(i.hasNext()){
         actionElem = (YFCElement)i.next();
            if(!isPermissionControlled(actionElem)){
               notPermissionControlledIDs.add(actionElem.getAttribute("ID"));
            }
        }
    }

    boolean screenBlocked = false;
    /**
     * The work runs on the event thread; a caller on another thread waits through invokeAndWait
     * until it is done, and any failure there comes back as a YFCException.
     */
    public void blockScreen()
    {
        if (EventQueue.isDispatchThread()) {
            _blockScreen();
        }
        else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run()
                    {
                        _blockScreen();
                    }
                });
            }
            catch (Exception ex) {
                throw new YFCException(ex);
            }
        }
    }
    /**
     * Same threading as blockScreen.
     */
    public void releaseScreen()
    {
        if (EventQueue.isDispatchThread()) {
            _releaseScreen();
        }
        else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run()
                    {
                        _releaseScreen();
                    }
                });
            }
            catch (Exception ex) {
                throw new YFCException(ex);
            }
        }

    }
    /**
     * Shows a wait cursor over a visible glass pane on the frame and on every JDialog it owns at
     * this moment; dialogs opened later are not covered.
     */
    private void _blockScreen()
    {
        Component c = getGlassPane();
        blockComponent(c);
        Window[] windows = getOwnedWindows();
        for (int i = 0; i < windows.length; i++){
            if (windows[i] instanceof JDialog) {
                JDialog d = (JDialog)windows[i];
                blockComponent(d.getGlassPane());
            }
        }

        screenBlocked = true;
    }

    /**
     * Hides the same glass panes and restores the default cursor.
     */
    private void _releaseScreen() {
        Component c = getGlassPane();
        releaseComponent(c);
        Window[] windows = getOwnedWindows();
        for (int i = 0; i < windows.length; i++){
            if (windows[i] instanceof JDialog) {
                JDialog d = (JDialog)windows[i];
                releaseComponent(d.getGlassPane());
            }
        }
        screenBlocked = false;
    }

    private void blockComponent(Component c) {
        c.setVisible(true);
        c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    private void releaseComponent(Component c) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        c.setVisible(false);
    }

    private MouseListener blockPaneListener = new MouseAdapter(){};
    private YFCLocale locale;
    public YFCLocale getYFCLocale(){
        return locale;
    }

    /**
     * Because the old value is passed as null, a property change fires on every call with a
     * non-null locale, even when it is unchanged.
     */
    public void setYFCLocale(YFCLocale locale){
        this.locale = locale;
        firePropertyChange("YFCLocale", null, locale);

    }

    /**
     * Looks in the bundles in the order they were added and returns the first value found; bundles
     * lacking the key are skipped, and with no match the key itself is returned, so
     * getString("MENU_File") with no bundles gives "MENU_File". Values must be Strings because of
     * the cast.
     */
    public static String getString(String messageTitle)
    {
        Object retVal = null;
        Iterator i = resourceBundles.iterator();
        while (i.hasNext()) {
            ResourceBundle rs = (ResourceBundle)i.next();
            try {
                retVal = rs.getObject(messageTitle);
                if (retVal != null) {
                    break;
                }
            }
            catch (MissingResourceException ex) {
                YFCCommon.noop();
            }
        }
        if (retVal == null) {
            return messageTitle;
        }
        return (String)retVal;
    }

    /**
     * Static, so every YFCFrame shares the same bundles.
     */
    private static List resourceBundles = new ArrayList();

    public void setResourceBundle(ResourceBundle bundle) {
        addResourceBundle(bundle);
    }

    /**
     * True once any frame has added a bundle.
     */
    public static boolean isYFCFrameInitialized() {
        if (resourceBundles.size() > 0) return true;
        return false;
    }

    /**
     * Bundles added earlier take precedence in getString; the File menu is relabelled right away.
     */
    public void addResourceBundle(ResourceBundle bundle) {
        resourceBundles.add(bundle);
        setFileMenuText();
    }

    /**
     * Drops all bundles for every frame; menus already labelled keep their text.
     */
    public void initResourceBundle() {
        resourceBundles = new ArrayList();
    }

    /**
     * One provider per service class; registering again replaces the old one, and getService
     * returns null for an unregistered class.
     */
    private Map services = Collections.synchronizedMap(new HashMap());
    private YFCIconFactory iconFactory;
    private URL baseURL;
    private String contextPath = "/yantra";
    private boolean compressData;

    public void registerService(Class serviceClass, Object serviceProvider) {
        services.put(serviceClass, serviceProvider);
    }
    public Object getService(Class serviceClass) {
        return services.get(serviceClass);
    }

    /**
     * Plain messages are shown with isError false; setWarning passes true.
     */
    public void setMessage(String string)
    {
        setMessage(string, false);
    }

    public void setWarning(final String str)
    {
        setMessage(str, true);
    }

    /**
     * Off the event thread the method calls itself through invokeAndWait, so the status bar is
     * only touched on the event thread and the caller waits until the message is shown.
     */
    private void setMessage(final String string, final boolean isError)
    {
        if (EventQueue.isDispatchThread()) {
            statusBar.setMessage(string, isError);
            statusBar.setToolTipText(string);
        }
        else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run()
                    {
                        setMessage(string, isError);
                    }
                });
            }
            catch (Exception ex) {
                throw new YFCException(ex);
            }
        }
    }

    public YFCIconFactory getIconFactory() {
        return iconFactory;
    }

    public void setIconFactory(YFCIconFactory iconFactory) {
        this.iconFactory = iconFactory;
    }

    /**
     * Without an icon factory the name is resolved as a resource of the runtime class, relative to
     * its package unless it starts with "/".
     */
    public Icon getIcon(String name) {
        if (iconFactory == null) {
            return new ImageIcon(getClass().getResource(name));
        }
        return iconFactory.getIcon(name);
    }

    public YFCDocument post(String aUrl, String methodName, YFCDocument doc) throws YFCException
    {
        return post(aUrl, methodName, doc, null);
    }

    /**
     * When a YFCLocale is set, its locale code is handed to YFCUIUtils before each request, then
     * the request goes out with the frame's base URL and compression setting.
     */
    public YFCDocument post(String aUrl, String methodName, YFCDocument doc, String userName) throws YFCException
    {
        try {
            if(!YFCCommon.isVoid(getYFCLocale()))
                YFCUIUtils.setLocaleCode(getYFCLocale().getLocaleCode());
            return YFCUIUtils.post(aUrl, methodName, doc, baseURL, isCompressData(), userName);
        }
        catch (Exception ex) {
            // When the configuration property yfs.uiframeload.iscomplete equals "Y", a failed
            // request resets the open-form count to 0.
            if ( !YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.uiframeload.iscomplete")) && YFCConfigurator.getInstance().getProperty("yfs.uiframeload.iscomplete").equals("Y") ) {
       setFormCount(0);
      }
            // The status bar shows the "Errors_encountered" text, and a YFCException is rethrown
            // as is while other exceptions are wrapped.
            setMessage(getString("Errors_encountered"));
            if (ex instanceof YFCException) {
                throw (YFCException)ex;
            }
            throw new YFCException(ex);
        }
    }

    public URL getBaseURL() {
        return baseURL;
    }
    public void setBaseURL(URL baseURL) {
        this.baseURL = baseURL;
    }

    /**
     * Paths that YFCCommon.isVoid rejects are ignored, keeping the previous path; accepted ones
     * are also passed to YFCUIUtils.
     */
    public void setContextPath(String path) {
        if (!YFCCommon.isVoid(path)) {
            contextPath = path;
            YFCUIUtils.setContextPath(path);
        }
    }

    public String getContextPath() {
        return contextPath;
    }

    /**
     * The root Menu element is built into one menu whose submenus become the menu bar's top-level
     * menus; plain items at that level are dropped. Each pass removes item 0 from superMenu,
     * because adding a menu to the bar takes it out of its old parent, so the loop ends.
     */
    private void initMenu(YFCElement menuElement) {
        JMenuItem mi = getMenu(menuElement);
        JMenuBar menuBar = getJMenuBar();
        if (mi instanceof JMenu) {
            JMenu superMenu = (JMenu)mi;
            while(superMenu.getItemCount() > 0) {
                JMenuItem child = superMenu.getItem(0);
                if (child instanceof JMenu) {
                    menuBar.add((JMenu)child);
                }
                else {
                    superMenu.remove(0);
                }
            }
        }
    }

    /**
     * Inactive elements yield null; an element without a SubMenu child becomes a plain item, and
     * any other becomes a menu of its active children, or null when none remain, so empty menus
     * are pruned.
     */
    JMenuItem getMenu(YFCElement el) {
        if (!el.getBooleanAttribute("Active")) return null;
        if (el.getChildElement("SubMenu") == null) {
            return getMenuItem(el);
        }
        else {
            JMenu retVal = new JMenu();
            readAttributes(retVal, el);
            // The HelpMenu flag lets addActionMenu keep form menus in front of this menu.
            if("HelpMenu".equalsIgnoreCase(el.getAttribute("DisplayMode"))) {
                retVal.putClientProperty("HelpMenu", Boolean.TRUE);
            }
            List children = new ArrayList();
            getChildren(el, children);
            Iterator i = children.iterator();
            while(i.hasNext()) {
                YFCElement child = (YFCElement)i.next();
                JMenuItem childMenuItem = getMenu(child);
                if (childMenuItem != null) {
                    retVal.add(getMenu(child));
                }
            }
            return retVal.getMenuComponentCount() == 0 ? null : retVal;
        }
    }
    /**
     * Collects Menu elements at any depth under non-Menu elements such as SubMenu, without
     * descending into a Menu; getMenu's recursion handles those.
     */
    private void getChildren(YFCElement element, List l) {
        Iterator i = element.getChildren();
        while (i.hasNext()) {
            YFCElement child = (YFCElement)i.next();
            if ("Menu".equals(child.getTagName())) {
                l.add(child);
            }
            else {
                getChildren(child, l);
            }
        }
    }
    public JPanel getFormContainer() {
        return formContainer;
    }

    /**
     * readAttributes runs after the action is set, so its text replaces the action's name.
     */
    private JMenuItem getMenuItem(YFCElement el) {
        Action action = getActionFor(el);
        JMenuItem retVal = new JMenuItem(action);
        readAttributes(retVal, el);
        return retVal;
    }

    /**
     * The visible text is the MenuDescription looked up through getString, and its mnemonic comes
     * from getMnemonic. FUNCTION_ID holds ResourceKey when present, otherwise MenuKey.
     */
    private void readAttributes(JMenuItem mi, YFCElement el) {
        String text = getText(el.getAttribute("MenuKey"), el.getAttribute("MenuDescription"));
        getText(el.getAttribute("MenuKey") + "_ShortCut", el.getAttribute("MenuDescription") + "_ShortCut");
        MnemonicData md = getMnemonic(text);
        text = md.displayString;
        mi.setMnemonic(md.mnemonic);

        String icon = el.getAttribute("Icon");
        if (icon != null) {
            mi.setIcon(getIcon(icon));
        }
        if (el.getAttribute("ResourceKey") != null) {
            mi.putClientProperty("FUNCTION_ID", el.getAttribute("ResourceKey"));
        }
        else {
            mi.putClientProperty("FUNCTION_ID", el.getAttribute("MenuKey"));
        }

        mi.setText(text);
    }
    /**
     * A missing ResourceType means "SwingForm", which yields a FormCallAction that looks up the
     * form only when clicked. "SwingAction" instantiates the class named by ResourceKey through
     * its no-argument constructor. Any other type, or a SwingForm without ResourceKey, gives null.
     */
    private Action getActionFor(YFCElement el) {
        String resourceKey = el.getAttribute("ResourceKey");
        String actionType = el.getAttribute("ResourceType");
        if(YFCCommon.isVoid(actionType)) {
            actionType = "SwingForm";
        }
        if ("SwingForm".equals(actionType) && resourceKey != null) {
            FormDef fd = (FormDef)formDefs.get(resourceKey);
            FormCallAction fca = new FormCallAction(resourceKey);
            fca.setDisplayMode(el.getAttribute("DisplayMode"));
            return fca;
        }
        else if ("SwingAction".equals(actionType)) {
            try {
                Class c = Class.forName(resourceKey);
                if (!Action.class.isAssignableFrom(c)) {
                    throw new IllegalArgumentException(c.getName() + " not instanceof javax.swing.Action");
                }
                return (Action)c.newInstance();
            }
            catch (Exception ex) {
                YFCException yex =  new YFCException(ex);
                Map attributes = el.getAttributes();
                Iterator i = attributes.keySet().iterator();
                while(i.hasNext()) {
                    String key = (String)i.next();
                    yex.setAttribute(key, (String)attributes.get(key));
                }
                throw yex;
            }
        }
        return null;
    }

    /**
     * The result comes from looking up name alone.
     */
    private String getText(String key, String name) {
        return getString(name);
    }

    /**
     * Inserts the form's menu in front of the help menu. With [File, Orders, Help, Tools] the help
     * index is 2, so Help and Tools are removed and re-added after the new menu, giving [File,
     * Orders, Action, Help, Tools].
     */
    private void addActionMenu(JMenu actionMenu) {
        JMenuBar menuBar = getJMenuBar();
        int helpMenuIndex = -1;
        for(int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if(menu != null && menu.getClientProperty("HelpMenu") == Boolean.TRUE) {
                helpMenuIndex = i;
                break;
            }
        }
        if (helpMenuIndex == -1) {
            menuBar.add(actionMenu);
        }
        else {
            List tlist = new ArrayList();
            tlist.add(actionMenu);
            int count = (menuBar.getMenuCount() - helpMenuIndex);
            for(int i = 0; i < count; i++) {
                // The index stays fixed because each removal shifts the following menus down into
                // it.
                JMenu menu = menuBar.getMenu(helpMenuIndex);
                tlist.add(menu);
                menuBar.remove(menu);
            }
            Iterator i = tlist.iterator();
            while(i.hasNext()) {
                menuBar.add((JMenu)i.next());
            }
        }
    }

    private WorkerThread workerThread = new WorkerThread();
    /**
     * Hands the runnable to the worker thread the constructor started.
     */
    public void runInBackground(Runnable r) {
        workerThread.addRunnable(r);
    }

    public void popupError(final String message)
    {
        JTextArea area = new JTextArea();
        area.setEnabled(false);
        area.setLineWrap(true);
        area.setText(message);
        // The error dialog is modal, shows the message and is titled with the frame's title.
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    public void addToSysTray(JComponent comp) {
        statusBar.addToSysTray(comp);
    }

    public boolean isCompressData() {
        return compressData;
    }

    public void setCompressData(boolean compressData) {
        this.compressData = compressData;
    }

    /**
     * Shown in formContainer whenever no form is displayed; setBackgroundIcon centers it and fires
     * a "backgroundIcon" property change.
     */
    JLabel backgroundLabel = new JLabel();
    public Icon getBackgroundIcon() {
        return backgroundLabel.getIcon();
    }
    public void setBackgroundIcon(Icon backgroundIcon) {
        Icon oldBackgroundIcon = backgroundLabel.getIcon();
        backgroundLabel.setIcon(backgroundIcon);
        backgroundLabel.setHorizontalAlignment(SwingConstants.CENTER);
        firePropertyChange("backgroundIcon", oldBackgroundIcon, backgroundIcon);
    }


    /**
     * Text with the mnemonic marker removed, and the mnemonic character.
     */
    static class MnemonicData
    {
        String displayString;
        char mnemonic;
    }

    /**
     * Null gives null and 0, and "Details" in any case gets 'E'. Otherwise the first '&' not
     * preceded by a backslash is dropped and the following character becomes the mnemonic, so
     * "Save &As" gives "Save As" and 'A'; text without such an '&' keeps its first character as
     * the mnemonic. In "R\&D" the '&' is escaped, so the text is unchanged and the mnemonic stays
     * 0.
     */
    static MnemonicData getMnemonic(String text)
    {
        MnemonicData retVal = new MnemonicData();
        if (text == null) {
            retVal.displayString = text;
            retVal.mnemonic = 0;
        }
        else if (text.equalsIgnoreCase("Details")) {
                       retVal.displayString = text;
                       retVal.mnemonic = 'E';
        }
        else if (text.indexOf('&') != -1 && text.length() != 1) {
            StringBuffer sbuf = new StringBuffer();
            boolean found = false;
            for(int i = 0; i < text.length(); i++) {
                if (!found && text.charAt(i) == '&' && (i == 0 || text.charAt(i-1) != '\\')) {
                    found = true;
                    retVal.mnemonic = text.charAt(i+1);
                    i++;
                }
                sbuf.append(text.charAt(i));
            }
            retVal.displayString = sbuf.toString();
        }
        else {
            retVal.displayString = text;
            retVal.mnemonic = text.charAt(0);
        }
        return retVal;
    }

    /**
     * The count changes only through these methods, and post resets it to 0 in one case.
     */
    private int countOpenForms = 0;
    public int getFormCount(){
    return countOpenForms;
    }

    public void incrementFormCount(){
        countOpenForms ++;
    }

    public void decrementFormCount(){
        countOpenForms --;
    }

    public void setFormCount(int count){
        countOpenForms = count;
    }
	
	/**
	 * Static flag shared by all frames; callers read it through isTraceOn.
	 */
	private static boolean traceOn = false ;
	public static void setTrace(boolean on){
		traceOn = on;
	}
	public static boolean isTraceOn(){
		return traceOn;
	}
	/**
	 * True means stand-alone: defineApplication skips the Menu element and displayForm adds no
	 * form menus.
	 */
	private boolean standAlone = false;
	public void setMode(boolean mode)
	{
		standAlone = mode;
	}
	public boolean getMode(){
		return standAlone;
	} 
}
