/*
 * Contract for a header customization: it receives the main panel, then user info text and a
 * title.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import org.eclipse.swt.widgets.Composite;

public interface YRCStoreHeaderXP {

	void setCustomPanel(Composite pnlMain);
	void setUserInfo(String userInfo);
	void setTitle(String title);
}
