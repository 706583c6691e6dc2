/*
 * Extends the log4j Logger with extra levels, formatting overloads, split exception logging, MDC
 * context and a per-thread XML trace buffer. Messages reach log4j by two private paths. The
 * lowLevelLogVerified overloads first require logAll, YFCLogManager.isLevelEnabled or the ALL
 * level, and put the current traceable into MDC. They then call lowLevelLog, which checks only the
 * repository threshold and this logger's effective level. Both paths end in forcedLog, which adds
 * the user id to MDC. XML trace entries are collected only between startXMLTrace and endXMLTrace.
 */
package com.pelmevel.yfc.log;

import com.ibm.icu.util.UResourceBundle;
import com.obbenor.woodstock.util.frame.log.LogMessage;
import com.obbenor.woodstock.util.frame.log.base.ISCILogger;
import com.pelmevel.yfc.core.YFCUserContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.Fmt;
import com.pelmevel.yfc.util.YFCException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.Priority;

/**
 * -- Logging levels used by Yantra.
 * <p>
 * DEBUG Designates fine-grained informational events that are mostly useful to
 * debug an application.
 * <p>
 * ERROR Designates error events that might still allow the application to
 * continue running.
 * <p>
 * ERRORDTL Designates error details events that might still allow the
 * application to continue running.
 * <p>
 * FATAL Designates very severe error events that will presumably lead the
 * application to abort.
 * <p>
 * INFO Designates informational messages that highlight the progress of the
 * application at coarse-grained level.
 * <p>
 * OFF The highest possible rank and is intented to turn off logging.
 * <p>
 * TIMER Run-Time Information that can be used to monitor bottlenecks in the system.
 * <p>
 * WARN Designates potentially harmful situations.
 */

public class YFCLogCategory extends Logger implements ISCILogger {
    /**
     * Passed to log4j as the wrapper class name, so location data in the output points at the code
     * that called into this class rather than at these methods.
     */
    private static final String FQCN = YFCLogCategory.class.getName();

    /**
     * Passed to every Logger.getLogger call here so that loggers log4j creates are YFCLogCategory.
     * If a logger of that name already exists as another class, log4j returns it and the casts
     * below throw ClassCastException.
     */
    private static YFCLogCategoryFactory fac = new YFCLogCategoryFactory();

    private static UResourceBundle bundle;

    /**
     * Instantiate a YFCLogCategory class with the specified name.
     * 
     * @param name
     */
    public YFCLogCategory(String name) {
        super(name);
    }

    /**
     * Gets a YFCLogCategory instance corresponding to the class name.
     * 
     * @param clazz
     *            The name of the class is used as the key for the underlying
     *            Log4j system.
     * @return YFCLogCategory instance
     */
    public static YFCLogCategory instance(Class clazz) {
        return instance(clazz.getName());
    }

    /**
     * Gets a YFCLogCategory instance corresponding to the passed in name.
     * 
     * @param name
     *            The name to use as the key for the underlying Log4j system.
     * @return YFCLogCategory instance
     */
    public static YFCLogCategory instance(String name) {
        return (YFCLogCategory) Logger.getLogger(name, fac);
    }

    /**
     * Gets a YFCLogCategory instance corresponding to the passed in name.
     * This duplicates the {@link #instance(String)} method.
     * 
     * @param name
     *            The name to use as the key for the underlying Log4j system.
     * @return YFCLogCategory instance
     */
    public static Logger getLogger(String name) {
        return (YFCLogCategory) Logger.getLogger(name, fac);
    }

    public void verbose(String str) {
        lowLevelLogVerified(str, YFCLogLevel.VERBOSE);
    }

    /**
     * Writes two separate VERBOSE entries: the text first, then the exception through
     * logException.
     */
    public void verbose(String str, Exception ex) {
        verbose(str);
        verbose(ex);
    }

    public void verbose(Exception ex) {
        logException(FQCN, YFCLogLevel.VERBOSE, YFCLogLevel.VERBOSE, ex);
    }

    public void debug(String str) {
        lowLevelLogVerified(str, YFCLogLevel.DEBUG);
    }

