package com.pelmevel.yfc.rcp.foundation.containers.scv;

import com.pelmevel.yfc.rcp.YRCDesktopApplication;
import com.pelmevel.yfc.rcp.YRCDesktopWorkbenchAdvisor;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.common.utils.YRCCommonUtils;
import com.pelmevel.yfc.rcp.foundation.containers.scv.screens.YRCSCVHeader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class YRCSCVWorkbenchAdvisor.
 */
public class YRCSCVWorkbenchAdvisor extends YRCDesktopWorkbenchAdvisor {

	/** The app. */
	YRCDesktopApplication app = null;

	/**
	 * Kept as a field so postWindowOpen can localize the bar created in createWindowContents; null
	 * where the workbench does not call createWindowContents.
	 */
	private Control coolBar;

	/**
	 * Instantiates a new yRCSCV workbench advisor.
	 * 
	 * @param application
	 *            the application
	 */
	public YRCSCVWorkbenchAdvisor(YRCDesktopApplication application) {

		super(application);
		this.app = application;
	}

	/**
	 * Creates the window contents.
	 * 
	 * @param configurer
	 *            the configurer
	 * @param shell
	 *            the shell
	 * 
	 *            (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#createWindowContents
	 *      (org.eclipse.ui.application.IWorkbenchWindowConfigurer,
	 *      org.eclipse.swt.widgets.Shell)
	 */
	public void createWindowContents(IWorkbenchWindowConfigurer configurer, Shell shell) {
		// The title and icon are applied only when the application gives non-void values.
		shell.setMaximized(true);
		final String application_image = app.getApplicationTitle();
		if (!YRCPlatformUI.isVoid(application_image)) {
			configurer.setTitle(application_image);
		}
		String application_image_theme = app.getApplicationImageTheme();
		if (!YRCPlatformUI.isVoid(application_image_theme)) {
			shell.setImage(YRCPlatformUI.getImage(application_image_theme));
		}

		// The menu bar is built before the shell layout is set, and before any row controls are
		// added.
		super.createMenuBar(configurer, shell);

		/* Layout for Shell */
		GridLayout shellLayout = new GridLayout();
		shellLayout.marginWidth = 0;
		shellLayout.marginHeight = 0;
		shellLayout.verticalSpacing = 0;
		shell.setLayout(shellLayout);
		// Sets the icon again without the void check used above.
		shell.setImage(YRCPlatformUI.getImage(app.getApplicationImageTheme()));

		String platform = SWT.getPlatform();
		// On the "carbon" platform the separator above the cool bar is skipped. Every other
		// platform gets it.
		if (!"carbon".equals(platform)) {
			Label sep = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
			sep.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		}

		// Add the cool bar
		coolBar = ((CoolBarManager) configurer.getActionBarConfigurer().getCoolBarManager()).createControl(shell);
		// Rows stack in creation order in the single-column GridLayout: cool bar, separator,
		// header, separator, page, separator, status line. Reordering the calls reorders the
		// window.
		coolBar.setLayoutData(new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false));

		Label sep2 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep2.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		YRCSCVHeader headerComposite = new YRCSCVHeader(shell, SWT.NONE);
		headerComposite.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		Label sep3 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
		// A fixed 3-pixel height for the separator between the header and the page content.
		gd.heightHint = 3;
		sep3.setLayoutData(gd);

		// This is the only row that grabs vertical space, so it absorbs all extra height.
		Control pageComposite = new Composite(shell, SWT.NONE);
		GridData gd_pc = new GridData(GridData.FILL, GridData.FILL, true, true);
		pageComposite.setLayoutData(gd_pc);

		Label sep4 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep4.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Add the status line
		Control statusLine = ((StatusLineManager) configurer.getActionBarConfigurer().getStatusLineManager()).createControl(shell);
		statusLine.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Called after all rows exist so that the layout data set above takes effect.
		shell.layout(true);

	}

	@Override
	public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
		// Localize the cool bar once the window is open.
		super.postWindowOpen(configurer);
		// The 4.x workbench never calls createWindowContents: it builds the cool bar, the page and
		// the status line itself. The header goes into the window's top trim, the bar that holds
		// the cool bar's tool bars (each in a frame) and lays each control out at its own size.
		if (coolBar == null) {
			ToolBarManager headerBar = new ToolBarManager(SWT.FLAT);
			configurer.getActionBarConfigurer().getCoolBarManager().add(new ToolBarContributionItem(headerBar, YRCSCVHeader.class.getName()));
			configurer.getActionBarConfigurer().getCoolBarManager().update(true);
			new YRCSCVHeader(headerBar.getControl().getParent().getParent(), SWT.NONE);
			configurer.getWindow().getShell().layout(true, true);
			return;
		}
		// Needs the window to be open first.
		YRCCommonUtils.localizCoolBar((CoolBar) coolBar);
	}
}
