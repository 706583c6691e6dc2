/*
 * Builds the widgets for the proxy preference page: an editable combo of location names above a
 * group holding host and port text fields. The owner passes a map from location name to a {host,
 * port} array, plus the stored choice. The constructor builds the widgets, wires the combo
 * listener and then fills the widgets, in that order, because each step needs the widgets made
 * before it. Choosing a location from the list copies its host and port into the text fields, and
 * updateProxyConfigDetails copies the three values into fields that the getters return.
 */
package com.pelmevel.yfc.rcp.preferences;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class YRCProxyPreferencePagePanel extends Composite {

	private Composite pnlRoot = null;

	private Label lblLocation = null;

	private Combo cmbLocations = null;

	private Group grpProxyConfig = null;

	private Label lblProxyHost = null;

	private Text txtProxyHost = null;

	private Label lblProxyPort = null;

	private Text txtProxyPort = null;

	/**
	 * These three fields hold a copy of the widgets' values taken by updateProxyConfigDetails.
	 * They stay null until it runs, and later edits are not seen until it runs again.
	 */
	private String locationName = null;

	private String proxyHost = null;

	private String proxyPort = null;

	/**
	 * Maps each location name to a String[]{host, port}, as built by the preference page.
	 */
	private Map locationsMap = null;

	private String prefLocation = null;

	private String prefProxyHost =  null;

	private String prefProxyPort = null;



	/**
	 * @param parent
	 * @param style
	 */
	public YRCProxyPreferencePagePanel(Composite parent, int style, Map locationsMap,String prefLocation,String prefProxyHost,String prefProxyPort) {
		super(parent, style);
		this.locationsMap = locationsMap;
		this.prefLocation =  prefLocation;
		this.prefProxyHost =  prefProxyHost;
		this.prefProxyPort=  prefProxyPort;

		initialize();
		addListeners();
		populateInitialDetails();
	}

	/**
	 * Adds every map key to the combo in the map's iteration order, then shows the stored
	 * location, host and port; the text set on the combo need not match any listed item.
	 */
	public void populateInitialDetails() {
		Iterator itr = this.locationsMap.keySet().iterator();
		while(itr.hasNext()) {
			String location = (String)itr.next();
			cmbLocations.add(location);
		}
		cmbLocations.setText(prefLocation);
		txtProxyHost.setText(prefProxyHost);
		txtProxyPort.setText(prefProxyPort);
	}

	private void addListeners() {
		cmbLocations.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				populateProxyConfigDetails();
			}
		});
	}

	protected void populateProxyConfigDetails() {
		// Guards against an index of -1, which Combo reports when no list item is selected.
		if(cmbLocations.getSelectionIndex() > -1) {
			String location = cmbLocations.getItem(cmbLocations.getSelectionIndex());
			// The value must be a two-element array: index 0 is the host and index 1 is the port.
			String[] proxyConfig = (String[])locationsMap.get(location);
			String defaultServer = proxyConfig[0];
			String defaultPort = proxyConfig[1];
			txtProxyHost.setText(defaultServer);
			txtProxyPort.setText(defaultPort);
		}

	}
	/**
	 * @return
	 */
	public boolean updateProxyConfigDetails() {
		// getText on the combo returns typed text as well as a chosen item, so a location name
		// that is not in the map is saved as typed.
		setLocationName(cmbLocations.getText());
		setProxyHost(txtProxyHost.getText());
		setProxyPort(txtProxyPort.getText());
		return true;
	}

	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {
        this.setLayout(new FillLayout());
        createPnlRoot();
		this.setSize(new Point(418, 255));
	}

	/**
	 * This method initializes pnlRoot
	 *
	 */
	private void createPnlRoot() {
		GridLayout gridLayout = new GridLayout();
		// Two columns: the location label and combo share the first row, and the proxy group spans
		// both columns below them.
		gridLayout.numColumns = 2;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		lblLocation = new Label(pnlRoot, SWT.NONE);
		lblLocation.setText("choose_location");
		createCmbLocations();
		createGrpProxyConfig();
	}

	/**
	 * This method initializes cmbLocations
	 *
	 */
	private void createCmbLocations() {
		cmbLocations = new Combo(pnlRoot, SWT.NONE);
	}

	/**
	 * This method initializes grpProxyConfig
	 *
	 */
	private void createGrpProxyConfig() {
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		// Layout data for the group: it spans both columns of pnlRoot and fills the extra space in
		// both directions.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		grpProxyConfig = new Group(pnlRoot, SWT.NONE);
		grpProxyConfig.setLayoutData(gridData);
		grpProxyConfig.setLayout(gridLayout1);
		lblProxyHost = new Label(grpProxyConfig, SWT.NONE);
		lblProxyHost.setText("proxy_host");
		txtProxyHost = new Text(grpProxyConfig, SWT.BORDER);
		txtProxyHost.setLayoutData(gridData1);
		lblProxyPort = new Label(grpProxyConfig, SWT.NONE);
		lblProxyPort.setText("proxy_server");
		txtProxyPort = new Text(grpProxyConfig, SWT.BORDER);
		// The host field fills the width of its row, while the port field only claims extra space
		// and keeps its default alignment.
		txtProxyPort.setLayoutData(gridData2);
	}

	/**
	 * @return the locationName
	 */
	public String getLocationName() {
		return locationName;
	}

	/**
	 * @param locationName the locationName to set
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * @return the proxyHost
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * @param proxyHost the proxyHost to set
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * @return the proxyPort
	 */
	public String getProxyPort() {
		return proxyPort;
	}

	/**
	 * @param proxyPort the proxyPort to set
	 */
	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

}
