/*
 * A composite that shows an optional wrapped message above an indeterminate progress bar, for
 * waits of unknown length. The constructor builds the widgets before setting text, because
 * initializeData writes into the label that createPnlRoot creates.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class YRCProgressMonitor extends Composite {
	private Composite	pnlRoot			= null;
	private ProgressBar	progressBar		= null;
	private String		infoMessageKey;
	private Label		lblInfo			= null;

	public YRCProgressMonitor(Composite parent, int style, String infoMessageKey) {
		super(parent, style);
		this.infoMessageKey = infoMessageKey;
		initialize();
		initializeData();
	}
	private void initializeData() {
		// With a void key the placeholder text stays; otherwise the key is resolved through
		// YRCPlatformUI.getString.
		if (!YRCPlatformUI.isVoid(infoMessageKey)) {
			lblInfo.setText(YRCPlatformUI.getString(infoMessageKey));
		}
	}
	private void initialize() {
		setLayout(new FillLayout());
		createPnlRoot();
		setSize(new Point(293, 95));
	}
	private void createPnlRoot() {
		// Both cells grab extra vertical space, with the label pinned to the bottom of its cell
		// and the bar to the top, so the pair sits together near the middle of the panel.
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.END;
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new GridLayout());

		lblInfo = new Label(pnlRoot, SWT.WRAP);
		lblInfo.setText("lblInfo");
		lblInfo.setLayoutData(gridData1);

		progressBar = new ProgressBar(pnlRoot, SWT.INDETERMINATE);
		progressBar.setLayoutData(gridData);
	}
}
