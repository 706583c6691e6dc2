/*
 * Contract for running a mashup, described by its metadata, against a target object within a
 * context.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

public interface ISCUIMashup
{
		Object execute(Object target, SCUIMashupMetaData mashupMetaData, SCUIContext context);
}
