/*
 * Supplies the store container's instruction strip. createPnlTaskDisplay builds, inside a caller's
 * grid parent, a thin gradient border followed by a white two-column panel that holds the message
 * label and a logoff button, which starts hidden. It must be called before show, hide, clear or
 * any message or button method, since those dereference the widgets it creates. Messages are set
 * either from a resource key, where a void key clears the text, or as raw text. Clicking the
 * button calls logOff on the behavior created in the constructor.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.foundation.containers.store.IYRCStoreInstructionWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class YRCStoreInstructionWindowImpl implements IYRCStoreInstructionWindow {
	
	private Composite pnlTaskDisplay = null;
	
	private Label lblTaskDisplay = null;
	
	private CLabel clblDiffusedBorder = null;
	
	private Button button = null;
	
	public static final String FORM_ID = "com.pelmevel.pca.sop.rcp.ui.screens.SOPInstructionWindowImpl";
	
	YRCStoreInstructionWindowImplBehavior myBehavior = null;
	
	public YRCStoreInstructionWindowImpl(){
		myBehavior = new YRCStoreInstructionWindowImplBehavior(pnlTaskDisplay);
	}
	/**
	 * This method initializes pnlTaskDisplay
	 */
	public void createPnlTaskDisplay(Composite parent) {
		// The border is created first so it comes before the task panel in the parent's child
		// order.
		createCLBLDiffusedBorder(parent);
		GridData pnlTaskGD = new GridData();
		pnlTaskGD.horizontalAlignment = GridData.FILL;
		pnlTaskGD.grabExcessHorizontalSpace = true;
		// Spans two columns of the parent's grid.
		pnlTaskGD.horizontalSpan = 2;
		pnlTaskGD.verticalAlignment = GridData.CENTER;
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		
		GridData lblTaskGD = new GridData();
		lblTaskGD.horizontalAlignment = GridData.FILL;
		lblTaskGD.grabExcessHorizontalSpace = true;		
		lblTaskGD.verticalAlignment = GridData.CENTER;
		
		pnlTaskDisplay = new Composite(parent, SWT.NONE);
		pnlTaskDisplay.setLayout(layout);
		pnlTaskDisplay.setLayoutData(pnlTaskGD);
		pnlTaskDisplay.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		lblTaskDisplay = new Label(pnlTaskDisplay, SWT.NONE);
		
		
		lblTaskDisplay.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		lblTaskDisplay.setLayoutData(lblTaskGD);
				
		lblTaskDisplay.setData("yrc:customType", "TaskDisplayColor");
		pnlTaskDisplay.setData("yrc:customType", "TaskDisplayColor");
		button=new Button(pnlTaskDisplay, SWT.NONE);
		button.setText("Superuser_Logoff_Btn");
		button.setVisible(false);
		// The listener needs the button to exist already; the button stays hidden until
		// showLogOfButton is called.
		addListenerForControls();
		
	}

	public void show() {
		pnlTaskDisplay.setVisible(true);
		
	}

	public void hide() {
		pnlTaskDisplay.setVisible(false);
		
	}

	public void clear() {
		lblTaskDisplay.setText("");
		
	}

	public void show(String messageKey){
		String message = null;
		// A void key clears the label instead of looking up a string.
		if(!YRCPlatformUI.isVoid(messageKey))		
			message = YRCPlatformUI.getString(messageKey);
		else
			message = "";
		
		lblTaskDisplay.setText(message);
	}
	
	public void showMessage(String message){
		lblTaskDisplay.setText(message);
	}
	
	/**
	 * Method to create the label , this is responsible for showing the diffused border
	 * @param parent
	 */
	private void createCLBLDiffusedBorder(Composite parent){
				
		GridData clblDiffusedBorderGD = new GridData();
		
		GridLayout clblDiffusedBorderGL = new GridLayout();
		
		clblDiffusedBorder = new CLabel(parent, SWT.NONE);
		clblDiffusedBorder.setLayout(clblDiffusedBorderGL);
		clblDiffusedBorder.setLayoutData(clblDiffusedBorderGD);
		
		clblDiffusedBorderGL.numColumns = 7;
		clblDiffusedBorderGL.horizontalSpacing = 0;		
		clblDiffusedBorderGL.verticalSpacing = 0;
		clblDiffusedBorderGL.marginWidth = 0;
		clblDiffusedBorderGL.marginHeight = 0;
									
		clblDiffusedBorderGD.horizontalAlignment = GridData.FILL;
		clblDiffusedBorderGD.verticalAlignment = GridData.CENTER;							
		clblDiffusedBorderGD.grabExcessHorizontalSpace = true;
		clblDiffusedBorderGD.grabExcessVerticalSpace = false;
		// Spans seven columns of the parent's grid, with a fixed height hint of 3 pixels.
		clblDiffusedBorderGD.horizontalSpan = 7;
		clblDiffusedBorderGD.heightHint = 3;			
		
		// Four colors with percents 30, 80 and 100 draw a vertical gradient: start to middle over
		// the first 30%, middle to end up to 80%, and end to white by 100%.
		clblDiffusedBorder.setBackground(new Color[]{YRCPlatformUI.getBackGroundColor("DiffusedBorderStart"),
				YRCPlatformUI.getBackGroundColor("DiffusedBorderMiddle"),
				YRCPlatformUI.getBackGroundColor("DiffusedBorderEnd"), 
				Display.getCurrent().getSystemColor(SWT.COLOR_WHITE)},new int[] {30, 80,100}, true);										
	}
	
	public void showLogOfButton(){
		button.setVisible(true);
	}
	
	public void hideLogOfButton(){
		button.setVisible(false);
	}
	
	private void addListenerForControls(){
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Delegates to the behavior, which asks the platform to log off the supervisor.
				myBehavior.logOff();
			}
		});
	}
	
}
