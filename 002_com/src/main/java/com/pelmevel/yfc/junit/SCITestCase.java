/*
 * Base class for JUnit 3 tests, wrapping each test in shared setup, logging and checks. setUp
 * makes sure a per-class context exists, running the one-time setup itself when no LocalTestSetup
 * did. It then pushes a partition named after the class, notifies the registered observers, and
 * finally calls initializeTestCase. tearDown undoes these steps, running cleanupTestCase first and
 * the one-time teardown last. runTest skips ignored tests, switches on test logging, and enforces
 * an expected error code and a time limit. It logs failures with the file and line of the failing
 * assert, and records testFailed. LocalTestSetup runs the one-time setup and teardown once around
 * a whole suite instead.
 */
package com.pelmevel.yfc.junit;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.extensions.TestSetup;
import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;

import org.w3c.dom.Document;

public abstract class SCITestCase extends TestCase {
	/**
	 * Optional hook for all test cases; does nothing by default.
	 */
	protected static void initializeForAllTestCases() throws Exception {}

	protected static void cleanUpForAllTestCases() throws Exception {}

	//================= Per test case methods =========================
	protected void initializeTestCase() throws Exception {}

	protected void cleanupTestCase() throws Exception {}
	
	//================= start: Utility methods =========================
	protected final static Document getDoc(YFCDocument doc) {
		return doc == null ? null : doc.getDocument();
	}
	
	protected final static Document getDoc(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}
	
	protected final static YFCDocument getYDoc(Document doc) {
		return doc == null ? null : YFCDocument.getDocumentFor(doc);
	}

	protected final static YFCDocument getYDoc(String xml) {
		return YFCDocument.getDocumentFor(xml);
	}

	/**
	 * Asserts that the two documents match.
	 */
	protected final void assertDocsEqual(YFCDocument expectedDoc, YFCDocument outDoc) {
		SCIJUnitHelper.assertDocsEqual(expectedDoc, outDoc, -1, null);
	}

	/**
	 * Asserts that the two documents match, using the given time tolerance and ignored attributes.
	 */
	protected final void assertDocsEqual(YFCDocument expectedDoc, YFCDocument outDoc, int toleranceInMinutes, String[] ignoreAttrs) {
		SCIJUnitHelper.assertDocsEqual(expectedDoc, outDoc, toleranceInMinutes, ignoreAttrs);
	}

	/**
	 * Asserts that the expected error code and the thrown error code are the same.
	 */
	protected final void assertErrorCode(String expectedCode, Exception e) {
		String foundErrorCode = SCIJUnitHelper.getErrorCode(e);
		// The exception is logged only on a mismatch, so its stack trace is kept before
		// assertEquals fails. A null expectedCode throws NullPointerException here.
		if(!expectedCode.equals(foundErrorCode))
			YFCLogCategory.instance(this.getClass()).error("Unexpected Exception", e);
		assertEquals("Error code is different", expectedCode, foundErrorCode);
	}
	//================= end: Utility methods =========================

	//================= start: Set up per-test case =========================
	private boolean isSingleTest = false;

	/**
	 * Holds the value returned by startLogging from setLogLevel until resetLogLevel hands it back.
	 */
	SCITestLogLevel logLevel = null;
	private String partitionId = null;

	/**
	 * The observer count is captured in setUp. tearDown then calls afterTestCase on exactly the
	 * observers that received beforeTestCase, even if more register in between. This holds because
	 * registerTestObserver only appends.
	 */
	private int numObservers = -1;
	private List<Object> observerData;

