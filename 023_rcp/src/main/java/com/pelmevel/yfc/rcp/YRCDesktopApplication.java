/*
 * Builds the workbench advisor from this application, which acts as its own desktop window
 * initializer.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.ui.application.WorkbenchAdvisor;

public abstract class YRCDesktopApplication extends YRCApplication
					implements IYRCDesktopWindowInitializer {
	
	@Override
	protected WorkbenchAdvisor getWorkbenchAdvisor() {

		return new YRCDesktopWorkbenchAdvisor(this);
	}

}