    /**
     * These overloads test YFCLogUtil.isDebugEnabled before calling Fmt.fmt, so no formatting work
     * is done when debug is off; lowLevelLogVerified then applies its own checks as well. The int
     * and boolean values become a String and a Boolean before formatting.
     */
    public void debug(String str, String value1) {
        if (YFCLogUtil.isDebugEnabled()) {
            String obj = value1;
            String formatted = Fmt.fmt(str, new Object[] { obj });
            lowLevelLogVerified(formatted, YFCLogLevel.DEBUG);
        }
    }

    public void debug(String str, boolean value1) {
        if (YFCLogUtil.isDebugEnabled()) {
            Boolean obj = Boolean.valueOf(value1);
            String formatted = Fmt.fmt(str, new Object[] { obj });
            lowLevelLogVerified(formatted, YFCLogLevel.DEBUG);
        }
    }

    public void debug(String str, int value1) {
        if (YFCLogUtil.isDebugEnabled()) {
            String obj = Integer.toString(value1);
            String formatted = Fmt.fmt(str, new Object[] { obj });
            lowLevelLogVerified(formatted, YFCLogLevel.DEBUG);
        }
    }

    public void debug(String str, Object value1, Object value2) {
        if (YFCLogUtil.isDebugEnabled()) {
            String formatted = Fmt.fmt(str, new Object[] { value1, value2 });
            lowLevelLogVerified(formatted, YFCLogLevel.DEBUG);
        }
    }

    public void debug(String str, Object value1, Object value2, Object value3) {
        if (YFCLogUtil.isDebugEnabled()) {
            String formatted = Fmt.fmt(str, new Object[] { value1, value2, value3 });
            lowLevelLogVerified(formatted, YFCLogLevel.DEBUG);
        }
    }

    public void debug(String str, Object value1, Object value2, Object value3, Object value4) {
        if (YFCLogUtil.isDebugEnabled()) {
            String formatted = Fmt.fmt(str, new Object[] { value1, value2, value3, value4 });
            lowLevelLogVerified(formatted, YFCLogLevel.DEBUG);
        }
    }

    public void sqldebug(String str) {
        lowLevelLogVerified(str, YFCLogLevel.SQLDEBUG);
    }

    /**
     * Begin and end are only paired in the registry if isTimerEnabled gives the same answer at
     * both calls, since each checks it separately.
     */
    public void beginTimer(String str) {
        if (YFCLogUtil.isTimerEnabled()) {
            YFCLogRegistry.timerAdd(str);
            lowLevelLogVerified(str + " - Begin", YFCLogLevel.TIMER);
        }
    }

    public void endTimer(String str) {
        if (YFCLogUtil.isTimerEnabled()) {
            long endValue = YFCLogRegistry.timerRemove(str);
            // For str "load" and a returned value of 42 the entry reads "load - End -  [42]", with
            // two spaces before the bracket.
            lowLevelLogVerified(str + " - End - " + " [" + endValue + "]", YFCLogLevel.TIMER);
        }
    }

    public void timer(String str) {
        lowLevelLogVerified(str, YFCLogLevel.TIMER);
    }

    /**
     * info, warn, error and errordtl go straight to lowLevelLog, so only log4j thresholds filter
     * them, not YFCLogManager or logAll. They also carry no YantraComponent MDC value.
     */
    public void info(String str) {
        lowLevelLog(str, YFCLogLevel.INFO);
    }

    public void warn(String str) {
        lowLevelLog(str, YFCLogLevel.WARN);
    }

    public void error(String str) {
        lowLevelLog(str, YFCLogLevel.ERROR);
    }

    /**
     * Unlike the debug overloads, these format before any level check, so Fmt.fmt runs even when
     * ERROR output is disabled.
     */
    public void error(String str, Object value1, Object value2) {
        String formatted = Fmt.fmt(str, new Object[] { value1, value2 });
        lowLevelLog(formatted, YFCLogLevel.ERROR);
    }

    public void error(String str, Object value1, Object value2, Object value3) {
        String formatted = Fmt.fmt(str, new Object[] { value1, value2, value3 });
        lowLevelLog(formatted, YFCLogLevel.ERROR);
    }

