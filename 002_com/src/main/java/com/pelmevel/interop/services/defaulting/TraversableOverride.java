package com.pelmevel.interop.services.defaulting;

import com.pelmevel.yfc.dom.YFCDocument;

/**
 * An override together with the way to the elements it applies to; the executor made for a
 * document walks that way and applies the override to each element found.
 */
public abstract class TraversableOverride {

	private final Override override;

	protected TraversableOverride(Override override) {
		this.override = override;
	}

	public Override getOverride() {
		return override;
	}

	/**
	 * Makes an executor bound to doc. Apply this override only through an executor it made.
	 */
	public abstract OverrideExecutor newOverrideExecutor(YFCDocument doc);
}
