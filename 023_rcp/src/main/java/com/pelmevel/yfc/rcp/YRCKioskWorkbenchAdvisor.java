/*
 * Sets up the kiosk workbench window through the workbench advisor hooks. Before the window opens,
 * it sizes the window to the whole display, takes the title from a resource string, adds the
 * screen filters and loads extension points. While building the window contents, it maximizes the
 * shell, fills a menu bar from the user's menu hierarchy, applies the initializer's title and
 * image, and stores the initializer on the shell. After the window opens, a fresh menu bar is
 * built and installed again.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCApplicationInitializationManager;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;
import com.pelmevel.yfc.rcp.internal.YRCUIInitializer;
import com.pelmevel.yfc.rcp.internal.YRCUserMenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * This class can be used to Customize your View. The user is provided with a
 * Composite (@see IYRCKioskWindowInitializer} to customize the Display and manage 
 * the view. This view Composite can be fetched from <code>YRCKioskUI</code> and
 * can be customized using different approaches.
 * 
 */
public class YRCKioskWorkbenchAdvisor extends WorkbenchAdvisor {
	
	/**
	 * Supplies the title and image theme; createWindowContents calls it without a null check, so
	 * it must be non-null by then.
	 */
	private IYRCKioskWindowInitializer winInitializer;
	
	public YRCKioskWorkbenchAdvisor(final IYRCKioskWindowInitializer winInitializer) {
		this.winInitializer = winInitializer;
	}

	public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {				
		final Display display = Display.getDefault();
		// The bounds cover the default display, so a 1920x1080 screen gives an initial window size
		// of 1920x1080.
		final Rectangle bounds = display.getBounds();

		configurer.setInitialSize(new Point(bounds.width, bounds.height));
		configurer.setTitle(YRCPlatformUI.getString("App_Title")); //$NON-NLS-1$
        
		YRCScreenUtils.getInstance().addFilters();
		preWindowOpenAppInit();
	}
		
	public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
		createMenuBar(configurer, configurer.getWindow().getShell());
    }
    	
	public void createMenuBar(IWorkbenchWindowConfigurer configurer, Shell shell){
		// The bar is created on the window's shell but installed on the shell passed in, so the
		// two must be the same shell; postWindowOpen passes the window's own shell.
		Menu menubar = new Menu(configurer.getWindow().getShell(), SWT.BAR);
		YRCUserMenu.getInstance().showUserMenu(YRCUIInitializer.getInstance().getMenuHierarchyForUser(),menubar, false);
		shell.setMenuBar(menubar);
	}	
	
	private void preWindowOpenAppInit()
	{
		YRCApplicationInitializationManager.loadExtensionPoints();
	}
		
	public String getInitialWindowPerspectiveId() {
		return "com.pelmevel.yfc.rcp.YRCKioskPerspective"; //$NON-NLS-1$
	}
	
	public void createWindowContents(IWorkbenchWindowConfigurer configurer, Shell shell) {				
		shell.setMaximized(true);
		// The cast needs the action bar's menu manager to be a MenuManager, otherwise a
		// ClassCastException is thrown here.
		Menu menubar = ((MenuManager) configurer.getActionBarConfigurer().getMenuManager()).createMenuBar(configurer.getWindow().getShell());
		YRCUserMenu.getInstance().showUserMenu(YRCUIInitializer.getInstance().getMenuHierarchyForUser(),menubar, false);
		shell.setMenuBar(menubar);
		// A void title leaves the resource title set in preWindowOpen in place.
		if (!YRCPlatformUI.isVoid(winInitializer.getApplicationTitle())) {		
			configurer.setTitle(winInitializer.getApplicationTitle());				
		}
		if (!YRCPlatformUI.isVoid(winInitializer.getApplicationImageTheme())) {
			shell.setImage(YRCPlatformUI.getImage(winInitializer.getApplicationImageTheme()));
		}
		shell.setLayout(new FillLayout());
		// Other code can read the initializer back from the shell's data under this key.
		shell.setData("IYRCWindowInitializer", winInitializer);
		// With FillLayout this single empty child covers the whole shell; layout(true) makes the
		// shell recompute its size straight away.
		new Composite(shell, SWT.NONE);
		shell.layout(true);
	}	
}