    public void error(String str, Object value1, Object value2, Object value3, Object value4) {
        String formatted = Fmt.fmt(str, new Object[] { value1, value2, value3, value4 });
        lowLevelLog(formatted, YFCLogLevel.ERROR);
    }

    public void errordtl(String str) {
        lowLevelLog(str, YFCLogLevel.ERRORDTL);
    }

    /**
     * The summary goes at ERROR and the details (error XML or stack trace) at ERRORDTL.
     */
    public void error(Exception ex) {
        logException(FQCN, YFCLogLevel.ERROR, YFCLogLevel.ERRORDTL, ex);
    }

    /**
     * Both lines of one exception share a bracketed millisecond stamp so the summary and detail
     * entries can be matched. A RuntimeException "boom" at time 12345 gives "[12345] boom" at the
     * main level and "[12345]" followed by the stack trace at the detail level.
     */
    private void logException(String callerFQCN, Level mainLogLevel, Level detailLogLevel, Exception ex) {
        long time = System.currentTimeMillis();
        String timeStr = "[" + time + "]";
        String name = ex.getClass().getName();

        // Matched by exact class name, so subclasses of that exception fall through to the later
        // branches.
        if ("com.pelmevel.yfs.japi.YFSException".equals(name)) {
            handleYFSException(callerFQCN, mainLogLevel, detailLogLevel, ex, timeStr);
        } else if (ex instanceof YFCException) {
            // The summary is the ErrorDescription attribute and the detail is getXMLErrorBuf. The
            // error code sits in MDC under YantraErrorCode for both writes.
            String errorCode = ((YFCException) ex).getAttribute("ErrorCode");
            MDC.put("YantraErrorCode", errorCode);
            lowLevelLogEx(callerFQCN, timeStr + ((YFCException) ex).getAttribute("ErrorDescription"),
                    mainLogLevel);
            lowLevelLogEx(callerFQCN, timeStr + ((YFCException) ex).getXMLErrorBuf(), detailLogLevel);
            MDC.remove("YantraErrorCode");
        } else {

            // A null message prints as "null".
            lowLevelLogEx(callerFQCN, timeStr + " " + ex.getMessage(), mainLogLevel);
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            lowLevelLogEx(callerFQCN, timeStr + sw.toString(), detailLogLevel);
        }
    }

    /**
     * Parses the exception message as XML and reads the Error child of its root. The summary is
     * its ErrorDescription, or its ErrorCode when the description is the placeholder text; the
     * detail is always the raw message. If parsing or lookup throws, a generic summary and the raw
     * message are logged instead. The finally block clears YantraErrorCode whether or not it was
     * set.
     */
    private void handleYFSException(String callerFQCN, Level mainLogLevel, Level detailLogLevel, Exception ex,
            String timeStr) {
        try {
            YFCDocument aDoc = YFCDocument.getDocumentFor(ex.getMessage());
            YFCElement aElm = aDoc.getDocumentElement().getChildElement("Error");
            if (aElm != null) {
                String errorCode = aElm.getAttribute("ErrorCode");
                MDC.put("YantraErrorCode", errorCode);

                String sErrorMessage = aElm.getAttribute("ErrorDescription");

                if ("Error description not available".equals(sErrorMessage)) {
                    sErrorMessage = aElm.getAttribute("ErrorCode");
                }
                lowLevelLogEx(callerFQCN, timeStr + " " + sErrorMessage, mainLogLevel);

            } else {
                // With no Error element, no error code goes into MDC and a fixed summary is used.
                lowLevelLogEx(callerFQCN, timeStr + " YFS Exception", mainLogLevel);
            }
            lowLevelLogEx(callerFQCN, timeStr + ex.getMessage(), detailLogLevel);
        } catch (Exception aEx) {
            lowLevelLogEx(callerFQCN, timeStr + "  YFS Exception", mainLogLevel);
            lowLevelLogEx(callerFQCN, timeStr + ex.getMessage(), detailLogLevel);
        } finally {
            MDC.remove("YantraErrorCode");
        }
    }

