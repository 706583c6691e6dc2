/*
 * Lets the user pick a theme from a tree and preview it, then returns the chosen name through the
 * static ThemeBindingWizardPagePanel.THEME before closing the hosting shell. The tree input is a
 * map holding the current theme from YRCThemeManager. It is offered only when a form ID can be
 * resolved from the given widget or field extension. Selecting a tree element updates the theme
 * field, the name text and a sample label styled with that theme. OK copies a non-empty theme
 * field into THEME and disposes the shell. Cancel disposes the shell without writing, and a
 * double-click on an element does the same as OK in one step.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.ide.rcpextn.model.ThemeTreeModelContentProvider;
import com.pelmevel.ide.rcpextn.model.ThemeTreeModelLabelProvider;
import com.pelmevel.ide.rcpextn.wizards.ThemeBindingWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCTheme;
import com.pelmevel.yfc.rcp.internal.YRCThemeManager;

import java.util.HashMap;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Element;

public class ThemeLookUpPanel extends Composite {
    private Widget selectedWidget;

    private YRCFieldExtension fieldExtention;
    private Composite pnlRoot = null;  //  @jve:decl-index=0:visual-constraint="11,11"
    private Composite pnlThemeName = null;
    private Label lblThemeName = null;
    private Text txtShowThemeName = null;
    private Composite pnlTree = null;
    private Tree treTheme = null;
    private Composite pnlButtons = null;
    private Button btnOk = null;
    private Button btnCancel = null;
    private String theme;  //  @jve:decl-index=0:
    private TreeViewer trvwrBindingViewer;
    private Label lblSample = null;

    /**
     * The widget and field extension are stored before initialize because createTree calls
     * getThemeNames, which reads them. Tooltips come last, since they need the panels built by
     * initialize.
     */
    public ThemeLookUpPanel(Composite parent, int style,
            Widget widget, YRCFieldExtension fieldExtention) {
        super(parent, style);
        this.selectedWidget = widget;
        this.fieldExtention = fieldExtention;
        initialize();
        addToolTipsToContainers();
    }

    private void addToolTipsToContainers() {
        this.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
        this.pnlRoot.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
        this.pnlThemeName.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
        this.pnlTree.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
        this.pnlButtons.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        createComposite();
        this.setLayout(new FillLayout());
        this.setSize(new org.eclipse.swt.graphics.Point(300, 200));
    }

    @SuppressWarnings("unchecked")
    private HashMap getThemeNames() {
        String formID = null;
        HashMap retHash = new HashMap(3);
        // The selected widget wins over the field extension. The form ID only decides whether a
        // map is returned; its value is not used after that.
        if (this.selectedWidget != null) {
            formID = ToggleExtnAction.getIYRCComposite(this.selectedWidget).getFormId();
        } else if (this.fieldExtention != null) {
            formID = this.fieldExtention.getForm().getID();
        }
        if (formID != null) {
            YRCThemeManager manager = YRCThemeManager.getInstance();
            YRCTheme theme = manager.getCurrentTheme();
            retHash.put(theme.getThemeID(), theme);
            return retHash;
        } else {
            return null;
        }
    }

    private void createComposite() {
        GridLayout gridLayout1 = new GridLayout();
        // The default single-column grid stacks the name row, the tree area and the button row
        // from top to bottom.
        gridLayout1.horizontalSpacing = 5;
        this.pnlRoot = new Composite(this, SWT.NONE);
        this.pnlRoot.setLayout(gridLayout1);
        createComposite1();
        createComposite2();
        createComposite3();
    }

    private void createComposite1() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; /* @jve:decl-index=0:*/
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
        GridLayout gridLayout = new GridLayout();
        // Two columns put the "ThemeName" label and the read-only-looking text side by side, with
        // the text stretched across the spare width.
        gridLayout.numColumns = 2;
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;

        this.pnlThemeName = new Composite(this.pnlRoot, SWT.NONE);
        this.pnlThemeName.setLayoutData(gridData2);
        this.pnlThemeName.setLayout(gridLayout);
        this.lblThemeName = new Label(this.pnlThemeName, SWT.NONE);
        this.lblThemeName.setText(YRCPlatformUI.getString("ThemeName"));
        this.txtShowThemeName = new Text(this.pnlThemeName, SWT.NONE);
        // Fixed RGB background for the name field; a new Color is created on every call.
        this.txtShowThemeName.setBackground(new Color(Display.getCurrent(),
                236, 233, 216));
        this.txtShowThemeName.setLayoutData(gridData);
    }

    private void createComposite2() {
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; /* @jve:decl-index=0:*/
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.grabExcessVerticalSpace = true;
        gridData2.horizontalSpan = 1;
        gridData2.verticalSpan = 1;
        gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
        GridLayout gridLayout = new GridLayout();
        // Two columns: createTree adds the tree first, so it takes the left cell and the sample
        // label the right.
        gridLayout.numColumns = 2;
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;
        gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;

        this.pnlTree = new Composite(this.pnlRoot, SWT.NONE);
        this.pnlTree.setLayoutData(gridData1);
        // The tree is created before the sample label, so the sibling order gives the tree the
        // first column.
        createTree();
        this.pnlTree.setLayout(gridLayout);
        this.lblSample = new Label(this.pnlTree, SWT.NONE);
        this.lblSample.setText(YRCPlatformUI.getString("Sample"));
        this.lblSample.setLayoutData(gridData2);
    }

    private void createTree() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;

        this.treTheme = new Tree(this.pnlTree, SWT.NONE);
        this.treTheme.setLayoutData(gridData);

        this.trvwrBindingViewer = new TreeViewer(this.treTheme);
        this.trvwrBindingViewer.setContentProvider(new ThemeTreeModelContentProvider());
        this.trvwrBindingViewer.setLabelProvider(new ThemeTreeModelLabelProvider());
        // The viewer must have its content and label providers before setInput, or it cannot
        // render the theme map.
        this.trvwrBindingViewer.setInput(getThemeNames());
        this.trvwrBindingViewer.refresh();
        // Expands the first two levels, so the theme's children are visible without the user
        // clicking.
        this.trvwrBindingViewer.expandToLevel(2);
        hookTreeListner();
    }

    /**
     * Both listeners act only when the first selected element is a DOM Element, and they take the
     * theme name from its "Name" attribute.
     */
    private void hookTreeListner() {
        this.trvwrBindingViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                if (event.getSelection() instanceof IStructuredSelection) {
                    Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
                    if (!(selected == null) && selected instanceof Element) {
                        Element element = (Element) selected;
                        ThemeLookUpPanel.this.theme = YRCXmlUtils.getAttribute(element, "Name");
                        ThemeLookUpPanel.this.txtShowThemeName.setText(ThemeLookUpPanel.this.theme);
                        // THEME is written only for a non-empty name, so choosing an element
                        // without a name keeps the earlier value. The shell still closes.
                        if (!YRCPlatformUI.isVoid(ThemeLookUpPanel.this.theme)) {
                            ThemeBindingWizardPagePanel.THEME = ThemeLookUpPanel.this.theme;
                        }
                        // Disposing the shell closes the whole window hosting this panel, not just
                        // this composite.
                        getShell().dispose();
                    }
                }
            }
        });
        // Single selection only previews the theme. THEME is left alone until OK or a
        // double-click.
        this.trvwrBindingViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                if (event.getSelection() instanceof IStructuredSelection) {
                    Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
                    if (!(selected == null) && selected instanceof Element) {
                        Element element = (Element) selected;
                        ThemeLookUpPanel.this.theme = YRCXmlUtils.getAttribute(element, "Name");
                        ThemeLookUpPanel.this.txtShowThemeName.setText(ThemeLookUpPanel.this.theme);
                        if (!YRCPlatformUI.isVoid(ThemeLookUpPanel.this.theme)) {
                            // Font and colours come from the theme name, so the sample label shows
                            // what a control bound to this theme looks like.
                            ThemeLookUpPanel.this.lblSample.setFont(YRCPlatformUI.getFont(ThemeLookUpPanel.this.theme));
                            ThemeLookUpPanel.this.lblSample.setBackground(YRCPlatformUI.getBackGroundColor(ThemeLookUpPanel.this.theme));
                            ThemeLookUpPanel.this.lblSample.setForeground(YRCPlatformUI.getForeGroundColor(ThemeLookUpPanel.this.theme));
                            ThemeLookUpPanel.this.lblSample.setText("sdiu");
                            ThemeLookUpPanel.this.lblSample.setText("Sample");
                            Image img = YRCPlatformUI.getImage(ThemeLookUpPanel.this.theme);
                            // The image is set only when the theme has one, so an image from a
                            // theme chosen earlier stays on the label.
                            if (!YRCPlatformUI.isVoid(img))
                                ThemeLookUpPanel.this.lblSample.setImage(img);
                        }
                    }
                }
            }
        });

    }

    private void createComposite3() {
        GridData rowData = new GridData();
        // END alignment pushes the OK and Cancel row to the right edge of the root grid.
        rowData.horizontalAlignment = org.eclipse.swt.layout.GridData.END; /* @jve:decl-index=0:*/
        rowData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;

        this.pnlButtons = new Composite(this.pnlRoot, SWT.NONE);
        this.pnlButtons.setLayout(new RowLayout());
        this.pnlButtons.setLayoutData(rowData);
        this.btnOk = new Button(this.pnlButtons, SWT.NONE);
        this.btnOk.setText(YRCPlatformUI.getString("OK"));
        this.btnCancel = new Button(this.pnlButtons, SWT.NONE);
        this.btnCancel.setText(YRCPlatformUI.getString("Cancel"));
        // Listeners are hooked here because both buttons exist only from this point on.
        hookListeners();
    }

    private void hookListeners() {
        this.btnOk.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                // The theme field holds the last value set by a tree selection. If nothing was
                // selected or the name is empty, THEME keeps its previous value.
                if (!YRCPlatformUI.isVoid(ThemeLookUpPanel.this.theme)) {
                    ThemeBindingWizardPagePanel.THEME = ThemeLookUpPanel.this.theme;
                }
                getShell().dispose();
            }

            public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
            }
        });
        this.btnCancel.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                // Cancel closes without touching THEME, so any selection made in the tree is
                // discarded.
                getShell().dispose();
            }

            public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
            }
        });
    }

}
