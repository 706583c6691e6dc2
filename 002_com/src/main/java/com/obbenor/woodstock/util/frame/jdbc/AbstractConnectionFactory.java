package com.obbenor.woodstock.util.frame.jdbc;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.pool.CreateException;
import com.obbenor.woodstock.util.frame.pool.IFactory;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implementers of this class provide the logic to create the connection in
 * the createConnection method.
 */

public abstract class AbstractConnectionFactory implements IFactory {

    /**
     * The maximum number of consecutive database connection exception log
     * messages that are written, after which one more message is written
     * to indicate that log messages are halted. Defaults to 3 consecutive
     * exceptions.
     */
    private static int MAX_CONSECUTIVE_LOG_MESSAGES = 3;

    /**
     * Contains a strict count of consecutive database connection
     * exceptions that have been logged. Resets to 0 when the next
     * connection is successfully obtained as reported by create.
     */
    private static int _consecutiveLogMessages = 0;

    private static YFCLogCategory cat = YFCLogCategory.instance(AbstractConnectionFactory.class);

    protected Properties _connectionProperties = null;

    /**
     * Maps each created connection to the time at which it was created or
     * last tested.
     */
    protected Map _testOnReserveIntervalMap = new HashMap();

    /**
     * True if a connection is to be tested on reserve. False if not.
     */
    private boolean _executeTestOnReserve = false;

    /**
     * The query that must be executed in order to test a database connection.
     * The query may be simple such as testOnReserveQuery=select 1 from
     * dual.
     */
    private String _testOnReserveQuery = null;

    /**
     * Number of milliseconds to leave a connection in the pool after which the
     * connection is tested, defaults to 60000 (or 1 min).
     */
    private long _testOnReserveInterval = 60000L;

    /**
     * Number of seconds to wait for a test query to return, defaults to 60
     * seconds.
     */
    private int _testOnReserveQueryTimeout = 60;

    /**
     * Returns the query that is to be executed in order to test the
     * connection's validity.
     */
    public String getTestOnReserveQuery() {
        return _testOnReserveQuery;
    }

    /**
     * Gets the number of milliseconds that a resource is kept in the
     * pool before verifying it when the resource is re-reserved, 60000 (or 1
     * minute) by default. If a negative value is retrieved from the property
     * file, it will return zero.
     */
    public long getTestOnReserveInterval() {
        return _testOnReserveInterval;
    }

    /**
     * Returns true if the resource must be verified by executing a test query
     * after it has been reserved, false if no test query is executed.
     */
    public boolean executeTestOnReserveQuery() {
        return _executeTestOnReserve;
    }

    /**
     * Creates a connection whose type is determined by the underlying
     * implementation.
     * <p>
     * If creation fails and no previous password is configured, the error is
     * logged and a CreateException is thrown. If a previous password is
     * configured under prevPassword, creation is retried with it and the
     * original password is restored afterwards; if that also fails, the error
     * is logged and a CreateException is thrown.
     * <p>
     * On success the consecutive error count is cleared and the creation time
     * is recorded in the last tested interval map.
     */
    public Object create() throws CreateException {
        Object item = null;
        // Saved so the main password can be put back whether the retry with prevPassword succeeds
        // or fails.
        String password = (String) _connectionProperties.get("password"); // Original password, restored after a retry

        try {
            item = createConnection();
        } catch (Exception e) {
            String effDate;

            // Fail if option of connection password workaround is not used.
            if (_connectionProperties.get("prevPassword") == null) {
                CreateException ce = new CreateException(getConnectionErrorMessage());
                // Logging is throttled: the first three consecutive failures log the exception,
                // the fourth logs a single notice, and later ones log nothing until a success
                // resets the count.
                if (_consecutiveLogMessages < MAX_CONSECUTIVE_LOG_MESSAGES) {
                    _consecutiveLogMessages++;
                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory_create", e);
                } else if (_consecutiveLogMessages == MAX_CONSECUTIVE_LOG_MESSAGES) {
                    _consecutiveLogMessages++;
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory_create1");
                }
                throw ce;
            }

            // Retry path, reached only when prevPassword is configured.
            try {
                effDate = " ";

                if (_connectionProperties.getProperty("prevEffectiveDate") != null)
                    effDate = " with effective date " + _connectionProperties.getProperty("prevEffectiveDate");

                String prevPassword = (String) _connectionProperties.get("prevPassword");


                LogService.logDebug("Current password incorrect so trying with previous password" + effDate);

                if (JDBCLogger.isDebugEnabled(cat)) {
                    JDBCLogger.logDebug(cat, "Current password incorrect so trying with previous password" + effDate);

                }

                // Try with previous password.
                changePassword(prevPassword);

                item = createConnection();
                // Restored right away so later creates try the current password first again.
                changePassword(password); // Restore original password
            } catch (Exception ne) {
                // Restored here too, since the failure may have come after
                // changePassword(prevPassword).
                changePassword(password); // Restore original password
                CreateException ce = new CreateException(getConnectionErrorMessage());
                if (_consecutiveLogMessages < MAX_CONSECUTIVE_LOG_MESSAGES) {
                    _consecutiveLogMessages++;
                    // Logs the first failure e, not the retry failure ne.
                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory_create", e);
                } else if (_consecutiveLogMessages == MAX_CONSECUTIVE_LOG_MESSAGES) {
                    _consecutiveLogMessages++;
                    LogService.logError("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory_create1");
                }
                throw ce;
            }

        } // catch (Exception e)

        // Records creation time so verify can test this connection once the interval has elapsed.
        if (item != null)
        {
            _testOnReserveIntervalMap.put(item, new Long(System.currentTimeMillis()));
            // A count above the limit means the halted notice was written, so a recovery message
            // is logged before resetting.
            if (_consecutiveLogMessages > MAX_CONSECUTIVE_LOG_MESSAGES) {
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory_create2");
            }
            _consecutiveLogMessages = 0;
        }
        else
        {
            // createConnection returned null without throwing; this shares the consecutive-failure
            // counter with the exception paths.
            CreateException ce = new CreateException("Could not successfully obtain a database connection.");
            if (_consecutiveLogMessages < MAX_CONSECUTIVE_LOG_MESSAGES) {
                _consecutiveLogMessages++;
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory_create3", ce);
            } else if (_consecutiveLogMessages == MAX_CONSECUTIVE_LOG_MESSAGES) {
                _consecutiveLogMessages++;
                LogService.logError("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory_create11");
            }
            throw ce;
        }

        return item;
    }