	/**
	 * tearDown and setUp are declared final; subclasses use initializeTestCase and cleanupTestCase instead.
	 */
	protected final void setUp() throws Exception {
		// A null context means no LocalTestSetup ran for this class, for example when a single
		// test is run alone. This test then does the one-time setup itself, and isSingleTest makes
		// tearDown undo it.
		if(SCIJUnitHelper.getContext(this.getClass()) == null) {
			isSingleTest = true;
			SCIJUnitHelper.oneTimeSetup(this.getClass());
		}
		YFSContext context = SCIJUnitHelper.getContext(this.getClass());

		if(context != null) {
			// The returned id is kept so tearDown pops the same partition.
			partitionId = context.getPoolResolver().pushPartition(getClass().getName());
		}
		else
			partitionId = null;

		numObservers = testObserverList.size();
		observerData = new ArrayList<Object>(numObservers);
		for(int i = 0; i < numObservers; i++) {
			// Each observer's return value is stored at that observer's index and handed back to
			// it in afterTestCase.
			observerData.add(testObserverList.get(i).beforeTestCase(this, getTestMethod()));
		}

		SCIJUnitHelper.invoke(this, "initializeTestCase", false);
	}

	protected final void tearDown() throws Exception {
		// Subclass cleanup runs first, while the observers' data, the partition and the context
		// are all still in place.
		SCIJUnitHelper.invoke(this, "cleanupTestCase", false);

		for(int i = 0; i < numObservers; i++) {
			testObserverList.get(i).afterTestCase(this, getTestMethod(), observerData.get(i));
		}

		if(partitionId != null) {
			YFSContext context = SCIJUnitHelper.getContext(this.getClass());
			context.getPoolResolver().popPartition(partitionId);
		}


		if(isSingleTest) {
			SCIJUnitHelper.oneTimeTearDown(this.getClass());
			isSingleTest = false;
		}
	}

