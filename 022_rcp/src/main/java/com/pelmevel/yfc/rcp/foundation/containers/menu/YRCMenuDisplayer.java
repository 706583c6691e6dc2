package com.pelmevel.yfc.rcp.foundation.containers.menu;

import com.pelmevel.yfc.rcp.IYRCMenuDisplayer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * Supplies the menu panel; each call builds a new panel and keeps only the latest one in pnlMenu.
 */
public class YRCMenuDisplayer implements IYRCMenuDisplayer {

	private Composite pnlMenu;
	/** 
	 * Creates the menu panel for the given menu hierarchy.
	 * @param parent
	 * @param menuHierarchy
	 * @return Composite
	 */
	public  Composite getMenuPanel(Composite parent,Element menuHierarchy) {		
		pnlMenu = new YRCMenuPanel(parent, SWT.NONE,menuHierarchy);
		return pnlMenu;
	}
	

}
