package com.pelmevel.interop.services.defaulting;

import com.pelmevel.yfc.util.YFCLocale;

/**
 * Applies overrides of one kind to the document it was made for.
 */
public interface OverrideExecutor {

	/**
	 * The override must be of the kind that made this executor.
	 */
	void appplyOverride(TraversableOverride override, YFCLocale locale);
}
