/*
 * Builds the body of a small message box: a system icon beside a read-only text area that wraps
 * and scrolls, with an OK button below that closes the enclosing shell. The constructor stores the
 * icon type and message, creates every widget, fills them, then wires the button. That order
 * matters because filling and wiring both need the widgets to exist. The shell comes from the
 * parent composite the caller passes in.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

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

/**
 * A composite meant to fill a dialog shell; it has no public state apart from the button getter.
 */
public class ExtnMessagePanel extends Composite {

	private Composite pnlRoot = null;
	private Composite cmpInfo = null;
	private Composite cmpButtons = null;
	private Button btnOk = null;
	private Label lblImage = null;
	private Text txtMessage = null;
	/**
	 * Starts empty, but the constructor overwrites it with the argument, so it can end up null.
	 * populateControls leaves the text area blank whenever YRCPlatformUI.isVoid reports the
	 * message as void.
	 */
	private String message="";
	/**
	 * Passed to Display.getSystemImage, so it is expected to be one of SWT's ICON_ constants.
	 */
	private int imageType;
	
	public ExtnMessagePanel(Composite parent, int style, int imageType, String message) {
		super(parent, style);
		this.imageType = imageType;
		this.message = message;
		initialize();
		populateControls();
		addListeners();
	}
	
	private void addListeners(){
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes the whole shell that holds this panel, so the dialog simply ends and no
				// result value is recorded.
				getShell().close();
			}
		});
	}


	/*
	 * The message and image that gets displayed.
	 */
	private void populateControls() {
		// An SWT label shows either its text or its image, so the system image replaces the
		// placeholder text set in createCmpInfo. The layout call then recomputes the info row for
		// the icon's size.
		lblImage.setImage(getDisplay().getSystemImage(imageType));
		lblImage.getParent().layout(true);
		// Runs after initialize, because txtMessage only exists once createCmpInfo has run.
		if (!YRCPlatformUI.isVoid(message)){
			txtMessage.setText(message);
		}
	}

	/**
	 * FillLayout makes the single root composite fill this panel; the 300 by 200 size is only a
	 * starting size.
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createPnlRoot();
		setSize(new Point(300, 200));			
	}

	/**
	 * This method initializes pnlRoot	
	 *
	 */
	private void createPnlRoot() {
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new GridLayout());
		createCmpInfo();
		createCmpButtons();
	}

	/**
	 * This method initializes cmpInfo	
	 *
	 */
	private void createCmpInfo() {
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.CENTER;
		gridData9.grabExcessVerticalSpace = false;
		gridData9.verticalAlignment = GridData.FILL;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalSpan = 2;
		gridData6.verticalAlignment = GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		cmpInfo = new Composite(pnlRoot, SWT.NONE);
		cmpInfo.setLayoutData(gridData5);
		cmpInfo.setLayout(gridLayout1);
		lblImage = new Label(cmpInfo, SWT.NONE);
		lblImage.setText("lblImage");
		lblImage.setLayoutData(gridData9);
		txtMessage = new Text(cmpInfo, SWT.MULTI | SWT.BORDER | SWT.WRAP
				| SWT.V_SCROLL);
		// Read-only, so the user can select and copy the message but cannot change it.
		txtMessage.setEditable(false);
		txtMessage.setLayoutData(gridData6);
	}

	/**
	 * This method initializes cmpButtons	
	 *
	 */
	private void createCmpButtons() {
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.END;
		gridData10.grabExcessHorizontalSpace = true;
		// Gives the button a fixed width of 60 pixels. END alignment, in a cell that grabs the
		// spare width, pushes it to the right edge.
		gridData10.widthHint = 60;
		gridData10.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.verticalAlignment = GridData.CENTER;
		cmpButtons = new Composite(pnlRoot, SWT.NONE);
		cmpButtons.setLayout(new GridLayout());
		cmpButtons.setLayoutData(gridData7);
		btnOk = new Button(cmpButtons, SWT.NONE);
		// The button text is looked up through the resource key OK.
		btnOk.setText(YRCPlatformUI.getString("OK"));
		btnOk.setLayoutData(gridData10);
	}
	
	/**
	 * Returns the OK button, the only button this panel creates.
	 */
	public Button getDefaultButton(){
		return btnOk;
	}
}  //  @jve:decl-index=0:visual-constraint="10,10"
