/*
 * Contract for looking up display text by a key; GreexXPathUtils passes its missing-namespace
 * message through it.
 */
package com.pelmevel.ycp.greex;

public interface BundleReslover {

	public String getString(String bundleKey);
}
