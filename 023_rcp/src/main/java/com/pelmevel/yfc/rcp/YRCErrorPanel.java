/*
 * Builds a read-only error panel from an XML error document: error code and description fields, a
 * Close button, and a details area holding the error element's text with a copy-to-clipboard
 * button. The constructor creates all widgets first, then attaches text binding data to the
 * fields, then creates a YRCErrorPanelBehavior and passes it the root element as its model, and
 * finally wires the listeners and hides the details area. The isDetailScreenVisible flag is the
 * state shared by the details toggle and the two detail composites, which are always shown or
 * hidden together.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class YRCErrorPanel extends Composite implements IYRCComposite,
        IYRCNotExtensible {
    private Composite pnlRoot = null;

    private YRCErrorPanelBehavior myBehavior;

    public static final String FORM_ID = "com.pelmevel.yfc.rcp.YRCErrorPanel";

    private Composite composite = null;

    private Composite composite1 = null;

    private Composite composite2 = null;

    private Label errorIcon = null;

    private Button buttonClose = null;

    private Text errordetails = null;

    private Text txtErrorCode = null;

    private Text txtErrorDesc = null;

    private Label lblErrorCode = null;

    private Label lblErrorDesc = null;

    private Button buttonDetails = null;

    private Composite composite3 = null;

    private Button buttonCopyDetails = null;

    /**
     * Starts false, so the details text and copy button are hidden when the panel opens; only the
     * details button listener flips it.
     */
    private boolean isDetailScreenVisible = false;

    /**
     * Root element of the input document. When it is null, the details text is not filled directly
     * and a binding path is attached to it instead.
     */
    private Element errorElement = null;

    /**
     * Creates the error panel for the given error document.
     * 
     * @param parent
     * @param style
     * @param inputDocument
     */
    public YRCErrorPanel(Composite parent, int style, Document inputDocument) {
        super(parent, style);
        errorElement = inputDocument.getDocumentElement();
        initialize();
        // The binding data is attached to the text fields before the behavior is created and given
        // the model.
        setBindingForComponents();
        myBehavior = new YRCErrorPanelBehavior(this, FORM_ID);
        if (errorElement != null) {
            myBehavior.setModel(errorElement);
        }
        addListeners();
        // Applies the starting flag to both detail composites so the panel opens in the state the
        // toggle expects to flip from.
        composite2.setVisible(isDetailScreenVisible);
        composite3.setVisible(isDetailScreenVisible);
    }

    private void addListeners() {
        buttonDetails.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Flips the shared flag, applies it to both detail composites, then swaps the
                // caption between the localized Error_Details<< string (open) and the
                // Error_Details>> string (closed).
                isDetailScreenVisible = !isDetailScreenVisible;
                composite2.setVisible(isDetailScreenVisible);
                composite3.setVisible(isDetailScreenVisible);
                if (isDetailScreenVisible) {
                    buttonDetails.setText(YRCPlatformUI
                            .getString("Error_Details<<"));
                } else {
                    buttonDetails.setText(YRCPlatformUI
                            .getString("Error_Details>>"));
                }
            }

        });
        buttonClose.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Closes the whole shell holding this panel, not just the panel.
                getShell().close();
            }

        });
        buttonCopyDetails.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Joins the three texts with single spaces; for example, code E1, description Bad
                // input and empty details give "E1 Bad input ".
                String data = txtErrorCode.getText() + " "
                        + txtErrorDesc.getText() + " "
                        + errordetails.getText();
                if (data.length() > 0) {
                    // A new clipboard is opened on the default display for each copy and disposed
                    // right after its plain-text contents are set, which releases its system
                    // resources.
                    Clipboard clipboard = new Clipboard(Display.getDefault());
                    clipboard.setContents(new Object[] { data },
                            new Transfer[] { TextTransfer.getInstance() });
                    clipboard.dispose();
                }
            }
        });

    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        createRootPanel();
        // The panel's own GridLayout lays out pnlRoot, which holds the four sections.
        setLayout(new GridLayout());
        setSize(new Point(200, 200));

    }

    private void setBindingForComponents() {
        YRCTextBindingData bindingData = new YRCTextBindingData();
        // The code field is bound to the ErrorCode attribute of Error under the Errors root; the
        // binding object is stored on the widget under the key YRCTextBindingDefination, spelled
        // exactly as shown.
        bindingData.setSourceBinding("/Errors/Error/@ErrorCode");
        bindingData.setName("errorCode");
        this.txtErrorCode.setData("YRCTextBindingDefination", bindingData);
        bindingData = new YRCTextBindingData();
        bindingData.setSourceBinding("/Errors/Error/@ErrorDescription");
        bindingData.setName("errorDesc");
        // Only the description binding is given setDBLocalized(true).
        bindingData.setDBLocalized(true);
        this.txtErrorDesc.setData("YRCTextBindingDefination", bindingData);
        // The details binding is added only when there is no root element; otherwise
        // createComposite2 has already filled the details text directly.
        if (errorElement == null) {
            bindingData = new YRCTextBindingData();
            bindingData
                    .setSourceBinding("/Errors/Error/Error/@ErrorRelatedMoreInfo");
            bindingData.setName("errordetails");
            this.errordetails.setData("YRCTextBindingDefination", bindingData);
        }
    }

    /**
     * This method returns the form id
     * 
     * @return String
     */
    public String getFormId() {
        return FORM_ID;
    }

    /**
     * This method returns the root panel of the composite
     * 
     * @return Composite
     */
    public Composite getRootPanel() {
        return pnlRoot;
    }

    /**
     * This method will create the root panel
     */
    private void createRootPanel() {
        pnlRoot = new Composite(this, SWT.NONE);
        pnlRoot.setData("name", "pnlRoot");
        pnlRoot.setLayout(new GridLayout());
        // Creation order sets the vertical order in pnlRoot's one-column grid: code and
        // description fields, buttons, details text, copy button.
        createComposite();
        createComposite1();
        createComposite2();
        createComposite3();
    }

    private void createComposite() {
        GridData gridData1 = new org.eclipse.swt.layout.GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.verticalAlignment = GridData.CENTER;
        gridData1.verticalSpan = 3;
        GridData gridData11 = new org.eclipse.swt.layout.GridData();
        gridData11.horizontalAlignment = GridData.FILL;
        gridData11.verticalAlignment = GridData.FILL;
        gridData11.grabExcessVerticalSpace = true;
        gridData11.widthHint = 200;
        GridData gridData12 = new org.eclipse.swt.layout.GridData();
        gridData12.horizontalAlignment = GridData.FILL;
        gridData12.verticalAlignment = GridData.CENTER;
        gridData12.grabExcessVerticalSpace = false;
        gridData12.horizontalSpan = 3;
        gridData12.heightHint = -1;
        GridLayout gridLayout5 = new GridLayout();
        // Two columns pair each label with its text field: row one holds the error code, row two
        // the description.
        gridLayout5.numColumns = 2;
        gridLayout5.makeColumnsEqualWidth = false;
        gridLayout5.horizontalSpacing = 5;
        composite = new Composite(pnlRoot, SWT.NONE);
        composite.setLayoutData(gridData1);
        composite.setLayout(gridLayout5);
        composite.setData("name", "composite");
        lblErrorCode = new Label(composite, SWT.NONE);
        lblErrorCode.setText(YRCPlatformUI.getString("ErrorCode"));
        lblErrorCode.setData("name", "lblErrorCode");
        lblErrorCode.setData("name", "lblErrorCode");
        // Multi-line, wrapping and read-only, so long codes wrap but cannot be edited; widthHint
        // 200 sets its preferred width.
        txtErrorCode = new Text(composite, SWT.MULTI | SWT.WRAP);
        txtErrorCode.setLayoutData(gridData11);
        txtErrorCode.setEditable(false);
        txtErrorCode.setData("yrc:customType", "ErrorPanel");
        lblErrorDesc = new Label(composite, SWT.NONE);
        lblErrorDesc.setText(YRCPlatformUI.getString("ErrorDesc"));
        lblErrorDesc.setData("name", "lblErrorDesc");
        GridData gridData21 = new org.eclipse.swt.layout.GridData();
        gridData21.grabExcessVerticalSpace = true;
        gridData21.verticalAlignment = GridData.FILL;
        gridData21.widthHint = 200;
        txtErrorDesc = new Text(composite, SWT.MULTI | SWT.WRAP);
        txtErrorDesc.setLayoutData(gridData21);
        txtErrorDesc.setData("yrc:customType", "ErrorPanel");
        txtErrorDesc.setEditable(false);

    }

    private void createComposite1() {
        GridData gridData2 = new org.eclipse.swt.layout.GridData();
        gridData2.horizontalAlignment = GridData.END;
        gridData2.verticalAlignment = GridData.CENTER;
        RowLayout rowLayout3 = new RowLayout();
        rowLayout3.fill = true;

        RowData buttonDetailsRowData = new RowData();
        // Together with setVisible(false) below, exclude keeps the details button hidden and out
        // of the row layout's sizing.
        buttonDetailsRowData.exclude = true;
        composite1 = new Composite(pnlRoot, SWT.NONE);
        composite1.setLayout(rowLayout3);
        composite1.setData("name", "composite1");
        composite1.setLayoutData(gridData2);
        buttonClose = new Button(composite1, SWT.NONE);
        // The Close and Details captions are set as raw keys here; they are not passed through
        // YRCPlatformUI.getString as the field labels are.
        buttonClose.setText("Error_Close");
        buttonClose.setData("name", "buttonClose");
        buttonDetails = new Button(composite1, SWT.NONE);
        buttonDetails.setVisible(false);
        buttonDetails.setText("Error_Details>>");
        buttonDetails.setData("name", "buttonDetails");
        buttonDetails.setLayoutData(buttonDetailsRowData);
    }

    private void createComposite2() {
        org.eclipse.swt.layout.GridLayout gridLayout3 = new GridLayout();
        org.eclipse.swt.layout.GridData gridData7 = new GridData();
        // With exclude set, the grid layout skips composite2 and errordetails when it computes
        // sizes and positions, whatever their visibility.
        gridData7.exclude = true;
        org.eclipse.swt.layout.GridData gridData4 = new GridData();
        gridData4.exclude = true;
        composite2 = new Composite(pnlRoot, SWT.NONE);
        errordetails = new Text(composite2,
                SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        composite2.setData("name", "composite2");
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.verticalAlignment = GridData.FILL;
        gridData4.grabExcessVerticalSpace = true;
        composite2.setLayoutData(gridData4);
        composite2.setLayout(gridLayout3);
        gridData7.horizontalAlignment = GridData.FILL;
        gridData7.verticalAlignment = GridData.FILL;
        gridData7.grabExcessVerticalSpace = true;
        gridData7.verticalSpan = 3;
        errordetails.setLayoutData(gridData7);
        errordetails.setVisible(true);
        errordetails.setEditable(false);
        if (errorElement != null) {
            // The details text is the string YRCXmlUtils.getString returns for the root error
            // element.
            errordetails.setText(YRCXmlUtils.getString(errorElement));
        }
        // This is set after setLayout, but SWT reads layout fields when it lays out, so the zero
        // spacing still takes effect; the same holds for rowLayout31.fill below.
        gridLayout3.verticalSpacing = 0;
        errordetails.setData("yrc:customType", "ErrorPanel");
        errordetails.setData("name", "ErrorDetails");
    }

    private void createComposite3() {
        RowLayout rowLayout31 = new org.eclipse.swt.layout.RowLayout();
        org.eclipse.swt.layout.GridData gridData22 = new GridData();
        composite3 = new Composite(pnlRoot, SWT.NONE);
        buttonCopyDetails = new Button(composite3, SWT.NONE);
        composite3.setData("name", "composite3");
        buttonCopyDetails.setData("name", "buttonCopyDetails");
        RowData rd = new RowData();
        // The copy button is excluded from its row layout's sizing in the same way as the details
        // button.
        rd.exclude = true;
        buttonCopyDetails.setLayoutData(rd);
        buttonCopyDetails.setText("Error_Copy_Details");

        gridData22.horizontalAlignment = GridData.END;
        gridData22.verticalAlignment = GridData.BEGINNING;
        // Composite3 is likewise excluded from pnlRoot's grid calculations.
        gridData22.exclude = true;
        composite3.setLayoutData(gridData22);
        composite3.setLayout(rowLayout31);
        rowLayout31.fill = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
     */
    public IYRCPanelHolder getPanelHolder() {
        // The panel supplies no panel holder, so callers get null.
        return null;
    }

    public String getHelpId() {
        // No help id is supplied; callers get null.
        return null;
    }

}
