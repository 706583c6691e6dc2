package com.pelmevel.yfc.rcp.foundation.containers.common;

import com.pelmevel.yfc.rcp.IYRCMenuDisplayer;
import com.pelmevel.yfc.rcp.YRCMenuManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCUIInitializer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;

/**
 * View that hosts the menu panel built by the registered menu displayer.
 */
public class YRCMenuView extends ViewPart {

	public static final String VIEW_ID = "com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView";

	private Composite menuPanel;

	/**
	 * Creates the menu panel and sets the title and image of the view.
	 */
	public void createPartControl(Composite parent) {
		// With no displayer registered, the view has no content and menuPanel stays null, which
		// setFocus checks for.
		IYRCMenuDisplayer menuDisplayer = YRCMenuManager.getMenuDisplayer();
		if (menuDisplayer != null) {
			// The displayer gets a copy of the user's menu hierarchy, not the hierarchy itself.
			Element menuHierarchy = YRCXmlUtils.getCopy(YRCUIInitializer
					.getInstance().getMenuHierarchyForUser());
			menuPanel = menuDisplayer.getMenuPanel(parent, menuHierarchy);
		}

		// Set title of the view, to x , where x is string from your language
		// property file.
		setPartName(YRCPlatformUI.getString("YRCMenuView"));

		// Using Image from image property
		setTitleImage(YRCPlatformUI.getImage("NavigatorViewIcon"));

	}

	/**
	 * This is needed to implement abstract method inherited from ViewPart
	 */
	public void setFocus() {
		if (menuPanel != null)
			menuPanel.setFocus();
	}

}
