/*
 * Builds the side panel of an SWT extension tool: a toolbar on top and, below it, a vertical sash
 * with a scrollable palette of tool labels over a JFace tree of loaded extension files. The
 * toolbar buttons call JFace Actions. These start or stop extension mode through ToggleExtnAction,
 * load .yuix files into the ExtensionModel singleton, save them, open a synchronize dialog, and
 * show or hide hidden and disabled fields on the current screen. Clicking a palette label makes it
 * currentSelection, and getSelectedTool maps that label to a TOOL_ constant by identity. The
 * tree's popup menu offers delete actions on field nodes. The static screenHandler and
 * toggleVisible work together with the extension handler's static showHiddenAndDisabledControls
 * flag.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.RcpExtnUtils;
import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.ide.rcpextn.model.ExtensionFile;
import com.pelmevel.ide.rcpextn.model.ExtensionModel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCKioskUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * Holds the Palette and the XML View of the Extension Files. This contains the
 * logic of going into the extension mode
 */
public class ExtnToolPanel extends Composite {
    /**
     * Tool identifiers returned by getSelectedTool for the palette label that is currently
     * selected; TOOL_NONE is the result when currentSelection is none of the known labels.
     */
    public static final int TOOL_NONE = -1;
    public static final int TOOL_SELECTION = 1;
    public static final int TOOL_LABEL = 2;
    public static final int TOOL_BUTTON = 3;
    public static final int TOOL_CHECK = 4;
    public static final int TOOL_RADIO = 5;
    public static final int TOOL_TEXT = 6;
    public static final int TOOL_COMBO = 7;
    public static final int TOOL_LIST = 8;
    public static final int TOOL_TABLE_COLUMN = 9;
    public static final int TOOL_COMPOSITE = 10;
    public static final int TOOL_GROUP = 11;
    public static final int TOOL_LINK = 12;
    public static final int TOOL_STYLEDTEXT = 13;
    public static final int TOOL_EXTN_BEHAVIOR = 14;
    public static final int TOOL_SCREEN_INFO = 15;
    public static final int TOOL_CONTROL_INFO = 16;
    public static final int TOOL_GENERATE_SECURE_API_LIST = 17;
    public static final int TOOL_VIEW_SHARED_TASKS = 18;
    public static final int TOOL_MOVE_CONTROL = 19;
    public static final int TOOl_RELATED_TASK = 20;
    public static final int TOOl_HOT_KEY_CONFIG = 21;
    public static final int TOOl_HOT_KEY_CONFLICT = 22;
    public static final int TOOl_EDIT_RELATED_TASK = 23;
    public static final int TOOl_EXTERNAL_PANEL = 24;
    public static final int TOOl_CUSTOM_CTRL = 25;
    /**
     * Palette label currently highlighted as the active tool. createPnlSelection sets it to
     * lblSelection and selectPaletteItem replaces it. selectPaletteItem dereferences it, so it
     * must be set before the first palette click.
     */
    CLabel currentSelection;
    Action actnLoadFile;
    Action actnSaveAllFiles;
    Action actnSynchronize;
    /**
     * Start/stop extension mode action. It is built with tliToggle and this panel, and
     * refreshTree, resetTool, selectPaletteItem and actnSynchronize all read it.
     */
    ToggleExtnAction actnToggleExtnMode;
    private Composite pnlRoot = null;
    private ToolBar toolBar = null;
    private SashForm sashForm = null;
    private ScrolledComposite pnlPaletteScroll;
    private Composite pnlPalette = null;
    private Composite pnlXmlView = null;
    private Tree treExtnFiles = null;
    /**
     * JFace viewer over treExtnFiles; the ExtensionModel singleton serves as its content provider,
     * its label provider and its input.
     */
    TreeViewer trvExtnFileViewer;
    private Composite pnlSelection = null;
    private CLabel lblSelection = null;
    private Composite pnlLabel = null;
    private CLabel lblLabel = null;
    private Composite pnlButton = null;
    private CLabel lblButton = null;
    private Composite pnlCheckBox = null;
    private Composite pnlRadioButton = null;
    private Composite pnlText = null;
    private CLabel lblCheckBox = null;
    private CLabel lblRadioButton = null;
    private CLabel lblText = null;
    private ToolItem tliToggle;
    /**
     * Toolbar item whose image switches between the pushed and plain button icons to show the
     * hidden/disabled toggle state.
     */
    ToolItem tlitoggleHidden;
    private Composite pnlTableColumn = null;
    private CLabel lblTableColumn = null;
    private Composite pnlComboBox = null;
    private CLabel lblComboBox = null;
    private Composite pnlComposite = null;
    private CLabel lblComposite = null;
    private Composite pnlGroup = null;
    private CLabel lblGroup = null;
    private Composite pnlListBox = null;
    private CLabel lblListBox = null;
    private Composite pnlLink = null;
    private CLabel lblLink = null;
    private Composite pnlStyledText = null;
    private CLabel lblStyledText = null;
    private Composite pnlExtnBehavior = null;
    private CLabel lblExtnBehavior = null;
    Action actnToggleHidden;
    private CLabel lblScreenInfo = null;
    private Composite pnlScreenInfo = null;
    /**
     * Screen handler of the current page, stored by refreshScreenHandler. It is static, so all
     * panel instances share it, and getFieldExtensions also reads it for its wizard test.
     */
    static YRCScreenHandler screenHandler;
    /**
     * True while existing fields that are hidden or disabled are being shown and enabled.
     * actnToggleHidden flips it before walking the screens, so handleHiddenAndDisabledFields sees
     * the new value.
     */
    public static boolean toggleVisible = false;
    private Composite pnlControlInfo = null;
    private CLabel lblControlInfo = null;
    private Composite pnlSecureAPIGen = null;
    private CLabel lblAddSecureAPI = null;
    private Composite pnlSharedTasks = null;
    private CLabel lblViewSharedTasks = null;
    private Composite pnlMoveControl;
    private CLabel lblMoveControl;
    private Composite pnlRelatedTask;
    private CLabel lblRelatedTask;
    private Composite pnlHotKeyConfig;
    private CLabel lblHotKeyConfig;
    private ToolItem tliSynchronize;
    private IAction actnDeleteField;
    private IAction actnDeleteCascade;
    private Composite pnlForm;
    private CLabel lblForm;
    private Composite pnlHotKeyConflictConfig;
    private CLabel lblHotKeyConflictConfig;
    private Composite pnlCustomCtrl;
    private CLabel lblCustomCtrl;

    /**
     * Creates the whole panel, then its actions, then fills the tree and sets tooltips; the order
     * of the calls below matters.
     */
    public ExtnToolPanel(Composite parent, int style) {
        super(parent, style);
        // initialize must come first. It creates tliToggle, which makeActions hands to
        // ToggleExtnAction, and the palette, where createPnlSelection sets currentSelection. It
        // also calls makeActions once itself while building the tree.
        initialize();
        // This second call replaces the action objects made during initialize. The toolbar
        // listeners and the popup menu read the action fields only when used, so they work with
        // this set.
        makeActions();
        // A null file loads the registered files and shows the model without expanding any file
        // node. It needs actnToggleExtnMode to exist, because refreshTree calls its changeCursor.
        refreshTree(null);
        addToolTipsToContainers();
    }

    /**
     * This method adds tooltips so that they can be diaplayed at runtime
     */
    private void addToolTipsToContainers() {
        // The same resource-string tooltip goes on this panel, the root, the sash, both sash
        // halves and the palette containers listed below. Palette containers not listed here get
        // no tooltip from this method.
        setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlRoot.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        sashForm.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlPalette.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlXmlView.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlSelection.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlLabel.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlButton.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlCheckBox.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlRadioButton.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlText.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlTableColumn.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlComboBox.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlComposite.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlGroup.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlListBox.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlLink.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
        pnlStyledText.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
    }

    /**
     * Helper method to refresh the XML View Tree on Palette
     */
    public void refreshTree(ExtensionFile extenFile) {
        // The registered files are loaded before setInput so that, on a fresh start, the content
        // provider already has files to return.
        loadRegisteredExtensionFiles();
        // Setting the input again rebuilds the whole tree from the model. Nodes that were expanded
        // before are not kept, and the expand below reopens only the given file.
        trvExtnFileViewer.setInput(ExtensionModel.getInstance());
        // expandToLevel with level 2 opens the file node and its direct children, so its form
        // nodes become visible. A null file leaves the tree at its default expansion.
        if (extenFile != null)
            trvExtnFileViewer.expandToLevel(extenFile, 2);
        // The toggle action's changeCursor is called after every refresh.
        actnToggleExtnMode.changeCursor();
    }

    /**
     * Loads all the registered Extension files into the model when it holds
     * none yet.
     */

    private void loadRegisteredExtensionFiles() {
        // Registered files are loaded only when the model holds no files. If even one file is
        // already loaded, for example through the Load action, nothing from the registry is added,
        // so repeated refreshes do not load registered files again.
        if ((ExtensionModel.getInstance().getExtensionFiles() == null)
                || (ExtensionModel.getInstance().getExtensionFiles().size() == 0)) {
            // Each key of the registry map is passed straight to loadExtnFile, in the key set's
            // iteration order. An empty registry leaves the model empty.
            ArrayList arr = new ArrayList(YRCUIExtensionHandler.getRegisteredExtensionFiles().keySet());
            if (arr.size() > 0) {
                for (int i = 0; i < arr.size(); i++) {
                    ExtensionModel.getInstance().loadExtnFile((String) arr.get(i));
                }
            }
        }
    }

