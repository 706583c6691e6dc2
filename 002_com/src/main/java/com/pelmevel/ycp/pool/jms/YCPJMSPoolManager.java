/*
 * Hands out keyed JMS objects from one Apache Commons keyed pool, or straight from the factory
 * when the yfs.jms.session.disable.pooling property is true. The private constructor reads the
 * pool limits from YFCConfigurator and builds the pool around one YCPJMSPoolableObjectFactory;
 * getInstance creates that single instance on its first call. Callers borrow an object by key,
 * then give it back with returnObject or discard it with invalidateObject. When pooling is
 * disabled, the object is made by the factory on borrow and destroyed by the same factory on
 * return. The count methods report the pool's active and idle numbers, overall or per key.
 */
package com.pelmevel.ycp.pool.jms;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import javax.jms.JMSException;

import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPoolFactory;

public class YCPJMSPoolManager {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPJMSPoolManager.class);

    /**
     * Filled by initConfig before the constructor hands it to the pool factory.
     */
    private GenericKeyedObjectPool.Config _config = new GenericKeyedObjectPool.Config();
    private KeyedObjectPool _pool;

    /**
     * Kept as a field so the non-pooled paths can make and destroy objects with the same factory
     * the pool uses.
     */
    private YCPJMSPoolableObjectFactory objFactory;

    /**
     * Null until the first getInstance call creates the instance.
     */
    private static YCPJMSPoolManager _instance = null;

    private YCPJMSPoolManager() {
        cat.debug("Creating instance of YCPJMSPoolManager.");
        // initConfig has to run first, because _config is given to the pool factory two lines
        // later.
        initConfig();
        objFactory = new YCPJMSPoolableObjectFactory();
        GenericKeyedObjectPoolFactory factory = new GenericKeyedObjectPoolFactory(objFactory, _config);
        _pool = factory.createPool();
    }

    public static YCPJMSPoolManager getInstance() {
        cat.debug("YCPJMSPoolManager.getInstance called.");
        if (_instance == null) {
            _instance = new YCPJMSPoolManager();
        }
        return _instance;
    }
    /**
     * Clears the pool of the shared instance, creating the instance first if it does not exist
     * yet. Any exception is logged at debug level and not rethrown.
     */
    public static void destroyPool() {
        try {
            getInstance()._pool.clear();
        } catch (Exception destroyPoolException) {
            cat.debug("Error during explicit call to destroy jms pool!");
        }
    }


    public Object borrowObject(Object key) throws JMSException {
        try {
            // Pooling is bypassed only when the property is non-void and Utils.isTrue accepts it,
            // so an unset property keeps pooling on. The bypassed object never enters the pool, so
            // it has to come back through returnObject or invalidateObject, which destroy it under
            // the same setting.
            if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling")) && Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))) {
                cat.verbose("jms.session.pooling not enabled--> bypassing the pool. creating a non-pooled session");
                return objFactory.makeObject(key);
            }
            if (YFCLogUtil.isVerboseEnabled()) cat.verbose("Num active objects in pool before borrowObject (object key is: " + key + ") " + _pool.getNumActive());
            // With WHEN_EXHAUSTED_GROW set in initConfig, a borrow at the limit creates a new
            // object instead of waiting.
            Object o = _pool.borrowObject(key);

            cat.debug("borrowObject (key: " + key + " object: " + o + ") ");

            return o;
        } catch (RuntimeException e) {
            throw e;
        } catch (JMSException e) {
            throw e;
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    public void returnObject(Object key, Object obj) {
        try {
            // The property is read again on every call, so its current value decides whether the
            // object goes back to the pool or is destroyed.
            if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling")) && Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))) {
                if (YFCLogUtil.isVerboseEnabled()) cat.verbose("jms.session.pooling not enabled-->_pool.getNumActive() before invalidating the returnedObject (key: " + key + " object: " + obj + ") " + _pool.getNumActive());
                invalidateObject(key, obj);
                if (YFCLogUtil.isVerboseEnabled()) cat.verbose("jms.session.pooling not enabled-->_pool.getNumActive() after invalidating the returnedObject (key: " + key + " object: " + obj + ") " + _pool.getNumActive());
                return;
            }
            if (YFCLogUtil.isVerboseEnabled()) cat.verbose("_pool.getNumActive() before returnObject call (key: " + key + " object: " + obj + ") " + _pool.getNumActive());
            cat.debug("returnObject (key: " + key + " object: " + obj + ") ");
            _pool.returnObject(key, obj);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so a caller of returnObject gets no exception
            // from the pool.
            cat.error(e);
        }
    }

    public void invalidateObject(Object key, Object obj) {
        try {
            // With pooling disabled the object is destroyed through the factory; if that fails,
            // the failure is logged at verbose level and the method returns.
            if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling")) && Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))) {
                cat.verbose("jms.session.pooling not enabled--> Destroying the non-pooled session");
                try {
                    objFactory.destroyObject(key, obj);
                } catch (Exception e) {
                    cat.verbose("jms.session.pooling not enabled--> Exception while destroying the non-pooled session");
                    return;
                }
                return;
            }
            if (YFCLogUtil.isVerboseEnabled()) cat.verbose("_pool.getNumActive() before invalidateObject call (key: " + key + " object: " + obj + ") " + _pool.getNumActive());
            cat.debug("invalidateObject (key: " + key + " object: " + obj + ") ");
            // Removes the object from the pool's active count and destroys it instead of keeping
            // it idle.
            _pool.invalidateObject(key, obj);
        } catch (Exception e) {
            cat.error(e);
        }
    }

    public int getNumActive() {
        return _pool.getNumActive();
    }

    public int getNumActive(Object key) {
        return _pool.getNumActive(key);
    }

    public int getNumIdle() {
        return _pool.getNumIdle();
    }

    public int getNumIdle(Object key) {
        return _pool.getNumIdle(key);
    }

    private void initConfig() {
        // Each limit falls back to -1 when its property is unset; the values read are not
        // range-checked here.
        _config.maxActive = YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxActive", -1);  //default in config: -1
        _config.maxIdle = YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxIdle", -1);       //default in config: -1
        _config.maxTotal = YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxTotal", -1);     //default in config: -1
        _config.maxWait = YFCConfigurator.getInstance().getIntProperty("yfs.jms.session.maxWait", -1);       //default in config: -1
        // reaptime is given in seconds and multiplied by 1000, so the default 600 becomes 600000
        // ms. The next line reuses the same value as the period between eviction runs.
        _config.minEvictableIdleTimeMillis = YFCConfigurator.getInstance().getLongProperty("yfs.jms.session.reaptime", 600) * 1000; //default in config: 600 (10 minutes)
        _config.timeBetweenEvictionRunsMillis = _config.minEvictableIdleTimeMillis;  //default in config: 600 (10 minutes)
        _config.whenExhaustedAction = GenericKeyedObjectPool.WHEN_EXHAUSTED_GROW; //default in config: 2 (WHEN_EXHAUSTED_GROW)
        // A negative value makes an eviction run examine a share of the idle objects set by its
        // size, and -1 covers all of them. Because testWhileIdle is false, objects idle past the
        // limit are removed without being validated.
        _config.numTestsPerEvictionRun = -1; //default in config: -1
        _config.testOnBorrow = false; //default in config: false
        _config.testOnReturn = false; //default in config: false
        _config.testWhileIdle = false; //default in config: false

        // The settings are logged only when debug is on, so the long message is not built
        // otherwise.
        if (YFCLogUtil.isDebugEnabled()) logConfig();
    }

    private void logConfig() {
        cat.debug("JMS Pool configuration");
        cat.debug("maxActive: " + _config.maxActive + " maxIdle: " + _config.maxIdle + " maxTotal: " + _config.maxTotal + " maxWait: " + _config.maxWait + " minEvictableIdleTimeMillis: " + _config.minEvictableIdleTimeMillis + " timeBetweenEvictionRunsMillis: " + _config.timeBetweenEvictionRunsMillis + " whenExhaustedAction: " + _config.whenExhaustedAction + " numTestsPerEvictionRun: " + _config.numTestsPerEvictionRun + " testOnBorrow: " + _config.testOnBorrow + " testOnReturn: " + _config.testOnReturn + " testWhileIdle: " + _config.testWhileIdle );
    }
}
