package com.obbenor.ui.web.platform.state.mashup;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

/**
 * Mashup for the list of UI-State records; it returns no result.
 * 
 */
public class SCUIGetListOfUIStates implements ISCUIMashup{

	/**
	 * Always returns null.
	 */
	public Object execute(Object enhPage, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		// The page, metadata and context are ignored, and the result is always null.
		return null;
	}
}
