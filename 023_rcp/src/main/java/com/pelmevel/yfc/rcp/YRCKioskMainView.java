/*
 * Eclipse view that creates the kiosk root container, registers it with YRCKioskUI and starts
 * window initialization; the most recently constructed instance is kept in a static field.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCKioskMainContainer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class YRCKioskMainView extends ViewPart {
	private static YRCKioskMainView kioskMainView = null;

	public static final String ID_VIEW = "com.pelmevel.yfc.rcp.YRCKioskMainView";
	private YRCKioskMainContainer pnlRoot;

	public YRCKioskMainView() {
		super();
		kioskMainView = this;
	}

	public void createPartControl(Composite parent) {
		pnlRoot = new YRCKioskMainContainer(parent, SWT.NONE);
		YRCKioskUI.setKioskContainer(pnlRoot);
		// The shell must carry an IYRCKioskWindowInitializer under the IYRCWindowInitializer key;
		// it runs after the container is registered, so initializeWindows can find it.
		IYRCKioskWindowInitializer wi = ((IYRCKioskWindowInitializer) getSite().getShell().getData("IYRCWindowInitializer"));
		wi.initializeWindows();
		
	}

	public void setFocus() {
		pnlRoot.setFocus();
	}
	
	public static YRCKioskMainView getKioskMainView(){
		return kioskMainView;
	}

}
