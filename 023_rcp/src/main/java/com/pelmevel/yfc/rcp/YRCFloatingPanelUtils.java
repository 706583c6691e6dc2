/*
 * Static entry points that open a floating panel built from the given data, and check or close the
 * panel that is currently open.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFloatingPanel;

public class YRCFloatingPanelUtils {
	public static void showFloatingPanel(YRCFloatingPanelData floatingPanelData)
	{
		YRCFloatingPanel floatingComposite = new YRCFloatingPanel(floatingPanelData);
		floatingComposite.show();
	}
	public static boolean isFloatingPanelOpened()
	{
		return YRCFloatingPanel.isFloatingPanelOpened();
	}
	public static void closeFloatingPanel()
	{
		YRCFloatingPanel.closeFloatingPanel();
	}

}
