/*
 * Window-level advisor that forwards preWindowOpen, postWindowOpen, window contents creation and
 * the default page input to the YRCDesktopWorkbenchAdvisor that created it, passing its own window
 * configurer. It supplies YRCDesktopActionBarAdvisor for the action bars.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoUpdaterUI;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class YRCDesktopWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * The workbench advisor that built this instance; every window callback is forwarded to it.
	 */
	private YRCDesktopWorkbenchAdvisor wbAdvisor ;
	
    /**
     * Constructor for YRCDesktopWorkbenchWindowAdvisor.
     * @param wbAdvisor
     * @param configurer
     */
    public YRCDesktopWorkbenchWindowAdvisor(YRCDesktopWorkbenchAdvisor wbAdvisor, IWorkbenchWindowConfigurer configurer) {
        super(configurer);
        this.wbAdvisor = wbAdvisor;
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new YRCDesktopActionBarAdvisor(configurer);
    }
    
    public void preWindowOpen() {
        // The upload UI is created before the workbench advisor configures the window.
        YRCAutoUpdaterUI.createUploadUI();
        wbAdvisor.preWindowOpen(getWindowConfigurer());
    }

    public void postWindowOpen() {
    	wbAdvisor.postWindowOpen(getWindowConfigurer());
    }

    public IAdaptable getDefaultPageInput() {
        return wbAdvisor.getDefaultPageInput();
    }

    public void createWindowContents(Shell shell) {
    	wbAdvisor.createWindowContents(getWindowConfigurer(), shell);
    }
}
