package com.pelmevel.shared.ycp;

/**
 * Code registered at an extension point of {@link com.pelmevel.ycp.core.YCPExtensionPointRegistry};
 * the registry calls it with the context, the point's name and the object the caller hands on.
 */
public interface YCPExtension {
	/**
	 * The type of the third argument is chosen by each extension point; this interface fixes only
	 * Object.
	 */
	public void contribute(YFSContext env, String extensionPoint, Object context);
}