    // --Do not use this method directly.
    private void lowLevelLogEx(String callerFQCN, String msg, Level logLevel) {
        // Levels at or above INFO bypass the YFCLogManager check, so exception lines at those
        // levels depend only on log4j thresholds; lower levels must pass lowLevelLogVerified.
        if (logLevel.isGreaterOrEqual(YFCLogLevel.INFO)) {
            lowLevelLog(callerFQCN, msg, logLevel);
        } else {
            
            lowLevelLogVerified(callerFQCN, msg, logLevel);
        }
    }

    // --Do not use this method directly.
    private void lowLevelLogVerified(Object message, Level level) {
        lowLevelLogVerified(FQCN, message, level);
    }

    // --Do not use this method directly.
    private void lowLevelLogVerified(String callerFQCN, Object message, Level level) {
        lowLevelLogVerified(callerFQCN, message, level, null);
    }

    // --Do not use this method directly.
    private void lowLevelLogVerified(String callerFQCN, Object message, Level level, Throwable t) {
        // Any one of the three conditions is enough. Passing here does not guarantee output, since
        // lowLevelLog still applies the repository threshold and effective level. YantraComponent
        // holds the current traceable only for this write.
        if (logAll() || YFCLogManager.isLevelEnabled(level.toInt()) || (level == YFCLogLevel.ALL)) {
            String trc = YFCLogManager.getCurrentTraceable();
            MDC.put("YantraComponent", trc);
            lowLevelLog(callerFQCN, message, level, t);
            MDC.remove("YantraComponent");
        }
    }

    // --Do not use this method directly.
    private void lowLevelLog(Object message, Level level) {
        lowLevelLog(FQCN, message, level);
    }

    // --Do not use this method directly.
    private void lowLevelLog(String callerFQCN, Object message, Level level) {
        lowLevelLog(callerFQCN, message, level, null);
    }

    // -- Do not use this method directly.
    private void lowLevelLog(String callerFQCN, Object message, Level level, Throwable t) {
        // The repository-wide threshold is checked first and applies even to ALL. Only ALL skips
        // the effective-level test, which is how forceLog gets past this logger's own level.
        if (this.getLoggerRepository().isDisabled(level.toInt()))
            return;
        if (level.isGreaterOrEqual(this.getEffectiveLevel()) || (level == YFCLogLevel.ALL)) {
            forcedLog(callerFQCN, level, message, t);
        }
    }

    /**
     * Passes null as the throwable to log4j, so exception text appears only in the message strings
     * that logException builds. A missing user id is recorded as "system", and the MDC keys are
     * removed in reverse order after the write.
     */
    protected void forcedLog(String fqcn, Priority level, Object message, Throwable t) {
        String userid = YFCUserContext.getInstance().getUserId();

        if (userid == null) {
            userid = "system";
        }
        MDC.put("AppUserId", userid);
        MDC.put("YFCLogCat", true);
        super.forcedLog(fqcn, level, message, null);
        MDC.remove("YFCLogCat");
        MDC.remove("AppUserId");
    }

    /**
     * Overrides log4j's caller-class form of log. For an Exception, super.log applies log4j's
     * level checks and reaches forcedLog here without the throwable; logException then adds
     * summary and detail lines. ERROR maps the detail to ERRORDTL, while other levels use the
     * converted level for both lines. Other throwables, and none, go through lowLevelLogVerified.
     */
    public void log(String fqcn, Priority level, Object message, Throwable t) {
        if (t != null && t instanceof Exception) {
            if (logAll() || YFCLogManager.isLevelEnabled(level.toInt()) || (level == YFCLogLevel.ALL)) {
                super.log(fqcn, level, message, null);
                if (Level.ERROR.equals(level)) {
                    logException(fqcn, YFCLogLevel.ERROR, YFCLogLevel.ERRORDTL, (Exception) t);
                } else {
                    Level ylevel = YFCLogLevel.toLevel(level.toInt());
                    logException(fqcn, ylevel, ylevel, (Exception) t);
                }
            }
        } else {

            lowLevelLogVerified(fqcn, message, YFCLogLevel.toLevel(level.toInt()), t);

        }
    }

    /**
     * Both branches write at the ERROR level. A String with an Exception becomes two separate
     * entries, text and exception.
     */
    public void fatal(Object message, Throwable t) {
        if (message instanceof String && t instanceof Exception) {
            error(message);
            error((Exception) t);
        } else {
            super.error(message, t);
        }
    }

