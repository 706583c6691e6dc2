package com.pelmevel.ycp.sys.admin;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;

import org.apache.log4j.Level;

/**
 * The component traces of this server (an API, service, agent or the like traced at a level of
 * its own), kept by {@link YFCLogManager}. Registered with the remote manager as "Logger", so the
 * trace administration of every server is reached by name through a broadcast.
 */
public class YCPLoggerImpl {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPLoggerImpl.class);

	/** The levels a component can be traced at, most detailed first. */
	private static final String[] TRACE_LEVELS = { YFCLogLevel.VERBOSE.toString(), YFCLogLevel.SQLDEBUG.toString(),
			YFCLogLevel.TIMER.toString(), Level.DEBUG.toString() };

	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final YCPLoggerImpl instance = new YCPLoggerImpl();

	private YCPLoggerImpl() {
	}

	public static YCPLoggerImpl getInstance() {
		return instance;
	}

	/** Traces the component <code>name</code> of <code>type</code> at <code>level</code>. */
	public void setTraceLevel(String type, String name, String level) {
		cat.debug("Trace " + type + " " + name + " at " + level);
		YFCLogManager.addTraceable(type, name);
		YFCLogManager.setTraceable(type, name, YFCLogLevel.toLevel(level).toInt(), true);
	}

	public void removeTraceable(String type, String name) {
		YFCLogManager.removeTraceable(type, name);
	}

	/** The traced components (all types when <code>type</code> is null) as a Traces document. */
	public String getTraceables(String type) {
		// Returned as a string rather than a document.
		return YFCDocument.getDocumentFor(YFCLogManager.getTraceables(type)).getString();
	}

	public String[] getTraceLevels() {
		// A copy, so callers cannot overwrite the shared level list.
		return TRACE_LEVELS.clone();
	}

	/** Turns every component trace off. */
	public void reset() {
		YFCLogManager.clearAll();
	}
}
