/*
 * Builds an SWT composite that shows one alert. It holds a priority line, read-only type and
 * description fields, and optionally a "do not notify" checkbox. The widgets are created first,
 * then binding data and names are attached to them under data keys. Finally a
 * YRCAlertMessageBehavior is built from the same input element; it computes the DisplayValue
 * attribute and sets the model that the bindings read. The priority line is a clickable link when
 * the alert controller has a popup handler, and a plain label otherwise.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCAlertMessageController;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTextBindingData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class YRCAlertMessage extends Composite implements IYRCComposite {

    private Composite pnlRoot = null;

    private YRCAlertMessageBehavior myBehavior;

    public static final String FORM_ID = "com.pelmevel.yfc.rcp.tasks.YRCAlertMessage";

    private Composite pnlMessage = null;

    private Label lblType = null;

    private Text txtTypeVal = null;

    private Label lblDescription = null;

    private Text txtDescriptionValue = null;

    private Button chkDontNotifyMe = null;

    /**
     * Holds the input element so the link handler can reach its owner document when clicked.
     */
    private Element outputElem;

    public YRCAlertMessage(Composite parent, int style, Element inputElem) {
        // The order matters. initialize must create the widgets before setBindingForComponents
        // dereferences them. The behavior comes last, because its constructor writes DisplayValue
        // and sets the model.
        super(parent, style);
        this.outputElem = inputElem;
        initialize();
        setBindingForComponents();
        myBehavior = new YRCAlertMessageBehavior(this, FORM_ID, inputElem);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        createRootPanel();
        // FillLayout makes pnlRoot fill this composite; 300x200 is only the starting size.
        setLayout(new FillLayout());
        setSize(new Point(300, 200));
    }

    private void addListeners(final Link lnkPriority) {
        lnkPriority.addSelectionListener(new SelectionAdapter() {

            // The controller and handler are checked again at click time. The handler receives the
            // root of the input element's owner document, so it sees every Inbox element and not
            // only this one.
            public void widgetSelected(SelectionEvent e) {

                if (!YRCPlatformUI.isVoid(YRCAlertMessageController.getInstance())
                        && !YRCPlatformUI.isVoid(YRCAlertMessageController.getInstance().getAlertPopupHandler())) {
                    YRCAlertMessageController.getInstance().getAlertPopupHandler().viewDetails(
                            outputElem.getOwnerDocument().getDocumentElement());
                }
            }
        });

    }

    private void setBindingForComponents() {

        YRCLabelBindingData labelBindingData = new YRCLabelBindingData();
        labelBindingData.setName("lblType");
        // Label, text and link bindings are stored under different key strings; each key must stay
        // exactly as written.
        lblType.setData("YRCLabelBindingDefinition", labelBindingData);

        labelBindingData = new YRCLabelBindingData();
        labelBindingData.setName("lblDescription");
        lblDescription.setData("YRCLabelBindingDefinition", labelBindingData);

        YRCTextBindingData txtBindingData = new YRCTextBindingData();
        txtBindingData.setName("lblDescriptionValue");
        // The source binding points the description text at the DetailDescription attribute of the
        // Inbox element in the model.
        txtBindingData.setSourceBinding("Inbox:Inbox/@DetailDescription");
        txtDescriptionValue.setData("YRCTextBindingDefination", txtBindingData);
        txtDescriptionValue.setData("yrc:customType", "Text");

        txtBindingData = new YRCTextBindingData();
        txtBindingData.setName("txtTypeVal");
        txtBindingData.setSourceBinding("Inbox:Inbox/InboxType/@ExceptionTypeDescription");
        txtTypeVal.setData("YRCTextBindingDefination", txtBindingData);
        txtTypeVal.setData("yrc:customType", "Text");

        // This runs after createPnlMessage, so chkDontNotifyMe is already created or left null.
        setNamesForCompositesAndLabels();
    }

    public String getFormId() {
        return FORM_ID;
    }

    public Composite getRootPanel() {
        return pnlRoot;
    }

    /**
     * This method initializes pnlRoot
     */
    private void createRootPanel() {
        // Zero margins and spacing let pnlMessage sit flush inside the bordered root panel.
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;

        pnlRoot = new Composite(this, SWT.BORDER);
        pnlRoot.setLayout(gridLayout);

        createPnlMessage();
    }

    /**
     * The form has no panel holder and no help id.
     */
    public IYRCPanelHolder getPanelHolder() {
        return null;
    }

    public String getHelpId() {
        return null;
    }

    /**
     * This method initializes pnlMessage
     * 
     */
    private void createPnlMessage() {
        // Layout data for the checkbox, centered in its cell.
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.CENTER;
        gridData.verticalAlignment = GridData.CENTER;

        GridData gridData9 = new GridData();
        gridData9.grabExcessHorizontalSpace = true;
        gridData9.verticalAlignment = GridData.CENTER;
        gridData9.horizontalAlignment = GridData.FILL;

        // Description text: 95 pixels preferred width, and it stretches with the window.
        GridData gridData8 = new GridData();
        gridData8.widthHint = 95;
        gridData8.horizontalAlignment = GridData.FILL;
        gridData8.verticalAlignment = GridData.CENTER;
        gridData8.grabExcessHorizontalSpace = true;

        // Type value spans 2 columns, filling the rest of the row after its label.
        GridData gridData5 = new GridData();
        gridData5.horizontalAlignment = GridData.FILL;
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.horizontalSpan = 2;
        gridData5.verticalAlignment = GridData.CENTER;

        GridData gridData4 = new GridData();
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.verticalAlignment = GridData.CENTER;

        // Priority line gets a full row of its own above the other fields.
        GridData gridData3 = new GridData();
        gridData3.horizontalAlignment = GridData.FILL;
        gridData3.grabExcessHorizontalSpace = false;
        gridData3.horizontalSpan = 4;
        gridData3.verticalAlignment = GridData.CENTER;

        // Three-column grid. Row one holds priority. Row two holds lblType (1 column) and
        // txtTypeVal (2 columns). Row three holds lblDescription, txtDescriptionValue and, when
        // shown, the checkbox: 1+1+1 columns.
        final GridLayout gridLayout3 = new GridLayout();
        gridLayout3.numColumns = 3;
        gridLayout3.marginWidth = 5;

        pnlMessage = new Composite(pnlRoot, SWT.NONE);
        pnlMessage.setLayout(gridLayout3);
        pnlMessage.setLayoutData(gridData9);

        // A link is used only when there is a popup handler to open details; otherwise a plain
        // label shows the same DisplayValue.
        if (!YRCPlatformUI.isVoid(YRCAlertMessageController.getInstance())
                && !YRCPlatformUI.isVoid(YRCAlertMessageController.getInstance().getAlertPopupHandler())) {

            Link lnkPriority = new Link(pnlMessage, SWT.NONE);
            lnkPriority.setLayoutData(gridData3);
            addListeners(lnkPriority);

            setBindingForLnkPriority(lnkPriority);
        } else {

            Label lblPriority = new Label(pnlMessage, SWT.NONE);
            lblPriority.setLayoutData(gridData3);
            setBindingForLblPriority(lblPriority);

        }

        lblType = new Label(pnlMessage, SWT.NONE);
        lblType.setText("yrc_Type");
        lblType.setLayoutData(gridData4);
        txtTypeVal = new Text(pnlMessage, SWT.NONE);
        txtTypeVal.setLayoutData(gridData5);
        txtTypeVal.setEditable(false);

        lblDescription = new Label(pnlMessage, SWT.NONE);
        // No layout data is set here, so the label uses the grid's default cell settings.
        lblDescription.setText("yrc_Details");

        txtDescriptionValue = new Text(pnlMessage, SWT.NONE);
        txtDescriptionValue.setLayoutData(gridData8);
        txtDescriptionValue.setEditable(false);

        // When the checkbox is not shown, chkDontNotifyMe stays null;
        // setNamesForCompositesAndLabels checks for that.
        if (YRCAlertMessageController.showDoNotNotifyCheckbox()) {
            chkDontNotifyMe = new Button(pnlMessage, SWT.CHECK);
            chkDontNotifyMe.setText("yrc_Do_Not_Notify");
            chkDontNotifyMe.setLayoutData(gridData);
            chkDontNotifyMe.setSelection(false);
            chkDontNotifyMe.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // Only checking the box calls dontNotifyMe; unchecking it again does nothing.
                    if (chkDontNotifyMe.getSelection()) {
                        myBehavior.dontNotifyMe();
                    }
                }
            });
        }
    }

    private void setBindingForLblPriority(Label lblPriority) {
        YRCLabelBindingData lblBindingData = new YRCLabelBindingData();
        lblBindingData.setName("lblPriority");
        // Reads the DisplayValue attribute that YRCAlertMessageBehavior writes before setting the
        // model.
        lblBindingData.setSourceBinding("Inbox:Inbox/@DisplayValue");
        lblPriority.setData("YRCLabelBindingDefinition", lblBindingData);
    }

    private void setBindingForLnkPriority(Link lnkPriority) {
        YRCLinkBindingData linkBindingData = new YRCLinkBindingData();
        linkBindingData.setName("lnkPriority");
        linkBindingData.setSourceBinding("Inbox:Inbox/@DisplayValue");
        lnkPriority.setData("YRCLinkBindingDefination", linkBindingData);
    }

    private void setNamesForCompositesAndLabels() {
        // Gives each composite and label a "name" data entry matching its field name.
        pnlRoot.setData("name", "pnlRoot");
        pnlMessage.setData("name", "pnlMessage");
        lblType.setData("name", "lblType");
        lblDescription.setData("name", "lblDescription");
        if (chkDontNotifyMe != null) {
            chkDontNotifyMe.setData("name", "chkDontNotifyMe");
        }

    }
}
