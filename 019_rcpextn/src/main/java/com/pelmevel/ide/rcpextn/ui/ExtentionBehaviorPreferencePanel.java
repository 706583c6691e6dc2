/*
 * Shows an information message, a preference checkbox and OK/Cancel buttons inside its own shell.
 * Ticking the checkbox writes straight into a static flag that getPreference reads back. OK calls
 * the overridable generateBehavior hook before disposing the shell, while Cancel only disposes it.
 * The checkbox change is therefore kept even when the user cancels.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Both buttons dispose getShell(), so this panel expects a shell of its own, such as the one
 * ExtnDialog supplies.
 */
public class ExtentionBehaviorPreferencePanel extends Composite{
	
	private Composite pnlExtnBhvrParent = null;
	private Composite pnlMsgHolder = null;
	private Composite pnlPreference = null;
	private Button chkPreference = null;
	private Composite pnlButtonHolder = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Text txtAreaINfrmtn = null;
	/**
	 * Because this is static, one value is shared by every instance and outlives each dialog. A
	 * later panel reports the last choice through getPreference even before its own checkbox is
	 * touched.
	 */
	private static boolean dontAskAgain = false;

	public ExtentionBehaviorPreferencePanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		// This must follow initialize(), because the panels it sets tooltips on are only created
		// there.
		addToolTipsToContainers();
	}
	
	private void addToolTipsToContainers() {
		this.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		pnlExtnBhvrParent.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		pnlMsgHolder.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		pnlPreference.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		pnlButtonHolder.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		this.setSize(new org.eclipse.swt.graphics.Point(300, 200));
		createPnlExtnBhvrParent();
	}
	
	
	/**
	 * @return Returns the dontAskAgain.
	 */
	public boolean getPreference() {
		return dontAskAgain;
	}

	/**
	 * @param dontAskAgain The dontAskAgain to set.
	 */
	public void setPreference(boolean dontAskAgain) {
		// Although it is written through this, the assignment changes the shared static flag for
		// all instances.
		this.dontAskAgain = dontAskAgain;
	}

	/**
	 * This method initializes pnlExtnBhvrParent	
	 *
	 */
	private void createPnlExtnBhvrParent() {
		pnlExtnBhvrParent = new Composite(this,SWT.NONE);
		pnlExtnBhvrParent.setLayout(new GridLayout());
		// The message, checkbox and button panels become successive rows of the one-column grid,
		// in this order.
		createPnlMsgHolder();
		createPnlPreference();
		createPnlButtonHolder();
	}

	/**
	 * This method initializes pnlMsgHolder	
	 *
	 */
	private void createPnlMsgHolder() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 1;
		pnlMsgHolder = new Composite(pnlExtnBhvrParent, SWT.NONE);
		pnlMsgHolder.setLayout(gridLayout3);
		pnlMsgHolder.setLayoutData(gridData1);
		// This is a multi-line, wrapping text control used as a label for the localized
		// information text under the key "Infrmtn_ExtnBhvr".
		txtAreaINfrmtn = new Text(pnlMsgHolder, SWT.MULTI | SWT.WRAP);
		txtAreaINfrmtn.setBackground(new Color(Display.getCurrent(), 236, 233, 216));
		txtAreaINfrmtn.setLayoutData(gridData);
		txtAreaINfrmtn.setText(com.pelmevel.yfc.rcp.YRCPlatformUI.getString("Infrmtn_ExtnBhvr"));
	}

	/**
	 * This method initializes pnlPreference	
	 *
	 */
	private void createPnlPreference() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace=true;
		gridData6.grabExcessVerticalSpace = false;
		gridData6.verticalAlignment = GridData.CENTER;
		pnlPreference = new Composite(pnlExtnBhvrParent, SWT.NONE);
		pnlPreference.setLayout(new GridLayout());
		pnlPreference.setLayoutData(gridData2);
		chkPreference = new Button(pnlPreference, SWT.CHECK);
		chkPreference.setText(com.pelmevel.yfc.rcp.YRCPlatformUI.getString("Preference_ExtnBhvr"));
		chkPreference.setLayoutData(gridData6);
	}

	/**
	 * This method initializes pnlButtonHolder	
	 *
	 */
	private void createPnlButtonHolder() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.verticalAlignment = GridData.CENTER;
		pnlButtonHolder = new Composite(pnlExtnBhvrParent, SWT.NONE);
		pnlButtonHolder.setLayout(new RowLayout());
		pnlButtonHolder.setLayoutData(gridData3);
		btnOk = new Button(pnlButtonHolder, SWT.NONE);
		btnOk.setText(com.pelmevel.yfc.rcp.YRCPlatformUI.getString("OK"));
		btnCancel = new Button(pnlButtonHolder, SWT.NONE);
		btnCancel.setText(com.pelmevel.yfc.rcp.YRCPlatformUI.getString("Cancel"));
		hookListener();
	}

	private void hookListener() {
		chkPreference.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// The flag is updated on every toggle, not on OK, so it already holds the final
				// checkbox state when either button is pressed.
				setPreference (chkPreference.getSelection());
			}
		});
		
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// The hook runs while the shell and its widgets are still alive, so an override
				// can still read them.
				generateBehavior();
				getShell().dispose();
			}
		});
		
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				getShell().dispose();
			}
		});
		
	}
	
	/**
	 * Called when OK is pressed, before the shell is disposed.
	 * Does nothing here; subclasses may override.
	 */
	protected void generateBehavior() {
		
	}

}
