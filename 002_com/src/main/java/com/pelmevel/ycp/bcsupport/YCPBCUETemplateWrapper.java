package com.pelmevel.ycp.bcsupport;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * Converts a user exit's template from one version to the version before it (class named per
 * version and user exit in bcsupportue.xml).
 */
public interface YCPBCUETemplateWrapper {
	/**
	 * The user exit's template in the older version's form.
	 */
	public YFCDocument convertTemplate(YFSContext env, YFCDocument template);
}