    /**
     * Verifies that an object that has been returned to the pool is still
     * valid.
     */
    public boolean verify(Object item) {
        boolean verified = false;
        if (_executeTestOnReserve) {
            Connection conn = getConnectionForVerification(item);
            try {

                // get time when connection was last tested.
                Long lastTested = (Long) _testOnReserveIntervalMap.get(item);

                // verified is false if the connection has not been tested before.
                if (lastTested != null) {
                    // if connection has been tested before and testOnReserveInterval
                    // has not elapsed then we do not need to test again.
                    if (System.currentTimeMillis() >= lastTested.longValue() + _testOnReserveInterval) {
                        PreparedStatement ps = null;
                        ResultSet rs = null;
                        try {
                            ps = conn.prepareStatement(_testOnReserveQuery);
                            // set parameter if query contains one.
                            if (_testOnReserveQuery != null && _testOnReserveQuery.indexOf('?') >= 0) {
                                ps.clearParameters();
                                ps.setString(1, "DUMMY");
                            }
                            ps.setQueryTimeout(_testOnReserveQueryTimeout);
                            rs = ps.executeQuery();
                            // Success only means the query executed; the result rows are not read.
                            verified = true;
                        } catch (SQLException sqle) {
                            verified = false;
                        } finally {
                            if (rs != null) {
                                try {
                                    rs.close();
                                } catch (SQLException sqle) {
                                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory", sqle);
                                }
                            }
                            if (ps != null) {
                                try {
                                    ps.close();
                                } catch (SQLException sqle) {
                                    LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory", sqle);
                                }
                            }
                        } // finally
                        // write the time of the test to the last tested interval map.
                        _testOnReserveIntervalMap.put(item, new Long(System.currentTimeMillis()));

                    } // if testOnReserveInterval elapsed
                    else {
                        verified = true;
                    }
                } // if lastTested != null
                else {
                    verified = false;
                }

            } catch (ClassCastException cce) {
                verified = false;
            }
        } else {
            verified = true;
        }
        return verified;
    }

    /**
     * Create a connection.
     */
    protected abstract Object createConnection() throws SQLException;

    /**
     * Fetch connection for verification. The implementation of this method
     * may simply perform an explicit cast to the underlying object's class,
     * but it may also obtain the connection from a wrapper class and return
     * that.
     */
    protected abstract Connection getConnectionForVerification(Object item);

    /**
     * Return an error message that can be sent to a log if a CreateException
     * occurs.
     */
    protected abstract String getConnectionErrorMessage();

    /**
     * Change the password used to connect to the database.
     */
    protected void changePassword(String newPassword) {
        _connectionProperties.setProperty("password", newPassword);
    }

    /**
     * Must be called before create or verify, which read _connectionProperties and these settings.
     */
    protected void setConnectionProperties(Properties props) {
        _connectionProperties = props;
        String executeTestOnReserve = _connectionProperties.getProperty("executeTestOnReserve");

        // Any value Utils.isTrue rejects, or an absent property, disables testing on reserve.
        if (executeTestOnReserve != null && Utils.isTrue(executeTestOnReserve))
            _executeTestOnReserve = true;
        else
            _executeTestOnReserve = false;

        String testQuery = _connectionProperties.getProperty("testOnReserveQuery");
        // An empty query is treated as no query.
        if ("".equals(testQuery)) {
            testQuery = null;
        }
        _testOnReserveQuery = testQuery;

        String testOnReserveInterval = _connectionProperties.getProperty("testOnReserveInterval");
        if (testOnReserveInterval != null) {
            try {
                _testOnReserveInterval = Long.parseLong(testOnReserveInterval);
                // Negative values clamp to 0; unparsable values are logged and the previous value,
                // 60000 by default, is kept.
                if (_testOnReserveInterval < 0L) {
                    _testOnReserveInterval = 0L;
                }
            } catch (NumberFormatException nfe) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory", nfe);
            }
        }

        String testOnReserveQueryTimeout = _connectionProperties.getProperty("testOnReserveQueryTimeout");
        if (testOnReserveQueryTimeout != null) {
            try {
                _testOnReserveQueryTimeout = Integer.parseInt(testOnReserveQueryTimeout);
                // Negative timeouts clamp to 0; unparsable values keep the previous value, 60 by
                // default.
                if (_testOnReserveQueryTimeout < 0) {
                    _testOnReserveQueryTimeout = 0;
                }
            } catch (NumberFormatException nfe) {
                LogService.logException("UTIL", "FRAME_JDBC", "ERR_ConnectionFactory", nfe);
            }
        }

    }

} // public abstract class AbstractConnectionFactory implements IFactory
