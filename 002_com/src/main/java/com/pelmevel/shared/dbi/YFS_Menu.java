package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_MenuBase;
import com.pelmevel.shared.dbclasses.YFS_MenuDBHome;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.ycp.sm.YCPResourcePermission;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A menu entry: its sub menus (PARENT_MENU_KEY, in MENU_SEQ order) form the menu hierarchy of an
 * application, and the resource it opens decides who sees it.
 */
public abstract class YFS_Menu extends YFS_MenuBase {
	public YFS_Menu() {
		super();
	}

	/** The sub menus, in sequence. */
	public List getSubMenus() {
		// Queried on every call; nothing is cached.
		PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		builder.appendString("PARENT_MENU_KEY", "=", getMenu_Key());
		builder.appendOrderBy(" ORDER BY MENU_SEQ");
		return YFS_MenuDBHome.getInstance().listWithWhere(getDBContext(), builder, Integer.MAX_VALUE);
	}

	public YFCElement getXML(YFCDocument doc, int depth, YFCElement template) {
		return getXML(doc, depth, template, "Menu", null);
	}

	/**
	 * The menu and its sub menus down to depth levels (-1: all) under a SubMenu element. With a
	 * permission, a menu whose resource it does not have is left out (null), with its sub menus, and
	 * each menu given out is Active (what the menus' readers, the rich client's and the web UI's, show).
	 */
	public YFCElement getXML(YFCDocument doc, int depth, YFCElement template, String elementName, YCPResourcePermission op) {
		// A menu with no resource key, or one whose resource is not found, is shown to everyone.
		if (op != null && !YFCCommon.isVoid(getResource_Key())) {
			YFS_Resource oResource = YFS_ResourceDBHome.getInstance().selectWithPK(getDBContext(), getResource_Key());
			if (oResource != null && !op.hasPermission(oResource)) {
				return null;
			}
		}
		YFCElement e = getXML(doc, template, elementName);
		if (op != null) {
			e.setAttribute("Active", true);
		}
		// depth counts down, so 0 stops here and -1 never reaches 0, which takes every level.
		if (depth != 0) {
			YFCElement eSubMenu = null;
			for (Iterator i = getSubMenus().iterator(); i.hasNext();) {
				YFCElement eChild = ((YFS_Menu) i.next()).getXML(doc, depth - 1, template, elementName, op);
				if (eChild != null) {
					// SubMenu is created only when a child is shown, so a menu with no visible
					// children has no empty SubMenu element.
					if (eSubMenu == null) {
						eSubMenu = e.createChild("Sub" + elementName);
					}
					eSubMenu.appendChild(eChild);
				}
			}
		}
		return e;
	}

	/**
	 * Inserts or updates the menu from the XML, then each Menu under its SubMenu element (or
	 * directly under it) as a sub menu; with Reset=Y on the SubMenu element, stored sub menus not
	 * in the XML are deleted.
	 */
	public void updateRecursive(YFCElement eMenu) {
		// Taken before the update stores the record. A new record has no stored sub menus to
		// match, so the query is skipped.
		boolean newRecord = isNewRecord();
		readXML(eMenu);
		YFS_MenuDBHome.getInstance().updateRecursive(getDBContext(), this);
		YFCElement eSubMenus = eMenu.getChildElement("SubMenu");
		if (eSubMenus == null) {
			eSubMenus = eMenu;
		}
		List colChildren = newRecord ? new ArrayList() : getSubMenus();
		// A copy, so removing matched menus from it leaves colChildren whole for matching the
		// later elements.
		List colDeleted = eSubMenus.getBooleanAttribute("Reset") ? new ArrayList(colChildren) : null;
		for (YFCElement eSubMenu : eSubMenus.getChildren("Menu")) {
			YFS_Menu oChild = null;
			for (Iterator j = colChildren.iterator(); j.hasNext();) {
				YFS_Menu temp = (YFS_Menu) j.next();
				if (temp.equals(eSubMenu)) {
					oChild = temp;
					break;
				}
			}
			if (oChild == null) {
				oChild = YFS_Menu.newInstance(getDBContext());
			} else if (colDeleted != null) {
				colDeleted.remove(oChild);
			}
			// getMenu_Key is read after this menu is stored, and the child's readXML takes it from
			// the element.
			eSubMenu.setAttribute("ParentMenuKey", getMenu_Key());
			oChild.updateRecursive(eSubMenu);
		}
		// Deleted only after every element has been matched, so only the stored sub menus no
		// element matched are removed.
		if (colDeleted != null) {
			for (Iterator i = colDeleted.iterator(); i.hasNext();) {
				((YFS_Menu) i.next()).deleteRecursive();
			}
		}
	}

	/** Deletes the sub menus, depth first, then the menu. */
	public void deleteRecursive() {
		// Children are deleted first, so no sub menu is left pointing at a deleted parent.
		for (Iterator i = getSubMenus().iterator(); i.hasNext();) {
			((YFS_Menu) i.next()).deleteRecursive();
		}
		super.deleteRecursive();
	}
}
