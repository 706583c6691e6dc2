/*
 * Provides a find-and-replace panel that searches the Text widget passed to its constructor and
 * selects each match in it. The field selectedIndex carries state from one click to the next: Find
 * searches from it, Replace rewrites the span ending at it and then searches on, and editing the
 * Find field resets it. When no further match exists it goes back to -1 and the status label
 * reports the end, so the next Find starts again at the top. The constructor builds the widgets
 * before attaching listeners and tooltips, since those methods use the fields the build sets.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This is the Find-Replace dialog for a text area
 */
public class FindReplacePanel extends Composite {
	private Composite fieldsComposite 		= null;
	private Composite buttonComposite 		= null;
	private Label lblFind 				= null;
	private Text txtFind 				= null;
	private Label lblReplace 			= null;
	private Text txtReplace 			= null;
	private Button btnFind 				= null;
	private Button btnReplace 			= null;
	private Button btnClose				= null;
	private Text txtArea 				= null;
	/**
	 * Offset just past the current match in txtArea, or -1 when there is none; String.indexOf
	 * treats a negative start as 0, so -1 also means search from the beginning.
	 */
	private int selectedIndex 			= -1;
	private Composite statusComposite 	= null;
	private Label lblStatus 			= null;
	/**
	 * This is the default constructor
	 * @param parent Parent composite
	 * @param style the SWT style for this Dialog
	 * @param txtArea the text area to search in
	 */
	public FindReplacePanel(Composite parent, int style, Text txtArea) {
		super(parent, style);
		this.txtArea = txtArea;
		initialize();
		addButtonEventListeners();
		addTextEventListeners();
		addToolTipsToContainers();
	}

	/**
	 * This method adds the tooltips to the container composites
	 *
	 */
	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.fieldsComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.buttonComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.statusComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method adds the modify listener to the Find text field
	 *
	 */
	private void addTextEventListeners() {
		txtFind.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// A new search string makes the stored match end meaningless, because
				// replaceCurrent works out the match start from the current search string's
				// length.
				selectedIndex = -1;
			}
		});
	}

	/**
	 * This method adds the selection listeners to all the buttons in this panel
	 *
	 */
	private void addButtonEventListeners() {
		btnFind.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				if (!YDEUtils.isVoid(txtFind.getText())) {
					findString();
				}
			}

		});
		btnClose.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				disposeShell();
			}

		});
		btnReplace.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
			    // Replace acts only when YDEUtils.isVoid reports neither field void. With no
			    // current match replaceCurrent returns at once, so the first click only finds the
			    // first occurrence.
			    if (!(YDEUtils.isVoid(txtFind.getText()) || YDEUtils.isVoid(txtReplace.getText()))) {
			        replaceCurrent();
			        findString();
				}
			}

		});

	}

	private void replaceCurrent() {
	    if (selectedIndex == -1) return;
	    String findStr = txtFind.getText();
	    int len = findStr.length();
	    String replaceStr = txtReplace.getText();
	    StringBuffer txtStringBuf = new StringBuffer(txtArea.getText());
	    // The current match spans [selectedIndex - len, selectedIndex); e.g. in "abcabc" with find
	    // "bc" matched at 1, selectedIndex is 3, and replacing with "X" gives "aXabc".
	    txtStringBuf.replace(selectedIndex-len, selectedIndex, replaceStr);
	    txtArea.setText(txtStringBuf.toString());
	    txtArea.setSelection(selectedIndex-len, selectedIndex - len + replaceStr.length());
	    // Moves the marker to just after the inserted text, 3 - 2 + 1 = 2 in the example, so the
	    // following findString resumes there and finds "bc" at 3 rather than searching inside the
	    // replacement.
	    selectedIndex = selectedIndex  - len + replaceStr.length();
	}

    private void findString() {
        String findString = txtFind.getText();
        String txtString = txtArea.getText();
        int len = findString.length();
        // Starts at the end of the previous match, so matches never overlap; e.g. "aa" in "aaaa"
        // selects 0..2, then 2..4, then reports the end.
        int idx = txtString.indexOf(findString, selectedIndex);
        if (idx == -1) {
            // Resetting to -1 makes the next Find wrap to the start of the text.
            selectedIndex = -1;
            lblStatus.setText(CorePlugin.getResourceString("FinishedSearching"));
        } else {
            // Clears any earlier end-of-search message once a match is found again.
            lblStatus.setText("");
            txtArea.setSelection(idx, idx + len);
            selectedIndex = idx + len;
        }
    }

    /**
	 * This method disposes the shell for this dialog
	 */
	protected void disposeShell() {
		Shell sh = this.getShell();
		if (sh != null) {
			sh.dispose();
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout layout = new GridLayout();
		this.setLayout(layout);
		createComposite();
		createComposite1();
		createComposite2();
		this.setSize(new Point(303, 125));
	}

	/**
	 * This method initializes the Find and Replace fields of this panel
	 *
	 */
	private void createComposite() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.grabExcessHorizontalSpace = true;
		fieldsComposite = new Composite(this, SWT.NONE);
		fieldsComposite.setLayoutData(gridData2);
		fieldsComposite.setLayout(layout);
		lblFind = new Label(fieldsComposite, SWT.NONE);
		lblFind.setText(CorePlugin.getResourceString("Find"));
		txtFind = new Text(fieldsComposite, SWT.BORDER);
		txtFind.setLayoutData(gridData1);
		lblReplace = new Label(fieldsComposite, SWT.NONE);
		lblReplace.setText(CorePlugin.getResourceString("ReplaceWith"));
		txtReplace = new Text(fieldsComposite, SWT.BORDER);
		txtReplace.setLayoutData(gridData);
	}

	/**
	 * This method initializes the buttons of this panel
	 *
	 */
	private void createComposite1() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		buttonComposite = new Composite(this, SWT.NONE);
		buttonComposite.setLayout(new RowLayout());
		buttonComposite.setLayoutData(gridData3);
		btnFind = new Button(buttonComposite, SWT.NONE);
		btnFind.setText(CorePlugin.getResourceString("Find"));
		btnReplace = new Button(buttonComposite, SWT.NONE);
		btnReplace.setText(CorePlugin.getResourceString("Replace"));
		// Replacing writes into txtArea, so the button is disabled when that text area is
		// read-only.
		if (!txtArea.getEditable()) {
		    btnReplace.setEnabled(false);
		}
		btnClose = new Button(buttonComposite, SWT.NONE);
		btnClose.setText(CorePlugin.getResourceString("Close"));
	}
	
	/**
	 * This Method intitalizes the Find/Replace Search Status Lable
	 */
	private void createComposite2() {
        GridData gridData4 = new GridData();
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.verticalAlignment = GridData.CENTER;
        gridData4.grabExcessHorizontalSpace = true;
        
        GridData gridData5 = new GridData();
        gridData5.horizontalAlignment = GridData.FILL;
        gridData5.verticalAlignment = GridData.CENTER;
        gridData5.grabExcessHorizontalSpace = true;
        
		this.statusComposite = new Composite(this, SWT.NONE);
		this.statusComposite.setLayout(new GridLayout());
		this.statusComposite.setLayoutData(gridData4);
		this.lblStatus = new Label(this.statusComposite, SWT.NONE);
		this.lblStatus.setText("");
		this.lblStatus.setLayoutData(gridData5);
	}
}
