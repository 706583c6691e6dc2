/*
 * Shows one shared task: its id, name and description in read-only fields, with the text of its
 * input and output XML files side by side. The constructor builds the widgets, then loads both XML
 * documents from the task's plugin, then fills the widgets. Each step reads what the step before
 * it produced. A null task leaves every field empty, since both loading and filling return early
 * in that case.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCSharedTask;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

public class SharedTaskDetailsPanel extends Composite {

	private Composite pnlRoot = null;
	private Composite cmpTaskSummary = null;
	private Composite cmpTaskXmls = null;
	private Label lblTaskId = null;
	private Text txtTaskId = null;
	private Label lblTaskName = null;
	private Text txtTaskName = null;
	private Label lblDescription = null;
	private Text txtDescription = null;
	private Composite cmpInputXml = null;  
	private Composite cmpOutputXml = null;  
	private Label lblInputXml = null;
	private Label lblOutputXml = null;
	private Text txtAInputXml = null;
	private Text txtAOutputXml = null;
	/**
	 * May be null; both the load step and the fill step check for that.
	 */
	private YRCSharedTask sharedTask;
	/**
	 * Set by initializeData. populateScreen writes a document into its text area only when the
	 * document is not null.
	 */
	private Document inputDoc;
	private Document outputDoc;
	
	public SharedTaskDetailsPanel(Composite parent, int style, YRCSharedTask sharedTask) {
		super(parent, style);
		this.sharedTask = sharedTask;
		initialize();
		initializeData();
		populateScreen();
	}

	private void initializeData(){
		if (sharedTask == null)
			return;
		// Looks up the plugin's class so that both XML files are read through that class's loader
		// rather than through this panel's loader.
		Class pluginClass = YRCPlatformUI.getPluginClass(sharedTask.getPluginId());
		// The leading slash makes the name absolute for Class.getResourceAsStream, so it is
		// resolved from the loader's root instead of the package of pluginClass. For example, an
		// input file name of a/in.xml becomes /a/in.xml.
		inputDoc = YRCXmlUtils.createFromStream(pluginClass.getResourceAsStream("/" + sharedTask.getInputFileName()));
		outputDoc = YRCXmlUtils.createFromStream(pluginClass.getResourceAsStream("/" + sharedTask.getOutputFileName()));
	}
	
	private void populateScreen(){
		if (sharedTask == null)
			return;
		
		// SWT's Text.setText throws on a null argument, so the task id, name and description must
		// all be non-null here.
		txtTaskId.setText(sharedTask.getTaskId());
		txtTaskName.setText(sharedTask.getName());
		txtDescription.setText(sharedTask.getDescription());
		
		if (inputDoc != null)
			txtAInputXml.setText(YRCXmlUtils.getString(inputDoc));
		if (outputDoc != null)
			txtAOutputXml.setText(YRCXmlUtils.getString(outputDoc));
	}
	
	private void initialize() {
		setLayout(new FillLayout());
		createPnlRoot();
		// Only a starting size; a parent layout can resize the panel.
		setSize(new Point(555, 484));
	}

	/**
	 * This method initializes pnlRoot	
	 *
	 */
	private void createPnlRoot() {
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new GridLayout());
		// The root grid has one column, so the summary block sits above the XML block.
		createCmpTaskSummary();
		createCmpTaskXmls();
	}

	/**
	 * This method initializes cmpTaskSummary	
	 *
	 */
	private void createCmpTaskSummary() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.horizontalAlignment = GridData.FILL;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		// The summary block does not grab vertical space, so any extra height goes to the XML
		// block below it.
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = GridData.FILL;
		cmpTaskSummary = new Composite(pnlRoot, SWT.NONE);
		cmpTaskSummary.setLayoutData(gridData);
		// Two columns pair each label with its text field, giving three rows.
		cmpTaskSummary.setLayout(gridLayout);
		lblTaskId = new Label(cmpTaskSummary, SWT.NONE);
		lblTaskId.setText(YRCPlatformUI.getString("extn_taskId"));
		txtTaskId = new Text(cmpTaskSummary, SWT.BORDER);
		// The three summary fields are read-only, while the two XML areas below are left editable.
		txtTaskId.setEditable(false);
		txtTaskId.setLayoutData(gridData1);
		lblTaskName = new Label(cmpTaskSummary, SWT.NONE);
		lblTaskName.setText(YRCPlatformUI.getString("extn_taskName"));
		txtTaskName = new Text(cmpTaskSummary, SWT.BORDER);
		txtTaskName.setEditable(false);
		txtTaskName.setLayoutData(gridData2);
		lblDescription = new Label(cmpTaskSummary, SWT.NONE);
		lblDescription.setText(YRCPlatformUI.getString("extn_description"));
		txtDescription = new Text(cmpTaskSummary, SWT.BORDER);
		txtDescription.setEditable(false);
		txtDescription.setLayoutData(gridData3);
	}

	/**
	 * This method initializes cmpTaskXmls	
	 *
	 */
	private void createCmpTaskXmls() {
		GridLayout gridLayout1 = new GridLayout();
		// Two columns put the input XML on the left and the output XML on the right. Both grab
		// spare width and height, so they share the extra space.
		gridLayout1.numColumns = 2;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;
		cmpTaskXmls = new Composite(pnlRoot, SWT.NONE);
		createCmpInputXml();
		cmpTaskXmls.setLayout(gridLayout1);
		createCmpOutputXml();
		cmpTaskXmls.setLayoutData(gridData6);
	}

	/**
	 * This method initializes cmpInputXml	
	 *
	 */
	private void createCmpInputXml() {
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.horizontalAlignment = GridData.FILL;
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.FILL;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		cmpInputXml = new Composite(cmpTaskXmls, SWT.NONE);
		cmpInputXml.setLayout(new GridLayout());
		cmpInputXml.setLayoutData(gridData3);
		lblInputXml = new Label(cmpInputXml, SWT.NONE);
		// A colon and a space are appended to the localized label text.
		lblInputXml.setText(YRCPlatformUI.getString("extn_inputXml")+": ");
		lblInputXml.setLayoutData(gridData4);
		// The area is multi-line, wraps and scrolls vertically, so a long document fits within its
		// column's width.
		txtAInputXml = new Text(cmpInputXml, SWT.MULTI | SWT.BORDER | SWT.WRAP
				| SWT.V_SCROLL);
		txtAInputXml.setLayoutData(gridData5);
	}


	/**
	 * This method initializes cmpOutputXml	
	 *
	 */
	private void createCmpOutputXml() {
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.grabExcessVerticalSpace = true;
		gridData10.verticalAlignment = GridData.FILL;
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.verticalAlignment = GridData.FILL;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.verticalAlignment = GridData.FILL;
		cmpOutputXml = new Composite(cmpTaskXmls, SWT.NONE);
		cmpOutputXml.setLayout(new GridLayout());
		cmpOutputXml.setLayoutData(gridData7);
		lblOutputXml = new Label(cmpOutputXml, SWT.NONE);
		lblOutputXml.setText(YRCPlatformUI.getString("extn_outputXml")+": ");
		lblOutputXml.setLayoutData(gridData8);
		// Built the same way as the input area, so the two columns look and behave alike.
		txtAOutputXml = new Text(cmpOutputXml, SWT.MULTI | SWT.BORDER | SWT.WRAP
				| SWT.V_SCROLL);
		txtAOutputXml.setLayoutData(gridData10);
	}

}   //  @jve:decl-index=0:visual-constraint="10,10"
