/*
 * Wraps an application-modal, resizable SWT Shell that callers fill with their own widgets before
 * calling open. open sets the optional title and image, sizes and positions the shell, then runs a
 * local event loop that returns only once the shell is disposed. Code after open therefore sees
 * the finished dialog.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.YDEUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class YDEDialog extends Dialog {
	private Shell shell;
	/**
	 * Field initialisers run after super(parent), so this holds the parent shell passed to the
	 * constructor.
	 */
	private Shell parentShell = getParent();
	public YDEDialog(Shell parent) {
		super(parent);
		shell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.RESIZE
				| SWT.CLOSE | SWT.BORDER);
		shell.setLayout(new FillLayout());
	}
	
	/**
	 * Display dialog with given parameters. Also block parent dialog/window.
	 * (parent: dialog with which the new dialog has been invoked)
	 */
	public void open(String title, Image titleImage, Composite panel, int width, int height) {		
		if (!YDEUtils.isVoid(title))
			shell.setText(title);
		if (titleImage != null)
			shell.setImage(titleImage);
		shell.pack(true);
		shell.setSize(width, height);
		shell.setLocation(YDEUtils.getDialogLocation(width, height));
		shell.open();
		
		Display display = parentShell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	

	public Shell getShell() {
		return shell;
	}
}
