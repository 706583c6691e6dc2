package com.obbenor.woodstock.util.frame.logex;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.log.Log4jLogMessageRenderer;
import com.obbenor.woodstock.util.frame.log.LogMessage;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.frame.log.base.ISCILogLevelMap;
import com.obbenor.woodstock.util.frame.log.base.SCILogBaseConfig;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RendererSupport;

/**
 * Implements the {@link SCILogBaseConfig} abstract class to create an SCILogger
 * using Log4J. The log4j log category is prepended with "sci." to keep all the SCI
 * logs separate from other log4j category logs. If a props file was specified,
 * its contents are parsed to determine some of the log filters and the configured
 * log levels.
 */
public class SCILoggingConfigurator extends SCILogBaseConfig {
    /**
     * Initializes or returns the singleton instance of the logLevelMap. 
     * @return the singleton instance.
     */
    public ISCILogLevelMap getLogLevelMap() {
        // Lazily created on first call without synchronization, so two threads calling at once may
        // each build a map and one assignment will win.
        if (logLevelMap==null) {
            logLevelMap = new SCILogLevelMap();
        }
        return logLevelMap;
    }

    /**
     * Configures an SCI appender for the given log category.
     * @param name
     * @param cat
     * @param logger
     * @param props
     */
    private void configureCategory(String name, YFCLogCategory cat, Logger logger, Properties props) {
        SCICommonLayout layout = new SCICommonLayout();
        layout.setShowSource(logger.getShowSource());
        layout.setProperties(props);
        layout.activateOptions();
    
        // The appender name carries the same "sci." prefix as the category created in postCreate,
        // so both refer to the same SCI log.
        SCIAppender appender = new SCIAppender("sci."+name, logger);
        appender.setLayout(layout);

        // The debug filter is optional and is added before the pattern filter, so log4j consults
        // it first in the chain.
        if (logger.getDebugFilter()) {
            SCIDebugFilter filter = new SCIDebugFilter();
            filter.activateOptions();
            appender.addFilter(filter);
        }
        SCIPatternFilter filter = new SCIPatternFilter();
        filter.activateOptions();
        appender.addFilter(filter);
        
        // Activation comes after the layout and filters are attached, so the appender starts with
        // its full configuration.
        appender.activateOptions();
        cat.addAppender(appender);
    }
    
    /**
     * Creates a log4j category logger for the passed in log category name, and creating
     * an appender for it. Also, sets the SCI specific log4j specific message renderer 
     * so that the log4j categories print the SCILogMessage object with the renderer.
     * @return the log4j category logger instance.
     */
    protected Object postCreate(String name, Logger l, Properties props) {
        YFCLogCategory cat = YFCLogCategory.instance("sci."+name);
        // Additivity is off so SCI messages go only to the SCI appender and are not passed up to
        // parent log4j categories.
        cat.setAdditivity(false);
        // With no props file every category logs everything; otherwise "<name>.logall" decides,
        // and an absent key counts as "true".
        if (props==null) {
            cat.setLogAll(true);
        } else {
            String logAll = props.getProperty(name+".logall", "true");
            cat.setLogAll(Utils.isTrue(logAll));
        }
        
        l.setLogger(cat);
    
        org.apache.log4j.Logger log = YFCLogCategory.getRootLogger();
        LoggerRepository repos = log.getLoggerRepository();
        // The renderer can only be registered when the repository supports renderers; otherwise
        // LogMessage objects are logged without it.
        if (repos instanceof RendererSupport) {
            RendererSupport rsRep = (RendererSupport)repos;
            rsRep.setRenderer(LogMessage.class, new Log4jLogMessageRenderer());
        }
        return cat;
    }
    protected void postConfigure(String name, Logger l, Object ref, Properties props) {
        configureCategory(name, (YFCLogCategory)ref, l, props);
    }

    /**
     * Performs a system property resolutions of ${...} specifications in the props file.
     */
    protected Properties processProperties(Properties props) {
        Properties ret = new Properties();
        Iterator<Map.Entry<Object, Object>>  it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Object,Object> obj = it.next();
            // The cast assumes every value is a String; a non-String value put into the Properties
            // would throw ClassCastException here.
            String val = (String)obj.getValue();
            // Each ${var} is replaced by the matching system property; an unset property resolves
            // to an empty string, as systemPropertyLookup shows.
            val = YFCVariableResolver.getResolvedString(val, "$", systemPropertyLookup);
            ret.put(obj.getKey(), val);
        }
        return ret;
    }

    private static final YFCVariableResolver.PropertyLookup systemPropertyLookup = new YFCVariableResolver.PropertyLookup() {
        @Override
        public String resolveVariable(String var) {
            return System.getProperty(var, "");
        }
    };
}
