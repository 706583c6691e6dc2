/*
 * Builds one node of a menu tree from a menu XML element. The action id is resolved from the
 * ResourceKey attribute, the hot key from that action id, and the description from a resource
 * lookup. Child nodes are added through addChild.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCKeyRegistry;
import com.pelmevel.yfc.rcp.internal.YRCUserResources;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class YRCMenu {

	private ArrayList children = new ArrayList();
	private String menuResourceKey;
	private String menuAction;
	private String description;
	private String hotKey;
	private String imageTheme;

	public YRCMenu( Element menuElement) {

		menuResourceKey = menuElement.getAttribute("ResourceKey");
		// This must run before the hot-key lookup, which is keyed by the action id.
		menuAction = getMenuAction(menuResourceKey);
		description = YRCPlatformUI.getString(menuElement.getAttribute("MenuDescription"));
		hotKey = YRCKeyRegistry.getInstance().getKey(menuAction, null);
		imageTheme = menuElement.getAttribute("Icon");
	}

	public void addChild(YRCMenu childMenu) {
		// YRCMenu does not override equals, so only the very same child object is skipped as a
		// duplicate.
		if (!children.contains(childMenu)){
			this.children.add(childMenu);
		}
	}

	private static String  getMenuAction(String menuResourceKey) {
		return YRCUserResources.getInstance().getActionId(menuResourceKey);                   
	}

	public String getMenuAction() {
		return menuAction;
	}
	
	/**
	 * The hot key is not looked up again here, so it stays tied to the action id from
	 * construction.
	 */
	public void setMenuAction(String actionId) {
		this.menuAction=actionId;
	}

	public String getMenuResourceKey() {
		return menuResourceKey;
	}
	
	public void setMenuResourceKey(String resourceKey) {
		this.menuResourceKey=resourceKey;
	}
	
	/**
	 * Returns the internal list itself, so changes to it change this menu's children.
	 */
	public ArrayList getChildren() {
		return children;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description=description;
	}

	public String getHotKey() {
		return hotKey;
	}
	
	public void setHotKey(String hotKey) {
		this.hotKey=hotKey;
	}
	
	public String getImageTheme() {
		return imageTheme;
	}
	
	public void setImageTheme(String imageTheme) {
		this.imageTheme=imageTheme;
	}

}
