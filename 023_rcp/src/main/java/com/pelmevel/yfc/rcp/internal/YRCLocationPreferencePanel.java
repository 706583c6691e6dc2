/*
 * Builds an SWT panel where the user picks a location from a read-only combo and views or edits
 * its proxy host and port. The combo is filled from the location list. The initial entry is the
 * given preference, or the first list entry when that is null, and its proxy values fill the text
 * fields. Choosing another entry reloads the fields; each reload, each focus loss and the OK
 * button copy the field text into the proxyHost and proxyPort strings. getSelection looks the
 * chosen name up in the list and writes those strings into that entry. OK and Cancel exist only
 * when showButtons is true, and each sets its flag and disposes the shell.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class YRCLocationPreferencePanel extends org.eclipse.swt.widgets.Composite {

	private Composite pnlRoot = null;

	private Composite cmpInfo = null;

	private Composite cmpConfigurationControls = null;

	private Composite cmpButtons = null;

	private Label lblInfo = null;

	private Button btnCancel = null;

	/**
	 * Package-private so a hosting dialog can make it the shell's default button. It stays null
	 * when showButtons is false.
	 */
	Button btnOK = null;

	private Label lblChooseLocation = null;

	private Combo cmbLocations = null;

	/**
	 * Set by the Cancel handler just before the shell is disposed, and read afterwards through
	 * isCancelPressed.
	 */
	private boolean cancelPressed = false;

	private boolean okPressed = false;

	private boolean showButtons;

	private boolean showInfo;
	
	private Label lblProxyHost = null;
	
	private Text txtProxyHost = null;
	
	private Label lblPort = null;
	
	private Text txtPort = null;
	
	private YRCLocationConfigData defaultPreference;
	
	private ArrayList locationConfigList;
	
	/**
	 * Name of the location whose proxy values are shown. It is set by the combo listener and by
	 * populateProxyConfigDetails, and getSelectedLocation matches list entries against it.
	 */
	private String selectedLocationName = null;
	
	/**
	 * Last proxy host copied from its text field. getSelection writes it, together with proxyPort,
	 * into the chosen list entry.
	 */
	private String proxyHost = new String();
	
	private String proxyPort = new String();
	
	/**
	 * Creates the panel for the given locations and initial preference.
	 */
	public YRCLocationPreferencePanel(Composite parent, int style, 
			ArrayList locationConfigList, YRCLocationConfigData preference, 
			boolean showButtons, boolean showInfo) {
		super(parent, style);
		this.showButtons = showButtons;
		this.showInfo = showInfo;
		this.locationConfigList =  locationConfigList;
		defaultPreference = preference;
		// initialize creates the widgets before adding listeners and filling the combo, since both
		// of those steps use the combo and text fields.
		initialize();
		if (YRCLoginDialog.color != null)
			YRCInternalUtils.setColor(this, YRCLoginDialog.color);
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();

		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;

		setLayout(gridLayout);
		
		createPnlRoot();
		addListeners();
		populateLocations();
	}

	/**
	 * This method initializes pnlRoot
	 *
	 */
	private void createPnlRoot() {
		GridData gridData88 = new GridData();
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.horizontalSpacing = 0;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.verticalSpacing = 0;
		gridLayout2.marginLeft = 0;
		gridLayout2.marginRight = 0;
		gridData88.grabExcessHorizontalSpace = true;
		gridData88.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData88.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData88.grabExcessVerticalSpace = true;
		// With buttons the root is a plain composite; without them it is a Group titled with the
		// yrc_GrpServer string.
		if(showButtons)
			pnlRoot = new Composite(this, SWT.NONE);
		else{
			pnlRoot = new Group(this, SWT.NONE);
			((Group)pnlRoot).setText(YRCPlatformUI.getString("yrc_GrpServer"));
		}
		createCmpInfo();
		createCmpConfigurationControls();
		// Without buttons, btnOK and btnCancel are never created, which is why addListeners only
		// wires them when showButtons is true.
		if(showButtons)	
			createCmpButtons();
		if(!showInfo)
			((GridData)cmpInfo.getLayoutData()).exclude = true;
		pnlRoot.setLayoutData(gridData88);
		pnlRoot.setLayout(gridLayout2);
		pnlRoot.layout(true,true);
	}

	/**
	 * This method initializes cmpInfo
	 *
	 */
	private void createCmpInfo() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		cmpInfo = new Composite(pnlRoot, SWT.NONE);
		cmpInfo.setLayout(new GridLayout());
		cmpInfo.setLayoutData(gridData);
		lblInfo = new Label(cmpInfo, SWT.WRAP);
		lblInfo.setText(YRCPlatformUI
				.getString("lbl_location_preference_panel_info"));
	}

	/**
	 * This method initializes cmpConfigurationControls
	 *
	 */
	private void createCmpConfigurationControls() {
		// The two-column grid pairs each end-aligned label with the input that follows it, so the
		// controls must be created in label, input order.
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData7.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData5.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		gridData10.grabExcessHorizontalSpace = true;
		// The port field gets a 75-pixel width hint and stays left-aligned instead of stretching
		// like the host field.
		gridData10.widthHint = 75;
		gridData10.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData9.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		cmpConfigurationControls = new Composite(pnlRoot, SWT.NONE);
		cmpConfigurationControls.setLayoutData(gridData1);
		cmpConfigurationControls.setLayout(gridLayout1);
		lblChooseLocation = new Label(cmpConfigurationControls, SWT.NONE);
		lblChooseLocation.setText(YRCPlatformUI.getString("lbl_choose_location"));
		lblChooseLocation.setLayoutData(gridData5);
		createCmbLocations();
		lblProxyHost = new Label(cmpConfigurationControls, SWT.NONE);
		lblProxyHost.setText(YRCPlatformUI
				.getString("proxy_host"));
		lblProxyHost.setLayoutData(gridData7);
		txtProxyHost = new Text(cmpConfigurationControls, SWT.BORDER);
		txtProxyHost.setLayoutData(gridData9);
		lblPort = new Label(cmpConfigurationControls, SWT.NONE);
		lblPort.setText(YRCPlatformUI
				.getString("proxy_port"));
		lblPort.setLayoutData(gridData11);
		txtPort = new Text(cmpConfigurationControls, SWT.BORDER);
		txtPort.setLayoutData(gridData10);
		
		// The system property -DdisableProxyInput=true makes the proxy host/port inputs read-only
		String disableProxyInput = System.getProperty("disableProxyInput");
		YRCPlatformUI.trace("Found disableProxyInput=" + disableProxyInput);
		// Only the value true, in any letter case, makes both fields read-only; any other value is
		// traced and ignored.
		if (!YRCPlatformUI.isVoid(disableProxyInput)) {
			if ("true".equalsIgnoreCase(disableProxyInput)) {
				YRCPlatformUI.trace("Disabling the proxy port and host inputs in login dialog");
				txtPort.setEditable(false);
				txtProxyHost.setEditable(false);
			}
		}		
		
	}

	/**
	 * This method initializes cmpButtons
	 *
	 */
	private void createCmpButtons() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData4.grabExcessHorizontalSpace = true;
		// Both buttons get a 50-pixel width hint. OK's cell takes the spare width and aligns to
		// its end, which pushes both buttons to the right.
		gridData4.widthHint = 50;
		gridData4.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData3.widthHint = 50;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		cmpButtons = new Composite(pnlRoot, SWT.NONE);
		cmpButtons.setLayoutData(gridData2);
		cmpButtons.setLayout(gridLayout);
		btnOK = new Button(cmpButtons, SWT.NONE);
		btnOK.setText(YRCPlatformUI
				.getString("OK"));
		btnOK.setLayoutData(gridData4);
		btnCancel = new Button(cmpButtons, SWT.NONE);
		btnCancel.setText(YRCPlatformUI
				.getString("Cancel"));
		btnCancel.setLayoutData(gridData3);
	}

	/**
	 * This method initializes cmbLocations
	 *
	 */
	private void createCmbLocations() {
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData6.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		cmbLocations = new Combo(cmpConfigurationControls, SWT.READ_ONLY);
		cmbLocations.setLayoutData(gridData6);
	}

	/**
	 * Fills the location combo box and shows the proxy details of the
	 * initial location.
	 */
	private void populateLocations() {
		// With a null default preference the list needs at least one entry, because the first one
		// is read by get(0). Names are added in list order, duplicates included.
		Iterator itr = locationConfigList.iterator();
		while(itr.hasNext()){
			cmbLocations.add(((YRCLocationConfigData)itr.next()).getName());
		}
		selectIitialLocationFromPreference();
		// When a default preference exists, its own proxy values are shown, not those of the list
		// entry with the same name.
		if(defaultPreference != null)
			populateProxyConfigDetails(defaultPreference);
		else
			populateProxyConfigDetails((YRCLocationConfigData)locationConfigList.get(0));
	}

	/**
	 * Selects the starting location from the user preferences.
	 */
	private void selectIitialLocationFromPreference() {
		// The combo text is set from the preference's name; with no preference the first item is
		// selected.
		if(defaultPreference!= null)
			cmbLocations.setText(defaultPreference.getName());
		else
			cmbLocations.select(0);
	}


	/**
	 * Populates the proxy configuration details for a particular location
	 */
	protected void populateProxyConfigDetails(YRCLocationConfigData selectedPreference) {
		this.selectedLocationName = selectedPreference.getName();
		// A void host or port clears its field rather than leaving the previous location's text in
		// place.
		if(!YRCPlatformUI.isVoid(selectedPreference.getProxyHost()))
			txtProxyHost.setText(selectedPreference.getProxyHost());
			else
				txtProxyHost.setText("");
		if(!YRCPlatformUI.isVoid(selectedPreference.getProxyPort()))
			txtPort.setText(selectedPreference.getProxyPort());
	    else
	    	 txtPort.setText("");
		// Copying at once means getSelection sees the shown values even when the user never
		// focuses either field.
		updateProxyConfigDetails();
	}
	
	private void addListeners() {
		cmbLocations.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setSelectedLocationName(cmbLocations.getText());
				// Reselecting the default location's name reloads the default preference's values.
				// Any other name is looked up in the list and needs a matching entry, because
				// populateProxyConfigDetails reads that entry's name.
				if(defaultPreference != null && YRCLocationPreferencePanel.this.selectedLocationName.equals(defaultPreference.getName()))
					populateProxyConfigDetails(defaultPreference);
				else
					populateProxyConfigDetails(getSelectedLocation());
			}
		});
		if (showButtons) {
			btnOK.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(
						SelectionEvent e) {
					setOkPressed(true);
					// Copies the fields again before disposal, so an edit not yet copied by a
					// focus-loss listener still reaches getSelection.
					updateProxyConfigDetails();
					// Disposing the shell closes the hosting window. The flags and proxy strings
					// are plain fields, so they stay readable afterwards.
					getShell().dispose();
				}
			});
			btnCancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(
						SelectionEvent e) {
					setCancelPressed(true);
					getShell().dispose();
				}
			});
		}
		txtPort.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Each focus loss keeps proxyPort in step with the port field between reloads.
				proxyPort = txtPort.getText();
			}
		});
		txtProxyHost.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				proxyHost = txtProxyHost.getText();
			}
		});
	}

	/**
	 * @return the okPressed
	 */
	public boolean isOkPressed() {
		return okPressed;
	}

	/**
	 * @param okPressed
	 *            the okPressed to set
	 */
	public void setOkPressed(boolean okPressed) {
		this.okPressed = okPressed;
	}

	/**
	 * @return the cancelPressed
	 */
	public boolean isCancelPressed() {
		return cancelPressed;
	}

	/**
	 * @param cancelPressed
	 *            the cancelPressed to set
	 */
	public void setCancelPressed(boolean cancelPressed) {
		this.cancelPressed = cancelPressed;
	}
	
	/**
	 * Copies the proxy host and port from the text fields
	 */
	protected void updateProxyConfigDetails() {
		proxyHost = txtProxyHost.getText();
		proxyPort = txtPort.getText();
	}
	
	
	/**
	 * Get the selected location configuration
	 */
	private YRCLocationConfigData getSelectedLocation(){
		YRCLocationConfigData locationConfigData;
		// Linear search using case-sensitive equals on the name. The first entry wins when names
		// repeat, and null is returned when none matches.
		Iterator itr = locationConfigList.iterator();
		while(itr.hasNext()){
			locationConfigData = (YRCLocationConfigData)itr.next();
			if(locationConfigData.getName().equals(getSelectedLocationName())){
				return locationConfigData;
			}
		}
		return null;
	}


	public YRCLocationConfigData getSelection() {
		// Writes the edited proxy values into the list's own entry, so anyone holding the list
		// sees them. The returned object is that entry even when the initial values came from the
		// default preference. The selected name must match an entry, or retVal is null.
		YRCLocationConfigData retVal = getSelectedLocation();
		retVal.setProxyHost(proxyHost);
		retVal.setProxyPort(proxyPort);
		return retVal;
	}

	public String getSelectedLocationName() {
		return selectedLocationName;
	}

	private void setSelectedLocationName(String selectedLocationName) {
		this.selectedLocationName = selectedLocationName;
	}
	
	
		
}
