package com.pelmevel.ycp.bcsupport;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * Converts an event's template and data from one version to the version before it (class named
 * per version, transaction and event in bcsupportevent.xml).
 */
public interface YCPBCEventSupport {
	/**
	 * The template rewritten in the older version's form.
	 */
	public YFCDocument convertTemplate(YFSContext env, YFCDocument template);

	/** The event data (a YFCDataBuf or a YFCDocument) in the older version's form. */
	public Object convertData(YFSContext env, Object data);
}
