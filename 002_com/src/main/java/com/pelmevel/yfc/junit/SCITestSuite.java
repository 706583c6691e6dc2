package com.pelmevel.yfc.junit;

import junit.framework.Test;
import junit.framework.TestSuite;

/** The suite of a test class: one test per public test method of the class. */
public class SCITestSuite {

	private SCITestSuite() {
	}

	public static Test getSuite(Class<? extends SCITestCase> clazz) {
		// JUnit 3's TestSuite picks the public, no-argument, void methods whose names start with
		// "test".
		return new TestSuite(clazz);
	}
}
