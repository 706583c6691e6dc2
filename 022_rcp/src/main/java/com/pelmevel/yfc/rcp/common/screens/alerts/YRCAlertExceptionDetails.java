/*
 * Shows one alert exception on a two-column SWT form with fields for API name, date, error code,
 * error count, description and stack trace, plus a Close button. The constructor builds the
 * widgets, names them, attaches a behavior and then fills the fields. Each value is taken by XPath
 * from the InboxReferences entry whose Name attribute matches. Close shuts the enclosing shell.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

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
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class YRCAlertExceptionDetails extends Composite implements IYRCComposite,
		IYRCNotExtensible {

	private Composite pnlRoot = null;
	/**
	 * Package-private reference to the behavior created in the constructor.
	 */
	YRCAlertExceptionDetailsBehavior myBehavior;

	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertExceptionDetails";
	private Label lblApiName = null;
	private Text txtApiName = null;
	private Label lblExceptionDate = null;
	private Text txtErrorDate = null;
	private Label lblErrorCode = null;
	private Text txtErrorCode = null;
	private Label lblErrorDescription = null;
	private Text txtErrorDescription = null;
	private Label lblStackTrace = null;
	private Text txtAreaStackTrace = null;
	private Button btnClose = null;
	private Label lblErrorCount = null;
	private Text txtErrorCount = null;

	/**
	 * Builds the screen and fills it from the given alert exception details.
	 * 
	 * @param parent
	 * @param style
	 * @param alertExceptionDetails
	 */
	public YRCAlertExceptionDetails(Composite parent, int style, Element alertExceptionDetails) {
		// initialize must run before setBindingForComponents and populateData, because it creates
		// the controls both of them use.
		super(parent, style);
		initialize();
		setBindingForComponents();
		myBehavior = new YRCAlertExceptionDetailsBehavior(this, FORM_ID);
		populateData(alertExceptionDetails);
	}

	/**
	 * Each expression selects the Value attribute of the InboxReferences entry with a given Name.
	 * For example, an entry with Name "ERRORCODE" and Value "E1" puts E1 in txtErrorCode. If
	 * nothing matches, evaluate returns an empty string, and if several match, the first in
	 * document order is used. An expression error is traced and skips the remaining fields.
	 */
	private void populateData(Element alertExceptionDetails) {
		XPathFactory factory = XPathFactory.newInstance(); 
        XPath xpath = factory.newXPath(); 
        String expression = null;
		try {
			String value = "";
			// Value of API Name
			expression = "InboxReferencesList/InboxReferences[@Name='ApiName']/@Value";
			value = xpath.evaluate(expression, alertExceptionDetails); 
			txtApiName.setText(value);
			
			// Value of Date
			expression = "InboxReferencesList/InboxReferences[@Name='DATE']/@Value";
			value = xpath.evaluate(expression, alertExceptionDetails); 
			txtErrorDate.setText(value);
			
			// Value of Error Code
			expression = "InboxReferencesList/InboxReferences[@Name='ERRORCODE']/@Value";
			value = xpath.evaluate(expression, alertExceptionDetails);
			txtErrorCode.setText(value);
			
			// Value of number of Errors
			expression = "InboxReferencesList/InboxReferences[@Name='ERRORCOUNT']/@Value";
			value = xpath.evaluate(expression, alertExceptionDetails);
			txtErrorCount.setText(value);
			
			// Value of ErrorDescription
			expression = "InboxReferencesList/InboxReferences[@Name='ERRORDESCRIPTION']/@Value";
            value = xpath.evaluate(expression, alertExceptionDetails);
            txtErrorDescription.setText(value);
            
			// Value of ErrorStackTrace
			expression = "InboxReferencesList/InboxReferences[@Name='ERRORSTACKTRACE']/@Value";
			value = xpath.evaluate(expression, alertExceptionDetails);
			txtAreaStackTrace.setText(value);
			
			xpath.reset();
			xpath = null;
		} catch (XPathExpressionException ex) {
			YRCPlatformUI.trace(ex);
		} 
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// FillLayout makes pnlRoot fill this composite, and the initial size is 300 by 200.
		createRootPanel();
		setLayout(new FillLayout());
		setSize(new Point(300, 200));
	}

	/**
	 * This method binds the components by giving every component a name.
	 */
	private void setBindingForComponents() {
		setControlNames();
	}

	/**
	 * This method gives names of all controls. The naming is important for all
	 * the processing that would be done during runtime
	 * 
	 */
	private void setControlNames() {
		// The root panel is named along with the controls, and each name matches its field name.
		pnlRoot.setData("name", "pnlRoot");
		lblApiName.setData("name", "lblApiName");
		txtApiName.setData("name", "txtApiName");
		lblExceptionDate.setData("name", "lblExceptionDate");
		txtErrorDate.setData("name", "txtErrorDate");
		lblErrorCode.setData("name", "lblErrorCode");
		txtErrorCode.setData("name", "txtErrorCode");
		lblErrorDescription.setData("name", "lblErrorDescription");
		txtErrorDescription.setData("name", "txtErrorDescription");
		lblStackTrace.setData("name", "lblStackTrace");
		txtAreaStackTrace.setData("name", "txtAreaStackTrace");
		lblErrorCount.setData("name", "lblErrorCount");
		txtErrorCount.setData("name", "txtErrorCount");
		btnClose.setData("name", "btnClose");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getFormId()
	 */
	public String getFormId() {
		return FORM_ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getRootPanel()
	 */
	public Composite getRootPanel() {
		return pnlRoot;
	}

	/**
	 * This method initializes pnlRoot
	 */
	private void createRootPanel() {
		// With two columns, each label and its text field share a row. The stack trace area spans
		// two columns and three rows and takes the spare space in both directions. The Close
		// button spans both columns and sits at the end of the row.
		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.END;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.horizontalSpan = 2;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.horizontalSpan = 2;
		gridData4.verticalSpan = 3;
		gridData4.verticalAlignment = GridData.FILL;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		// pnlRoot must be assigned before the controls below are created, since getRootPanel
		// returns it as their parent.
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		lblApiName = new Label(getRootPanel(), SWT.NONE);
		lblApiName.setText("yrc_AlertApiName");
		txtApiName = new Text(getRootPanel(), SWT.BORDER);
		txtApiName.setLayoutData(gridData);
		lblExceptionDate = new Label(getRootPanel(), SWT.NONE);
		lblExceptionDate.setText("yrc_AlertExceptionDate");
		txtErrorDate = new Text(getRootPanel(), SWT.BORDER);
		txtErrorDate.setLayoutData(gridData1);
		lblErrorCode = new Label(getRootPanel(), SWT.NONE);
		lblErrorCode.setText("yrc_AlertErrorCode");
		txtErrorCode = new Text(getRootPanel(), SWT.BORDER);
		txtErrorCode.setLayoutData(gridData2);
		lblErrorCount = new Label(getRootPanel(), SWT.NONE);
		lblErrorCount.setText("yrc_AlertErrorCount");
		txtErrorCount = new Text(getRootPanel(), SWT.BORDER);
		txtErrorCount.setLayoutData(gridData21);
		lblErrorDescription = new Label(getRootPanel(), SWT.NONE);
		lblErrorDescription.setText("yrc_AlertErrorDescription");
		txtErrorDescription = new Text(getRootPanel(), SWT.BORDER);
		txtErrorDescription.setLayoutData(gridData3);
		lblStackTrace = new Label(getRootPanel(), SWT.NONE);
		lblStackTrace.setText("yrc_AlertStackTrace");
		// Multi-line with wrapping and a vertical scroll bar so a long stack trace can be read
		// inside the fixed area.
		txtAreaStackTrace = new Text(getRootPanel(), SWT.BORDER | SWT.WRAP
				| SWT.MULTI | SWT.V_SCROLL);
		txtAreaStackTrace.setLayoutData(gridData4);
		btnClose = new Button(getRootPanel(), SWT.NONE);
		btnClose.setText("yrc_Close");
		btnClose.setLayoutData(gridData11);
		btnClose.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                // Closes the whole shell that hosts this composite, not just this panel.
                YRCAlertExceptionDetails.this.getShell().close();
            }
        });
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
	 */
	public IYRCPanelHolder getPanelHolder() {
		// This screen has no panel holder.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
	 */
	public String getHelpId() {
		// No help id is given for this screen.
		return null;
	}

}
