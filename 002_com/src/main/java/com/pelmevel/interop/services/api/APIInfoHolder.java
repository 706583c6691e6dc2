/*
 * Immutable pairing of an API name with its input document, constructible only within this
 * package.
 */
package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.dom.YFCDocument;

public class APIInfoHolder {
	
	public final String apiName;
	public final YFCDocument apiInput;
	
	APIInfoHolder(String sApiName, YFCDocument oInput) {
		apiName = sApiName;
		apiInput = oInput;
	}
}
