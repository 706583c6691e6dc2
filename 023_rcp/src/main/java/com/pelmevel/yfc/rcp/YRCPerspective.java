/*
 * Perspective factory whose createInitialLayout adds nothing, so the perspective opens with the
 * layout the platform supplies.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class YRCPerspective implements IPerspectiveFactory {
	
	public final static String ID_PERSPECTIVE = "com.pelmevel.yfc.rcp.YRCPerspective";
	
	public void createInitialLayout(IPageLayout layout) {		
	}
}
