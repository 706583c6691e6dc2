package com.pelmevel.ycp.greex;

/**
 * Implementations render themselves as text using the context and a padding amount.
 */
public interface Readable {

	/**
	  * Returns a readable text for this object.
	  * @param context
	  * @param padding
	  */
	 public String getReadableText(GreexContext context, int padding);
}
