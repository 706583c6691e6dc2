/*
 * A process-wide registry of named Pool objects, kept in one static Hashtable and reached only
 * through static calls, with no instances created. A pool must first be registered by createPool;
 * every later call looks it up by name and either throws InvalidPoolException, logs an error, or
 * returns a default when the name is unknown. Items leave through getItem, which can re-verify and
 * replace them up to connVerifyMaxTries times and wraps PooledConnection items in a
 * ConnectionWrapper. They come back through returnItem or delete. Registry-wide changes lock the
 * table, while reads and checkouts on one pool lock that Pool object.
 */
package com.obbenor.woodstock.util.frame.pool;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionWrapper;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.pelmevel.yfc.util.YFCCommon;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.sql.PooledConnection;

//Class to manage a collection of named pools of thread safe objects.
public class PoolManager {

    /**
     * Name-to-Pool registry shared by every method; Hashtable rejects null keys, which is why
     * lookups check poolName for null before calling containsKey.
     */
    private static Hashtable _managedPools = new Hashtable();
    /**
     * Upper bound on replacement attempts when a checked-out item fails verification; stays 3
     * unless the static block reads a valid number.
     */
    private static int connVerifyMaxTries = 3;
    static {
        LogService.logDebug("UTIL", "FRAME_POOL", "DEB_PoolManager");
        // Runs once, at class load, so a later change to conn.verify.maxTries has no effect until
        // the class is loaded again.
        final String maxTries = Manager.getProperty("conn.verify.maxTries");
        try {
            // A void value leaves the default of 3 in place, e.g. an unset property keeps three
            // retries.
            if (!YFCCommon.isStringVoid(maxTries)) {
                connVerifyMaxTries = Integer.parseInt(maxTries);
            }
        } catch (NumberFormatException nfe) {
            // A value that is not an integer, such as "abc", is logged with the offending text,
            // and the default of 3 is kept.
            LogService.logError("UTIL", "FRAME_POOL", "ERR_ConnVerifyMaxRetries", new Object[] { maxTries });
        }
    }
    
    // Constructor - no need to call me!
    private PoolManager() {
    }
 
     
    /**
     * 
     * @param name
     * @param minimumSize
     * @param maximumSize
     * @param bufferSize
     * @param behaviour
     * @param waitTime
     * @param factory
     * @param useTracking
     * @throws PoolCreationException
     */
    public static void createPool(String name,
                                  int minimumSize,
                                  int maximumSize,
                                  int bufferSize,
                                  int behaviour,
                                  int waitTime,
                                  IFactory factory,
                                  boolean useTracking,
                                  long lifespan,
                                  long idleTimeout,
                                  long housekeepingInterval,
                                  boolean systemPool)                                   
                                         throws PoolCreationException {
        // Locking the registry makes building the Pool and storing it one step with respect to the
        // other table-locked methods. A second call with the same name replaces the earlier entry
        // in the registry.
        synchronized (_managedPools) {
            Pool pool = new Pool(name, 
                                 minimumSize, 
                                 maximumSize, 
                                 bufferSize, 
                                 behaviour, 
                                 waitTime, 
                                 factory, 
                                 useTracking,
                                 lifespan,
                                 idleTimeout,
                                 housekeepingInterval,
                                 systemPool);
    
            _managedPools.put(name, pool);
        }
    }


