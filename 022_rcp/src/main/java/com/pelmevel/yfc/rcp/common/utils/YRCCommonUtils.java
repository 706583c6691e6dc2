package com.pelmevel.yfc.rcp.common.utils;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCUserPreferenceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.PluginActionContributionItem;

/**
 * Contains the common utilities that is used across the platform.
 *
 */
public class YRCCommonUtils{

	/**
	 * Localizes the texts of the menu items and their sub menus, removing the
	 * logout and exit items the user has no permission for.
	 * @param menuToItems
	 */
	public static void localizeMenuItems(Menu menuToItems) {
		// A null or void menu ends the recursion, so items with no sub menu are passed in safely.
		if (YRCPlatformUI.isVoid(menuToItems)) {
			return;
		}

		MenuItem[] items = menuToItems.getItems();
		for (int i = 0; i < items.length; i++) {
			MenuItem item = items[i];
			// The text is read before the permission check because the item may be disposed by it.
			String itemText = item.getText();

			// handle logout action in menu item
			handleLogoutActionPermission(item);

			// Skips items just disposed by the permission check; touching a disposed widget would
			// throw.
			if(!item.isDisposed()){
				// The current item text is used as the resource key for the localized string.
				item.setText(YRCPlatformUI.getString(itemText));
				localizeMenuItems(item.getMenu());
			}
		}
	}

	/**
	 * Disposes the logout or exit menu item when the user has no permission for its action.
	 * @param item
	 */
	private static void handleLogoutActionPermission(MenuItem item) {
		// Only menu item data that is an ActionSetContributionItem is checked; any other data
		// type is treated as null.
		Object data = item.getData();
		ActionSetContributionItem contribItem = data instanceof ActionSetContributionItem ? (ActionSetContributionItem)data : null;

		if(contribItem!=null){
			Object obj = contribItem.getInnerItem();
			if(obj!=null && obj instanceof PluginActionContributionItem){
				PluginActionContributionItem actionContribItem = (PluginActionContributionItem)obj;
				String actionId = actionContribItem.getId();
				// Only the logout and exit actions are checked; every other action keeps its item
				// regardless of permission.
				if("com.pelmevel.yfc.rcp.internal.YRCLogoutAction".equals(actionId) && !YRCPlatformUI.hasPermissionForAction(actionId)) {
					item.setEnabled(false);
					// Disposing removes the item from its menu, so the caller must check
					// isDisposed before using it.
					item.dispose();
                } else if ("com.pelmevel.yfc.rcp.internal.YRCExitApplicationAction".equals(actionId) && !YRCPlatformUI.hasPermissionForAction(actionId)) {
                    item.setEnabled(false);
                    item.dispose();
                }
			}
		}
	}

	/**
	 * Add Preference action item into menu of MainWindow
	 * @param newMenuBar
	 * @param preferenceActionId
	 */
	 public static void addPreferencesMenuItem(Menu newMenuBar, final String preferenceActionId) {
		if (!YRCPlatformUI.isVoid(newMenuBar)) {
			MenuItem[] items = newMenuBar.getItems();

			for (int i = 0; i < items.length; i++) {  // explore the action set bars
				MenuItem item = items[i];
				String itemText = item.getText();

				if(!item.isDisposed()){
					// The window menu is found by its unlocalized key, so this must run before
					// localizeMenuItems changes the text.
					if(YRCPlatformUI.equals(itemText, "YRCWindowMenu")){
						addPreferenceActionIntoWindowMenu(item.getMenu(), preferenceActionId);
						// Stops at the first window menu so the preference item is added at most
						// once per call.
						return;
					}
					// Sub menus are searched depth first when the item is not the window menu.
					addPreferencesMenuItem(item.getMenu(), preferenceActionId);
				}
			}
		}
	}

	 /**
	  * add the user preference action into window menu as the last menu item
	  * @param windowMenu
	  * @param preferenceActionId
	  */
	private static void addPreferenceActionIntoWindowMenu(final Menu windowMenu, final String preferenceActionId) {
		// A new MenuItem is appended at the end of the menu, making preference the last entry.
		MenuItem preferenceMenuItem = new MenuItem(windowMenu, SWT.CASCADE);
		// This text is a resource key; it shows localized only if localization runs afterwards.
		preferenceMenuItem.setText("Preference_WindowMenuItem");
		preferenceMenuItem.addSelectionListener(new SelectionAdapter() {
			 public void widgetSelected(SelectionEvent e) {
			    //invoke corresponding action class method.
				 YRCPlatformUI.fireAction(preferenceActionId);
			 }
		});
	}

	/**
	 * Does the config XML file has YRCUserPreferenceAction registered and its status set as enabled?
	 * If it is enabled, the method returns true. Else, YRCUserPreferenceAction won't be registered
	 * and therefore this method will return false.
	 */
	public static boolean canAddPreferenceActionIntoMenu() {
		boolean add = false;
		// Enabled state is only consulted when the action is registered, so unregistered always
		// gives false.
		if (YRCUserPreferenceManager.isPreferenceActionRegistered()) {
			YRCUserPreferenceManager.UserPreferenceData userPreferenceData = YRCUserPreferenceManager.getUserPreferenceData();
			if (userPreferenceData.isPreferenceActionEnabled()) {
				add = true;
			}
		}
		return add;
	}
  /* Localize the Cool Bar Items
   */
	public static void localizCoolBar(CoolBar coolBar)
	{
		CoolItem[] items = coolBar.getItems();
		for(int i=0; i < items.length; i++)
		{
			CoolItem item = items[i];
			// Assumes every cool item's control is a ToolBar; any other control throws a
			// ClassCastException.
			ToolBar coolToolBar = (ToolBar) item.getControl();
			ToolItem[] toolItems = coolToolBar.getItems();
			for (int j = 0; j < toolItems.length; j++)
			{
				ToolItem toolItem = toolItems[j];
				// The existing tooltip text serves as the resource key, so calling this twice
				// localizes already localized text.
				toolItem.setToolTipText(YRCPlatformUI.getString(toolItem.getToolTipText()));
			}
		}
	}

}
