package com.obbenor.security.dv;

import org.w3c.dom.Element;

/**
 * An object (such as a data type) that carries its own validation description: the XML element
 * from which its validation rules are registered, or null when it has none.
 */
public interface ISCDataValidationAware {

	/**
	 * null means the object has no rules to register.
	 */
	Element getValidationElement();
}
