/*
 * Lets the user type or edit an XML fragment in a multi-line field and accept it only when it
 * parses. Each text change reruns canFinish. When YDEXmlUtils.createFromString succeeds, canFinish
 * enables OK and clears the red error label; otherwise it disables OK and shows a message. OK
 * copies the text into xmlText, sets isOkClicked and disposes the hosting shell, while Cancel
 * clears isOkClicked and disposes it. Callers therefore read isOkClicked and getXmlText after the
 * shell closes.
 */
package com.pelmevel.ide.greex.rule.presentation;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class InsertXMLPanel extends Composite {

	private Composite composite = null;

	private Composite composite1 = null;

	private Composite composite2 = null;

	private Composite composite3 = null;

	
	private Button btnOk = null;

	private Button btnCancel = null;

	Text txtXML = null;

	/**
	 * Updated on every validation as well as on OK, so after Cancel it holds the last text
	 * validated; check isOkClicked before using it.
	 */
	String xmlText = null;

	boolean isOkClicked = false;

	/**
	 * Initial XML passed to the constructor; used only to pre-fill the field.
	 */
	private String outputXML = null;

	private Label lblErrorText = null;
	
	public boolean isOkClicked() {
		return isOkClicked;
	}

	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}

	public String getXmlText() {
		return xmlText;
	}

	public void setXmlText(String xmlText) {
		this.xmlText = xmlText;
	}

	/**
	 * Creates the panel, pre-filled with the given XML
	 * 
	 * @param parent
	 * @param style
	 * @param outputXML
	 */
	public InsertXMLPanel(Composite parent, int style, String outputXML) {
		super(parent, style);
		this.outputXML = outputXML;
		initialize();
		addButtonEventListeners();
		addTextEventListeners();
		// Validates the pre-filled text once, since it was set before the modify listener existed;
		// with no initial XML, OK starts disabled.
		canFinish();
	}

	/**
	 * Handler to validate the XML text entered to make sure it is a Well Formed XML
	 *
	 */
	private void addTextEventListeners()
	{
		txtXML.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				canFinish();
			}
			
		});
	}
	
	/**
	 * Checks to see if the current XML Text represents a valid Well Formed XML Document
	 *
	 */
	private void canFinish() 
	{
		xmlText = txtXML.getText();

		if (YDEUtils.isVoid(xmlText)) 
		{
			btnOk.setEnabled(false);
			lblErrorText.setText(GreexEditorPlugin.INSTANCE
					.getString("XMLHasToBeSpecified"));
		}
		else 
		{
			try
			{
				// The parsed result is discarded; only whether parsing throws matters.
				YDEXmlUtils.createFromString(xmlText);
				lblErrorText.setText("");
				btnOk.setEnabled(true);
			}
			catch(Exception e)
			{
				btnOk.setEnabled(false);
				lblErrorText.setText(GreexEditorPlugin.INSTANCE.getString("XMLHasToBeWellFormed"));
				return;
			}
		}
	}

	/**
	 * This method adds handlers to the ok and cancel buttons
	 *  
	 */
	private void addButtonEventListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The text is captured before disposing the shell, because the Text widget cannot
				// be read once disposed.
				xmlText = txtXML.getText();
				isOkClicked = true;
				getShell().dispose();
			}
		});

		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOkClicked = false;
				getShell().dispose();
			}
		});

	}

	/**
	 * This method initializes this
	 *  
	 */
	private void initialize() {
		FillLayout thisLayout = new FillLayout();
		this.setLayout(thisLayout);
		createComposite();
		this.setSize(new Point(300, 200));
	}

	/**
	 * This method initializes composite
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		createComposite1();
		// Creation order sets the vertical order in the one-column grid: text area, then error
		// label row, then the buttons.
		createComposite3();
		createComposite2();
	}


	private void createComposite1() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		// Only the text area grabs extra vertical space, so resizing the shell grows it while the
		// label and buttons keep their height.
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayout(new FillLayout());
		composite1.setLayoutData(gridData);
		txtXML = new Text(composite1, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		if(!YDEUtils.isVoid(outputXML))
		{
			txtXML.setText(outputXML);
		}
		
	}

	/**
	 * This method initializes composite2	
	 *
	 */
	private void createComposite2() {
		GridData gridData1 = new GridData();
		// END alignment pushes the OK and Cancel buttons to the right edge.
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(new RowLayout());
		composite2.setLayoutData(gridData1);
		btnOk = new Button(composite2, SWT.NONE);
		btnOk.setText(GreexEditorPlugin.INSTANCE.getString("Ok"));
		btnCancel = new Button(composite2, SWT.NONE);
		btnCancel.setText(GreexEditorPlugin.INSTANCE.getString("Cancel"));
	}

	/**
	 * This method creates the label for displaying error messages
	 *
	 */
	private void createComposite3() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.CENTER;
		composite3 = new Composite(composite, SWT.NONE);
		composite3.setLayout(new GridLayout());
		composite3.setLayoutData(gridData12);

		
		lblErrorText = new Label(composite3, SWT.NONE);
		// Pure red text for error messages.
		lblErrorText.setForeground(new Color(Display.getDefault(),255,0,0));
		lblErrorText.setText("");
		lblErrorText.setLayoutData(gridData3);
	}	
}