    /**
     * By default the created pool is not a system pool.
     */
    public static void createPool(String name,
                                  int minimumSize,
                                  int maximumSize,
                                  int bufferSize,
                                  int behaviour,
                                  int waitTime,
                                  IFactory factory,
                                  boolean useTracking,
                                  long lifespan,
                                  long idleTimeout,
                                  long housekeepingInterval)                                   
                                         throws PoolCreationException {
        // Same as the full overload, with systemPool fixed to false, so deletePool can later
        // remove this pool.
        synchronized (_managedPools) {
            Pool pool = new Pool(name, 
                                 minimumSize, 
                                 maximumSize, 
                                 bufferSize, 
                                 behaviour, 
                                 waitTime, 
                                 factory, 
                                 useTracking,
                                 lifespan,
                                 idleTimeout,
                                 housekeepingInterval,
                                 false);
    
            _managedPools.put(name, pool);
        }
    }

    
    /**
     * Adds size new items to an existing pool through createItem(size, true) while the registry is
     * locked; an unknown name is only logged and nothing is thrown.
     */
    public static void extendPool(String poolName, int size) throws PoolCreationException {
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool) _managedPools.get(poolName);
                pool.createItem(size, true);
                _managedPools.put(poolName, pool);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }
    

    // Delete an object from a pool of available objects
    public static void delete(String poolName, Object item) throws InvalidPoolException {
        // Removes the item from the pool but leaves any underlying connection open, because close
        // is false.
        PoolManager.delete(poolName, item, false);
    }
    

    // Delete an object from a pool of available objects
    public static void delete(String poolName, Object item, boolean close) throws InvalidPoolException {
        // A null or unregistered name falls through to the InvalidPoolException at the end instead
        // of reaching Hashtable with a null key.
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            // Only the pool bookkeeping runs under the pool lock; closing the connection below
            // happens after the lock is released.
            synchronized (pool) {
                pool.delete(item);
            }
            //We need to close the Connection 
            if (close) {
                // A ConnectionWrapper is unwrapped to its physical connection, and a raw
                // Connection is used as is; other item types are only logged.
                Connection tmpConn = null;
                try {
					if(item != null && item instanceof ConnectionWrapper){
						tmpConn = ((ConnectionWrapper)item).getConnection();
					}else if(item != null && item instanceof Connection){
						tmpConn = (Connection)item;
					}else{
						// FIXME Impelmement other conditions
						LogService.logWarn("The item is " + item.getClass().getName() + " no implementation for close yet");
					}
                    // Closing is skipped when the connection is already closed, so deleting the
                    // same connection twice does not close it twice.
                    if (tmpConn != null && !tmpConn.isClosed()) {
                        tmpConn.close();
                    }
                } catch (Exception ex) {
                	// Close failures are logged with the connection's hash code and thread name
                	// and are not rethrown, so delete succeeds even when the close fails.
                	if(tmpConn != null){
                		LogService.logError("closing conn error in poolmanager with con "+ " hash " + tmpConn.hashCode() +  " in Thread " + Thread.currentThread().getName());
                	}else{
                		LogService.logError("closing conn error in poolmanager with " + " Thread " + Thread.currentThread().getName());
                	}
                }
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
    }


    //-- Get an object from a pool of available objects
    public static Object getItem(String poolName) throws InvalidPoolException {
        // Checkout with verification on, so callers get an item that passed pool.verify or null.
        return getItem(poolName, true);
    }

    
    public static Object getItem(String poolName, boolean verifyItem) throws InvalidPoolException {
        Object item = null;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                // The initial fetch holds the pool lock. Verification itself runs outside the
                // lock, so other threads can check out items while a slow verify is in progress.
                item = pool.getItem(false);
            }
            if (verifyItem) {
                int tries = 0;
                // Each failed verify swaps the item for a replacement from getItemRetry. With the
                // default of 3, at most three replacements are tried after the first item fails.
                while (tries < connVerifyMaxTries && !pool.verify(item)) {
                    synchronized (pool) {
                        item = pool.getItemRetry(item);
                        tries ++;
                    }
                }
                // Requiring tries to reach the limit means a replacement that verified on an
                // earlier pass is never discarded here. A final failure removes the bad item and
                // returns null to the caller.
                if (!pool.verify(item) && tries >= connVerifyMaxTries) {
                    synchronized (pool) {
                        pool.cleanBadItem(item);
                        item = null;
                    }
                }
            }
            // Only PooledConnection items are wrapped, with the pool name recorded. Any other
            // item, or null, goes back to the caller unchanged.
            if(item != null && item instanceof PooledConnection){
            	return new ConnectionWrapper((PooledConnection)item,false,poolName);
            }else{
            	return item;
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
    }
    

    // Return an object to a pool of available objects
    public static void returnItem(String poolName, Object item) throws InvalidPoolException {
        // Unknown or null names throw, so a returned item is never silently dropped.
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
           
            // Diagnostic only: when open-transaction debugging is on, a connection coming back
            // with autocommit off is reported, and its warnings are cleared. SQL errors here are
            // printed and do not stop the return.
            if(JDBCService.getOpenTranDebug()){
				try{
				    if(item instanceof Connection) {
				    	if(!((Connection)item).getAutoCommit())
							G11N.printString("resources/afc", "returning pool name ={1} with autocommit false with hashcode={2}", new Object[]{poolName, Integer.valueOf(((Connection)item).hashCode())});
				    	((Connection)item).clearWarnings();
				    }
				}catch(SQLException sqle){sqle.printStackTrace();}
		    }
            // The item goes back to the pool without the pool lock that getItem takes.
            pool.returnItem(item);
        }else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        } 
                
    }

    /**
     * Overload resolution picks this method only when the argument's static type is
     * ConnectionWrapper. A wrapper held in an Object variable reaches the Object overload instead.
     */
    public static void returnItem(String poolName, ConnectionWrapper conn) throws InvalidPoolException {
    	conn.removeAllCallbacks();
    	//checking the timestamp of the pool.
    	Pool pool =  getPool(poolName);
    	// A wrapper stamped earlier than the pool's current timestamp is discarded rather than
    	// reused. For example, a connection stamped 1000 returned to a pool stamped 2000 is
    	// deleted.
    	if(conn != null && (conn.getTimeStamp() < pool.getTimeStamp())){
    		//discard the connection. since its timestamp is older than pool timestamp.
    		LogService.log("[PoolManager] Connection's timestamp is older than Pool's timestamp hence discarding the connection.");
    		// For a pooled source, the PooledConnection itself is removed without closing.
    		// Otherwise the wrapper is deleted with close=true, which closes its physical
    		// connection.
    		if(conn.isFromPooledConnection())
    			PoolManager.delete(poolName, conn.getPooledConnection());
    		else
    			PoolManager.delete(poolName, conn, true);
    	}else{
    		// A current wrapper over a PooledConnection is released by closing its logical
    		// connection, not by calling the pool. A failure on that close is rethrown unchecked.
    		if(conn.isFromPooledConnection()){
    			try {
					conn.getConnection().close();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
    		}else{
    			// For a plain connection, the underlying Connection rather than the wrapper is
    			// handed to the Object overload, so the pool receives the raw connection.
    			PoolManager.returnItem(poolName, conn.getConnection());
    		}
    	}
    }
    
    
    /* check for the existence of a reuse pool for a connection. Obviously
       we need a pool for connection reuse to be possible. */
    public static boolean poolExists(String poolName) {
        // A null name yields false instead of the NullPointerException Hashtable would throw.
        boolean exists = false;
        if (poolName != null) {
            exists = _managedPools.containsKey(poolName);
        }
        return exists;
    }

    /**
     * Unlike most lookups here, an unknown pool gives false rather than an exception; true means
     * the pool's refresh ran.
     */
    public static boolean refresh(String poolName) throws PoolCreationException {
        boolean retval = false;
        if (poolExists(poolName)) {
            ((Pool) _managedPools.get(poolName)).refresh();
            retval = true;
        }
        return retval;
    }

    public static void refreshAll() throws PoolCreationException {
        // The debug flag is checked first so the logging call is skipped entirely when debugging
        // is off.
        if (LogService.out.debug) LogService.logDebug("UTIL", "FRAME_POOL", "DEB_PoolManager1");
        
        // Refresh works from a snapshot array, so pools created or removed during the loop do not
        // disturb it. Neither the registry nor any pool is locked here.
        Object[] pools = _managedPools.values().toArray();
        for (int i = 0; i < pools.length; i++) {
            Pool p = (Pool) pools[i];
            p.refresh();
        }

        if (LogService.out.debug) LogService.logDebug("UTIL", "FRAME_POOL", "DEB_PoolManager2");
    }


    /**
     * Gets the factory associated with the pool
     * 
     * @param poolName
     * @return
     */
    public static IFactory getFactory(String poolName) throws InvalidPoolException {
        // Reads the factory without locking the pool, unlike the counters below.
        IFactory factory = null;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            factory = pool.getFactory();
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return factory;
    }


    /**
     * Returns the maximum size of the given pool
     * 
     * @param poolName
     * @return
     */
    public static int getMaximumSize(String poolName) throws InvalidPoolException {
        // Read without the pool lock; an unknown or null name throws instead of returning 0.
        int maximumSize = 0;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            maximumSize = pool.getMaximumSize();
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return maximumSize;
    }


    /**
     * Gets the current size of the given pool
     * 
     * @param poolName
     * @return
     */
    public static int getSize(String poolName) throws InvalidPoolException {
        // Size is read under the pool lock so it is not taken in the middle of a checkout or
        // delete on the same pool.
        int currentSize = 0;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                currentSize = pool.getSize();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return currentSize;
    }

    
    /**
     * Gets the current Status of the given pool
     * 
     * @param poolName
     * @return
     */
    public static int checkPoolStatus(String poolName) throws InvalidPoolException {
        // The initial 1 is never returned, since the only other path throws; the result always
        // comes from pool.getStatus.
        int currentStatus = 1;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                currentStatus = pool.getStatus();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return currentStatus;
    }

    

    /**
     * Gets a map of the items currently allocated.
     * 
     * @param poolName
     * @return
     */
    public static Map getAllocated(String poolName) throws InvalidPoolException {
        // Hands back whatever map the pool provides, read under the pool lock.
        Map _allocated = null;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                _allocated = pool.getAllocated();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return _allocated;
    }


    /**
     * Gets the total number of items requested for the given pool
     * 
     * @param poolName
     * @return
     */
    public static int getPoolRequests(String poolName) throws InvalidPoolException {
        // Each counter accessor follows the same pattern: look up by name, read under the pool
        // lock, and throw for unknown or null names.
        int poolRequests = 0;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                poolRequests = pool.getPoolRequests();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return poolRequests;
    }


    /**
     * Gets the total number of pool wait requests for the given pool
     * 
     * @param poolName
     * @return
     */
    public static int getPoolWaitRequests(String poolName) throws InvalidPoolException {
        // Read under the pool lock; an unknown name throws.
        int poolWaitRequests = 0;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                poolWaitRequests = pool.getPoolWaitRequests();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return poolWaitRequests;
    }
    

    /**
     * Gets the total number of pool buffer requests for the given pool
     * 
     * @param poolName
     * @return
     */
    public static int getPoolBufferRequests(String poolName) throws InvalidPoolException {
        // Read under the pool lock; an unknown name throws.
        int poolBufferRequests = 0;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                poolBufferRequests = pool.getPoolBufferRequests();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return poolBufferRequests;
    }


    /**
     * Gets the total number of pool delete requests for the given pool
     * 
     * @param poolName
     * @return
     */
    public static int getPoolDeleteRequests(String poolName) throws InvalidPoolException {
        // Read under the pool lock; an unknown name throws.
        int poolDeleteRequests = 0;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                poolDeleteRequests = pool.getPoolDeleteRequests();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return poolDeleteRequests;
    }


    /**
     * modify the factory of an existing pool
     * 
     * @param poolName
     * @param factory
     */
    public static void modifyPoolFactory(String poolName, IFactory factory) {

        // Swaps the factory while the registry is locked. An unknown name is only logged, so
        // callers get no signal that nothing changed.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool) _managedPools.get(poolName);
                pool.setFactory(factory);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }
    

    /**
     * Gets the total number of bad items for the given pool
     * 
     * @param poolName
     * @return
     */
    public static int getPoolBadItemCount(String poolName) throws InvalidPoolException {
        // Read under the pool lock; an unknown name throws.
        int poolBadItemCount = 0;
        if (poolName != null && _managedPools.containsKey(poolName)) {
            Pool pool = (Pool) _managedPools.get(poolName);
            synchronized (pool) {
                poolBadItemCount = pool.getPoolBadItemCount();
            }
        } else {
            final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
            throw ipe;
        }
        return poolBadItemCount;
    }


    /**
     * Builds a report of the current state of all managed pools.
     */
	public static String trackingReport() {
        // Produces a <POOLS> block with each pool's toString text inside. An empty registry gives
        // just the opening and closing tags.
        final StringBuffer report = new StringBuffer();
        report.append("<POOLS>\n");
        // The size test is a shortcut outside the lock. Iterating the values view needs the
        // registry lock, because Hashtable iterators fail on concurrent modification.
        if (_managedPools.size() > 0) {
            synchronized (_managedPools) {
                for (Iterator poolIterator = _managedPools.values().iterator(); poolIterator.hasNext();) {
                    final Pool pool = (Pool) poolIterator.next();
                    report.append(pool);
                }
            }
        }
        report.append("</POOLS>\n");
        return(report.toString());
    }

	public static String[] getPoolNames(){
		// Builds a snapshot array typed as String[]. Names registered afterwards are not in it,
		// and the cast holds because the target array is created as String[].
		final Set keys = _managedPools.keySet();
		return (String[])keys.toArray(new String[keys.size()]);
	}

    /**
     * Entries are copied out under the pool lock; reportPools treats their count as the
     * non-allocated part of the pool.
     */
    public static Object[] getEntries(String poolName) throws InvalidPoolException {        
        Object[] entries = null;
		if (poolName != null && _managedPools.containsKey(poolName)) {
		    Pool pool = (Pool) _managedPools.get(poolName);
		 	synchronized (pool) {
		 	    entries = pool.getEntries();
		 	}
		} else {
			final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
			throw ipe;
        }
		return entries;
    }

   
    /**
     * Read under the pool lock; an unknown or null name throws.
     */
    public long getLifespan(String poolName) throws InvalidPoolException {
      long lifespan = 0;
      if (poolName != null && _managedPools.containsKey(poolName)) {
          Pool pool = (Pool) _managedPools.get(poolName);
          synchronized (pool) {
              lifespan = pool.getLifespan();
          }
      } else {
          final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
          throw ipe;
      }
      return lifespan;
    }
  

    /**
     * Read under the pool lock; an unknown or null name throws.
     */
    public long getIdleTimeout(String poolName) throws InvalidPoolException {
      long idleTimeout = 0;
      if (poolName != null && _managedPools.containsKey(poolName)) {
          Pool pool = (Pool) _managedPools.get(poolName);
          synchronized (pool) {
              idleTimeout = pool.getIdleTimeout();
          }
      } else {
          final InvalidPoolException ipe = new InvalidPoolException("The pool '" + poolName + "' does not exist.");
          throw ipe;
      }
      return idleTimeout;
    }
    
    
    /**
     * Logs one debug line per pool and keeps going when one pool fails, because each pool has its
     * own try block.
     */
    public static void reportPools() {
        Enumeration e = _managedPools.keys();
        while (e.hasMoreElements()) {
            String _name = (String)e.nextElement();
            try {
            	Object[] i = getEntries(_name);
            	
            	int _size = getSize(_name);
            	// Allocated is size minus entry count; for example, size 10 with 4 entries logs
            	// Allocated 6.
            	int _used = getSize(_name) - i.length;
            	
            	LogService.logDebug("UTIL", "FRAME_POOL", 
                    		 	 "PoolConfigurationInfo:" 
                    		 	+(_name+"                    ").substring(0,25)
                    		 	+" Size "+_size
                    		 	+" Allocated "+_used		 	 
                    		 	+" maxSize "+getMaximumSize(_name)
                    		 	+" requests "+getPoolRequests(_name)
                    		 	+" waitRequests "+getPoolWaitRequests(_name)
                    		 	+" deleteRequests "+getPoolDeleteRequests(_name)
                    		 	+" BufferRequests "+getPoolBufferRequests(_name)
                    		 	+" badItems "+getPoolBadItemCount(_name));
                
            } catch (Exception ex) {
                // A pool removed between the key enumeration and these lookups surfaces here as an
                // InvalidPoolException, logged without stopping the loop.
                LogService.out.logException("Exception occured when reporting pool.", ex);
            }
        }
    }

	/**
	 * @param poolName
	 * @return
	 */
	private static Pool getPool(String poolName) throws InvalidPoolException {
		// Shared lookup for the methods that need the Pool object itself; it throws rather than
		// returning null, so callers can use the result directly.
		Pool pool = null;
		if (poolName != null && _managedPools.containsKey(poolName)) {
		    pool = (Pool) _managedPools.get(poolName);
		} else {
			final InvalidPoolException ipe = new InvalidPoolException(
					"The pool '" + poolName + "' does not exist.");
			throw ipe;
		}
		return pool;
	}

	
	/**
	 * Supplies the pool timestamp that returnItem compares against a wrapper's timestamp to decide
	 * whether to discard it.
	 */
	public static long getPoolTimeStamp(String poolName) throws InvalidPoolException{
		Pool p = getPool(poolName);
		return p.getTimeStamp();
	}

	/**
	 * This method returns the process id of the given item
	 * 
	 * @param poolName
	 * @return
	 */
	public static int getProcessId(String poolName, Object item) {
		// An unknown or null name returns 0 instead of throwing.
		if (poolName != null && _managedPools.containsKey(poolName)) {
			Pool pool = (Pool) _managedPools.get(poolName);
			return pool.getProcessId(item);
		}
		
		return 0;
		
	}
	
	
	public static Hashtable getAllManagedPools() {
		// Returns the live registry table itself, not a copy, so changes made by the caller affect
		// every lookup in this class.
		return _managedPools;
	}
	
	/**
	 * This method will return a boolean value. True represents the pool and
	 * its entries have been deleted whereas false represents
	 * it was unsuccessful
	 * @param poolName
	 * @return
	 */
	public static boolean deletePool(String poolName){
		
		boolean status = false;
		
		// System pools are never removed. An unknown name also leads to false here, because
		// isSystemPool reports it as not a system pool and the lookup below then finds no pool.
		if(PoolManager.isSystemPool(poolName)){
			return status;
		}
		Pool pool = (Pool) _managedPools.get(poolName);
		if (pool == null) {
			return status;
		}
        // Every entry is deleted from the pool, without closing, while holding the pool lock. Only
        // after that is the name removed from the registry.
        synchronized (pool) {
            try {
                Object[] entries = pool.getEntries();
                for (Object entry : entries) {
                    pool.delete(entry);
                }
                _managedPools.remove(poolName);
                // Reached only if every delete succeeded. Any exception leaves the pool registered
                // and the method returns false.
                status = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        
        return status;
	}
	
	/**
	 * This method will return a boolean value. True represents this is 
	 * system pool whereas false represents otherwise
	 * @param poolName
	 * @return
	 */
	public static boolean isSystemPool(String poolName) {
		try {
			Pool pool = getPool(poolName);
			// An unknown pool is logged and reported as not a system pool.
			if(!pool.isSystemPool()) {
				return false;
			}
		} catch(InvalidPoolException e) {
			LogService.out.logError("[PoolManager] isSystemPool(): This is an invalid pool:" + poolName);
			return false;
		}
        
        return true;
	}
	
	/**
	 * This method will change the maximum size of an existing pool
	 * @param poolName
	 * @param size
	 */
	public static void modifyPoolMaxsize(String poolName, int size){
		// Changes the limit while the registry is locked, not the pool itself; an unknown name is
		// only logged.
		synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool)_managedPools.get(poolName);
                pool.setMaxSize(size);
            } else {
                LogService.out.logError("cannot extend none existing pool:" + poolName);
            }
        }
	}
	
	/**
	 * This method will change the lifespan of an existing pool
	 * @param poolName
	 * @param lifespan
	 */
	public static void modifyPoolLifespan(String poolName, long lifespan){
		// Changes the lifespan while the registry is locked; an unknown name is only logged.
		synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool)_managedPools.get(poolName);
                pool.setLifespan(lifespan);
            } else {
                LogService.out.logError("cannot extend none existing pool:" + poolName);
            }
        }
	}
	
	/**
     * This method will re-initialize an existing pool to the size that you pass in this method.
     * @param poolName
     * @param minNew
     */
    public static void modifyPoolInitsize(String poolName, int minNew) {
        // Passes the new initial size to the pool while the registry is locked; an unknown name is
        // only logged.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool) _managedPools.get(poolName);
                pool.setInitsize(minNew);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }

    /**
     * This method will specify the threshold length at which we need more items in the pool than the number of items
     * specified as the initial pool size
     * @param poolName
     * @param buffersizeNew
     */
    public static void modifyPoolBufferSize(String poolName, int buffersizeNew) {
        
        // Passes the new buffer size to the pool while the registry is locked; an unknown name is
        // only logged.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool)_managedPools.get(poolName);
                pool.setBufferSize(buffersizeNew);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }

    /**
     * Modify the behavior of the given pool when an item is requested and none are
     * available from the specified value of behavior.
     * @param poolName
     * @param behaviorNew
     */
    public static void modifyPoolBehaviour(String poolName, int behaviorNew) {
        
        // Passes the new behaviour code to the pool while the registry is locked; an unknown name
        // is only logged.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool)_managedPools.get(poolName);
                pool.setBehaviour(behaviorNew);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }
    

    /**
     * Change the time we are willing to wait for an item from the pool
     * 
     * @param poolName
     * @param waitTimeNew
     */
    public static void modifyPoolWaitTime(String poolName, int waitTimeNew) {
        
        // Passes the new wait time to the pool while the registry is locked; an unknown name is
        // only logged.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool)_managedPools.get(poolName);
                pool.setWaitTime(waitTimeNew);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }
    

    /**
     * This method will re-initialize an existing pool to the idle timeout that you pass in this method.
     * @param poolName
     * @param idleTimeoutNew
     */
    public static void modifyPoolIdleTimeout(String poolName, long idleTimeoutNew) {
        // Passes the new idle timeout to the pool while the registry is locked; an unknown name is
        // only logged.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool) _managedPools.get(poolName);
                pool.setIdleTimeout(idleTimeoutNew);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }
    
    /**
     * This method will re-initialize an existing pool to the housekeeping interval that you pass in this method.
     * @param poolName
     * @param housekeepingIntervalNew
     */
    public static void modifyPoolHousekeepingInterval(String poolName, long housekeepingIntervalNew) {
        // Passes the new housekeeping interval to the pool while the registry is locked; an
        // unknown name is only logged.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool) _managedPools.get(poolName);
                pool.setHousekeepingInterval(housekeepingIntervalNew);
            } else {
                LogService.out.logError("cannot extend none existing pool" + poolName);
            }
        }
    }
    
    
    /**
     * Suspends the given pool.
     */
    public static void suspendPool(String poolName) {
        // Suspends the pool while the registry is locked; an unknown name is only logged, with no
        // exception.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool) _managedPools.get(poolName);
                pool.suspendPool();
            } else {
                LogService.out.logError("cannot suspend none existing pool" + poolName);
            }
        }
    }

    /**
     * Resumes the given suspended pool.
     */
    public static void resumePool(String poolName) throws PoolCreationException {
        // Only this registry call and createPool/extendPool declare PoolCreationException, which
        // comes from the pool's resume; an unknown name is only logged.
        synchronized (_managedPools) {
            if (poolExists(poolName)) {
                Pool pool = (Pool) _managedPools.get(poolName);
                pool.resumePool();
            } else {
                LogService.out.logError("cannot resume none existing pool" + poolName);
            }
        }
    }

}
