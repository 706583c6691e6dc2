/*
 * Dialog with no button bar that shows a YRCErrorPanel built from a DOM document. Title and icon
 * come from resource keys, falling back to "ErrorPanelTitle" and "ErrorDisplayIcon" when none is
 * given. The shell is sized to the panel at a width of 350 and centred on the display.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;

public class YRCErrorDialog extends Dialog {

	private Document inputDocument;

	private String titleKey;

	private String theme;

	private Composite pnlRoot;

	public YRCErrorDialog(Shell parentShell, Document inputDocument) {

		/*
		 * Evaluate the parent
		 */
		super(parentShell != null ? parentShell : YRCInternalUtils
				.getActiveShell());

		this.inputDocument = inputDocument;
		setShellStyle(YRCInternalUtils.getShellStyle());
	}

	public YRCErrorDialog(Document inputDocument) {
		this(null, inputDocument);
	}

	public YRCErrorDialog(String titleKey, String theme, Document inputDocument) {

		this(inputDocument);
		this.titleKey = titleKey;
		this.theme = theme;
	}

	protected Control createDialogArea(Composite parent) {

		pnlRoot = new YRCErrorPanel(parent, SWT.NULL, inputDocument);
		Shell shell = parent.getShell();

		FillLayout layout = new FillLayout();
		parent.setLayout(layout);

		// These first bounds are replaced after packing below; they apply only when the computed
		// size has a zero side.
		shell.setBounds(YRCInternalUtils.getRectForCenteredDialog(shell));

		if (YRCPlatformUI.isVoid(titleKey))
			shell.setText(YRCPlatformUI.getString("ErrorPanelTitle"));
		else
			shell.setText(YRCPlatformUI.getString(titleKey));

		if (YRCPlatformUI.isVoid(theme))
			shell.setImage(YRCPlatformUI.getImage("ErrorDisplayIcon"));
		else
			shell.setImage(YRCPlatformUI.getImage(theme));

		shell.pack();
		Point pt = shell.computeSize(350, SWT.DEFAULT);

		Display display = Display.getCurrent();
		Rectangle bounds = display.getBounds();

		int width = pt.x;
		int height = pt.y;

		// On a 1920x1080 display at the origin, a 350x200 size gives x = 785 and y = (1080 - 200)
		// / 2 - 30 = 410, so the dialog is centred and raised by 30.
		if (width == 0 || height == 0)
			shell.setBounds(YRCInternalUtils.getRectForCenteredDialog(shell));
		else
			shell.setBounds(bounds.x + ((bounds.width - width) / 2), bounds.y
					+ ((bounds.height - height) / 2) - 30, width, height);

		return pnlRoot;
	}

	protected Control createButtonBar(Composite parent) {
		// Returning null leaves the dialog without the usual OK and Cancel row.
		return null;
	}

}
