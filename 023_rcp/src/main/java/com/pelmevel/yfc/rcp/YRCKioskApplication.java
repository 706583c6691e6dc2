/*
 * Kiosk application that supplies a kiosk workbench advisor; when windows are initialized it hands
 * the kiosk container's header, footer and body composites to initKioskWindows, then lays the
 * container out.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCKioskMainContainer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Kiosk variant of YRCApplication. Subclasses lay out the kiosk
 * header, footer and body panels in initKioskWindows.
 */

public class YRCKioskApplication extends YRCApplication implements
		IYRCKioskWindowInitializer {

	@Override
	protected WorkbenchAdvisor getWorkbenchAdvisor() {
		return new YRCKioskWorkbenchAdvisor(this);
	}
	

	@Override
	public void initializeWindows() {
		YRCKioskMainContainer cnt = YRCKioskUI.getKioskContainer();
		initKioskWindows(cnt.getHeaderContainer(), cnt.getFooterContainer(), cnt.getBodyContainer());
		YRCKioskUI.getKioskContainer().layout(true);
		
	}

	/**
	 * Empty by default; subclasses override it to fill the three panels.
	 */
	protected void initKioskWindows(Composite headerPanel, Composite footerPanel, Composite bodyPanel)
	{
		
	}

	
}