    /**
     * Restores the default cursor and disposes the extension mode action
     *
     */
    public void resetTool() {
        // The arrow cursor is set only if the action's shell exists and is not disposed, because
        // SWT throws when a disposed widget is used. The action is disposed in either case.
        if (actnToggleExtnMode.getShell() != null
                && !actnToggleExtnMode.getShell().isDisposed()) {
            actnToggleExtnMode.getShell().setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_ARROW));
        }
        actnToggleExtnMode.dispose();
    }

    /**
     * This method initializes all the Actions
     *
     */
    private void makeActions() {
        // tliToggle must already exist here. That holds because createToolBar runs inside
        // initialize before createPnlRoot, and createPnlRoot leads to the first makeActions call.
        actnToggleExtnMode = new ToggleExtnAction(tliToggle, this);
        actnToggleExtnMode.setText(YRCPlatformUI.getString("start"));
        actnToggleExtnMode.setToolTipText(YRCPlatformUI.getString("start"));
        actnToggleExtnMode.setImageDescriptor(ImageDescriptor.createFromImage(RcpExtnUtils.getInstance().getImage("/icons/run_exc.gif"))); //$NON-NLS-1$
        // Load action. The user picks .yuix files from the application plugin directory, and each
        // writable one is loaded into the model.
        actnLoadFile = new Action() {
            public void run() {
                ArrayList al = ExtnToolUtils.openFiles(
                        ExtnToolUtils.getApplicationPluginDirectory(),
                        new String[]{"*.yuix"});
                // A null list from openFiles leaves the model and the tree unchanged.
                if (al != null) {
                    String str = null;
                    for (Iterator iter = al.iterator(); iter.hasNext(); ) {
                        str = (String) iter.next();
                        File f = new File(str);
                        // A read-only file is reported in an information dialog and skipped, and
                        // the loop goes on with the next selected file.
                        if (!f.canWrite()) {
                            str = "Cannot Open the File  '" + str + "' as it is read-only.";
                            MessageDialog.openInformation(getShell(), YRCPlatformUI.getString("title_readonly"), str);
                        } else if (ExtensionModel.getInstance().loadExtnFile(str)) {
                            refreshTree(ExtensionModel.getInstance().findFile(str));
                        }
                    }
                }
            }
        };
        actnLoadFile.setText(YRCPlatformUI.getString("load"));
        actnLoadFile.setToolTipText(YRCPlatformUI.getString("load")); //$NON-NLS-1$
        actnLoadFile.setImageDescriptor(ImageDescriptor.createFromImage(RcpExtnUtils.getInstance().getImage("/icons/loadfile.gif"))); //$NON-NLS-1$
        // Save action. It writes all model files through saveAll and shows a fixed English message
        // only when saveAll returns false.
        actnSaveAllFiles = new Action() {
            public void run() {
                if (ExtensionModel.getInstance().saveAll() == false)
                    MessageDialog.openInformation(
                            getShell(),
                            "Save", "Save Failed.");
            }
        };
        actnSaveAllFiles.setText(YRCPlatformUI.getString("save_extn_files"));
        actnSaveAllFiles.setToolTipText(YRCPlatformUI.getString("save_extn_files")); //$NON-NLS-1$
        actnSaveAllFiles.setImageDescriptor(ImageDescriptor.createFromImage(RcpExtnUtils.getInstance().getImage("/icons/saveall.gif"))); //$NON-NLS-1$
        // Synchronize action. It opens the synchronize dialog over ExtensionFile.extnForms. When
        // extension mode is on, extnMode is cleared for the duration of the call and then set back
        // to true, so code that checks the flag during synchronize sees the mode as off. When the
        // mode is off, the flag is not touched.
        actnSynchronize = new Action() {
            public void run() {
                if (actnToggleExtnMode.extnMode) {
                    actnToggleExtnMode.extnMode = false;
                    synchronize(com.pelmevel.ide.rcpextn.model.ExtensionFile.extnForms);
                    actnToggleExtnMode.extnMode = true;
                } else {
                    synchronize(com.pelmevel.ide.rcpextn.model.ExtensionFile.extnForms);
                }
            }
        };
        actnSynchronize.setText(YRCPlatformUI.getString("synchronize"));
        actnSynchronize.setToolTipText(YRCPlatformUI.getString("synchronize"));
        actnSynchronize.setImageDescriptor(ImageDescriptor.createFromImage(RcpExtnUtils.getInstance().getImage("/icons/apply.gif"))); //$NON-NLS-1$

        // Hidden-field toggle action. It looks up the current page's handler first, and without a
        // handler nothing changes, not even the toggle flag. Otherwise it flips the flag, updates
        // the whole handler tree, and sets the extension handler's shared flag and the tool item
        // image to match.
        actnToggleHidden = new Action() {
            public void run() {
                refreshScreenHandler();
                // This return is reached when no page has ever provided a handler, or when the
                // page's data held no YRCScreenHandler.
                if (screenHandler == null)
                    return;
                // The flag is flipped before the walk because handleHiddenAndDisabledFields reads
                // toggleVisible to choose between showing and hiding.
                toggleVisible = !toggleVisible;
                handleHiddenAndDisabledFields(screenHandler);
                if (!toggleVisible) {
                    // This keeps the extension handler's static flag equal to toggleVisible;
                    // createToolBar reads that flag to pick the initial icon.
                    YRCUIExtensionHandler.showHiddenAndDisabledControls = false;
                    tlitoggleHidden.setImage(RcpExtnUtils.getInstance().getImage("/icons/button_obj.gif"));
                } else {
                    YRCUIExtensionHandler.showHiddenAndDisabledControls = true;
                    tlitoggleHidden.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/icons/buttonpushed_obj.gif")));
                }
            }
        };
        // Delete actions for the tree's popup menu. The plain one passes recursive=false to
        // ToggleExtnAction.deleteField, and the cascade one passes true.
        actnDeleteField = new Action() {
            public void run() {
                deleteField(trvExtnFileViewer, false);
            }
        };

        actnDeleteField.setText(YRCPlatformUI.getString("delete_field"));
        actnDeleteField.setToolTipText(YRCPlatformUI.getString("delete_field_tooltip"));
        actnDeleteField.setImageDescriptor(ImageDescriptor.createFromImage(RcpExtnUtils.getInstance().getImage("/icons/delete.gif"))); //$NON-NLS-1$

        actnDeleteCascade = new Action() {
            public void run() {
                deleteField(trvExtnFileViewer, true);
            }
        };
        actnDeleteCascade.setText(YRCPlatformUI.getString("delete_field_cascade"));
        actnDeleteCascade.setToolTipText(YRCPlatformUI.getString("delete_field_cascade_tooltip"));
        actnDeleteCascade.setImageDescriptor(ImageDescriptor.createFromImage(RcpExtnUtils.getInstance().getImage("/icons/delete.gif"))); //$NON-NLS-1$

    }

    /**
     * Deletes the first selected tree element when it is a YRCFieldExtension and the user confirms
     * the warning. Any other selection, including an empty one, does nothing. Only the first
     * element of a multiple selection is considered.
     */
    void deleteField(TreeViewer treeViewer, boolean recursive) {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        Object obj = selection.getFirstElement();
        if (obj instanceof YRCFieldExtension) {
            if (YRCPlatformUI.getConfirmation("warning_title", "del_warning_msg")) {
                try {
                    ToggleExtnAction.deleteField((YRCFieldExtension) obj, recursive);
                    // The tree is refreshed only after a successful delete. If deleteField throws,
                    // the exception is traced and the tree keeps showing the old nodes.
                    treeViewer.refresh();
                } catch (Exception e) {
                    YRCPlatformUI.trace(e);
                }
            }
        }

    }

    /**
     * Finds the active page, trying the kiosk UI first and then the desktop UI. It stores the
     * handler kept in that composite's data under the key "YRCScreenHandler". If neither UI has a
     * current page, screenHandler keeps whatever it held before.
     */
    void refreshScreenHandler() {
        Composite compositeHandler = YRCKioskUI.getCurrentPage();
        if (compositeHandler == null)
            compositeHandler = YRCDesktopUI.getCurrentPage();
        if (compositeHandler != null)
            screenHandler = (YRCScreenHandler) compositeHandler.getData("YRCScreenHandler");
    }

    /**
     * Applies the current toggleVisible state to a screen and, recursively, to all its child
     * screens. Children are handled before the parent. Each level looks up its own form extension,
     * and a screen without one is only redrawn and laid out again.
     */
    void handleHiddenAndDisabledFields(YRCScreenHandler scrHandler) {
        // The form extension is looked up by the screen's form id; a null result means none of
        // this screen's own fields are changed.
        YRCFormExtension formExtension = (YRCFormExtension) YRCUIExtensionHandler.getExtentionsMap().get(scrHandler.getFormId());
        ArrayList children = scrHandler.getChildScreenHandlers();
        YRCScreenHandler scrnHdlr;
        for (int i = 0; i < children.size(); i++) {
            scrnHdlr = (YRCScreenHandler) children.get(i);
            handleHiddenAndDisabledFields(scrnHdlr);
        }
        if (formExtension != null) {
            handleHiddenAndDisabledFields(scrHandler, formExtension);
        }
        // redraw together with layout(true, true) repaints the composite and lays out all its
        // descendants again, so controls that were shown or hidden gain or give up their space.
        scrHandler.composite.redraw();
        scrHandler.composite.layout(true, true);
    }

    /**
     * Walks the form's field extensions and changes only fields for which isExistingField is true.
     * A field marked not visible is shown while toggleVisible is true and hidden again when it is
     * false. A field marked not enabled is enabled or disabled the same way. Example: a field with
     * visible=false and enabled=true is shown when toggled on and hidden when toggled off, and its
     * enabled state is never touched.
     */
    private void handleHiddenAndDisabledFields(YRCScreenHandler scrHandler, YRCFormExtension formExtension) {
        YRCFieldExtension fieldExtension;
        final ArrayList fieldExtensions = getFieldExtensions(formExtension);
        for (int i = 0; i < fieldExtensions.size(); i++) {
            fieldExtension = (YRCFieldExtension) fieldExtensions.get(i);

            if (fieldExtension.isExistingField()) {
                if (!fieldExtension.isVisible()) {
                    if (toggleVisible) {
                        YRCUIExtensionHandler.showHiddenFields(fieldExtension, scrHandler);
                    } else {
                        YRCUIExtensionHandler.hideFields(fieldExtension, scrHandler);
                    }
                }
                if (!fieldExtension.isEnabled()) {
                    if (toggleVisible) {
                        YRCUIExtensionHandler.enableFields(fieldExtension, scrHandler, true);
                    } else {
                        YRCUIExtensionHandler.enableFields(fieldExtension, scrHandler, false);
                    }
                }
            }
        }
        scrHandler.composite.redraw();
        scrHandler.composite.layout(true, true);
    }

    /**
     * Returns the fields to walk. For a wizard form whose composite is a YRCWizard, only the
     * fields of the wizard's current page are returned; otherwise all field extensions of the form
     * are returned. The wizard test reads the static screenHandler from refreshScreenHandler, not
     * the handler being processed, so child screens follow the top-level page's wizard state.
     */
    private ArrayList getFieldExtensions(YRCFormExtension formExtension) {
        ArrayList fieldExtensions = null;
        // Casting to Object lets the instanceof test and the later cast compile whatever the
        // declared type of composite is.
        if ((formExtension.isWizard()) && (Object) screenHandler.composite instanceof YRCWizard)
            fieldExtensions = formExtension.getWizardPageFieldExtensions(((YRCWizard) (Object) screenHandler.composite).getCurrentPageID());
        else
            fieldExtensions = formExtension.getFieldExtentions();
        return fieldExtensions;
    }

    /**
     * Opens the synchronize dialog for the given list of forms. The panel is created on a fresh
     * Shell from getshell, placed in an ExtnDialog with the size arguments 592 and 600 and the
     * title key synchronizePanel_Title, then opened and closed.
     */
    static void synchronize(ArrayList arr) {
        SynchronizePanel synchronizePanel = new SynchronizePanel(getshell(),
                SWT.NONE, arr);
        ExtnDialog extnDialog = new ExtnDialog(synchronizePanel, 592, 600, "synchronizePanel_Title", null);
        extnDialog.open();
        extnDialog.close();
    }

    /**
     * This method initializes this, the Main Container
     */
    private void initialize() {
        // With zero margins and spacing the toolbar and the root sit flush against each other and
        // against the panel edges. A default GridLayout has one column and stacks its children in
        // creation order, so createToolBar must run before createPnlRoot for the toolbar to be on
        // top.
        GridLayout layout1 = new GridLayout();
        layout1.marginHeight = 0;
        layout1.horizontalSpacing = 0;
        layout1.verticalSpacing = 0;
        layout1.marginWidth = 0;
        this.setLayout(layout1);
        createToolBar();
        createPnlRoot();
        // The initial size is 177 by 600; a parent layout may later resize the panel.
        this.setSize(new Point(177, 600));
    }

    /**
     * This method initializes pnlRoot
     *
     */
    private void createPnlRoot() {
        // The root grabs the extra space in both directions, so it takes everything below the
        // toolbar, and its FillLayout makes the sash fill it.
        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.grabExcessVerticalSpace = true;
        gridData2.verticalAlignment = GridData.FILL;
        gridData2.horizontalAlignment = GridData.FILL;
        pnlRoot = new Composite(this, SWT.NONE);
        pnlRoot.setLayout(new FillLayout());
        pnlRoot.setLayoutData(gridData2);
        createSashTool();
    }

    /**
     * This method initializes toolBar
     *
     */
    private void createToolBar() {
        // Each tool item forwards its selection to the matching action's run method, reading the
        // action field at click time. Images are set on the items directly, so changing an
        // action's image descriptor does not change its button.
        toolBar = new ToolBar(this, SWT.NONE);
        tliToggle = new ToolItem(toolBar, SWT.PUSH);
        tliToggle.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/icons/run_exc.gif")));
        tliToggle.setToolTipText(YRCPlatformUI.getString("start"));
        tliToggle.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                actnToggleExtnMode.run();
            }
        });
        // widgetDefaultSelected is left empty, so only a normal selection loads files.
        ToolItem LoadFile = new ToolItem(toolBar, SWT.PUSH);
        LoadFile.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/loadfile.gif")));
        LoadFile.setToolTipText(YRCPlatformUI.getString("load")); //$NON-NLS-1$

        LoadFile.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                actnLoadFile.run();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        ToolItem SaveAll = new ToolItem(toolBar, SWT.PUSH);
        SaveAll.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/saveall.gif")));
        SaveAll.setToolTipText(YRCPlatformUI.getString("save_extn_files")); //$NON-NLS-1$
        tliSynchronize = new ToolItem(toolBar, SWT.PUSH);
        tliSynchronize.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/apply.gif")));
        tliSynchronize.setToolTipText(YRCPlatformUI.getString("synchronize")); //$NON-NLS-1$
        tlitoggleHidden = new ToolItem(toolBar, SWT.PUSH);
        // The initial icon follows the extension handler's static flag, not toggleVisible.
        if (YRCUIExtensionHandler.showHiddenAndDisabledControls) {
            tlitoggleHidden.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/icons/buttonpushed_obj.gif")));

        } else {
            tlitoggleHidden.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/icons/button_obj.gif")));
        }
        tlitoggleHidden.setToolTipText(YRCPlatformUI.getString("toggleHiddenAndDisableFields_tooltip")); //$NON-NLS-1$
        tliSynchronize.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                actnSynchronize.run();
            }
        });
        SaveAll.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                actnSaveAllFiles.run();
            }
        });
        tlitoggleHidden.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                actnToggleHidden.run();
            }
        });

    }

    /**
     * This method initializes Sash Panel to hold the palette & the Tree View of
     * the XML layouts hierarchy
     *
     */
    private void createSashTool() {
        // SashForm places its children in creation order, so the palette created first sits on top
        // and the tree below it.
        sashForm = new SashForm(pnlRoot, SWT.NONE);
        sashForm.setOrientation(SWT.VERTICAL);
        createScrolledComposite();
        createPnlXmlView();
        // palette - takes 2/5th of panel size and tree takes 3/5th
        sashForm.setWeights(new int[]{2, 3});
        sashForm.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WIDGET_DARK_SHADOW));
    }

    /**
     * This method initializes the Panel to hold the Palette
     */

    private void createScrolledComposite() {
        // Only a vertical scroll bar is created; the palette keeps the viewport's width.
        pnlPaletteScroll = new ScrolledComposite(sashForm, SWT.V_SCROLL);
        pnlPaletteScroll.setLayout(new FillLayout());
        createPnlPalette();
        pnlPaletteScroll.setContent(pnlPalette);
        // Expanding in both directions stretches the palette to fill the viewport whenever the
        // viewport is larger than the minimum size set below.
        pnlPaletteScroll.setExpandHorizontal(true);
        pnlPaletteScroll.setExpandVertical(true);
        // When the viewport is shorter than 740 pixels, the content stays 740 tall and the bar
        // scrolls it; a 300-pixel viewport, for example, scrolls over 440 pixels. The 185-pixel
        // page step below is a quarter of that 740.
        pnlPaletteScroll.setMinSize(50, 740);
        pnlPaletteScroll.getVerticalBar().setPageIncrement(185);
    }

    /**
     * This method initializes pnlPalette
     *
     */
    private void createPnlPalette() {
        // The palette entries are created in this order, and the single-column GridLayout stacks
        // them from top to bottom in the same order. createPnlSelection must run before any
        // palette click, because it sets currentSelection.
        pnlPalette = new Composite(pnlPaletteScroll, SWT.NONE);
        pnlPalette.setLayout(new GridLayout());
        createPnlSelection();
        createPnlScreenInfo();
        createPnlControlInfo();
        // createPnlTextBox builds the Label entry and createComposite builds the StyledText entry;
        // the Composite entry itself comes from createPnlComposite further down.
        createPnlTextBox();
        createPnlButton();
        createPnlCheckBox();
        createPnlRadioButton();
        createPnlText();
        createComposite();
        createPnlComboBox();
        createPnlListBox();
        createPnlTableColumn();
        createPnlLink();
        createPnlComposite();
        createPnlGroup();
        createPnlExternalForm();
        createPnlCustomCtrl();
        createPnlMoveControl();
        createPnlRelatedTask();
        createPnlExtnBehavior();
        createPnlHotKeyConfig();
        createPnlHotKeyConflictConfig();
        createPnlSecureAPIGen();
        createPnlSharedTasks();
    }

    /**
     * Builds the palette entry that getSelectedTool maps to TOOl_CUSTOM_CTRL. It is a container
     * with 2-pixel margins and zero spacing, holding a label that fills the width, takes a hand
     * cursor and is selected on click through addMouseListeners.
     */
    private void createPnlCustomCtrl() {
        GridData gridData11 = new GridData();
        gridData11.grabExcessHorizontalSpace = true;
        gridData11.horizontalAlignment = GridData.FILL;
        GridLayout gridLayout11 = new org.eclipse.swt.layout.GridLayout();
        gridLayout11.horizontalSpacing = 0;
        gridLayout11.marginWidth = 2;
        gridLayout11.verticalSpacing = 0;
        gridLayout11.marginHeight = 2;
        pnlCustomCtrl = new Composite(pnlPalette, SWT.NONE);
        pnlCustomCtrl.setLayout(gridLayout11);
        pnlCustomCtrl.setLayoutData(gridData11);
        lblCustomCtrl = new CLabel(pnlCustomCtrl, SWT.NONE);
        lblCustomCtrl.setText("custom ctrl");
        lblCustomCtrl.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/icons/cstm.jpg")));
        lblCustomCtrl.setLayoutData(gridData11);
        addMouseListeners(lblCustomCtrl, pnlCustomCtrl);

    }

    /**
     * Builds the External Panel entry, which maps to TOOl_EXTERNAL_PANEL, with the same container
     * and label setup as the other palette entries.
     */
    private void createPnlExternalForm() {
        GridData gridData11 = new GridData();
        gridData11.grabExcessHorizontalSpace = true;
        gridData11.horizontalAlignment = GridData.FILL;
        GridLayout gridLayout11 = new org.eclipse.swt.layout.GridLayout();
        gridLayout11.horizontalSpacing = 0;
        gridLayout11.marginWidth = 2;
        gridLayout11.verticalSpacing = 0;
        gridLayout11.marginHeight = 2;
        pnlForm = new Composite(pnlPalette, SWT.NONE);
        pnlForm.setLayout(gridLayout11);
        pnlForm.setLayoutData(gridData11);
        lblForm = new CLabel(pnlForm, SWT.NONE);
        lblForm.setText("External Panel");
        lblForm.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream(
                        "/icons/panel_composite_obj.gif")));
        lblForm.setLayoutData(gridData11);
        addMouseListeners(lblForm, pnlForm);

    }

    /**
     * Builds the Related Task entry, which getSelectedTool maps to TOOl_RELATED_TASK.
     */
    private void createPnlRelatedTask() {
        GridData gridData11 = new GridData();
        gridData11.grabExcessHorizontalSpace = true;
        gridData11.horizontalAlignment = GridData.FILL;
        GridLayout gridLayout11 = new org.eclipse.swt.layout.GridLayout();
        gridLayout11.horizontalSpacing = 0;
        gridLayout11.marginWidth = 2;
        gridLayout11.verticalSpacing = 0;
        gridLayout11.marginHeight = 2;
        pnlRelatedTask = new Composite(pnlPalette, SWT.NONE);
        pnlRelatedTask.setLayout(gridLayout11);
        pnlRelatedTask.setLayoutData(gridData11);
        lblRelatedTask = new CLabel(pnlRelatedTask, SWT.NONE);
        lblRelatedTask.setText("Related Task");
        lblRelatedTask.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/icons/taskitem.gif")));
        lblRelatedTask.setLayoutData(gridData11);
        addMouseListeners(lblRelatedTask, pnlRelatedTask);
    }

    /**
     * Creates a Panel for Move Control
     */
    private void createPnlMoveControl() {
        // Builds the Move entry, which maps to TOOL_MOVE_CONTROL; selectPaletteItem also clears
        // the toggle action's isSourceSelected when this label is chosen.
        GridData labelLayoutData = new GridData();
        labelLayoutData.horizontalAlignment = GridData.FILL;
        labelLayoutData.grabExcessHorizontalSpace = true;
        GridData panelLayoutData = new GridData();
        panelLayoutData.horizontalAlignment = GridData.FILL;
        panelLayoutData.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout04 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout04.horizontalSpacing = 0;
        gridLoayout04.marginWidth = 2;
        gridLoayout04.verticalSpacing = 0;
        gridLoayout04.marginHeight = 2;
        pnlMoveControl = new Composite(pnlPalette, SWT.NONE);
        pnlMoveControl.setLayout(gridLoayout04);
        pnlMoveControl.setLayoutData(panelLayoutData);
        lblMoveControl = new CLabel(pnlMoveControl, SWT.NONE);
        lblMoveControl.setText("Move");
        lblMoveControl.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/move.gif")));
        lblMoveControl.setLayoutData(labelLayoutData);
        addMouseListeners(lblMoveControl, pnlMoveControl);
    }

    /**
     * This method initializes pnlXmlView
     */
    private void createPnlXmlView() {
        // The FillLayout makes the tree fill the lower pane of the sash.
        pnlXmlView = new Composite(sashForm, SWT.NONE);
        pnlXmlView.setLayout(new FillLayout());
        createTreExtnFiles();
    }

    /**
     * This method initializes treExtnFiles. Whill show the Hierarchy of the
     * Form or the Extension File being edited
     *
     */
    private void createTreExtnFiles() {
        // The viewer wraps a Tree held in a field, so selectFieldInPanel and selectFormInPanel can
        // walk its TreeItems directly.
        treExtnFiles = new Tree(pnlXmlView, SWT.NONE);
        trvExtnFileViewer = new TreeViewer(treExtnFiles);
        trvExtnFileViewer.setContentProvider(ExtensionModel.getInstance());
        trvExtnFileViewer.setLabelProvider(ExtensionModel.getInstance());
        // makeActions runs here, during initialize, so the delete actions exist before
        // addFieldMenus builds the popup menu; the constructor calls it again afterwards.
        makeActions();
        addFieldMenus();
    }

    /**
     * setRemoveAllWhenShown empties the menu each time it opens, and the listener fills it again
     * from the current selection. The action fields are therefore read each time the menu is
     * shown.
     */
    private void addFieldMenus() {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                IStructuredSelection selection = (IStructuredSelection) trvExtnFileViewer.getSelection();
                Object obj = selection.getFirstElement();
                // Only field-extension nodes get entries. A file, a form or an empty selection
                // leaves the menu empty.
                if ((obj != null) && (obj instanceof YRCFieldExtension)) {
                    fillFieldExtensionMenu(menuMgr, (YRCFieldExtension) obj);
                }
            }
        });
        Menu menu = menuMgr.createContextMenu(trvExtnFileViewer.getControl());
        trvExtnFileViewer.getControl().setMenu(menu);
    }


    /**
     * Adds the delete action for any field. The cascade delete is added as well only for fields
     * whose type is Composite or Group, compared without regard to case. For example, a type of
     * "group" gets both entries, while "Text" gets only the plain delete.
     */
    void fillFieldExtensionMenu(MenuManager manager, YRCFieldExtension fieldExtension) {
        if (fieldExtension == null)
            return;
        manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        manager.add(actnDeleteField);
        if (fieldExtension.getType().equalsIgnoreCase("Composite") || fieldExtension.getType().equalsIgnoreCase("Group")) {
            manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
            manager.add(actnDeleteCascade);
        }
    }


    /**
     * Gets the Selected Static Palette Tool
     */
    public int getSelectedTool() {

        // Compares currentSelection by identity in a fixed order and returns on the first match.
        // Each label is a distinct object, so at most one branch can match. currentSelection
        // starts as lblSelection, so before any click the result is TOOL_SELECTION.
        if (currentSelection == lblSelection)
            return TOOL_SELECTION;
        if (currentSelection == lblLabel)
            return TOOL_LABEL;
        if (currentSelection == lblButton)
            return TOOL_BUTTON;
        if (currentSelection == lblCheckBox)
            return TOOL_CHECK;
        if (currentSelection == lblRadioButton)
            return TOOL_RADIO;
        if (currentSelection == lblText)
            return TOOL_TEXT;
        if (currentSelection == lblComboBox)
            return TOOL_COMBO;
        if (currentSelection == lblTableColumn)
            return TOOL_TABLE_COLUMN;
        if (currentSelection == lblComposite)
            return TOOL_COMPOSITE;
        if (currentSelection == lblGroup)
            return TOOL_GROUP;
        if (currentSelection == lblListBox)
            return TOOL_LIST;
        if (currentSelection == lblLink)
            return TOOL_LINK;
        if (currentSelection == lblStyledText)
            return TOOL_STYLEDTEXT;
        if (currentSelection == lblExtnBehavior)
            return TOOL_EXTN_BEHAVIOR;
        if (currentSelection == lblScreenInfo)
            return TOOL_SCREEN_INFO;
        if (currentSelection == lblControlInfo)
            return TOOL_CONTROL_INFO;
        if (currentSelection == lblAddSecureAPI)
            return TOOL_GENERATE_SECURE_API_LIST;
        if (currentSelection == lblViewSharedTasks)
            return TOOL_VIEW_SHARED_TASKS;
        if (currentSelection == lblMoveControl)
            return TOOL_MOVE_CONTROL;
        if (currentSelection == lblRelatedTask)
            return TOOl_RELATED_TASK;
        if (currentSelection == lblHotKeyConfig)
            return TOOl_HOT_KEY_CONFIG;
        if (currentSelection == lblHotKeyConflictConfig)
            return TOOl_HOT_KEY_CONFLICT;
        if (currentSelection == lblForm)
            return TOOl_EXTERNAL_PANEL;
        if (currentSelection == lblCustomCtrl)
            return TOOl_CUSTOM_CTRL;
        return TOOL_NONE;
    }

    /**
     * Resets the Selection from the palette
     */
    public void resetPalette() {
        // Switches the palette back to the Selection tool, but only while both its label and its
        // container are not disposed.
        if (!lblSelection.isDisposed() && !pnlSelection.isDisposed())
            selectPaletteItem(lblSelection, pnlSelection);
    }

    /**
     * Sets the Icon appropriately highlighted so that the user knows that this
     * icon is selected
     */
    void selectPaletteItem(CLabel curSelection, Composite container) {
        // Clears the highlight on the previous label and on its parent, then highlights the new
        // label and its container. The parent is the label's container, because every palette
        // label is created directly inside its own container. Choosing the item that is already
        // current clears its highlight and then applies it again.
        currentSelection.getParent().setBackground(
                Display.getCurrent().getSystemColor(
                        SWT.COLOR_WIDGET_BACKGROUND));
        currentSelection.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WIDGET_BACKGROUND));
        currentSelection = curSelection;
        container.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_GRAY));
        curSelection.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WIDGET_LIGHT_SHADOW));
        // The toggle action's changeCursor is called after every palette change. Choosing Move
        // also sets the action's isSourceSelected to false.
        actnToggleExtnMode.changeCursor();
        if (curSelection == lblMoveControl)
            actnToggleExtnMode.isSourceSelected = false;
    }

    /**
     * Gives a palette label a hand cursor, hover highlighting and selection on click. The
     * container parameter is final so that the anonymous listeners can capture it.
     */
    private void addMouseListeners(CLabel paletteItem,
                                   final Composite itemContainer) {
        paletteItem.setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_HAND));
        final CLabel paletteItm = paletteItem;
        paletteItem.addMouseTrackListener(new MouseTrackListener() {
            public void mouseHover(MouseEvent e) {
            }

            // Entering a label highlights it with the same gray and light-shadow colors that
            // selectPaletteItem uses for the current tool.
            public void mouseEnter(MouseEvent e) {
                itemContainer.setBackground(Display.getCurrent()
                        .getSystemColor(SWT.COLOR_GRAY));
                paletteItm.setBackground(Display.getCurrent().getSystemColor(
                        SWT.COLOR_WIDGET_LIGHT_SHADOW));
            }

            public void mouseExit(MouseEvent e) {
                // Leaving the current selection keeps its highlight; leaving any other label
                // brings back the default background.
                if (currentSelection == paletteItm)
                    return;
                itemContainer.setBackground(Display.getCurrent()
                        .getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
                paletteItm.setBackground(Display.getCurrent().getSystemColor(
                        SWT.COLOR_WIDGET_BACKGROUND));
            }
        });
        paletteItem.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                selectPaletteItem(paletteItm, itemContainer);
            }
        });
    }

    /**
     * This method initializes pnlSelection.This will show a Selection Tool in
     * the palette This option is selected by default when the Plugin is
     * invoked.
     */
    private void createPnlSelection() {
        // Selection is the starting tool. Its container and label begin with the gray and
        // light-shadow colors of a selected item, and currentSelection is set to this label, so
        // the first palette click has a previous item to clear.
        GridData labelLayoutData = new GridData();
        labelLayoutData.grabExcessHorizontalSpace = true;
        labelLayoutData.horizontalAlignment = GridData.FILL;
        GridLayout gridLoayout2 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout2.marginHeight = 2;
        gridLoayout2.verticalSpacing = 0;
        gridLoayout2.horizontalSpacing = 0;
        gridLoayout2.marginWidth = 2;
        GridData panelLayoutData = new GridData();
        panelLayoutData.grabExcessHorizontalSpace = true;
        panelLayoutData.horizontalAlignment = GridData.FILL;
        pnlSelection = new Composite(pnlPalette, SWT.NONE);
        pnlSelection.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_GRAY));
        pnlSelection.setLayoutData(panelLayoutData);
        pnlSelection.setLayout(gridLoayout2);
        lblSelection = new CLabel(pnlSelection, SWT.NONE);
        lblSelection.setText("Selection");
        lblSelection.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/arrow16.gif")));
        lblSelection.setBackground(Display.getCurrent().getSystemColor(
                SWT.COLOR_WIDGET_LIGHT_SHADOW));

        lblSelection.setLayoutData(labelLayoutData);
        currentSelection = lblSelection;
        addMouseListeners(lblSelection, pnlSelection);
    }

    /**
     * This method initializes pnlLabel.This will show a Label Tool in the
     * palette
     */
    private void createPnlTextBox() {
        // Builds the entry for lblLabel, which getSelectedTool maps to TOOL_LABEL.
        GridData labelLayoutData = new GridData();
        labelLayoutData.grabExcessHorizontalSpace = true;
        labelLayoutData.horizontalAlignment = GridData.FILL;
        GridData panelLayoutData = new GridData();
        panelLayoutData.grabExcessHorizontalSpace = true;
        panelLayoutData.horizontalAlignment = GridData.FILL;
        GridLayout gridLoayout01 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout01.marginHeight = 2;
        gridLoayout01.marginWidth = 2;
        gridLoayout01.verticalSpacing = 0;
        gridLoayout01.horizontalSpacing = 0;
        pnlLabel = new Composite(pnlPalette, SWT.NONE);
        pnlLabel.setLayout(gridLoayout01);
        pnlLabel.setLayoutData(panelLayoutData);
        lblLabel = new CLabel(pnlLabel, SWT.NONE);
        lblLabel.setText("Label");
        lblLabel.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/icons/label_obj.gif")));
        lblLabel.setLayoutData(labelLayoutData);
        addMouseListeners(lblLabel, pnlLabel);
    }

    /**
     * This method initializes pnlButton. This will show Button Icon in palette
     */
    private void createPnlButton() {
        // Builds the Button entry, which maps to TOOL_BUTTON. Its label and its container each get
        // their own GridData that fills horizontally.
        GridData gridData10 = new GridData();
        gridData10.horizontalAlignment = GridData.FILL;
        gridData10.grabExcessHorizontalSpace = true;
        GridData gridData11 = new GridData();
        gridData11.horizontalAlignment = GridData.FILL;
        gridData11.grabExcessHorizontalSpace = true;
        GridLayout gridLayout11 = new org.eclipse.swt.layout.GridLayout();
        gridLayout11.horizontalSpacing = 0;
        gridLayout11.marginWidth = 2;
        gridLayout11.verticalSpacing = 0;
        gridLayout11.marginHeight = 2;
        pnlButton = new Composite(pnlPalette, SWT.NONE);
        pnlButton.setLayout(gridLayout11);
        pnlButton.setLayoutData(gridData11);
        lblButton = new CLabel(pnlButton, SWT.NONE);
        lblButton.setText("Button");
        lblButton.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/button_obj.gif")));
        lblButton.setLayoutData(gridData10);
        addMouseListeners(lblButton, pnlButton);
    }

    /**
     * This method initializes pnlCheckBox. This will show CheckBox Icon in
     * palette
     */
    private void createPnlCheckBox() {
        // Builds the Checkbox entry, which maps to TOOL_CHECK.
        GridData labelLayoutData = new GridData();
        labelLayoutData.grabExcessHorizontalSpace = true;
        labelLayoutData.horizontalAlignment = GridData.FILL;
        GridLayout gridLoayout3 = new org.eclipse.swt.layout.GridLayout();

        gridLoayout3.horizontalSpacing = 0;
        gridLoayout3.marginWidth = 2;
        gridLoayout3.verticalSpacing = 0;
        gridLoayout3.marginHeight = 2;
        GridData panelLayoutData1 = new GridData();
        panelLayoutData1.grabExcessHorizontalSpace = true;
        panelLayoutData1.horizontalAlignment = GridData.FILL;
        pnlCheckBox = new Composite(pnlPalette, SWT.NONE);
        pnlCheckBox.setLayoutData(panelLayoutData1);

        pnlCheckBox.setLayout(gridLoayout3);
        lblCheckBox = new CLabel(pnlCheckBox, SWT.NONE);
        lblCheckBox.setText("Checkbox");
        lblCheckBox.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream(
                        "/icons/checkbox_obj.gif")));
        lblCheckBox.setLayoutData(labelLayoutData);
        addMouseListeners(lblCheckBox, pnlCheckBox);
    }

    /**
     * This method initializes pnlRadioButton. This will show Radio Button Icon
     * in palette
     *
     */
    private void createPnlRadioButton() {
        // Builds the Radio Button entry, which maps to TOOL_RADIO.
        GridData gridData11 = new GridData();
        gridData11.grabExcessHorizontalSpace = true;
        gridData11.horizontalAlignment = GridData.FILL;
        GridData gridData12 = new GridData();
        gridData12.grabExcessHorizontalSpace = true;
        gridData12.horizontalAlignment = GridData.FILL;
        GridLayout gridLayout12 = new org.eclipse.swt.layout.GridLayout();
        gridLayout12.horizontalSpacing = 0;
        gridLayout12.marginWidth = 2;
        gridLayout12.verticalSpacing = 0;
        gridLayout12.marginHeight = 2;
        pnlRadioButton = new Composite(pnlPalette, SWT.NONE);
        pnlRadioButton.setLayout(gridLayout12);
        pnlRadioButton.setLayoutData(gridData12);
        lblRadioButton = new CLabel(pnlRadioButton, SWT.NONE);
        lblRadioButton.setText("Radio Button");
        lblRadioButton.setImage(new Image(Display.getCurrent(),
                this.getClass()
                        .getResourceAsStream("/icons/radiobutton_obj.gif")));
        lblRadioButton.setLayoutData(gridData11);
        addMouseListeners(lblRadioButton, pnlRadioButton);
    }

    /**
     * This method initializes pnlText. This will show Text Box Icon in palette
     *
     */
    private void createPnlText() {
        // Builds the Text Box entry, which maps to TOOL_TEXT.
        GridData labelLayoutData = new GridData();
        labelLayoutData.grabExcessHorizontalSpace = true;
        labelLayoutData.horizontalAlignment = GridData.FILL;
        GridData panelLayoutData2 = new GridData();
        panelLayoutData2.grabExcessHorizontalSpace = true;
        panelLayoutData2.horizontalAlignment = GridData.FILL;
        GridLayout gridLoayout4 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout4.horizontalSpacing = 0;
        gridLoayout4.marginWidth = 2;
        gridLoayout4.verticalSpacing = 0;
        gridLoayout4.marginHeight = 2;
        pnlText = new Composite(pnlPalette, SWT.NONE);
        pnlText.setLayout(gridLoayout4);
        pnlText.setLayoutData(panelLayoutData2);
        lblText = new CLabel(pnlText, SWT.NONE);
        lblText.setText("Text Box");
        lblText.setLayoutData(labelLayoutData);
        lblText.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/text_obj.gif")));
        addMouseListeners(lblText, pnlText);
    }

    /**
     * This method initializes pnlTableColumn.This will show Table Icon in the
     * palette
     */
    private void createPnlTableColumn() {
        // Builds the Table Column entry, which maps to TOOL_TABLE_COLUMN.
        GridData panelLayoutData3 = new GridData();
        panelLayoutData3.horizontalAlignment = GridData.FILL;
        panelLayoutData3.grabExcessHorizontalSpace = true;
        GridData labelLayoutData1 = new GridData();
        labelLayoutData1.horizontalAlignment = GridData.FILL;
        labelLayoutData1.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout05 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout05.horizontalSpacing = 0;
        gridLoayout05.marginWidth = 2;
        gridLoayout05.verticalSpacing = 0;
        gridLoayout05.marginHeight = 2;
        pnlTableColumn = new Composite(pnlPalette, SWT.NONE);
        pnlTableColumn.setLayoutData(panelLayoutData3);
        pnlTableColumn.setLayout(gridLoayout05);
        lblTableColumn = new CLabel(pnlTableColumn, SWT.NONE);
        lblTableColumn.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/column_obj.gif")));
        lblTableColumn.setText("Table Column");
        lblTableColumn.setVisible(true);
        lblTableColumn.setLayoutData(labelLayoutData1);
        addMouseListeners(lblTableColumn, pnlTableColumn);

    }

    /**
     * This method initializes pnlComboBox. This will show a combo Box Icon in
     * palette
     *
     */
    private void createPnlComboBox() {
        // Builds the Combo Box entry, which maps to TOOL_COMBO.
        GridData panelLayoutData3 = new GridData();
        panelLayoutData3.horizontalAlignment = GridData.FILL;
        panelLayoutData3.grabExcessHorizontalSpace = true;

        GridData labelLayoutData1 = new GridData();
        labelLayoutData1.horizontalAlignment = GridData.FILL;
        labelLayoutData1.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout501 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout501.horizontalSpacing = 0;
        gridLoayout501.marginWidth = 2;
        gridLoayout501.verticalSpacing = 0;
        gridLoayout501.marginHeight = 2;
        pnlComboBox = new Composite(pnlPalette, SWT.NONE);
        pnlComboBox.setLayoutData(panelLayoutData3);
        pnlComboBox.setLayout(gridLoayout501);
        lblComboBox = new CLabel(pnlComboBox, SWT.NONE);
        lblComboBox.setVisible(true);
        lblComboBox.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream(
                        "/icons/ccombo_obj.gif")));
        lblComboBox.setText("Combo Box");
        lblComboBox.setLayoutData(labelLayoutData1);
        addMouseListeners(lblComboBox, pnlComboBox);
    }

    /**
     * This method initializes pnlComposite. This will show a Composite Icon in
     * palette
     */
    private void createPnlComposite() {

        // Builds the Composite entry, which maps to TOOL_COMPOSITE; the container is also centered
        // vertically in its grid cell.
        GridData labelLayoutData = new GridData();
        labelLayoutData.horizontalAlignment = GridData.FILL;
        labelLayoutData.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout2 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout2.marginHeight = 2;
        gridLoayout2.horizontalSpacing = 0;
        gridLoayout2.verticalSpacing = 0;
        gridLoayout2.marginWidth = 2;
        GridData panelLayoutData = new GridData();
        panelLayoutData.horizontalAlignment = GridData.FILL;
        panelLayoutData.grabExcessHorizontalSpace = true;
        panelLayoutData.verticalAlignment = GridData.CENTER;
        pnlComposite = new Composite(pnlPalette, SWT.NONE);
        pnlComposite.setLayoutData(panelLayoutData);
        pnlComposite.setLayout(gridLoayout2);
        lblComposite = new CLabel(pnlComposite, SWT.NONE);
        lblComposite.setText("Composite");
        lblComposite.setLayoutData(labelLayoutData);
        lblComposite.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream(
                        "/icons/composite_obj.gif")));
        addMouseListeners(lblComposite, pnlComposite);

    }

    /**
     * This method initializes pnlGroup . This one is for the Group.
     */
    private void createPnlGroup() {
        // Builds the Group entry, which maps to TOOL_GROUP. A field of type Group created with
        // this tool is one of the two types that get the cascade delete in the tree menu.
        GridData labelLayoutData = new GridData();
        labelLayoutData.horizontalAlignment = GridData.FILL;
        labelLayoutData.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout2 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout2.marginHeight = 2;
        gridLoayout2.horizontalSpacing = 0;
        gridLoayout2.verticalSpacing = 0;
        gridLoayout2.marginWidth = 2;
        GridData panelLayoutData = new GridData();
        panelLayoutData.horizontalAlignment = GridData.FILL;
        panelLayoutData.grabExcessHorizontalSpace = true;
        panelLayoutData.verticalAlignment = GridData.CENTER;
        pnlGroup = new Composite(pnlPalette, SWT.NONE);
        pnlGroup.setLayoutData(panelLayoutData);
        pnlGroup.setLayout(gridLoayout2);
        lblGroup = new CLabel(pnlGroup, SWT.NONE);
        lblGroup.setText("Group");
        lblGroup.setLayoutData(labelLayoutData);
        lblGroup.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/icons/group_obj.gif")));
        addMouseListeners(lblGroup, pnlGroup);

    }

    /**
     * This method initializes pnlListBox. This will show a ListBox Icon in
     * palette
     */
    private void createPnlListBox() {
        // Builds the List Box entry, which maps to TOOL_LIST.
        GridData labelLayoutData = new GridData();
        labelLayoutData.horizontalAlignment = GridData.FILL;
        labelLayoutData.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout2 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout2.marginHeight = 2;
        gridLoayout2.horizontalSpacing = 0;
        gridLoayout2.verticalSpacing = 0;
        gridLoayout2.marginWidth = 2;
        GridData panelLayoutData = new GridData();
        panelLayoutData.horizontalAlignment = GridData.FILL;
        panelLayoutData.grabExcessHorizontalSpace = true;
        panelLayoutData.verticalAlignment = GridData.CENTER;
        pnlListBox = new Composite(pnlPalette, SWT.NONE);
        pnlListBox.setLayoutData(panelLayoutData);
        pnlListBox.setLayout(gridLoayout2);
        lblListBox = new CLabel(pnlListBox, SWT.NONE);
        lblListBox.setText("List Box");
        lblListBox.setLayoutData(labelLayoutData);
        lblListBox.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/icons/listbox_obj.gif")));
        addMouseListeners(lblListBox, pnlListBox);

    }

    /**
     * This method initializes pnlLink. This will show a Link Icon in palette
     */
    private void createPnlLink() {
        // Builds the Link entry, which maps to TOOL_LINK.
        GridData labelLayoutData = new GridData();
        labelLayoutData.horizontalAlignment = GridData.FILL;
        labelLayoutData.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout2 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout2.marginHeight = 2;
        gridLoayout2.horizontalSpacing = 0;
        gridLoayout2.verticalSpacing = 0;
        gridLoayout2.marginWidth = 2;
        GridData panelLayoutData = new GridData();
        panelLayoutData.horizontalAlignment = GridData.FILL;
        panelLayoutData.grabExcessHorizontalSpace = true;
        panelLayoutData.verticalAlignment = GridData.CENTER;
        pnlLink = new Composite(pnlPalette, SWT.NONE);
        pnlLink.setLayoutData(panelLayoutData);
        pnlLink.setLayout(gridLoayout2);
        lblLink = new CLabel(pnlLink, SWT.NONE);
        lblLink.setText("Link");
        lblLink.setLayoutData(labelLayoutData);
        lblLink.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/icons/link_obj.gif")));
        addMouseListeners(lblLink, pnlLink);
    }

    /**
     * Selects the tree node of a field inside a form inside a file. The file is expanded two
     * levels first, so its form items and their field items exist as TreeItems. Top-level items
     * are matched to the file, their children to the form and the grandchildren to the field, all
     * with equals. fieldExtn must be non-null once a matching form is reached. If any level has no
     * match, nothing is selected.
     */
    public void selectFieldInPanel(ExtensionFile extnFile,
                                   YRCFormExtension formExtn, YRCFieldExtension fieldExtn) {
        if (extnFile != null)
            trvExtnFileViewer.expandToLevel(extnFile, 2);
        if (extnFile != null && formExtn != null) {
            TreeItem[] trel = treExtnFiles.getItems();
            for (int i = 0; i < trel.length; i++) {
                if (trel[i].getData() instanceof ExtensionFile
                        && extnFile.equals((ExtensionFile) trel[i].getData())) {
                    TreeItem formItems[] = trel[i].getItems();
                    for (int j = 0; j < formItems.length; j++) {
                        if (formItems[j].getData() instanceof YRCFormExtension
                                && ((YRCFormExtension) formItems[j].getData())
                                .equals(formExtn)) {
                            TreeItem fieldItems[] = formItems[j].getItems();
                            for (int k = 0; k < fieldItems.length; k++) {
                                if (fieldItems[k].getData() instanceof YRCFieldExtension
                                        && fieldExtn
                                        .equals((YRCFieldExtension) fieldItems[k]
                                                .getData())) {
                                    treExtnFiles
                                            .setSelection(new TreeItem[]{fieldItems[k]});
                                    treExtnFiles.setFocus();
                                    // break leaves only the field loop; the outer loops go on
                                    // scanning the remaining file and form items.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks the tree the same way as selectFieldInPanel but stops at the form level, selecting and
     * focusing the matching form item. A null file or form selects nothing.
     */
    public void selectFormInPanel(ExtensionFile extnFile,
                                  YRCFormExtension formExtn) {
        if (extnFile != null)
            trvExtnFileViewer.expandToLevel(extnFile, 2);
        if (extnFile != null && formExtn != null) {
            TreeItem[] trel = treExtnFiles.getItems();
            for (int i = 0; i < trel.length; i++) {
                if (trel[i].getData() instanceof ExtensionFile
                        && extnFile.equals((ExtensionFile) trel[i].getData())) {
                    TreeItem formItems[] = trel[i].getItems();
                    for (int j = 0; j < formItems.length; j++) {
                        if (formItems[j].getData() instanceof YRCFormExtension
                                && ((YRCFormExtension) formItems[j].getData())
                                .equals(formExtn)) {
                            treExtnFiles
                                    .setSelection(new TreeItem[]{formItems[j]});
                            treExtnFiles.setFocus();
                            // break leaves only the form loop; the remaining top-level items are
                            // still compared with the file.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * This method initializes pnlStyledText. This will show a StyledText Icon in
     * palette
     */
    private void createComposite() {
        // Builds the StyledText entry, lblStyledText, which getSelectedTool maps to
        // TOOL_STYLEDTEXT.
        GridData panelLayoutData5 = new GridData();
        panelLayoutData5.horizontalAlignment = GridData.FILL;
        panelLayoutData5.grabExcessHorizontalSpace = true;
        panelLayoutData5.verticalAlignment = GridData.CENTER;
        GridData labelLayoutData2 = new GridData();
        labelLayoutData2.horizontalAlignment = GridData.FILL;
        labelLayoutData2.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout5 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout5.horizontalSpacing = 0;
        gridLoayout5.marginWidth = 2;
        gridLoayout5.verticalSpacing = 0;
        gridLoayout5.marginHeight = 2;
        pnlStyledText = new Composite(pnlPalette, SWT.NONE);
        pnlStyledText.setLayout(gridLoayout5);
        pnlStyledText.setLayoutData(panelLayoutData5);
        lblStyledText = new CLabel(pnlStyledText, SWT.NONE);
        lblStyledText.setVisible(true);
        lblStyledText.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/styledtext_obj.gif")));
        lblStyledText.setText("StyledText");
        lblStyledText.setLayoutData(labelLayoutData2);
        addMouseListeners(lblStyledText, pnlStyledText);
    }

    /**
     * This method initializes pnlExtnBehavior. This will show a Extension
     * Property Icon in palette
     *
     */
    private void createPnlExtnBehavior() {
        // Builds the Extension Behavior entry, which maps to TOOL_EXTN_BEHAVIOR.
        GridData panelLayoutData5 = new GridData();
        panelLayoutData5.horizontalAlignment = GridData.FILL;
        panelLayoutData5.grabExcessHorizontalSpace = true;
        panelLayoutData5.verticalAlignment = GridData.CENTER;
        GridData labelLayoutData2 = new GridData();
        labelLayoutData2.horizontalAlignment = GridData.FILL;
        labelLayoutData2.verticalAlignment = GridData.CENTER;
        labelLayoutData2.grabExcessHorizontalSpace = true;
        GridLayout gridLoayout5 = new org.eclipse.swt.layout.GridLayout();
        gridLoayout5.horizontalSpacing = 0;
        gridLoayout5.marginWidth = 2;
        gridLoayout5.verticalSpacing = 0;
        gridLoayout5.marginHeight = 2;
        pnlExtnBehavior = new Composite(pnlPalette, SWT.NONE);
        pnlExtnBehavior.setLayout(gridLoayout5);
        pnlExtnBehavior.setLayoutData(panelLayoutData5);
        lblExtnBehavior = new CLabel(pnlExtnBehavior, SWT.NONE);
        lblExtnBehavior.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/icons/bhvr_obj.gif")));
        lblExtnBehavior.setText("Extension Behavior");
        lblExtnBehavior.setLayoutData(labelLayoutData2);
        addMouseListeners(lblExtnBehavior, pnlExtnBehavior);
    }

    /**
     * This method initializes pnlScreenInfo. This will show a Screen Info Icon
     * in palette
     */
    private void createPnlScreenInfo() {
        // Builds the Screen Info entry, which maps to TOOL_SCREEN_INFO; it uses the same icon
        // resource as Control Info.
        GridLayout gridLayout12 = new org.eclipse.swt.layout.GridLayout();
        gridLayout12.horizontalSpacing = 0;
        gridLayout12.verticalSpacing = 0;
        gridLayout12.marginHeight = 2;
        gridLayout12.marginWidth = 2;
        GridData gridData12 = new GridData();
        gridData12.grabExcessHorizontalSpace = true;
        gridData12.verticalAlignment = GridData.CENTER;
        gridData12.grabExcessVerticalSpace = false;
        gridData12.horizontalAlignment = GridData.FILL;
        GridData gridData13 = new GridData();
        gridData13.grabExcessHorizontalSpace = true;
        gridData13.verticalAlignment = GridData.CENTER;
        gridData13.horizontalAlignment = GridData.FILL;
        pnlScreenInfo = new Composite(pnlPalette, SWT.NONE);
        pnlScreenInfo.setLayoutData(gridData13);
        pnlScreenInfo.setLayout(gridLayout12);
        lblScreenInfo = new CLabel(pnlScreenInfo, SWT.NONE);
        lblScreenInfo.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/info_obj.gif")));
        lblScreenInfo.setText("Screen Info");
        lblScreenInfo.setLayoutData(gridData12);
        addMouseListeners(lblScreenInfo, pnlScreenInfo);
    }

    /**
     * This method initializes pnlControlInfo. This will show a Control Property
     * Icon in palette
     */
    private void createPnlControlInfo() {
        // Builds the Control Info entry, which maps to TOOL_CONTROL_INFO.
        GridLayout gridLayout13 = new org.eclipse.swt.layout.GridLayout();
        gridLayout13.verticalSpacing = 0;
        gridLayout13.marginWidth = 2;
        gridLayout13.marginHeight = 2;
        gridLayout13.horizontalSpacing = 0;
        GridData gridData13 = new GridData();
        gridData13.horizontalAlignment = GridData.FILL;
        gridData13.grabExcessHorizontalSpace = true;
        gridData13.verticalAlignment = GridData.CENTER;
        GridData gridData14 = new GridData();
        gridData14.horizontalAlignment = GridData.FILL;
        gridData14.grabExcessHorizontalSpace = true;
        gridData14.verticalAlignment = GridData.CENTER;
        pnlControlInfo = new Composite(pnlPalette, SWT.NONE);
        pnlControlInfo.setLayoutData(gridData13);
        pnlControlInfo.setLayout(gridLayout13);
        lblControlInfo = new CLabel(pnlControlInfo, SWT.NONE);
        lblControlInfo.setImage(new Image(Display.getCurrent(), this.getClass()
                .getResourceAsStream("/icons/info_obj.gif")));
        lblControlInfo.setText("Control Info");
        lblControlInfo.setLayoutData(gridData14);
        addMouseListeners(lblControlInfo, pnlControlInfo);
    }

    /**
     * This method initializes pnlSecureAPIGen. This will show a Generate Secure
     * API List entry in palette
     */
    private void createPnlSecureAPIGen() {
        // Builds the Add Secure APIs entry, which maps to TOOL_GENERATE_SECURE_API_LIST. The label
        // is created before the container's layout is set. SWT applies a layout only when the
        // container is laid out, so this order gives the same result.
        GridLayout gridLayout14 = new org.eclipse.swt.layout.GridLayout();
        gridLayout14.horizontalSpacing = 0;
        gridLayout14.marginWidth = 2;
        gridLayout14.marginHeight = 2;
        gridLayout14.verticalSpacing = 0;
        GridData gridData15 = new GridData();
        gridData15.horizontalAlignment = GridData.FILL;
        gridData15.grabExcessHorizontalSpace = true;
        gridData15.verticalAlignment = GridData.CENTER;
        pnlSecureAPIGen = new Composite(pnlPalette, SWT.NONE);
        pnlSecureAPIGen.setLayoutData(gridData15);
        createLblAddSecureAPI();
        pnlSecureAPIGen.setLayout(gridLayout14);
    }

    /**
     * This method initializes lblAddSecureAPI. This places the Secure API label
     * in the pnlSecureAPIGen container
     */
    private void createLblAddSecureAPI() {
        GridData gridData4 = new GridData();
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.grabExcessHorizontalSpace = true;
        gridData4.verticalAlignment = GridData.CENTER;
        // This label shows text only, with no image, as does the View Shared Tasks label.
        lblAddSecureAPI = new CLabel(pnlSecureAPIGen, SWT.NONE);
        lblAddSecureAPI.setText("Add Secure APIs");
        lblAddSecureAPI.setLayoutData(gridData4);
        addMouseListeners(lblAddSecureAPI, pnlSecureAPIGen);
    }

    /**
     * This method initializes pnlSharedTasks. This will show a View Shared Tasks
     * entry in palette
     */
    private void createPnlSharedTasks() {
        // Builds the View Shared Tasks entry, which maps to TOOL_VIEW_SHARED_TASKS, and then adds
        // its label.
        GridLayout gridLayout15 = new org.eclipse.swt.layout.GridLayout();
        gridLayout15.horizontalSpacing = 0;
        gridLayout15.marginWidth = 2;
        gridLayout15.marginHeight = 2;
        gridLayout15.verticalSpacing = 0;
        GridData gridData16 = new GridData();
        gridData16.horizontalAlignment = GridData.FILL;
        gridData16.grabExcessHorizontalSpace = true;
        gridData16.verticalAlignment = GridData.CENTER;
        pnlSharedTasks = new Composite(pnlPalette, SWT.NONE);
        pnlSharedTasks.setLayoutData(gridData16);
        pnlSharedTasks.setLayout(gridLayout15);
        createLblViewSharedTasks();
    }

    /**
     * This method initializes lblViewSharedTasks. This places the View Shared Task label
     * in the pnlSharedTasks container
     */
    private void createLblViewSharedTasks() {
        GridData gridData17 = new GridData();
        gridData17.grabExcessHorizontalSpace = true;
        gridData17.verticalAlignment = GridData.CENTER;
        gridData17.horizontalAlignment = GridData.FILL;
        lblViewSharedTasks = new CLabel(pnlSharedTasks, SWT.NONE);
        lblViewSharedTasks.setText("View Shared Tasks");
        lblViewSharedTasks.setLayoutData(gridData17);
        addMouseListeners(lblViewSharedTasks, pnlSharedTasks);
    }

    /**
     * This method initializes pnlHotKeyConfig. This will create a panel for configuring the hot keys
     * dine for a particular screen
     */
    private void createPnlHotKeyConfig() {
        // Builds the Configure Hot Keys container, which maps to TOOl_HOT_KEY_CONFIG;
        // createLblHotKeyConfig then adds its label.
        GridLayout gridLayout16 = new org.eclipse.swt.layout.GridLayout();
        gridLayout16.horizontalSpacing = 0;
        gridLayout16.marginWidth = 2;
        gridLayout16.marginHeight = 2;
        gridLayout16.verticalSpacing = 0;
        GridData gridData17 = new GridData();
        gridData17.horizontalAlignment = GridData.FILL;
        gridData17.grabExcessHorizontalSpace = true;
        gridData17.verticalAlignment = GridData.CENTER;
        pnlHotKeyConfig = new Composite(pnlPalette, SWT.NONE);
        pnlHotKeyConfig.setLayoutData(gridData17);
        pnlHotKeyConfig.setLayout(gridLayout16);
        createLblHotKeyConfig();
    }

    private void createLblHotKeyConfig() {
        GridData gridData18 = new GridData();
        gridData18.grabExcessHorizontalSpace = true;
        gridData18.verticalAlignment = GridData.CENTER;
        gridData18.horizontalAlignment = GridData.FILL;
        lblHotKeyConfig = new CLabel(pnlHotKeyConfig, SWT.NONE);
        lblHotKeyConfig.setImage(new Image(Display.getCurrent(),
                this.getClass().getResourceAsStream("/icons/hotkey_obj.gif")));
        lblHotKeyConfig.setText("Configure Hot Keys");
        lblHotKeyConfig.setLayoutData(gridData18);
        addMouseListeners(lblHotKeyConfig, pnlHotKeyConfig);
    }

    /**
     * This method initializes pnlHotKeyConflictConfig. This will create a panel for showing the hot key
     * conflicts on the screen.
     */
    private void createPnlHotKeyConflictConfig() {
        // Builds the Resolve Key Conflicts container, which maps to TOOl_HOT_KEY_CONFLICT; its
        // label gets its image through getImage.
        GridLayout gridLayout16 = new org.eclipse.swt.layout.GridLayout();
        gridLayout16.horizontalSpacing = 0;
        gridLayout16.marginWidth = 2;
        gridLayout16.marginHeight = 2;
        gridLayout16.verticalSpacing = 0;
        GridData gridData17 = new GridData();
        gridData17.horizontalAlignment = GridData.FILL;
        gridData17.grabExcessHorizontalSpace = true;
        gridData17.verticalAlignment = GridData.CENTER;
        pnlHotKeyConflictConfig = new Composite(pnlPalette, SWT.NONE);
        pnlHotKeyConflictConfig.setLayoutData(gridData17);
        pnlHotKeyConflictConfig.setLayout(gridLayout16);
        createLblHotKeyConflictConfig();
    }

    private void createLblHotKeyConflictConfig() {
        GridData gridData18 = new GridData();
        gridData18.grabExcessHorizontalSpace = true;
        gridData18.verticalAlignment = GridData.CENTER;
        gridData18.horizontalAlignment = GridData.FILL;
        lblHotKeyConflictConfig = new CLabel(pnlHotKeyConflictConfig, SWT.NONE);
        lblHotKeyConflictConfig.setImage(getImage("/icons/hotkey_conflict_obj.gif"));
        lblHotKeyConflictConfig.setText("Resolve Key Conflicts");
        lblHotKeyConflictConfig.setLayoutData(gridData18);
        addMouseListeners(lblHotKeyConflictConfig, pnlHotKeyConflictConfig);
    }

    /**
     * Loads an image from a classpath resource. The leading slash makes the name resolve from the
     * class loader's root instead of this class's package. Each call creates a new Image.
     */
    private Image getImage(String name) {
        return new Image(Display.getCurrent(), this.getClass().getResourceAsStream(name));
    }

    /**
     * Creates a new top-level Shell on the default display on each call; synchronize uses it as
     * the parent of the panel it shows.
     */
    private static Shell getshell() {
        return new Shell(Display.getDefault());
    }


}
