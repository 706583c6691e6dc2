/*
 * Abstract base for content assist data. Subclasses supply getData, while filtering is a no-op and
 * themes and filter criteria have fixed defaults.
 */
package com.pelmevel.yfc.rcp;

import java.util.ArrayList;

public abstract class YRCContentAssistData implements IYRCContentAssistData {
	
	public abstract ArrayList getData();

	public void applyFilter(ArrayList completeData) {
	}

	public String getDialogTheme() {
		return "ContentAssistDialogTheme";
	}

	public String getInfoDialogTheme() {
		return "ContentAssistInfoDialogTheme";
	}

	public int getDefaultFilterCriteria() {
		return 0;
	}

}
