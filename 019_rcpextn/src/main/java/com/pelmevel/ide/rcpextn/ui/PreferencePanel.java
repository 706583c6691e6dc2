/*
 * Builds a dialog body with an optional icon and a wrapped message, a check box whose state lives
 * in a static flag, an OK button and an optional Cancel button. Pressing either button records
 * which one was pressed and then disposes the enclosing shell. The caller therefore reads
 * getIsOKPressed, getIsCancelPressed and getPreference after the dialog has gone. The constructor
 * builds all widgets and listeners first and adds tooltips afterwards, because the tooltips need
 * the containers to exist.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Panel used to display a warning/info message and set a preference.
 */
public class PreferencePanel extends Composite {

	private Composite cmpContent = null;
	private Composite cmpPreference = null;
	private Button chkPreference = null;
	/**
	 * Being static, this one value is shared by every panel and outlives each dialog. The check
	 * box is never set from it, so it always starts unchecked.
	 */
	private static boolean dontAskAgain = false;
	private Composite btnComposite = null;
	private Button btnOK = null;
	private Button btnCancel = null;
	/**
	 * Decides both whether the Cancel button is created and whether its listener is added; when
	 * false, btnCancel stays null.
	 */
	private boolean showCancelBtn;
	/**
	 * Both flags stay false if the shell is closed in any other way, such as through the window's
	 * own close control.
	 */
	private boolean isOKPressed = false;
	private boolean isCancelPressed = false;
	private String warningMessage;
	private Composite msgComposite = null;
	private Label lblImage = null;
	private Label lblWarning = null;
	/**
	 * Used as a resource key for the check box text, in the same way warningMessage is used for
	 * the message label.
	 */
	private String optionMessage = null;
	private Image imgPreference = null;
	
	/**
	 * @param parent
	 * @param style
	 */
	public PreferencePanel(Composite parent, int style, boolean showCancelBtn,Image imgPreference, String warningMessage, String optionMessage) {
		super(parent, style);
		this.showCancelBtn = showCancelBtn;
		this.imgPreference = imgPreference;
		this.warningMessage = warningMessage;
		this.optionMessage = optionMessage;
		initialize();
		addToolTipsToContainers();
	}
	
	private void addToolTipsToContainers(){
		// The same tooltip text goes on this panel and on its four container composites, but not
		// on the buttons or labels.
		this.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		cmpContent.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		cmpPreference.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		btnComposite.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		msgComposite.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
	}

	private void initialize() {
		setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(439, 171));
		addListener();
	}
	
	private void addListener(){
		chkPreference.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Writes to the static flag on every toggle, so the choice is kept even if the
				// dialog is then cancelled.
				setPreference(chkPreference.getSelection());
			}
		});
		btnOK.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setIsOKPressed(true);
				// Disposing the shell destroys the widgets, but the plain flag fields can still be
				// read through their getters afterwards.
				getShell().dispose();
			}
		});
		if (showCancelBtn){
			btnCancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					setIsCancelPressed(true);
					getShell().dispose();
				}
			});
			
		}
	}

	/**
	 * This method initializes cmpContent	
	 *
	 */
	private void createComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 12;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		cmpContent = new Composite(this, SWT.NONE);
		// Must run before the void check below, because it creates lblWarning. When the warning
		// message is void, the label text is replaced with the no_warning_message resource.
		createMsgComposite();
		if (YRCPlatformUI.isVoid(warningMessage)){
			lblWarning.setText(YRCPlatformUI.getString("no_warning_message"));
		}
		createComposite1();
		// SWT arranges children only when layout runs, so setting the layout after adding them
		// still stacks all three rows: message, check box and buttons.
		cmpContent.setLayout(gridLayout);
		createBtnComposite();
	}

	/**
	 * This method initializes cmpPreference	
	 *
	 */
	private void createComposite1() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.horizontalAlignment = GridData.FILL;
		cmpPreference = new Composite(cmpContent, SWT.NONE);
		cmpPreference.setLayoutData(gridData6);
		cmpPreference.setLayout(gridLayout1);
		chkPreference = new Button(cmpPreference, SWT.CHECK);
		chkPreference.setText(YRCPlatformUI.getString(optionMessage));
	}
	
	public void setPreference(boolean b){
		dontAskAgain = b;
	}
	public boolean getPreference(){
		return dontAskAgain;
	}
	
	public boolean getIsOKPressed(){
		return isOKPressed;
	}
	
	public boolean getIsCancelPressed(){
		return isCancelPressed;
	}
	private void setIsOKPressed(boolean b){
		isOKPressed = b;
	}
	private void setIsCancelPressed(boolean b){
		isCancelPressed = b;
	}

	/**
	 * This method initializes btnComposite	
	 *
	 */
	private void createBtnComposite() {
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.END;
		gridData8.widthHint = 60;
		gridData8.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		// OK gets a fixed width of 60 pixels; gridData8 gives Cancel the same width within the
		// two-column button row.
		gridData7.widthHint = 60;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		btnComposite = new Composite(cmpContent, SWT.NONE);
		btnComposite.setLayoutData(gridData5);
		btnComposite.setLayout(gridLayout2);
		btnOK = new Button(btnComposite, SWT.NONE);
		btnOK.setText(YRCPlatformUI.getString("OK"));
		btnOK.setLayoutData(gridData7);
		if (showCancelBtn){
			btnCancel = new Button(btnComposite, SWT.NONE);
			btnCancel.setText(YRCPlatformUI.getString("Cancel"));
			btnCancel.setLayoutData(gridData8);
			btnCancel.setVisible(showCancelBtn);
		}
	}

	/**
	 * This method initializes msgComposite	
	 *
	 */
	private void createMsgComposite() {
		GridData gridData12 = new GridData();
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		gridData12.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.grabExcessVerticalSpace = true;
		gridData11.verticalAlignment = GridData.FILL;
		msgComposite = new Composite(cmpContent, SWT.NONE);
		msgComposite.setLayoutData(gridData11);
		msgComposite.setLayout(gridLayout4);
		lblImage = new Label(msgComposite, SWT.NONE);
		// The label is created even without an image, so the message still falls in the second
		// column.
		if (imgPreference != null)
		lblImage.setImage(imgPreference);
		// SWT.WRAP together with FILL alignment lets a long message wrap to whatever width the row
		// receives.
		lblWarning = new Label(msgComposite, SWT.WRAP);
		lblWarning.setLayoutData(gridData12);
		lblWarning.setText(YRCPlatformUI.getString(warningMessage));
	}

}
