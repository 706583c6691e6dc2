/*
 * Builds a fixed kiosk perspective that holds only the main kiosk view, after writing the
 * active-tab background end color into the current theme's color registry.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;

/**
 * This class sets the initial layout of the default RCP perspective.
 * @see IPageLayout
 */
public class YRCKioskPerspective implements IPerspectiveFactory {
	public static final String ID_PERSPECTIVE = "com.pelmevel.yfc.rcp.YRCKioskPerspective";

	public void createInitialLayout(IPageLayout layout) {
		Color clr = YRCPlatformUI.getBackGroundColor("org.eclipse.ui.workbench.ACTIVE_TAB_BG_END");
		RGB wbRgb = null;
		// Falls back to white, RGB 255,255,255, when no color is found for that key.
		if(clr==null)
			wbRgb = new RGB(255, 255, 255);		
		else
			wbRgb = clr.getRGB();
		
		
		PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry()
		.put("org.eclipse.ui.workbench.ACTIVE_TAB_BG_END", wbRgb);
		
		// The layout cannot be rearranged and the editor area is hidden; the view has no title and
		// takes the full 1.0 ratio above the editor area.
		layout.setFixed(true);
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView(YRCKioskMainView.ID_VIEW, false, IPageLayout.TOP, 1.0f,
				IPageLayout.ID_EDITOR_AREA);

	}

	

}
