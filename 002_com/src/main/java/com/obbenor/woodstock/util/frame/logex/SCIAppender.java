package com.obbenor.woodstock.util.frame.logex;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.frame.log.ServerLog;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class SCIAppender extends AppenderSkeleton{
	
	protected String fileNameFormat = null;
	
	public void setFileNameFormat(String fileNameFormat) {
		this.fileNameFormat = fileNameFormat;
	}

	public SCIAppender() {
		super();
	}

   // constructor taking an already created logger
    SCIAppender(String logName, Logger logger) {
    	super();
        scilogName = logName;
        scilog = logger;
    }

	private boolean rotateLogs = false;
	public void setRotateLogs(boolean b) {
		rotateLogs = b;
	}

	private int maxLogSize = -1;
	public void setMaxLogSize(int size) {
		maxLogSize = size;
	}

	private int maxNumLogs = -1;
	public void setMaxNumLogs(int numLogs) {
		maxNumLogs = numLogs;
	}

	private String fileName = null;
	// This setter is called during configuration.
	// We are defining a FILE log4j parameter name but it maps into a FileName in ServerLog instance.
	public void setFile(String file) {
		fileName = file;
	}

	private boolean showThreadInfo = false;
	public void setShowThreadInfo(boolean b) {
		showThreadInfo = b;
	}
	
	private Logger scilog;

	private String scilogName = null;     // in case we need to delete the logger from LogService
	@Override
	public void activateOptions() {
		if (scilog!=null) { // have injected so no-op here
			return;
		}

		if (fileName == null) {
			LogLog.error(G11N.getString("resources/afc", "File option not set for appender [{1}].", new String[] {name}) );
			return;
		}
		// All SCIAppender instances share the same Logger named "scilogger" if it is registered,
		// instead of a different logger name for each instance of SCIAppender.
		if (LogService.isLogger("scilogger")) {
			scilog = LogService.getLogger("scilogger");
		} else {	// create logger if not exists, then register it with LogService
			scilogName = "log4jappender."+name;
			scilog = new ServerLog();
			if (getLayout() instanceof SCICommonLayout) {
				((ServerLog)scilog).setIsPrefixNeeded(!((SCICommonLayout)getLayout()).isConversionPatternSet());
			}
			scilog.logLevel("ALL");
			scilog.setDisplayName("SCI");
			scilog.setMaxLogSize(maxLogSize);
			scilog.setLogRotate(rotateLogs);
			// Size and rotation settings are applied before open; the count, thread and
			// file-name-format settings come after it.
			scilog.open(fileName);
			scilog.setMaxNumLogs(maxNumLogs);
			scilog.setShowThread(showThreadInfo);
			scilog.setFileNameFormat(fileNameFormat);
			LogService.registerLogger(scilogName,scilog);
		}
	}

	/* line separator */
	private final static String LINE_SEP  	= System.getProperty("line.separator");

	/**
	 * This method adds the event to the stream.
	 * @param event
	 */
	@Override
	protected void append(LoggingEvent event) {
		if (scilog == null) {
			errorHandler.error("No logger set for the appender named [" + name + "].");
			return;
		}
		// format the message based on layout
		String fmsg = getLayout().format(event);
		// get the log "level" to pass to the logger
		String level = event.getLevel().toString();
		
		// extract throwable or just pass the message
		Throwable t = null;
		// The throwable is passed to the logger only when the layout does not print it itself, so
		// the stack trace is not written twice.
		if(getLayout().ignoresThrowable()) {
			ThrowableInformation ti = event.getThrowableInformation();
			if(ti != null) {
				t = ti.getThrowable();
			}
		}

		// One trailing line separator is removed because the logger adds its own line ending.
		if(fmsg.endsWith(LINE_SEP)) {
			fmsg = fmsg.substring(0, fmsg.length() - LINE_SEP.length());
		}

		/* If the layout in use is SCICommonLayout but a custom conversion pattern is set, there is no need to
		 * add the Woodstock prefix to every log line. This block tells ServerLog whether the prefix should be
		 * added or not. */
		if(scilog instanceof ServerLog) {
			// Reapplied on each event, so a layout whose pattern changes after activation is still
			// honoured.
			if(getLayout() instanceof SCICommonLayout) {
				((ServerLog)scilog).setIsPrefixNeeded(!((SCICommonLayout)getLayout()).isConversionPatternSet());
			}
		}

		// pass everything on to the logger
		scilog.write(level, fmsg, t);
	}

	@Override
	public void close() {
		if (scilogName!=null) {
			LogService.removeLogger(scilogName);
		}
	}

	@Override
	public boolean requiresLayout() {
		return true; // this appender needs a layout
	}

}
