package com.obbenor.woodstock.util.frame.logex;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogMessage;
import com.obbenor.woodstock.util.frame.log.LogMessageRenderer;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Properties;

import org.apache.log4j.MDC;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class SCICommonLayout extends SCIFilteredPatternLayout {
	public static final String APPENDER_DEFAULT_PATTERN = "appender.default.pattern";
	public static final String DEFAULT_PATTERN = "pattern";
	private SCIPatternParser parser;
	private String conversionPatternRef = null;
	private String defaultPattern = null; 
	private Properties properties;
	private boolean isConversionPatternSet = false;
	
	/**
	 * No-param constructor
	 */
	public SCICommonLayout() {
		super();
	}
	
	/**
	 * Constructor
	 * @param pattern The pattern
	 */
	public SCICommonLayout(String pattern) {
		super(pattern);
	}
	
	/**
	 * Returns whether a custom pattern has been set
	 * @return the state
	 */
	public boolean isConversionPatternSet() {
		return this.isConversionPatternSet;
	}
	
	/**
	 * Sets a boolean to show that the conversion pattern has been set.
	 * This allows special handling of lines in ServerLog to avoid putting
	 * parts of the old WoodstockLayout prefix into any messages that are 
	 * sent using this layout.
	 * @param isConversionPatternSet
	 */
	public void setIsConversionPatternSet(boolean isConversionPatternSet) {
		this.isConversionPatternSet = isConversionPatternSet;
	}
	
    private boolean showSource = false;
    /**
     * Sets whether caller info is prepended to LogMessage output.
     * @param b
     */
    protected void setShowSource(boolean b) {
        showSource = b;
    }
    
	@Override
	protected PatternParser createPatternParser(String pattern) {
		parser = new SCIPatternParser(pattern);
		return parser;
	}
	
	/**
	 * Sets the java Properties object
	 * @param props
	 */
	public void setProperties(Properties props) {
		this.properties = props;
	}
	
	@Override
	public void activateOptions() {
		
		// Properties set through setProperties take priority over the "logService" properties
		// file.
		if(properties == null) {
			// Load the logService properties
			properties = Manager.getProperties("logService");
		}
		
		String convPattern = null;

		// Pattern referenced by conversionPatternRef
		if(properties != null && !YFCCommon.isVoid(this.conversionPatternRef) 
				&& !YFCCommon.isVoid(properties.getProperty(this.conversionPatternRef))) {
			convPattern = properties.getProperty(this.conversionPatternRef);
			
		// Appender default pattern
		} else if(properties != null && (!YFCCommon.isVoid(properties.getProperty(APPENDER_DEFAULT_PATTERN)))){
			convPattern = properties.getProperty(APPENDER_DEFAULT_PATTERN);
		
		// 'pattern' property in logService
		} else if(properties != null && (!YFCCommon.isVoid(properties.getProperty(DEFAULT_PATTERN)))){
			convPattern = properties.getProperty(DEFAULT_PATTERN);
		
		// If anything else fails and a default has been provided, use that
		} else if(this.defaultPattern != null) {
			convPattern = this.defaultPattern;
		}
		
		// Actually sets the conversion pattern to be used, and records the state so ServerLog can adjust its treatment
		// of lines accordingly.
		if(convPattern != null) {
			// If no pattern is found, the flag stays false and the parent's pattern is kept, so
			// ServerLog still adds its prefix.
			setIsConversionPatternSet(true);
			super.setConversionPattern(convPattern);
		}
        
        super.activateOptions();
	}
	
	/**
	 * Sets the property name of a specific pattern to load from logService properties
	 * @param convPattern The pattern string
	 */
	public void setConversionPatternRef(String convPattern) {
		if(!YFCCommon.isVoid(convPattern)) {
			this.conversionPatternRef = convPattern;
		}
	}
	
	/**
	 * Sets a default pattern in case all else fails
	 * @param defConvPattern The default pattern
	 */
	public void setDefaultConversionPattern(String defConvPattern) {
		if(!YFCCommon.isVoid(defConvPattern)) {
			this.defaultPattern = defConvPattern;
		}
	}
	
    @Override
    public String format(LoggingEvent event) {
    	// The MDC values are cleared first so values from an earlier event on this thread do not
    	// leak into a message that is not a LogMessage.
    	if (parser != null && (parser.requiresLogCode() || parser.requiresLogKey())) {
    		MDC.remove("LogCode");
    		MDC.remove("LogKey");
    		Object msg = event.getMessage();
    		if (msg instanceof LogMessage) {
    			String logKey = ((LogMessage)msg).getKey();
    			MDC.put("LogKey", logKey);
    			if (parser.requiresLogCode()) {
    				String logCode = new LogMessageRenderer().getErrorCode(logKey);
    				if (logCode != null)
    					MDC.put("LogCode", logCode);
    			}
    		}
    	}
    	if (showSource) {
    		Object msg = event.getMessage();
    		if (msg instanceof LogMessage) {
    			String data = super.format(event);
    			// The caller comes from Logger.getCaller(), not from the event's location, and is
    			// added only for LogMessage events.
    			return "[["+Logger.getCaller()+"]] " + data;
    		}
    	}
    	return super.format(event);
    }

}
