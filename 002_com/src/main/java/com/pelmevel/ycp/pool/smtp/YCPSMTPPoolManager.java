/*
 * Supplies keyed SMTP objects from one Apache Commons keyed pool or, when pooling is off, straight
 * from YCPSMTPPoolableObjectFactory. The constructor decides once, from
 * yfs.smtp.connectionpool.enable, whether a pool exists. A null _pool then marks pooling as off
 * for the life of the instance. getInstance builds the single instance on first use; borrowObject
 * and returnObject either go through the pool or make and destroy objects with the factory
 * directly, and the count methods report zero when there is no pool.
 */
package com.pelmevel.ycp.pool.smtp;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPoolFactory;

public class YCPSMTPPoolManager {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPSMTPPoolManager.class);

    private GenericKeyedObjectPool.Config _config = new GenericKeyedObjectPool.Config();
    /**
     * Created at declaration so it already exists when the constructor passes it to the pool
     * factory; it is also kept for the non-pooled path.
     */
    private YCPSMTPPoolableObjectFactory objFactory = new YCPSMTPPoolableObjectFactory();
    /**
     * Null means pooling is off; every method that touches the pool checks for this first.
     */
    private KeyedObjectPool _pool;

    private static YCPSMTPPoolManager _instance = null;

    private YCPSMTPPoolManager() {
        cat.debug("Creating instance of YCPJMSPoolManager.");
        // Must run before the factory is built, because _config is passed to it.
        initConfig();
        GenericKeyedObjectPoolFactory factory = new GenericKeyedObjectPoolFactory(objFactory, _config);
        YFCConfigurator c = YFCConfigurator.getInstance();
        String sSmtpConnectionPoolEnable =  c.getProperty("yfs.smtp.connectionpool.enable");
        // A void property counts as "true", so pooling is on by default and only a value
        // Utils.isTrue rejects turns it off.
        if (YFCCommon.isVoid(sSmtpConnectionPoolEnable))
            sSmtpConnectionPoolEnable = "true";

        if (Utils.isTrue(sSmtpConnectionPoolEnable))
           _pool = factory.createPool();
        else
           _pool = null;
    }

    public static YCPSMTPPoolManager getInstance() {
        cat.debug("YCPJMSPoolManager.getInstance called.");
        if (_instance == null) {
            _instance = new YCPSMTPPoolManager();
        }
        return _instance;
    }

    /**
     * Errors are logged and null is returned instead of thrown, so a caller has to check the
     * result for null.
     */
    public Object borrowObject(Object key) {
        try {
            Object o;
            if (_pool != null) {
               if (YFCLogUtil.isVerboseEnabled()) cat.verbose("Num active objects in pool before borrowObject (object key is: " + key + ") " + _pool.getNumActive());
               o = _pool.borrowObject(key);
               cat.debug("borrowObject (key: " + key + " object: " + o + ") ");
            } else {
               // Without a pool every borrow makes a new object, which returnObject then destroys.
               o = objFactory.makeObject(key);
            }

            return o;
        } catch (Exception e) {
            cat.error(e);
        }
        return null;
    }

    public void returnObject(Object key, Object obj) {
        try {
            if (_pool != null) {
                if (YFCLogUtil.isVerboseEnabled()) cat.verbose("_pool.getNumActive() before returnObject call (key: " + key + " object: " + obj + ") " + _pool.getNumActive());
                cat.debug("returnObject (key: " + key + " object: " + obj + ") ");
                _pool.returnObject(key, obj);
            } else {
                // An object made directly by the factory is destroyed on return, because there is
                // no pool to keep it.
                objFactory.destroyObject(key, obj);
            }
        } catch (Exception e) {
            cat.error(e);
        }
    }

    /**
     * Returns zero when pooling is off, because objects made directly by the factory are not
     * counted anywhere.
     */
    public int getNumActive() {
       if (_pool != null)
          return _pool.getNumActive();
       else
          return 0;
    }

    public int getNumActive(Object key) {
       if (_pool != null)
          return _pool.getNumActive(key);
       else
          return 0;
    }

    public int getNumIdle() {
       if (_pool != null)
          return _pool.getNumIdle();
       else
          return 0;
    }

    public int getNumIdle(Object key) {
       if (_pool != null)
          return _pool.getNumIdle(key);
       else
          return 0;
    }

    private void initConfig() {
        // Each limit reads a yfs.smtp.session key and falls back to -1 when the key is unset.
        _config.maxActive = YFCConfigurator.getInstance().getIntProperty("yfs.smtp.session.maxActive", -1);  //default in config: -1
        _config.maxIdle = YFCConfigurator.getInstance().getIntProperty("yfs.smtp.session.maxIdle", -1);       //default in config: -1
        _config.maxTotal = YFCConfigurator.getInstance().getIntProperty("yfs.smtp.session.maxTotal", -1);     //default in config: -1
        _config.maxWait = YFCConfigurator.getInstance().getIntProperty("yfs.smtp.session.maxWait", -1);       //default in config: -1
        // reaptime is given in seconds and multiplied by 1000, so the default 600 gives 600000 ms.
        // The next line reuses it as the eviction-run period.
        _config.minEvictableIdleTimeMillis = YFCConfigurator.getInstance().getLongProperty("yfs.smtp.session.reaptime", 600) * 1000; //default in config: 600 (10 minutes)
        _config.timeBetweenEvictionRunsMillis = _config.minEvictableIdleTimeMillis;  //default in config: 600 (10 minutes)
        _config.whenExhaustedAction = GenericKeyedObjectPool.WHEN_EXHAUSTED_GROW; //default in config: 2 (WHEN_EXHAUSTED_GROW)
        _config.numTestsPerEvictionRun = -1; //default in config: -1
        _config.testOnBorrow = false; //default in config: false
        _config.testOnReturn = false; //default in config: false
        _config.testWhileIdle = false; //default in config: false

        // initConfig runs even when pooling is disabled, so these settings are logged even though
        // no pool is created.
        if (YFCLogUtil.isDebugEnabled()) logConfig();
    }

    private void logConfig() {
        cat.debug("SMTP Pool configuration");
        cat.debug("maxActive: " + _config.maxActive + " maxIdle: " + _config.maxIdle + " maxTotal: " + _config.maxTotal + " maxWait: " + _config.maxWait + " minEvictableIdleTimeMillis: " + _config.minEvictableIdleTimeMillis + " timeBetweenEvictionRunsMillis: " + _config.timeBetweenEvictionRunsMillis + " whenExhaustedAction: " + _config.whenExhaustedAction + " numTestsPerEvictionRun: " + _config.numTestsPerEvictionRun + " testOnBorrow: " + _config.testOnBorrow + " testOnReturn: " + _config.testOnReturn + " testWhileIdle: " + _config.testWhileIdle );
    }
}
