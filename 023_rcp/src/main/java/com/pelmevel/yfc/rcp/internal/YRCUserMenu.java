/*
 * Builds the application's SWT menu bar from an XML menu hierarchy and keeps handles for changing
 * it later. showUserMenu stores the bar in a static field and calls createSubMenu, which recurses
 * through nested elements. createSubMenu makes one cascade item per active entry, records each
 * action item in actionIdMenuItemMap and picks the home action. setMenuImage, removeMenuImage and
 * enableMenuItem then act on built items, while checkedMenuList holds checks asked for before
 * their item exists. A tasks drop-down added to the bar is refilled by updateTasksMenu from a list
 * of related tasks.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCMenu;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.WorkbenchPart;
import org.w3c.dom.Element;

/**
 * This Class has the handles to the Main Menu of the logged in user.
 * 
 *
 */
public class YRCUserMenu {

    /**
     * One shared instance is created when the class loads, so the item map, queued checks and
     * tasks menu persist for every caller of getInstance.
     */
    private static YRCUserMenu _userMenu = new YRCUserMenu();

    /**
     * Static main menu bar; getShell reads its shell, so showUserMenu must set it before
     * drop-downs are created, and enableMenuItem starts its search from it.
     */
    private static Menu menu = null;

    /**
     * This is the 'Action ID' associated with the 'Menu' to open when the user launches the application
     */

    private static String userHomeActionId = "";

    /**
     * This is the 'Resource Key' associated with the 'Menu' to open when the user launches the application
     */

    private static String userHomeResourceKey = "";

    private Element elemMenuHierarchyForUser = null;

    private int homeResourceLevel = 1;

    /**
     * Not a depth: createSubMenu raises it each time a call that built at least one active entry
     * returns, so it only ever grows from 0.
     */
    private int currentLevel = 0;

    /**
     * Maps each action id to its menu item; a later item with the same action overwrites the
     * earlier one, so setMenuImage and removeMenuImage reach only the last.
     */
    private Map actionIdMenuItemMap = new HashMap();

    private YRCMenu rootMenu;

    public static YRCUserMenu getInstance() {
        return _userMenu;
    }

    /**
     * Nothing is built unless the root is present, marked Active and has a first child element;
     * the bar and hierarchy are stored even when the root is inactive.
     */
    public void showUserMenu(Element elemRootMenu, Menu menuBar, boolean addTasksMenu) {

        if (!YRCPlatformUI.isVoid(elemRootMenu)) {
            setMenu(menuBar);
            this.setElemMenuHierarchyForUser(elemRootMenu);
            if (!YRCPlatformUI.isVoid(elemRootMenu) && YRCXmlUtils.getBooleanAttribute(elemRootMenu, "Active")) {
                Element elemFstChildOfRoot = YRCXmlUtils.getFirstChildElement(elemRootMenu);

                if (!YRCPlatformUI.isVoid(elemFstChildOfRoot)) {
                    // The root node stands for the menu bar; its first child holds the menu entries.
                    rootMenu = new YRCMenu(elemRootMenu);
                    createSubMenu(menuBar, elemFstChildOfRoot, rootMenu, addTasksMenu);
                }
            }
        }
    }

    private Shell getShell() {
        return getMenu().getShell();
    }

