/*
 * Hosts an existing panel as the whole content of a modal, resizable JFace dialog without its own
 * button bar. The constructor packs the panel to measure it and enlarges the requested size so the
 * panel fits. createDialogArea moves the panel into the dialog, sizes the shell, and sets its icon
 * and title. The dialog's shell is registered with the workbench context service, and close
 * unregisters it.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

public class ExtnDialog extends Dialog {

	private Shell currentContextShell = null;
	private String titleKey;
	private String iconTheme;
	private Composite pnlRoot;
	private int width;
	private int height;
	
	public ExtnDialog(Composite pnl, int width, int height, String titleKey, String iconTheme) {
		// A new shell, created on the active shell, serves as the dialog's parent. This is done
		// before the other fields are set, because super must be called first.
		super(ExtnDialog.createNewShell());
		pnlRoot = pnl;
		pnl.pack(true);
		// The panel is packed first so that getBounds reports its preferred size.
		setDialogBounds(width, height, pnl.getBounds());
		this.titleKey = titleKey;
		if(!YRCPlatformUI.isVoid(iconTheme))
			this.iconTheme = iconTheme;
		else
			this.iconTheme = YRCApplicationContainerUtils.getContainerImageTheme();
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}
	
	/**
	 * The requested size is only ever enlarged. For example, a 400-wide panel with a requested
	 * width of 300 gives 405. A 300-high panel with a requested height of 200 gives 335.
	 */
	private void setDialogBounds(int width, int height, Rectangle panelBounds) {
		//Self adjustment of the complete dialog area is done here
		if(panelBounds.width + 5 > width)
			this.width = panelBounds.width + 5;
		else
			this.width = width;
		if(panelBounds.height + 40 > height)
			this.height = panelBounds.height + 35;
		else
			this.height = height;
	}
	
	public void create(){
		super.create();
		// Focus goes to the hosted panel once the shell and contents exist.
		pnlRoot.setFocus();
	}

	protected Control createDialogArea(Composite parent) {
		Control contents;
		//Add the control to the shell
		pnlRoot.setParent(parent);
		contents = pnlRoot;
		int xPos;
		int yPos;
		Shell shell = parent.getShell();
		this.currentContextShell = shell;
		registerCurrentContextShell();
		parent.setLayout(new FillLayout());
		int w = shell.getBounds().width;
		int h = shell.getBounds().height;
		if(this.width != 0 && this.height != 0){
			// With a shell 600 wide and a dialog width of 400, xPos is (600 - 200) / 2 = 200.
			xPos = ((w - (this.width/2)) /2);
			yPos = ((h - (this.height/2)) /2);
			shell.setBounds(xPos, yPos, this.width, this.height);
		}else
			shell.setBounds(YRCInternalUtils.getRectForCenteredDialog(shell));
		
		if(!YRCPlatformUI.isVoid(iconTheme)){
			Image icon = YRCPlatformUI.getImage(iconTheme);
			if (icon != null && !icon.isDisposed())
				shell.setImage(icon);
		}
		if(!YRCPlatformUI.isVoid(titleKey)){
			shell.setText(YRCPlatformUI.getString(titleKey));
		}
		return contents;
	}
	
	private final void registerCurrentContextShell(){
		if(this.currentContextShell == null || this.currentContextShell.isDisposed())
			return;
		IContextService contextService = PlatformUI.getWorkbench().getAdapter(IContextService.class);
		if(contextService == null)
			return;
		// The shell is registered with the shell type of its parent shell.
		contextService.registerShell(this.currentContextShell, contextService.getShellType((Shell)this.currentContextShell.getParent()));
	}
	
	private final void unRegisterCurrentContextShell(){
		if(this.currentContextShell == null || this.currentContextShell.isDisposed())
			return;
		IContextService contextService = PlatformUI.getWorkbench().getAdapter(IContextService.class);
		if(contextService == null)
			return;
		contextService.unregisterShell(this.currentContextShell);
	}
	
	public boolean close(){
		this.unRegisterCurrentContextShell();
		return super.close();
	}
	
	private static Shell createNewShell() {
		Display display = Display.getCurrent();
    if (display == null)
      display = Display.getDefault();
    Shell shell = new Shell(display.getActiveShell());
    shell.setLayout(new FillLayout());
    return shell;
  }

	protected Control createButtonBar(Composite parent) {
		// Returning null removes the standard button bar. The hosted panel must supply and handle
		// its own buttons.
		return null;
	}

}
