/*
 * Builds a small two-column form with a debug checkbox and a label naming the active version, both
 * filled when the panel is constructed from static getters on YDEMainPreferencePage. The panel
 * stores nothing itself: the checkbox state is only exposed through isDebugEnabled, and
 * setDebugEnabled copies the stored flag back into it. Tooltips are applied after the widgets
 * exist, since they are set on pnlRoot.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEMainPreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * The content panel that represents debug preferences
 *
 *
 */
public class YDEMainPreferencePanel extends Composite 
{
	private Composite pnlRoot = null;
	private Label lblEnableDebug = null;
	private Button chkDebug = null;
	private Label lblActiveVersionText = null;
	private Label lblActiveVersion = null;

	/**
	 * Creates the panel
	 */
	public YDEMainPreferencePanel(Composite parent, int style) 
	{
		super(parent, style);
		initialize();
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRoot.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}
	
	private void initialize() 
	{
		createComposite();
		this.setLayout(new FillLayout());
		this.setSize(new Point(300, 200));
	}

	private void createComposite() 
	{
		GridLayout gridLayoutRoot = new GridLayout();
		// Two columns pair each caption with its control: the debug label with the checkbox, then
		// the version caption with the version label.
		gridLayoutRoot.numColumns = 2;
		
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayoutRoot);
		lblEnableDebug = new Label(pnlRoot, SWT.NONE);
		lblEnableDebug.setText(CorePlugin.getResourceString("EnableDebug"));
		chkDebug = new Button(pnlRoot, SWT.CHECK);
		lblActiveVersionText = new Label(pnlRoot, SWT.NONE);
		lblActiveVersionText.setText(CorePlugin.getResourceString("ActiveYantraVersion"));
		lblActiveVersion = new Label(pnlRoot, SWT.NONE);
		// Bold 10-point text in pure red (RGB 255, 0, 0) sets the version apart from the captions.
		lblActiveVersion.setFont(new Font(Display.getDefault(), "ARIAL", 10, SWT.BOLD));
		lblActiveVersion.setForeground(new Color(Display.getDefault(),255,00,00));
		// Fills the version label before the checkbox is set; the two steps do not depend on each
		// other.
		setLabelText();
		
		setDebugEnabled();
	}

	private void setLabelText(){
		// Maps the three known version keys to display text; any other key leaves the label empty.
		if(YDEMainPreferencePage.getActiveYantraVersion().equals("ver73")){
			lblActiveVersion.setText("Columbia (Version 73)");
		}else if(YDEMainPreferencePage.getActiveYantraVersion().equals("ver75")){
			lblActiveVersion.setText("Danube (Version 75)");
		}else if(YDEMainPreferencePage.getActiveYantraVersion().equals("ver77")){
			lblActiveVersion.setText("Garonne (Version 77)");
		}
	}
	
	public boolean isDebugEnabled()
	{
		// Reports the checkbox as it stands now, which may differ from the stored preference until
		// the page saves it.
		return chkDebug.getSelection();
	}
	
	
	/**
	 * Public, so the checkbox can be reset to the stored flag after construction, for example to
	 * discard unsaved changes.
	 */
	public void setDebugEnabled()
	{
		chkDebug.setSelection(YDEMainPreferencePage.isDebugEnabled());
	}
	
	
}
