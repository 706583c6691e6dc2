package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Composite class having functionality of a Popup Dialog that shows an IDE setup message
 * and offers to run the IDE setup
 */
public class IDESetupCheckPanel extends Composite {
	
	private Composite mainComposite 			= null;
	private Composite messageComposite 			= null;
	private Composite buttonComposite 			= null;
	private StyledText txtIDESetup 				= null;
	private Button btnIDESetup 						= null;
	private Button btnCancel 					= null;
	/**
	 * Stays false unless the IDE setup button is pressed, so closing the shell any other way reads
	 * as a cancel.
	 */
	private boolean isIDESetupClicked 				= false;
	private String message 						= null;
	
	/**
	 * This is the default constructor
	 * @param parent Parent composite
	 * @param message resource key of the message to show
	 * @param style SWT style for this Dialog
	 */
	public IDESetupCheckPanel(Composite parent, String message, int style) {
		super(parent, style);
		this.message = message;
		initialize();
		addButtonEventListeners();
		addToolTipsToContainers();
	}
	
	/**
	 * This method adds the tooltips to the container composites
	 *
	 */
	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.mainComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.messageComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.buttonComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}
	
	/**
	 * This method adds the listeners for all the Buttons.
	 *
	 */
	private void addButtonEventListeners() {
		btnIDESetup.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
			    isIDESetupClicked=true;
				// The flag is set before dispose so callers can read it once the shell is gone.
				getShell().dispose();
			}

		});
		btnCancel.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
			    isIDESetupClicked=false;
				getShell().dispose();
			}

		});
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(300, 136));
	}

	/**
	 * This method initializes all the container composites 
	 * by calling respective "createComposite#" methods
	 */
	private void createComposite() {
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 1;
		
		mainComposite = new Composite(this, SWT.NONE);
		createComposite1();
		mainComposite.setLayout(layout1);
		createComposite2();
	}
	
	/**
	 * This method creates the message area
	 */
	private void createComposite1() {
        
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
        
        messageComposite = new Composite(mainComposite, SWT.NONE);
		messageComposite.setLayout(new FillLayout());
		messageComposite.setLayoutData(gridData2);
        
        this.txtIDESetup = new StyledText(this.messageComposite, SWT.NONE);
        // Disabling makes the message read-only; the panel background is copied so the text looks
        // like a label.
        this.txtIDESetup.setEnabled(false);
        this.txtIDESetup.setBackground(this.messageComposite.getBackground());
        // This Font and the Color below are created per panel and are not disposed in this class.
        this.txtIDESetup.setWordWrap(true);this.txtIDESetup.setFont(new Font(Display.getDefault(), "ARIAL", 8, SWT.BOLD));
        this.txtIDESetup.setForeground(new Color(Display.getDefault(), 255, 0, 0));
        // message is a resource key, not literal text; the text shown is what CorePlugin resolves
        // for it.
        this.txtIDESetup.setText(CorePlugin.getResourceString(this.message));
	}

	/**
	 * This method creates the IDE setup and Cancel buttons
	 */
	private void createComposite2() {
		GridData buttonsData = new GridData();
		buttonsData.horizontalAlignment = GridData.END;
		buttonsData.verticalAlignment = GridData.CENTER;
		
		this.buttonComposite = new Composite(this.mainComposite, SWT.NONE);
		this.buttonComposite.setLayout(new RowLayout());
		this.buttonComposite.setLayoutData(buttonsData);
		
		this.btnIDESetup = new Button(this.buttonComposite, SWT.NONE);
		this.btnIDESetup.setText(CorePlugin.getResourceString("IDESetup"));
		
		this.btnCancel = new Button(this.buttonComposite, SWT.NONE);
		this.btnCancel.setText(CorePlugin.getResourceString("Cancel"));
	}
    

    /**
     * @return Returns the isIDESetupClicked.
     */
    public boolean isIDESetupClicked() {
        return this.isIDESetupClicked;
    }
    
    /**
     * @param isIDESetupClicked The isIDESetupClicked to set.
     */
    public void setIDESetupClicked(boolean isIDESetupClicked) {
        this.isIDESetupClicked = isIDESetupClicked;
    }
}