    private void createSubMenu(Menu menu, Element submenu, YRCMenu parentMenu, boolean addTasksMenu) {
        // for each submenu create a new sub menu and attach them to the newly created MenuItem
        boolean hasActiveMenuEntries = false;
        for (Iterator itrFst = YRCXmlUtils.getChildren(submenu); itrFst.hasNext();) {
            Element elemMenu = (Element) itrFst.next();

            // The tasks menu is added just before the last child is handled, so it lands before
            // the last top-level entry, or last if that entry is inactive; with no children none
            // is made.
            if (addTasksMenu && menu.equals(YRCUserMenu.getMenu()) && !itrFst.hasNext()) {
                addTasksMenu(menu);
            }

            if (YRCXmlUtils.getBooleanAttribute(elemMenu, "Active")) {
                hasActiveMenuEntries = true;
                YRCMenu menuObj = new YRCMenu(elemMenu);
                parentMenu.addChild(menuObj);

                String menuResourceKey = menuObj.getMenuResourceKey();
                final String menuAction = menuObj.getMenuAction();
                String desc = menuObj.getDescription();
                String hotKey = menuObj.getHotKey();
                // Each active entry becomes a cascade item tagged with its resource key and
                // action; enableMenuItem matches on the Action data.
                final MenuItem menuItem = new MenuItem(menu, SWT.CASCADE);
                menuItem.setData("ResourceKey", menuResourceKey);
                menuItem.setData("Action", menuAction);
                if (!YRCPlatformUI.isVoid(hotKey)) {
                    // The hot key follows a tab, which SWT shows as the item's accelerator text.
                    desc += "\t" + hotKey;
                }
                setIconForMenuItem(menuItem, menuObj, menuAction);
                menuItem.setText(desc);
                if (!YRCPlatformUI.isVoid(menuAction)) {

                    // The home action is picked only while no home resource key is set, and that
                    // key is static, so a later showUserMenu keeps the first choice unless
                    // setUserHomeResourceKey clears it. Example: bar menus A and B; A's own action
                    // is seen at level 0 and skipped, A's drop-down returning raises currentLevel
                    // to 1, so B's action, or else the first action in B's drop-down, becomes
                    // home.
                    if (YRCPlatformUI.isVoid(userHomeResourceKey)) {
                        /*
                         * currentLevel == homeResourceLevel is to check if the Home page is a top level tab. If the Home page
                         * is a second level tab and if it is the first tab encountered in the first level menu then it may cause
                         * problems.
                         */
                        if (currentLevel == homeResourceLevel) {
                            userHomeResourceKey = menuResourceKey;
                            userHomeActionId = menuAction;
                        }
                    }
                    actionIdMenuItemMap.put(menuAction, menuItem);
                    menuItem.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            executeAcion(menuAction);
                        }
                    });
                }
                // check for subMenu
                Element elemSubMenu = YRCXmlUtils.getFirstChildElement(elemMenu);
                // An entry's first child element holds its sub-entries; the recursion passes false
                // so only the bar gets a tasks menu.
                if (!YRCPlatformUI.isVoid(elemSubMenu)) {
                    // create new Menu and attach to menuItem
                    Menu menuForMenuItem = new Menu(getShell(), SWT.DROP_DOWN);
                    menuItem.setMenu(menuForMenuItem);
                    createSubMenu(menuForMenuItem, elemSubMenu, menuObj, false);
                }
            }

        }

        if (hasActiveMenuEntries) {
            currentLevel++;
        }
    }

    /**
     * The drop-down is kept in tasksMenu for updateTasksMenu to refill; its cascade item shows the
     * current task name.
     */
    private void addTasksMenu(Menu parentMenu) {
        MenuItem menuItem = new MenuItem(parentMenu, SWT.CASCADE);
        menuItem.setText(getTaskName());
        tasksMenu = new Menu(getShell(), SWT.DROP_DOWN);
        menuItem.setMenu(tasksMenu);
    }

    private String getTaskName() {
        String taskName = null;
        WorkbenchPart page = YRCDesktopUI.getCurrentPart();

        if (page instanceof YRCEditorPart) {
            taskName = ((YRCEditorPart) page).getTaskName();

        }
        // When the current part is not a YRCEditorPart, the key becomes "null_TASK_MENU"; if the
        // lookup returns the key unchanged, the generic related tasks label is used instead.
        String localizedTaskName = YRCPlatformUI.getString(taskName + "_TASK_MENU");
        if (YRCPlatformUI.equals(taskName + "_TASK_MENU", localizedTaskName)) {
            return YRCPlatformUI.getString("YRCRelatedTasksViewMenu");
        }
        return localizedTaskName;
    }

    /**
     * An image theme on the entry wins; only entries without one get the checked image queued by
     * setMenuImage.
     */
    private void setIconForMenuItem(MenuItem menuItem, YRCMenu menuObj, String actionId) {
        if (!YRCPlatformUI.isVoid(menuObj.getImageTheme())) {
            Image img = YRCPlatformUI.getImage(menuObj.getImageTheme());
            if (!YRCPlatformUI.isVoid(img))
                menuItem.setImage(img);
        } else if (checkedMenuList.contains(actionId)) {
            Image menuImage = YRCThemeManager.getInstance().getImage("MenuCheckedImage");
            if (menuItem != null && menuImage != null) {
                menuItem.setImage(menuImage);
            } else {
                YRCPlatformUI
                        .trace("Could not find the theme entry: " + "MenuCheckedImage"
                                + "\tCannot set the checked image on the menu item for actionId: " + actionId);
            }
        }

    }

    private void executeAcion(String menuAction) {
        if (!YRCPlatformUI.isVoid(menuAction)) {
            YRCPlatformUI.fireAction(menuAction);
        }
    }

    /**
     * returns the main menu of the application.
     * 
     * @return
     */
    public static Menu getMenu() {
        return menu;
    }

    /**
     * Sets the main menu of the application.
     * 
     */
    private static void setMenu(Menu menu) {
        YRCUserMenu.menu = menu;
    }

    /**
     * @return the userHomeActionId
     */

    public static String getUserHomeActionId() {
        return userHomeActionId;
    }

    /**
     * @param userHomeActionId
     *            the userHomeActionId to set
     */
    public static void setUserHomeActionId(String userHomeActionId) {
        YRCUserMenu.userHomeActionId = userHomeActionId;
    }

    /**
     * Returns element containing the complete menu hierarchy for the logged in user
     * 
     * @return
     */
    public Element getElemMenuHierarchyForUser() {
        return elemMenuHierarchyForUser;
    }

    /**
     * Sets element containing the complete menu hierarchy for the logged in user
     * 
     * @param elemMenuHierarchyForUser
     */
    public void setElemMenuHierarchyForUser(Element elemMenuHierarchyForUser) {
        this.elemMenuHierarchyForUser = elemMenuHierarchyForUser;
    }

    /**
     * This method is called to display the home page page on startup.
     */
    public void showHomePage() {

        String homeActionId = getUserHomeActionId();
        if (!YRCPlatformUI.isVoid(homeActionId)) {
            YRCPlatformUI.fireAction(homeActionId);
        }

    }

    /**
     * Enables or disables the menu items bound to the given action id.
     * 
     * @param actionID
     * @param enabled
     */
    public void enableMenuItem(String actionID, boolean enabled) {

        if (!YRCPlatformUI.isVoid(actionID)) {
            enableMenuItem(getMenu(), actionID, enabled);
        }

    }

    /**
     * Depth-first over all items: every item whose Action data matches is set and reported to
     * YRCActionActivator and the search goes on, so duplicates are all updated; a matching item's
     * own submenu is not searched.
     */
    private void enableMenuItem(Menu menu, String actionID, boolean enabled) {
        MenuItem[] rootMenuItem = menu.getItems();
        if (!YRCPlatformUI.isVoid(rootMenuItem))
            for (int i = 0; i < rootMenuItem.length; i++) {
                if (YRCPlatformUI.equals(rootMenuItem[i].getData("Action"), actionID)) {

                    rootMenuItem[i].setEnabled(enabled);

                    YRCActionActivator.getInstance().activate(actionID, enabled);

                } else if (!YRCPlatformUI.isVoid(rootMenuItem[i].getMenu())) {

                    enableMenuItem(rootMenuItem[i].getMenu(), actionID, enabled);
                }
            }

    }

    /**
     * Returns the 'Resource Key' associated with the 'Menu' to open when the user launches the application
     * 
     * @return userHomeResourceKey
     */

    public static String getUserHomeResourceKey() {
        return userHomeResourceKey;
    }

    /**
     * Sets the 'Resource Key' associated with the 'Menu' to open when the user launches the application
     * 
     * @param userHomeResourceKey
     */
    public static void setUserHomeResourceKey(String userHomeResourceKey) {
        YRCUserMenu.userHomeResourceKey = userHomeResourceKey;
    }

    private ArrayList checkedMenuList = new ArrayList();

    /**
     * A built item gets the checked image now; otherwise the id is queued so setIconForMenuItem
     * applies it when createSubMenu builds that action.
     */
    public void setMenuImage(String actionId) {
        MenuItem menuItem = (MenuItem) actionIdMenuItemMap.get(actionId);
        if (menuItem != null) {

            Image menuImage = YRCThemeManager.getInstance().getImage("MenuCheckedImage");
            if (menuImage != null) {
                menuItem.setImage(menuImage);
            } else {
                YRCPlatformUI
                        .trace("Could not find the theme entry: " + "MenuCheckedImage"
                                + "\tCannot set the checked image on the menu item for actionId: " + actionId);
            }
        } else {
            checkedMenuList.add(actionId);
        }
    }

    /**
     * ArrayList.remove drops only the first occurrence, so an id queued twice by setMenuImage
     * stays queued after one call.
     */
    public void removeMenuImage(String actionId) {
        MenuItem menuItem = (MenuItem) actionIdMenuItemMap.get(actionId);
        if (menuItem != null) {
            menuItem.setImage(null);
        } else {
            checkedMenuList.remove(actionId);
        }
    }

    public YRCMenu getRootMenu() {
        return rootMenu;
    }

    // Task List which appears under MenuBar(as tasks menu)
    private Menu tasksMenu = null;

    public Menu getTasksMenu() {
        return tasksMenu;
    }

    /**
     * Only traces when addTasksMenu never ran or the menu is disposed. Old items are disposed and
     * the title refreshed before the empty-list check, so an empty list leaves a current, empty
     * tasks menu.
     */
    public void updateTasksMenu(ArrayList relatedTasksList) {
        if (tasksMenu == null || tasksMenu.isDisposed()) {
            YRCPlatformUI.trace("The tasks menu has not been created or has been dsposed."
                    + "\nTasks menu updation failed.");
            return;
        }
        disposeChildren(tasksMenu);
        Menu currentMenu = null;
        String currentGroupId = null;
        tasksMenu.getParentItem().setText(getTaskName());
        if (relatedTasksList == null || relatedTasksList.size() == 0) {
            return;
        }

        // Unset or void property means the grouped submenu layout.
        String showAsSubMenuProperty = System.getProperty("showtasksassubmenu");
        if (YRCPlatformUI.isVoid(showAsSubMenuProperty)) {
            showAsSubMenuProperty = "true";
        }
        boolean showAsSubMenu = YRCXmlUtils.getBoolean(showAsSubMenuProperty);

        for (int i = 0; i < relatedTasksList.size(); i++) {
            final YRCRelatedTask relatedTask;
            MenuItem item;
            if (showAsSubMenu) {

                relatedTask = (YRCRelatedTask) relatedTasksList.get(i);
                // A new group submenu starts whenever the group id differs from the previous
                // task's, so only adjacent tasks share one: groups A, A, B, A give three submenus
                // A, B, A.
                if (!relatedTask.getGroupId().equals(currentGroupId)) {
                    currentGroupId = relatedTask.getGroupId();
                    currentMenu = new Menu(getShell(), SWT.DROP_DOWN);
                    MenuItem item1 = new MenuItem(tasksMenu, SWT.CASCADE);
                    item1.setMenu(currentMenu);
                    item1.setText(YRCPlatformUI.getString(currentGroupId));
                }
                item = new MenuItem(currentMenu, SWT.CASCADE);
                item.setText(YRCPlatformUI.getString(relatedTask.getName()));

            } else {
                relatedTask = (YRCRelatedTask) relatedTasksList.get(i);
                currentGroupId = relatedTask.getGroupId();
                item = new MenuItem(tasksMenu, SWT.CASCADE);
                item.setMenu(currentMenu);
                // The flat layout puts each task directly in the tasks menu, labelled from
                // MENU_TASK with group and task name.
                item.setText(YRCPlatformUI.getFormattedString("MENU_TASK", //$NON-NLS-1$
                        new String[] { YRCPlatformUI.getString(currentGroupId), YRCPlatformUI.getString(relatedTask.getName()) }));

            }
            // Each listener captures its own final relatedTask, so selection fires that task's
            // action id.
            item.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {

                    YRCPlatformUI.fireAction(relatedTask.getActionId());
                }
            });
        }
    }

    private void disposeChildren(Menu parentMenu) {
        MenuItem items[] = parentMenu.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].dispose();
        }

    }

}
