package com.obbenor.woodstock.util.frame.logex;

import com.ibm.icu.lang.UCharacter;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

// Basic layout class for log4j.
public class SCIBasicLayout extends Layout {

    /**
     * Prefix added in front of messages that do not begin with an all-digit code, so lines from
     * older logging keep the same column layout.
     */
    private static final String OLD_LOGGING_CODE_MESSAGE = "000000000000 GLOBAL_SCOPE ";

    protected boolean applyFilters = true;
    public void setApplyFilters(boolean b) {
        applyFilters = b;
    }

    protected String filterSet = null;
    public void setFilterSet(String filterSet) {
        this.filterSet = filterSet;
    }

    protected boolean showSource = false;
    public void setShowSource(boolean b) {
        showSource = b;
    }

    // BC format is this:  "[[Class.getName()]]SEP msg"
    // where SEP = " " unless this flag is set to true, in which case SEP = "";
    protected boolean forceBCFormat = false;
    public void setForceBCFormat(boolean b) {
        forceBCFormat = b;
    }

    // caller as "className.methodName" from the event's location information
    private  final String getCaller(LoggingEvent event) {
		return event.getLocationInformation().getClassName()+"."+event.getLocationInformation().getMethodName();
    }

    /**
     * This builds a prefix that prepends caller info to the message that
     * a layout will be used to format.
     * @return The (optional) caller info prefix portion of the line being written.
     */
    protected final String getCallerInfo(LoggingEvent event) {
        // With showSource on, this gives "[[pkg.Cls.method]] " normally, or "[[pkg.Cls.method]]"
        // with no space when forceBCFormat is set.
        return showSource ? "[["+getCaller(event)+"]]"+(forceBCFormat ? "": " ") : ""; // BC format is this:  "[[Class.getName()]]SEP msg"
    }

    private LogFilterUtil filter = null;  // for this log

    /**
     * Formats a log message for output.  Subclasses typically override this method
     * to modify the formatting of the message.
     * @param event
     * @return the log message
     */
    
   public String format(LoggingEvent event) {
    	String callerInfo = getCallerInfo(event);
        String msg = String.valueOf(event.getMessage());
        // In BC format the caller prefix is part of the text checked for a leading code. That
        // prefix starts with '[', so the old-logging prefix is always added before it.
        if (forceBCFormat)
        	msg = checkOldLogging(callerInfo+msg)+LINE_SEP;
        else
        	msg = callerInfo+checkOldLogging(msg)+LINE_SEP;
        // If we have filters...
        if (filter != null)
            msg = filter.replaceMessage(msg);

        return msg;

    }

    /**
     * This layout does not directly handle throwables, so it "ignores" them.
     * That means that per formatted event it assumes throwables will appear
     * on the subsequent lines.  See the Layout class for details.
     */
    @Override
    public boolean ignoresThrowable() {
        return true;
    }

    /**
     * Creates the filter for this layout if filters are applied.
     */
    public void activateOptions() {
        // The filter is created only here; if activateOptions is never called, no filtering is
        // done.
        if (applyFilters)
            filter = new LogFilterUtil(filterSet, false);
    }
    /**
     * For example, "123456789012 rest" keeps its text because the 12 characters before the first
     * space at or after index 11 are all digits. "short" gets the prefix. A null message is
     * returned unchanged.
     */
    protected String checkOldLogging(String msg) {
        if (msg != null) {
            // if 11 chars or fewer, or there is no space at or after index 11,
            // or if all chars up to that space are not digits, then
            // apply SCI Code
            if (msg.length() > 11){
                int index = msg.indexOf(' ', 11);
                if (index < 11) {
                    msg = OLD_LOGGING_CODE_MESSAGE + msg;
                } else {
                    if (!isAllStrDigits(msg.substring(0, index)))
                        msg = OLD_LOGGING_CODE_MESSAGE + msg;
                }
            } else {
                msg = OLD_LOGGING_CODE_MESSAGE + msg;
            }
        }

        return msg;
    }

    private boolean isAllStrDigits(String checkString) {
        for (int i = 0; i < checkString.length(); i++) {
            if (!UCharacter.isDigit(checkString.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
