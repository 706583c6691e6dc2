/*
 * Checks YFCLogCategory loggers with the custom YFCLogLevel levels inside log4j. The factory
 * service must hand out a YFCLogCategory that is the same object instance(name) returns. A
 * Recorder attached as an appender captures "LEVEL:message" lines. The custom finer levels get
 * through only when transaction tracing is on at or below them and the logger's level allows them.
 * Log4j property configuration can name a custom level together with its class. Tracing is
 * switched through the static YFCLogManager, so it is turned off after each test.
 */
package com.pelmevel.yfc.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.baseutil.log.SCILogFactoryService;
import com.obbenor.woodstock.util.frame.log.base.ISCILogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class YFCLogCategoryTest {

    /** Keeps "LEVEL:message" of each event that reaches it. */
    static class Recorder extends AppenderSkeleton {
        /**
         * Lines are kept in arrival order, so assertions compare whole sequences.
         */
        final List<String> lines = new ArrayList<>();

        protected void append(LoggingEvent e) {
            lines.add(e.getLevel() + ":" + e.getMessage());
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    }

    private Recorder attach(ISCILogger logger) {
        Recorder r = new Recorder();
        ((Logger) logger).addAppender(r);
        return r;
    }

    @AfterEach
    void untrace() {
        YFCLogManager.disableTransactionTracing();
    }

    @Test
    void loggerFromFactoryServiceLogsAtTheCustomLevels() {
        ISCILogger log = SCILogFactoryService.getInstance().getLogFactory().getLogger("test.yfclog.custom");
        assertTrue(log instanceof YFCLogCategory);
        assertSame(log, YFCLogCategory.instance("test.yfclog.custom"));
        Recorder r = attach(log);
        log.setLevel(YFCLogLevel.VERBOSE);
        // enableTransactionTracing is expected to return true for a known level name.
        assertTrue(YFCLogManager.enableTransactionTracing("VERBOSE"));

        log.verbose("v");
        log.sqldebug("s");
        log.timer("t");
        ((YFCLogCategory) log).errordtl("d");
        log.info("i");

        // All five calls are logged in call order, each under its own level name.
        assertEquals(List.of("VERBOSE:v", "SQLDEBUG:s", "TIMER:t", "ERRORDTL:d", "INFO:i"), r.lines);
    }

    @Test
    void levelsBelowTheLoggerLevelOrNotTracedAreDropped() {
        ISCILogger log = SCILogFactoryService.getInstance().getLogFactory().getLogger("test.yfclog.filter");
        Recorder r = attach(log);

        // traced, but the logger's level is INFO: only INFO and up (ERRORDTL is above WARN) pass
        log.setLevel(YFCLogLevel.INFO);
        YFCLogManager.enableTransactionTracing("VERBOSE");
        log.verbose("v1");
        log.sqldebug("s1");
        log.timer("t1");
        ((YFCLogCategory) log).errordtl("d1");
        log.warn("w1");

        // logger at VERBOSE, but nothing traced: the finer levels need tracing, INFO does not
        log.setLevel(YFCLogLevel.VERBOSE);
        YFCLogManager.disableTransactionTracing();
        log.verbose("v2");
        log.debug("g2");
        log.info("i2");
        // Without tracing, isVerboseEnabled is false even though the logger's own level is
        // VERBOSE.
        assertTrue(!((YFCLogCategory) log).isVerboseEnabled());

        // tracing from TIMER up lets TIMER through but not SQLDEBUG
        YFCLogManager.enableTransactionTracing("TIMER");
        log.sqldebug("s3");
        log.timer("t3");

        // Only d1 and w1 get through the first block, only i2 the second, and only t3 the third.
        assertEquals(List.of("ERRORDTL:d1", "WARN:w1", "INFO:i2", "TIMER:t3"), r.lines);
    }

    @Test
    void log4jConfigurationNamesTheCustomLevels() {
        Properties p = new Properties();
        // The "LEVEL#class" form lets the property configurator resolve a level that log4j does
        // not define itself.
        p.setProperty("log4j.logger.test.yfclog.conf", "SQLDEBUG#" + YFCLogLevel.class.getName());
        // The category is created before configure runs, and that same instance is expected to
        // carry the configured SQLDEBUG level afterwards.
        YFCLogCategory.instance("test.yfclog.conf");
        PropertyConfigurator.configure(p);
        assertSame(YFCLogLevel.SQLDEBUG, YFCLogCategory.instance("test.yfclog.conf").getLevel());
        assertSame(YFCLogLevel.TIMER, YFCLogLevel.toLevel("timer"));
        // With a null default, an unknown name gives null instead of a fallback level.
        assertEquals(null, YFCLogLevel.toLevel("NOSUCHLEVEL", null));
    }
}
