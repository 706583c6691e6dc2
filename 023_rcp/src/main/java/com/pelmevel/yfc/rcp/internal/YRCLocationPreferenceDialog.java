/*
 * Shows the location preference panel in a JFace dialog that has no standard button bar, so the
 * panel's own OK and Cancel buttons, which dispose the shell, end the dialog. The caller passes
 * the location list and an initial preference, opens the dialog, then reads isOkPressed,
 * isCancelPressed and getPreference. All three delegate to the panel, so they need
 * createDialogArea to have run.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class YRCLocationPreferenceDialog extends Dialog {
	private Color color;

	private Composite pnlRoot = null;

	private YRCLocationPreferencePanel locationPreferencePanel;

	private YRCLocationConfigData preference;

	private ArrayList configList;

	public YRCLocationPreferenceDialog(Shell parentShell, ArrayList configList,
			YRCLocationConfigData preference) {
		super(parentShell);
		this.preference = preference;
		this.configList = configList;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		pnlRoot = parent;
		pnlRoot.setLayout(new FillLayout());
		if (color != null)
			parent.setBackground(color);

		locationPreferencePanel = new YRCLocationPreferencePanel(pnlRoot,
				SWT.NONE, configList, preference, true, true);
		// setting location
		Shell shellAux = parent.getShell();
		shellAux.pack(true);

		int midx = shellAux.getBounds().width;
		int midy = shellAux.getBounds().height;

		Rectangle rect = Display.getCurrent().getBounds();

		// Centres the packed shell on the display, then lifts it 30 pixels. For a 1920x1080
		// display and a 400x300 shell the origin is (760, 360).
		shellAux.setBounds(rect.x + (rect.width - midx) / 2, rect.y
				+ (rect.height - midy) / 2 - 30, midx, midy);

		shellAux.setDefaultButton(locationPreferencePanel.btnOK);
		return parent;
	}

	/**
	 * Returning null means no JFace OK/Cancel bar is built, leaving the panel's buttons as the
	 * only ones.
	 */
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(YRCPlatformUI
				.getString("location_preference_dialog_title"));
	}

	public boolean isOkPressed() {
		return locationPreferencePanel.isOkPressed();
	}

	public boolean isCancelPressed() {
		return locationPreferencePanel.isCancelPressed();
	}
	
	public YRCLocationConfigData getPreference(){
		return locationPreferencePanel.getSelection();
	}
}