    /**
     * The text is gated like any DEBUG message, but the exception is logged at ERROR and ERRORDTL,
     * so it appears even when debug output is off.
     */
    public void debug(Object message, Throwable t) {
        if (message instanceof String && t instanceof Exception) {
            debug(message);
            error((Exception) t);
        } else {
            super.debug(message, t);
        }
    }

    public void error(Object message, Throwable t) {
        // Also accepts a LogMessage, which errorLogMessage relies on to split message and
        // exception.
        if ((message instanceof String || message instanceof LogMessage) && t instanceof Exception) {
            error(message);
            error((Exception) t);
        } else {
            super.error(message, t);
        }
    }

    /**
     * Logs only the description at WARN, without the detail text. Both the transaction id and the
     * error code are in MDC during the write.
     */
    public void warn(String tranId, YFCException ex) {
        MDC.put("YantraTranId", tranId);
        String errorCode = ex.getAttribute("ErrorCode");
        String sErrorMessage = ex.getAttribute("ErrorDescription");
        MDC.put("YantraErrorCode", errorCode);
        lowLevelLog(sErrorMessage, YFCLogLevel.WARN);
        MDC.remove("YantraErrorCode");
        MDC.remove("YantraTranId");
    }

    /**
     * As with debug, the exception part is logged at ERROR rather than WARN.
     */
    public void warn(Object message, Throwable t) {
        if (message instanceof String && t instanceof Exception) {
            warn(message);
            error((Exception) t);
        } else {
            super.warn(message, t);
        }
    }

    public void info(Object message, Throwable t) {
        // The exception part is logged at ERROR rather than INFO.
        if (message instanceof String && t instanceof Exception) {
            info(message);
            error((Exception) t);
        } else {
            super.info(message, t);
        }
    }

    // Special Log Levels
    public void commtrace(String str) {
        lowLevelLogVerified(str, YFCLogLevel.COMMTRACE);
    }

    /**
     * ALL passes the gate in lowLevelLogVerified and the effective-level test, so only the
     * repository threshold can stop it.
     */
    public void forceLog(String str) {
        lowLevelLogVerified(str, YFCLogLevel.ALL);
    }

    public void log(String bundlekey, Throwable t) {
        // l7dlog looks bundlekey up in the logger's resource bundle, as set through
        // setResourceBundle, and logs at ERROR.
        super.l7dlog(Level.ERROR, bundlekey, t);
    }

    public void assertLog(boolean assertion, String msg) {
        super.assertLog(assertion, msg);
    }

    public String getCurrentLevel() {
        // Reports the root logger's level, not this logger's; toString needs the root to have a
        // level set, or it throws NullPointerException.
        Logger root = Logger.getRootLogger();
        return root.getLevel().toString();
    }

    /**
     * Per-instance flag; logAll() also consults ancestors.
     */
    private boolean logAll = false;

    public void setLogAll(boolean b) {
        logAll = b;
    }

    /**
     * Walks up the parent chain while parents are YFCLogCategory and returns true at the first one
     * with the flag set; a plain log4j parent ends the search with false. A logger "a.b" without
     * the flag under "a" with it set returns true.
     */
    protected boolean logAll() {
        if (logAll)
            return true;

        Category parent = getParent();
        if (parent != null && parent instanceof YFCLogCategory)
            return ((YFCLogCategory) parent).logAll();
        else
            return false;

    }

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Start Public methods that marry YFCLogCategory level with YFCLogUtil values
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public boolean isVerboseEnabled() {
        // Each of these checks needs the log4j level enabled and, unless logAll() holds, the
        // matching YFCLogUtil switch; if either is off the result is false.
        if (isEnabledFor(YFCLogLevel.VERBOSE)) {
            if (logAll())
                return true;
            else
                return YFCLogUtil.isVerboseEnabled();
        } else {
            return false;
        }
    }

    public boolean isDebugEnabled() {
        // Uses log4j's standard DEBUG check, while the others pass YFCLogLevel levels to
        // isEnabledFor.
        if (super.isDebugEnabled()) {
            if (logAll())
                return true;
            else
                return YFCLogUtil.isDebugEnabled();
        } else {
            return false;
        }
    }

