package com.pelmevel.yfc.junit;

import java.io.StringWriter;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * The log of the tests: while a test runs, what the platform logs is also captured; the capture
 * of a test that failed is printed after it, the others are dropped.
 */
public final class SCITestLogSetup {

	/**
	 * This name is how removeCapture finds the capture appender, so only one is on the root at a
	 * time.
	 */
	private static final String CAPTURE_APPENDER = "SCITestCapture";

	private static StringWriter capture = null;

	private SCITestLogSetup() {
	}

	/** Makes sure the platform's log goes somewhere when the tests configured no appender. */
	public static synchronized void initialize() {
		Logger root = Logger.getRootLogger();
		// Only adds an appender when the root has none, so an existing log4j configuration is left
		// alone.
		if (!root.getAllAppenders().hasMoreElements()) {
			root.addAppender(new WriterAppender(new PatternLayout("%d %-5p [%c] %m%n"), System.out));
		}
	}

	/** Starts capturing the log of a test. */
	public static synchronized void enableTestLogging() {
		// Drops a capture left by a test that never called disableTestLogging, so captures never
		// pile up on the root logger.
		removeCapture();
		capture = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%d %-5p [%c] %m%n"), capture);
		appender.setName(CAPTURE_APPENDER);
		Logger.getRootLogger().addAppender(appender);
	}

	/** False stops capturing the current test's log (its trace level is set by the test itself). */
	public static synchronized void setLogCaptureEnabled(boolean enabled) {
		// True does nothing: a capture that was stopped is not restarted.
		if (!enabled) {
			removeCapture();
			capture = null;
		}
	}

	/** Stops capturing; prints what was captured when dump is true. */
	public static synchronized void disableTestLogging(boolean dump) {
		removeCapture();
		// capture is null after setLogCaptureEnabled(false), and then nothing is printed.
		if (dump && capture != null) {
			System.out.print(capture.toString());
		}
		capture = null;
	}

	private static void removeCapture() {
		Appender appender = Logger.getRootLogger().getAppender(CAPTURE_APPENDER);
		if (appender != null) {
			Logger.getRootLogger().removeAppender(appender);
			// Closing the appender also closes the StringWriter, but its text can still be read.
			appender.close();
		}
	}
}
