/*
 * Callback pair run around each SCITestCase test; beforeTestCase's return value is passed to
 * afterTestCase.
 */
package com.pelmevel.yfc.junit;

import java.lang.reflect.Method;

public interface SCITestObserver {
	public abstract Object beforeTestCase(SCITestCase test, Method testMethod) throws Exception;

	public abstract void afterTestCase(SCITestCase test, Method testMethod, Object data) throws Exception;
}
