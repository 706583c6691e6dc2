/*
 * Lets the user choose the directory that holds secureapis.xml, by typing it or through a browse
 * dialog, and loads the secured-API XML model for that directory into the wizard. A modify
 * listener keeps secureAPIFileDirPath equal to the text at all times. A browse pick, or leaving
 * the field after changing it, calls refreshSecureAPIsModel. That method parses the existing file,
 * or starts an empty Apis root, hands the root element to the wizard and calls wizard.update() so
 * the selection page can refresh. The constructor builds the widgets before it attaches listeners,
 * because every listener method reads txtDirectory and btnBrowse.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

public class SecureAPIDirectorySelectionWizardPagePanel extends Composite implements IWizardPagePanel {

	private Composite pnlRoot = null;
	
	private Composite cmpFileSelection = null;
	private Label lblDirectory = null;
	private Text txtDirectory = null;
	private Button btnBrowse = null;
	private IMessageDisplayer msgDisplayer;
	
	/**
	 * Starts null and then follows every text change through the modify listener; it is the
	 * directory part of both the loaded and the returned file path.
	 */
	protected String secureAPIFileDirPath;
	/**
	 * The directory text that the wizard model was last loaded for.
	 */
	private String loadedDirPath;
	private SecureAPIsXmlGenerationWizard wizard;
	/**
	 * Joined to the directory with File.separator, so "C:\apis" becomes "C:\apis\secureapis.xml"
	 * on Windows.
	 */
	private static final String FILENAME = "secureapis.xml";
	
	/**
	 * Does nothing; this panel takes no field extension.
	 */
	public void populateField(YRCFieldExtension yrcFe){}

	public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {
		this.msgDisplayer = msgDisplayer;
	}

	public SecureAPIDirectorySelectionWizardPagePanel(Composite parent, int style, SecureAPIsXmlGenerationWizard wizard) {
		super(parent, style);
		this.wizard = wizard;
		// Must come before the listener, tooltip and message-handler steps, which dereference the
		// widgets created here.
		initialize();
		addListeners();
		addToolTips();
		addMessageDisplayHandlers();
	}

	private void addListeners() {
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String directory = ExtnToolUtils.getDirectory(null);
				// Skipped when YRCPlatformUI.isVoid reports the result void, or when it matches
				// the current path, so picking the same directory again keeps the current model.
				if(!YRCPlatformUI.isVoid(directory) && !directory.equals(secureAPIFileDirPath)) {
					// In SWT, setText fires the modify listener at once, so secureAPIFileDirPath
					// already holds the new directory when the refresh builds the file path.
					txtDirectory.setText(directory);
					refreshSecureAPIsModel();
				}
			}
		});
		
		txtDirectory.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				secureAPIFileDirPath = txtDirectory.getText();
			}
		});
		
		txtDirectory.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Reloads only when the text differs from the directory last loaded, so leaving the
				// field unchanged keeps the wizard's model.
				if(!txtDirectory.getText().equals(loadedDirPath))
					refreshSecureAPIsModel();
			}
		});
	}

	protected void refreshSecureAPIsModel() {
		// Recorded before the load, so it is also recorded when the user declines the overwrite
		// below.
		loadedDirPath = txtDirectory.getText();
		File file = new File(secureAPIFileDirPath + File.separator + FILENAME);
		if(file.exists()) {
			Document doc = null;
			try {
				// Any parse or read failure falls into the catch and asks the user to confirm an
				// overwrite.
				doc = YRCXmlUtils.createFromFileOrUrl(file.getAbsolutePath());
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
				// Yes replaces the unreadable content with a fresh empty Apis document. No clears
				// the directory and returns without changing the wizard's current model.
				if(YRCPlatformUI.getConfirmation("IncorrectFIle", "The directory already contains a file named: "+
										FILENAME + ". Either the file is" +
										"not a valid xml document or is not understood by the application. Do you wish to overrite the file?")) {
					doc = YRCXmlUtils.createDocument("Apis");
				} else {
					// Clearing the text also sets secureAPIFileDirPath to "" through the modify
					// listener.
					txtDirectory.setText("");
					return;
				}
			}
			// The wizard stores this root element as the shared model; update() then makes the
			// selection page reload its list from it.
			wizard.setSecuredAPIsXmlModel(doc.getDocumentElement());
			wizard.update();
		} else {
			// A directory without the file starts from an empty Apis root.
			wizard.setSecuredAPIsXmlModel(YRCXmlUtils.createDocument("Apis").getDocumentElement());
			wizard.update();
		}
	}

	private void addToolTips() {
		txtDirectory.setToolTipText(YRCPlatformUI.getString("extn_EnterSecureAPIFileTooltip"));
		btnBrowse.setToolTipText(YRCPlatformUI.getString("extn_ChooseFileTooltip"));
	}

	private void addMessageDisplayHandlers() {
		addMessageDisplayHandler(txtDirectory);
		addMessageDisplayHandler(btnBrowse);
	}
	
	/**
	 * On focus, shows the control's tooltip as an information message. The null check covers the
	 * time before the page sets the displayer, which happens after construction.
	 */
	private void addMessageDisplayHandler(Control ctrl) {
		ctrl.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				if(msgDisplayer!=null) {
					msgDisplayer.showInformation(ctrl.getToolTipText());
				}
			}

			public void focusLost(FocusEvent e) {
				// no action
			}
		});	
	}

	
	private void initialize() {
		FillLayout fillLayout = new FillLayout();
		setLayout(fillLayout);
		createPnlRoot();
		// FillLayout on this composite makes pnlRoot fill whatever size the page gives it.
		setSize(new Point(300, 200));
	}

	
	private void createPnlRoot() {
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new GridLayout());
		createCmpFileSelection();
	}

	private void createCmpFileSelection() {
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		GridLayout layout = new GridLayout();
		// Three columns keep the label, the text and the "..." button on one row.
		layout.numColumns = 3;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		cmpFileSelection = new Composite(pnlRoot, SWT.NONE);
		cmpFileSelection.setLayoutData(gridData);
		cmpFileSelection.setLayout(layout);
		lblDirectory = new Label(cmpFileSelection, SWT.NONE);
		lblDirectory.setText(YRCPlatformUI.getString("Directory"));
		txtDirectory = new Text(cmpFileSelection, SWT.BORDER);
		// gridData1 lets only the text field take the extra row width.
		txtDirectory.setLayoutData(gridData1);
		btnBrowse = new Button(cmpFileSelection, SWT.NONE);
		btnBrowse.setText("...");
	}

	/**
	 * Returns the full path of secureapis.xml, not the bare directory.
	 */
	public String getSecureAPIFileDirPath() {
		return secureAPIFileDirPath + File.separator + FILENAME;
	}
}