    public boolean isSqldebugEnabled() {
        if (isEnabledFor(YFCLogLevel.SQLDEBUG)) {
            if (logAll())
                return true;
            else
                return YFCLogUtil.isSqldebugEnabled();
        } else {
            return false;
        }
    }

    public boolean isTimerEnabled() {
        if (isEnabledFor(YFCLogLevel.TIMER)) {
            if (logAll())
                return true;
            else
                return YFCLogUtil.isTimerEnabled();
        } else {
            return false;
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // End Public methods that marry YFCLogCategory level with YFCLogUtil values
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public void setResourceBundle(UResourceBundle bundle) {
        // ICU's UResourceBundle is a java.util.ResourceBundle, so this hands it to log4j for the
        // bundlekey lookups in log(String, Throwable).
        super.setResourceBundle(bundle);
    }

    /**
     * Holds each thread's list of YFCTraceMessageHolder entries, with null meaning tracing is off.
     * Because the field is static, every logger instance on that thread shares the list.
     */
    private static ThreadLocal trace = new ThreadLocal();

    /**
     * Keeps any existing list, so calling it while tracing is already on does not discard entries.
     */
    public static void startXMLTrace() {
        List traceList = (List) trace.get();
        if (traceList == null) {
            traceList = new ArrayList();
            trace.set(traceList);
        }
    }

    /**
     * Discards the collected entries as well as turning tracing off.
     */
    public static void endXMLTrace() {
        trace.set(null);
    }

    /**
     * Returns null when tracing is off; otherwise each top-level entry becomes a LogMessage child
     * of a Trace element. Entries without details get their plain text and ReferenceType TEXT.
     * Entries with details get a serialized inner LogMessage document as their Message, with
     * LogMessageDetail children carrying Key and Value and ReferenceType TraceXML. Example:
     * xmltrace("a"), xmlTraceDetail("k","v") and xmltrace("b") give a TraceXML child with detail
     * k=v and a TEXT child "b".
     */
    public static com.pelmevel.yfc.dom.YFCElement getTraceXML() {
        List traceList = (List) trace.get();
        com.pelmevel.yfc.dom.YFCElement traceDoc = null;
        com.pelmevel.yfc.dom.YFCElement logMessageElem = null;
        YFCTraceMessageHolder infoMessageHolder = null;
        YFCTraceMessageHolder childMessageHolder = null;
        com.pelmevel.yfc.dom.YFCDocument messageDoc = null;
        com.pelmevel.yfc.dom.YFCElement messageElem = null;
        com.pelmevel.yfc.dom.YFCElement detailMessageElem = null;
        if (traceList != null) {
            traceDoc = com.pelmevel.yfc.dom.YFCDocument.createDocument("Trace").getDocumentElement();
            int numMessages = traceList.size();
            for (int i = 0; i < numMessages; i++) {
                infoMessageHolder = (YFCTraceMessageHolder) traceList.get(i);
                logMessageElem = traceDoc.createChild("LogMessage");
                if (infoMessageHolder.hasDetailMessages()) {
                    messageDoc = com.pelmevel.yfc.dom.YFCDocument.createDocument("LogMessage");
                    messageElem = messageDoc.getDocumentElement();
                    List childMessages = infoMessageHolder.getDetailMessages();
                    Iterator iter = childMessages.iterator();
                    while (iter.hasNext()) {
                        childMessageHolder = (YFCTraceMessageHolder) iter.next();
                        detailMessageElem = messageElem.createChild("LogMessageDetail");
                        detailMessageElem.setAttribute("Key",
                                childMessageHolder.getMessageIdentifier());
                        detailMessageElem.setAttribute("Value",
                                childMessageHolder.getMessageString());
                    }
                    messageElem.setAttribute("Message",
                            infoMessageHolder.getMessageString());
                    logMessageElem.setAttribute("Message",
                            messageElem.toString());
                    logMessageElem.setAttribute("ReferenceType", "TraceXML");
                } else {
                    logMessageElem.setAttribute("Message",
                            infoMessageHolder.getMessageString());
                    logMessageElem.setAttribute("ReferenceType", "TEXT");
                }
            }
            // Resetting the list means each call returns only entries added since the previous
            // call, while tracing stays on.
            endXMLTrace();
            startXMLTrace();
        }
        return traceDoc;
    }

    /**
     * Does nothing while tracing is off. The entry has no identifier and becomes a top-level
     * LogMessage.
     */
    public void xmltrace(String str) {
        List traceList = (List) trace.get();
        if (traceList != null) {
            traceList.add(new YFCTraceMessageHolder(str));
        }
    }

    /**
     * Attaches to the most recent top-level entry. With none yet, the pair becomes a top-level
     * entry instead, so ("k","v") on an empty list is stored as "k|v".
     */
    public void xmlTraceDetail(String key, String value) {
        List traceList = (List) trace.get();
        if (traceList != null) {
            int numMessages = traceList.size();
            if (numMessages > 0) {
                YFCTraceMessageHolder previousMessageHolder = (YFCTraceMessageHolder) traceList
                        .get(numMessages - 1);
                previousMessageHolder.addDetailInformation(key, value);
            } else {
                xmltrace(key + "|" + value);
            }
        }
    }

    /**
     * Top-level entries are built with a null identifier and text only. Detail entries carry the
     * key as identifier and the value as text, in a list created on the first addDetailInformation
     * call.
     */
    private class YFCTraceMessageHolder {
        private String messageIdentifier = null;
        private String messageString = null;
        private YFCTraceMessageHolder parentMessage = null;
        private List detailMessages = null;

        public YFCTraceMessageHolder(String message) {
            this(null, message);
        }

        public YFCTraceMessageHolder(String identifier, String message) {
            messageIdentifier = identifier;
            messageString = message;
        }

        public String getMessageIdentifier() {
            return messageIdentifier;
        }

        public String getMessageString() {
            return messageString;
        }

        public YFCTraceMessageHolder getParentMessage() {
            return parentMessage;
        }

        public boolean isParentMessage() {
            return (this.getParentMessage() == null);
        }

        public List getDetailMessages() {
            return detailMessages;
        }

        public boolean hasDetailMessages() {
            return (detailMessages != null && detailMessages.size() > 0);
        }

        public void addDetailInformation(String identifier, String message) {
            if (detailMessages == null) {
                detailMessages = new ArrayList();
            }
            detailMessages.add(new YFCTraceMessageHolder(identifier, message));
        }
    }

    /**
     * Of the Object overloads, debug, timer, commTrace and forceLog take the verified path, while
     * error, fatal, warn and info are filtered only by log4j thresholds.
     */
    public void debug(Object message) {
        lowLevelLogVerified(message, YFCLogLevel.DEBUG);
    }

    public void error(Object message) {
        lowLevelLog(message, YFCLogLevel.ERROR);
    }

    public void fatal(Object message) {
        lowLevelLog(message, YFCLogLevel.FATAL);
    }

    public void warn(Object message) {
        lowLevelLog(message, YFCLogLevel.WARN);
    }

    public void timer(Object str) {
        lowLevelLogVerified(str, YFCLogLevel.TIMER);
    }

    public void commTrace(Object str) {
        lowLevelLogVerified(str, YFCLogLevel.COMMTRACE);
    }

    public void forceLog(Object str) {
        lowLevelLogVerified(str, YFCLogLevel.ALL);
    }

    public void info(Object str) {
        lowLevelLog(str, YFCLogLevel.INFO);
    }

    /**
     * These ISCILogger methods forward LogMessage objects to the matching Object overloads, so the
     * same filtering applies.
     */
    public void errorLogMessage(LogMessage message) {
        error(message);
    }

    public void errorLogMessage(LogMessage message, Throwable t) {
        error(message, t);
    }

    public void fatalLogMessage(LogMessage message) {
        fatal(message);
    }

    public void timerLogMessage(LogMessage message) {
        timer(message);
    }

    public void debugLogMessage(LogMessage message) {
        debug(message);
    }

    public void warnLogMessage(LogMessage message) {
        warn(message);
    }

    public void commTraceLogMessage(LogMessage message) {
        commTrace(message);
    }

    public void infoLogMessage(LogMessage message) {
        info(message);
    }

    public void forceLogMessage(LogMessage message) {
        forceLog(message);
    }
}