	private Method getTestMethod() {
		try {
			// A null parameter-type array means a public method with no arguments named after the
			// test. If none exists the result is null, and every caller must accept that.
			return this.getClass().getMethod(getName(), (Class<?>[])null);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private void setLogLevel() throws Exception {
		logLevel = null;
		final Method testMethod = getTestMethod();
		// With no method found, logLevel stays null, and resetLogLevel later passes that null to
		// stopLogging.
		if(testMethod != null)
			logLevel = SCIJUnitHelper.startLogging(this.getClass(), testMethod);
	}

	private void resetLogLevel() throws Exception {
		SCIJUnitHelper.stopLogging(this.getClass(), getName(), logLevel);
		logLevel = null;
	}

	/**
	 * The list is static, so an observer registered from any subclass applies to every
	 * SCITestCase. The copy-on-write list lets observers register while another test is iterating
	 * it.
	 */
	private static List<SCITestObserver> testObserverList = new CopyOnWriteArrayList<SCITestObserver>();

	public static void registerTestObserver(SCITestObserver observer) {
		testObserverList.add(observer);
	}

	/**
	 * Called before each test when SCIJUnitHelper reports no ignore message for the test method.
	 * A non-null return value causes the test to be skipped with that message.
	 */
	protected String getIgnoredTestMessage(Method m) {
		return null;
	}

	protected boolean testFailed;

	@Override
	protected void runTest() throws Throwable {
		// The helper's message wins; the subclass hook is asked only when the helper returns null.
		// An ignored test returns before the try block. JUnit therefore sees it pass, and logging
		// was never enabled, so there is nothing to reset.
		String msg = SCIJUnitHelper.getIgnoredTestMessage(getTestMethod());
		if(msg == null)
			msg = getIgnoredTestMessage(getTestMethod());
		if(msg != null) {
			testFailed = false;
			System.out.println("Ignoring " + getName() + ": " + msg);
			return;
		}


		SCITestLogSetup.enableTestLogging();

		setLogLevel();

		//capture log if the annotation does not disable it
		if(!SCIJUnitHelper.isAutoLogging(this))
			SCITestLogSetup.setLogCaptureEnabled(false);

		testFailed = false;

		try {
			long maxTime = SCIJUnitHelper.getMaxTime(getTestMethod());
			String errorCode = SCIJUnitHelper.getExpectedErrorCode(getTestMethod());

			long startTime = System.currentTimeMillis();

			// fail throws AssertionFailedError, which is an Error rather than an Exception. It
			// therefore escapes the catch below and is not mistaken for the expected exception.
			if(errorCode == null) {
				super.runTest();
			} else {
				try {
					super.runTest();
					fail("Expected error code " + errorCode + " but no exception was thrown");
				} catch (Exception e) {
					String foundErrorCode = SCIJUnitHelper.getErrorCode(e);
					if(!errorCode.equals(foundErrorCode))
						YFCLogCategory.instance(this.getClass()).error("Unexpected Exception", e);
					assertEquals("Error code is different", errorCode, foundErrorCode);
				}
			}

			// A maxTime of zero or less disables the check. The elapsed time includes the
			// error-code handling. For example, maxTime 500 with 650 ms elapsed fails.
			if(maxTime > 0 && maxTime < (System.currentTimeMillis() - startTime))
				fail("Test case too slow: took " + (System.currentTimeMillis() - startTime) + "ms, max " + maxTime + "ms");
		}
		catch (AssertionFailedError err) {
			testFailed = true;
			StackTraceElement [] elem = err.getStackTrace();
			String lineInfo = null;
			// Takes the first frame that is neither an assert method nor an Assert class, which is
			// the test line that asserted. For example, the frames Assert.fail, Assert.assertTrue,
			// MyTest.testX give "MyTest.java:42: ".
			for(int pos = 0; elem != null && pos < elem.length && lineInfo == null; pos++) {
				if(!elem[pos].getMethodName().contains("assert") && !elem[pos].getClassName().contains("Assert"))
					lineInfo = elem[pos].getFileName() + ":" + elem[pos].getLineNumber() + ": ";
			}
			if(lineInfo == null)
				lineInfo = "";
			// The frame lands in this class when the failure came from the error-code or timing
			// fail calls above, so the test name is used instead.
			if(lineInfo.startsWith("SCITestCase.java"))
				lineInfo = getName() + ": ";
			YFCLogCategory.instance(this.getClass()).error("Assertion failed: " + lineInfo + err.getMessage());
			throw err;
		} 
		catch (Throwable t) {
			// Both catch blocks set testFailed and rethrow, so JUnit still reports the failure.
			testFailed = true;
			YFCLogCategory.instance(this.getClass()).error("Test Case Failed", t);
			throw t;
		}
		finally {
			// Auto-logging is read before the log level is reset. disableTestLogging gets true
			// only when auto-logging is on and the test failed.
			final boolean isLogging = SCIJUnitHelper.isAutoLogging(this);
			resetLogLevel();
			SCITestLogSetup.disableTestLogging(isLogging && testFailed);
		}
	}

	boolean isTestFailed() {
		return testFailed;
	}

	public static abstract class LocalTestSetup extends TestSetup {
		final boolean isEnabled;
		final Class<? extends SCITestCase> testClass;

		public LocalTestSetup(final Class<? extends SCITestCase> clazz) {
			this(clazz, SCITestSuite.getSuite(clazz));
		}

		public LocalTestSetup(final Class<? extends SCITestCase> clazz, final Test test) {
			super(test);
			this.testClass = clazz;
			// Computed once from the class-level SCITest annotation. When an ignore message
			// exists, both setUp and tearDown do nothing.
			this.isEnabled = SCIJUnitHelper.getIgnoredTestMessage(clazz.getAnnotation(SCITest.class)) == null;
		}

		protected void setUp() throws Exception {
			if(!isEnabled)
				return;
			// If oneTimeSetup throws, closeContext is attempted and any error it raises is only
			// printed. The exception from oneTimeSetup still propagates.
			boolean isSuccess = false;
			try {
				SCIJUnitHelper.oneTimeSetup(testClass);
				isSuccess = true;
			} finally {
				if(!isSuccess) {
					try {
						SCIJUnitHelper.closeContext(testClass);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		protected void tearDown() throws Exception {
			if(!isEnabled)
				return;
			SCIJUnitHelper.oneTimeTearDown(testClass);
		}
	}

	static protected class ClassFinder extends SecurityManager {
		private static ClassFinder instance = new ClassFinder();
		public static Class<? extends SCITestCase> get() {return instance.getCurrentClass();}
		/**
		 * Frames 0 and 1 are both ClassFinder methods, so calling get through any further wrapper
		 * method would shift which class is returned.
		 */
		private Class<? extends SCITestCase> getCurrentClass() {
			return (Class<? extends SCITestCase>) getClassContext()[2]; // index 2 is the class that called get()
		}
	}
}
