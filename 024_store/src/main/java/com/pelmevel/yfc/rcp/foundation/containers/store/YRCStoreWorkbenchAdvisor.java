/*
 * Builds the store client's main window. createWindowContents stacks children top to bottom in a
 * one-column grid: an optional separator, the header panel, a thin separator, a page area that
 * fills the leftover space, and a closing separator. Static accessors and message setters give
 * other code the header and route status and error text to the footer view singleton. After the
 * window opens, customer info is pushed into the customer-message view. createMenuBar picks one of
 * three ways to build the menu bar.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store;

import com.pelmevel.yfc.rcp.YRCDesktopApplication;
import com.pelmevel.yfc.rcp.YRCDesktopWorkbenchAdvisor;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCUserPreferenceManager;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.common.utils.YRCCommonUtils;
import com.pelmevel.yfc.rcp.foundation.containers.store.screens.YRCStoreCustomerMessage;
import com.pelmevel.yfc.rcp.foundation.containers.store.screens.YRCStoreFooter;
import com.pelmevel.yfc.rcp.foundation.containers.store.screens.YRCStoreHeader;
import com.pelmevel.yfc.rcp.foundation.containers.store.views.YRCStoreCustomerMessageView;
import com.pelmevel.yfc.rcp.foundation.containers.store.views.YRCStoreFooterView;
import com.pelmevel.yfc.rcp.internal.YRCUIInitializer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;

public class YRCStoreWorkbenchAdvisor extends YRCDesktopWorkbenchAdvisor {
	YRCDesktopApplication app = null;
	/**
	 * Static, so it is shared by all instances. createWindowContents assigns it, and the window
	 * built last wins; getSopHdr returns null until that has run.
	 */
	private static YRCStoreHeader sopHdr = null;
	private static YRCStoreFooter sopFtr = null;

	public YRCStoreWorkbenchAdvisor(YRCDesktopApplication application) {
		super(application);
		app = application;
	}

	public void createWindowContents(IWorkbenchWindowConfigurer configurer,
			Shell shell) {
		shell.setMaximized(true);
		GridLayout shellLayout = new GridLayout();
		// Zero margins and spacing let each child run flush to the window edges and to its
		// neighbours.
		shellLayout.marginWidth = 0;
		shellLayout.marginHeight = 0;
		shellLayout.verticalSpacing = 0;
		shell.setLayout(shellLayout);
		shell.setImage(YRCPlatformUI.getImage(app.getApplicationImageTheme()));

		// On the "carbon" platform the top separator is left out, so the header becomes the first
		// child.
		if (!"carbon".equals(SWT.getPlatform())) {
			Label sep1 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			sep1.setLayoutData(gd);
		}

		sopHdr = new YRCStoreHeader(shell, SWT.NONE);
		GridData gdStoreHdr = new GridData(GridData.FILL_HORIZONTAL);
		sopHdr.setLayoutData(gdStoreHdr);
		// Stored under the "HeaderPanel" key so that code holding only the shell can fetch the
		// header through getData.
		shell.setData("HeaderPanel", sopHdr);

		Label sep3 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.heightHint = 3;
		sep3.setLayoutData(gd1);

		// FILL_BOTH makes this the only child here that grabs extra height, so it takes whatever
		// space the separators and header leave.
		Control pageComposite = new Composite(shell, SWT.NONE);
		GridData gd3 = new GridData(GridData.FILL_BOTH);
		pageComposite.setLayoutData(gd3);

		Label sep4 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd4 = new GridData(GridData.FILL_HORIZONTAL);
		sep4.setLayoutData(gd4);
	}

	public static YRCStoreHeader getSopHdr() {
		return sopHdr;
	}

	/**
	 * Returns the message control only when it is a YRCStoreCustomerMessage, and null for any
	 * other control type.
	 */
	public static YRCStoreCustomerMessage getInstructionWindow() {
		if (YRCStoreCustomerMessageView.getInstance().getMessageDisplayer()
				.getMessageControl() instanceof YRCStoreCustomerMessage) {
			return (YRCStoreCustomerMessage) YRCStoreCustomerMessageView
					.getInstance().getMessageDisplayer().getMessageControl();
		}

		return null;
	}

	public static YRCStoreFooter getSopFtr() {
		return sopFtr;
	}

	/**
	 * These setters forward to the footer view singleton and keep no state in this class.
	 */
	public static void setStatusMessage(Image img, String msg) {
		YRCStoreFooterView.getInstance().setMessage(img, msg);
	}

	public static void setStatusMessage(String msg) {
		YRCStoreFooterView.getInstance().setMessage(msg);
	}

	public static void setErrorMessage(Image img, String msg) {
		YRCStoreFooterView.getInstance().setErrorMessage(img, msg);
	}

	public static void setErrorMessage(String msg) {
		YRCStoreFooterView.getInstance().setErrorMessage(msg);
	}

	@Override
	public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
		// The superclass runs its post-open steps first, and only then is the customer info set.
		super.postWindowOpen(configurer);
		YRCStoreCustomerMessageView.getInstance().setCustomerInfo();
	}
	
	/**
	 * creates Menubar. In case display resolution is low, the navigator menu
	 * is built with the low resolution flag set. Otherwise if the
	 * "shownavigatorasmenu" system property indicates so, the navigator menu
	 * is built without it. In other cases, we show the actions in a cloned
	 * menubar.
	 * <p>
	 * 
	 * @param configurer
	 * @param shell
	 */
	@Override
	public void createMenuBar(IWorkbenchWindowConfigurer configurer, Shell shell) {
		// Low resolution is checked first, so the system property has no effect on low-resolution
		// displays.
		if (YRCPlatformUI.isDisplayResolutionLow()) {
			// The existing bar is cleared so that the superclass builds the navigator menu from
			// scratch.
			shell.setMenuBar(null);
			super.createMenuBar(configurer, shell, true);
		} else if (YRCXmlUtils.getBoolean(System.getProperty("shownavigatorasmenu"))) {
			shell.setMenuBar(null);
			super.createMenuBar(configurer, shell, false);
		} else {
			Menu newMenuBar = new Menu(configurer.getWindow().getShell(),
					SWT.BAR);
			Menu menuBar = ((MenuManager) configurer.getActionBarConfigurer().getMenuManager()).createMenuBar(configurer.getWindow().getShell());
			// Extended items are added to the source bar before cloning, so they appear in the
			// clone.
			addExtendMenu(menuBar);
	
			cloneMenuBar(newMenuBar, menuBar);
	    	if(YRCCommonUtils.canAddPreferenceActionIntoMenu()) {
	    		YRCCommonUtils.addPreferencesMenuItem(newMenuBar, YRCUserPreferenceManager.
	    				getUserPreferenceData().getPreferenceActionId());
	    	}
			// Localization runs after the preferences item is added, so that item is localized
			// too.
			YRCCommonUtils.localizeMenuItems(newMenuBar);
			shell.setMenuBar(newMenuBar);
			// Kept in the inherited field so other superclass code works on the cloned bar.
			this.menuBar = newMenuBar;
			// The first child element of the user's menu hierarchy becomes the home action.
			setUserHomeActionId(YRCXmlUtils.getFirstChildElement(YRCUIInitializer
					.getInstance().getMenuHierarchyForUser()));
		}
		
	}
}
