/*
 * Formats localized error messages: subclasses supply an ICU resource bundle, and each msg
 * overload looks up a pattern by error code and fills its numbered placeholders with the given
 * arguments.
 */
package com.pelmevel.interop.services;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.UResourceBundle;

public abstract class ErrorMessageResource {
	protected ErrorMessageResource() {
	}

	public abstract UResourceBundle getBundle();

	public String msg(String errorCode, Object x) {
		return MessageFormat.format(getBundle().getString(errorCode), new Object[] { x });
	}

	public String msg(String errorCode, Object x1, Object x2) {
		return MessageFormat.format(getBundle().getString(errorCode), new Object[] { x1, x2 });
	}

	public String msg(String errorCode, Object x1, Object x2, Object x3) {
		return MessageFormat.format(getBundle().getString(errorCode), new Object[] { x1, x2, x3 });
	}

	/**
	 * For example, the pattern "Order {0} not found" with the argument "A1" yields "Order A1 not
	 * found".
	 */
	public String msg(String errorCode, Object[] objs) {
		return MessageFormat.format(getBundle().getString(errorCode), objs);
	}
}
