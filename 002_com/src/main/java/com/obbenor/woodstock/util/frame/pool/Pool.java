package com.obbenor.woodstock.util.frame.pool;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Pool {

	private static final int MAX_CONSECUTIVE_LOG_MESSAGES = 3;
	private static int _consecutiveLogMessages = 0;

	public static final int RETURN = 0;
	public static final int WAIT = 1;
	public static final int USE_BUFFER = 2;
	public static final int BAD = 0;
	public static final int GOOD = 1;

	private Vector _entries = null;
	private Map _entryTracker = null;	
	private Map _entryMetaData = null;
	private Map _oldEntryTracker = null;
	
	private final Object ENTRIES_LOCK = new Object();

	private String _name = null;
	private int _minimumSize = -1;
	private int _maximumSize = -1;
	private int _bufferSize = -1;
	private int _waitTime = -1;

	private IFactory _factory = null;
	private int _behaviour = RETURN;
	private boolean _useTracking = false;
	private long _lifespan = 0;
	private long _idleTimeout = 24 * 60 * 60 * 1000; // 1 day
	private long _lastHousekeepingSweep = 0;
	private long _housekeepingInterval = 1 * 60 * 60 * 1000; // 1 hour

	private int _status = GOOD;
	private long _timeStamp = System.currentTimeMillis();	

	private int _poolRequests = 0;
	private int _poolWaitRequests = 0;
	private int _poolBufferRequests = 0;
	private int _poolDeleteRequests = 0;
	private int _badItems = 0;

	private String _maxErrorLock = "";
	private long _lastMaxErrorSent = 0L;
	private long _totalSinceLastSent = 0L;
	private long _messageInterval = ((1000 * 60) * 5);
	
	private boolean _systemPool = false;

	// For viewing pool to determine usage / leak info
	private static final String SCOPE = "Pool";
	private static final String SUBSYSTEM = "PoolManager";
	public static final long exceptionalNumericTag = 3L;
		
	private boolean _isPoolSuspended = false;
	private int _existingMaxSize=0;
	private int _existingMinSize=0;
	

	private static final String POOL_INITSIZE_PROPERTY = "initPoolSize";


	//===========================================================================
	//
	// Constructor
	//
	//===========================================================================

	/**
	 * Constructs a Pool instance.
	 * 
	 * @param name Logical name for the pool
	 * @param minimumSize Minimum size of the pool
	 * @param maximumSize Maximum size of the pool
	 * @param bufferSize Amount of buffer to allocate
	 * @param behaviour Mode of operation
	 * @param waitTime Time to wait for a returned item in wait mode
	 * @param factory IFactory from which to acquire items for the pool
	 * @param useTracking Whether or not tracking should be used for the purposes of
	 * on-the-fly pool diagnostics
	 * @param lifespan The maximum time that an entry should live in the pool
	 * @param idleTimeout The maximum amount of time an entry should live in the pool
	 * 		while not being used
	 * @param housekeepingInterval Interval at which idle entries are pruned
	 * @param systemPool Whether this is a system pool
	 * @throws PoolCreationException in the event of improperly specified parameters
	 */
	public Pool( String name, int minimumSize, int maximumSize, int bufferSize, int behaviour, 
			int waitTime, IFactory factory, 
			boolean useTracking, long lifespan, long idleTimeout, 
			long housekeepingInterval, boolean systemPool ) throws PoolCreationException
			{

		PoolCreationException pe = null;		

		// Mark the creation timestamp
		this._timeStamp = System.currentTimeMillis();

		if ( name != null ) {
			this._name = name;
		} else {
			pe = new PoolCreationException( "The pool name cannot be null." );
			throw pe;
		}

		if ( ( behaviour == RETURN ) || ( behaviour == WAIT ) || ( behaviour == USE_BUFFER ) ) {
			this._behaviour = behaviour;
		} else {
			pe = new PoolCreationException( "The behaviour code '" + behaviour + "' is unknown." );
			throw pe;
		}

		if ( factory != null ) {
			this._factory = factory;
		} else {
			pe = new PoolCreationException( "The factory cannot be null." );
			throw pe;
		}

		if ( maximumSize > 0 ) {
			this._maximumSize = maximumSize;
		} else {
			pe = new PoolCreationException( "The maximum size must be greater than zero. PoolName : " + name );
			throw pe;
		}

		if ( minimumSize < 0 ) {
			minimumSize = 0;
		}

		if ( minimumSize <= this._maximumSize ) 
		{
			// The minimum is capped at the maximum before the property override in setInitsize,
			// which can still replace it with any parsed number.
			setInitsize(minimumSize);
		} else {
			setInitsize(maximumSize);
		}

		if ( bufferSize < 0 ) {
			bufferSize = 0;
		}
		this._bufferSize = bufferSize;

		if ( waitTime <= 0 ) {
			waitTime = 1;
		}
		this._waitTime = waitTime;

		// Create the temporal tracking elements
		this._entries = new Vector( this._maximumSize );
		this._entryMetaData = Collections.synchronizedMap( new HashMap( this._maximumSize ) );
		this._entryTracker = Collections.synchronizedMap( new HashMap( this._maximumSize ) );
		this._oldEntryTracker = Collections.synchronizedMap( new HashMap( this._maximumSize ) );
		this._useTracking = useTracking;

		// Set the lifecycle attributes
		this._lifespan = lifespan;
		this._idleTimeout = idleTimeout;
		this._lastHousekeepingSweep = System.currentTimeMillis();

		// Determine the interval at which to run the housekeeping scan.  Use
		// the default if specified value is nonsense
		if ( housekeepingInterval > 0 ) {
			this._housekeepingInterval = housekeepingInterval;
		} else {
			this._housekeepingInterval = 1 * 60 * 60 * 1000;	// 1 hour			
		}
		
		this._systemPool = systemPool;

		// Minimum pool size should be fulfilled up front 
		if ( this._minimumSize == 0 ) {

			// For application server vendors, a minimum size of zero means
			// unset instead of unwanted
			String vendor =  Manager.getVendor();

			if ( "weblogic".equals( vendor ) || "websphere".equals( vendor ) || "jboss".equals( vendor ) ) {

				// Nothing to create for these vendors, so return
				// instead of throwing an exception
				return;
			}

			// Normal pools can have zero as a valid number; create and
			// destroy one item to check that the factory works
			Object item = null;

			// A null item throws PoolCreationException, but a CreateException is only logged and
			// marks the pool BAD, so construction still completes.
			try {
				item = this._factory.create(); 

				if ( item == null ) {
					
					this._status = BAD;
					pe = new PoolCreationException( "[Pool] Could not create the initial objects for pool '" + this._name + "'" );
					throw pe;
					
				}
				
			} catch ( CreateException ce ) {
				
				LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool", new Object[] { "" + this._name },ce);
				
				this._status = BAD;
				
			} finally {

				if ( item != null ) {
					this._factory.destroy( item );
				}

				item = null;

			}

		} else {

			// Finally, fill with a minimal amount of items
			this.createItem( this._minimumSize );

		}

	}

	public void createItem( int size ) throws PoolCreationException {
		createItem( size, false);
	}

	
	public void createItem( int size, boolean updateMaxSize ) throws PoolCreationException {

		PoolCreationException pce = null;
		if(this._factory!=null){
			//Create objects for the initial contract
			for ( int i = 0 ; ( i < size ) ; i++ ) {

				try {
	
					Object item = this._factory.create();
	
					if ( item != null ) {
	
						this._entries.add( 0, item );
						this._entryMetaData.put( item, new PoolItemMetaData( item, this._lifespan, this._idleTimeout ) );
	
						// When items are created as extra capacity, the
						// maximum size grows by the same amount
						if (updateMaxSize) {
							// The maximum grows by the full requested size once, on the last
							// iteration, and only if that iteration created an item; a failed
							// create earlier still counts toward the increase.
							if (i==(size-1)) {
								this._maximumSize = this._maximumSize + size;
							}
						}						
					} else {
	
						this._status = BAD;
						
						pce = new PoolCreationException( "[Pool] Could not create the initial objects for pool '" + this._name + "'" );
						throw pce;
	
					}
	
				} catch ( CreateException ce ) {
					
					LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool", new Object[] { "" + this._name },ce);
					
					this._status = BAD;
	
				}
	
			}
			
		} else {

			pce = new PoolCreationException( "Factory =null, cannot create the initial objects for pool '" + this._name + "'" );
			throw pce;

		}

	}

	public int getStatus() {

		return this._status;

	}

	//===========================================================================
	//
	// Item Management
	//
	//===========================================================================   

	/**
	 * Retrieves an item from the pool, verifying it before use.
	 * 
	 * @return getItem(false, true)
	 */
	Object getItem() {

		return getItem( false, true );

	}
	
	Object getItem( boolean verifyItem ) {
		return getItem(false, verifyItem);
	}
	
	/**
	 * Retrieves an item from the pool according to the pool's behaviour.
	 *
	 * @param replaceDeletedItem Whether the call replaces a removed item and should not be counted as a request
	 * @param verifyItem Whether the item should be verified through the factory
	 * @return The item, or null if none could be obtained
	 */
	private Object getItem( boolean replaceDeletedItem, boolean verifyItem ) {
		int MAX_TRIES = 3;
		Object item = null;
		if(!replaceDeletedItem){
			this._poolRequests++;
		}

		boolean goodItem = false;
		boolean exitCriteriaFound = false;
		int tries = 0;

		// At most MAX_TRIES items may fail verification before the loop gives up;
		// exitCriteriaFound ends it at once when the behaviour forbids growing.
		while ( !goodItem && !exitCriteriaFound && tries < MAX_TRIES ) {

			// The size check happens outside the lock, so another thread can empty the list first;
			// the list is therefore checked again under the lock before remove(0).
			if ( this._entries.size() > 0 ) { // First check the queue for available items				
				
				synchronized (this._entries) {
					
					if ( this._entries.isEmpty() ) {
						continue;
					}
					item = this._entries.remove(0);

				}
				
				PoolItemMetaData metaData = ( PoolItemMetaData ) _entryMetaData.get( item );
				
				if ( metaData != null ) {
			
					if ( metaData.isExpired() ) {	
						
						this._entryMetaData.remove( item );
						this._factory.destroy( item );
						
						// Item expired; fetch a replacement
						item = getItem( true, verifyItem );
						
					}

				} else {
					
					// An item with no metadata was not created through this pool's tracking, so it
					// is destroyed; verification then receives null.
					this._factory.destroy( item );
					item = null;
					
				}
				
			} else if ( getSize() < this._maximumSize ){ // Check to see if we can grow the pool

				try {

					item = this._factory.create();
					this._entryMetaData.put( item, new PoolItemMetaData( item, this._lifespan, this._idleTimeout ) );

					// Log once when creation succeeds again after
					// repeated failures were logged
					if (_consecutiveLogMessages > MAX_CONSECUTIVE_LOG_MESSAGES) {
						
						_consecutiveLogMessages = 0;
						
						LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem");
						
					}		

				} catch ( CreateException ce ) {

					// Limit repeated failure logging
					if (_consecutiveLogMessages < MAX_CONSECUTIVE_LOG_MESSAGES) {
						
						_consecutiveLogMessages += 1;
						LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool_getItem1", ce);
						
					} else if (_consecutiveLogMessages == MAX_CONSECUTIVE_LOG_MESSAGES) {
						
						_consecutiveLogMessages += 1;
						LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem2");
						
					}					

					item = null;

				}

			} else if ( this._behaviour == WAIT ) { // Check alternate behaviours, starting with wait-timeout

				if(!replaceDeletedItem){
					this._poolWaitRequests++;
				}
				synchronized (this._entries) {

					if ( this._useTracking ) {

						LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem3", new Object[] { "" + this._name });
						LogService.logError("UTIL", "FRAME_POOL", "ERR_itemDetails", new Object[] { "" + this.itemDetails() });
						LogService.logError(this.toString());

					}

					try {
						// Wait for an item to be returned
						synchronized (this._entries) {
							
							// The wait lasts at most _waitTime milliseconds, which the constructor
							// forces to at least 1 because wait(0) would block until notified.
							// returnItem and refresh notify on this same lock.
							this._entries.wait(this._waitTime);
							
						}
						
					} catch ( InterruptedException ie ) {
						
						LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool_getItem4", ie);
						
					}

					try {
						// An empty list after the wait ends the loop through the caught exception
						// instead of waiting again.
						item = this._entries.remove(0);
						PoolItemMetaData metaData = ( PoolItemMetaData ) _entryMetaData.get( item );
						
						if ( metaData != null ) {
					
							if ( metaData.isExpired() ) {	
								
								this._entryMetaData.remove( item );
								this._factory.destroy( item );
								
								// Item expired; fetch a replacement
								item = getItem( true, verifyItem );

							}
							
						} else {

							this._factory.destroy( item );
							item = null;
							
						}						
						
					} catch ( ArrayIndexOutOfBoundsException aioobe ) {

						exitCriteriaFound = true;

					}

				}

			} else if ( this._behaviour == USE_BUFFER ) {

				if ( !replaceDeletedItem ){

					this._poolBufferRequests++;
				}
				// Buffer mode may grow past _maximumSize up to _maximumSize + _bufferSize.
				if ( getSize() < getMaximumSize() ) {

					if ( this._useTracking ) {

						LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem5", new Object[] { "" + this._name });
						LogService.logError("UTIL", "FRAME_POOL", "ERR_itemDetails1", new Object[] { "" + this.itemDetails() });
						LogService.logError(this.toString());

					}

					try {

						item = this._factory.create();
						this._entryMetaData.put( item, new PoolItemMetaData( item, this._lifespan, this._idleTimeout ) );
						
						// Log once when creation succeeds again after
						// repeated failures were logged
						if (_consecutiveLogMessages > MAX_CONSECUTIVE_LOG_MESSAGES) {
							
							_consecutiveLogMessages = 0;
							
							LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem8");
							
						}						

					} catch ( CreateException ce ) {

						// Limit repeated failure logging
						if (_consecutiveLogMessages < MAX_CONSECUTIVE_LOG_MESSAGES) {
							
							_consecutiveLogMessages += 1;
							LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool_getItem11", ce);
							
						} else if (_consecutiveLogMessages == MAX_CONSECUTIVE_LOG_MESSAGES) {
							
							_consecutiveLogMessages += 1;
							LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem21");
							
						}	

						item = null;

					}

				} else {

					if ( this._useTracking ) {

						LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem6", new Object[] { "" + this._name });
						LogService.logError("UTIL", "FRAME_POOL", "ERR_itemDetails2", new Object[] { "" + this.itemDetails() });
						LogService.logError(this.toString());

					}

					exitCriteriaFound = true;

				}

			} else if ( this._behaviour == RETURN ) {

				if ( this._useTracking ) {

					LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem61", new Object[] { "" + this._name });
					LogService.logError("UTIL", "FRAME_POOL", "ERR_itemDetails3", new Object[] { "" + this.itemDetails() });
					LogService.logError(this.toString());

				}

				exitCriteriaFound = true;

			}

			// A null item can reach this point when creation failed or an item had no metadata; in
			// that case it is handed to the factory's verify.
			if ( !exitCriteriaFound ) {

				if (verifyItem){
					if ( this._factory.verify( item ) ) {

						PoolItemMetaData metaData = ( PoolItemMetaData ) _entryMetaData.get( item );
						if ( metaData != null ) {
					
							metaData.itemUsed();
							
						} else {

							// No metadata yet for this item, so create it
							this._entryMetaData.put( item, new PoolItemMetaData( item, this._lifespan, this._idleTimeout ) );
							
						}
	
						// The thread name is recorded so itemDetails can show who holds each
						// allocated item, and getSize counts the item as in use.
						this._entryTracker.put( item, Thread.currentThread().getName() );
						
						goodItem = true;
	
					} else {
	
						this._badItems++;
						this._entryMetaData.remove( item );
						this._factory.destroy( item );

						tries++;
						if ( tries == MAX_TRIES ) {

							if (_consecutiveLogMessages < MAX_CONSECUTIVE_LOG_MESSAGES) {
								
								_consecutiveLogMessages += 1;
								LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem7", new Object[] { "" + MAX_TRIES });
								
							} else if (_consecutiveLogMessages == MAX_CONSECUTIVE_LOG_MESSAGES) {
								
								_consecutiveLogMessages += 1;
								LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem22");
								
							}
		
						}

						item = null;

					}
				}
				else {
					
					PoolItemMetaData metaData = ( PoolItemMetaData ) _entryMetaData.get( item );
					if ( metaData != null ) {
				
						metaData.itemUsed();
						
					} else {

						// No metadata yet for this item, so create it
						this._entryMetaData.put( item, new PoolItemMetaData( item, this._lifespan, this._idleTimeout ) );
						
					}

					this._entryTracker.put( item, Thread.currentThread().getName() );
					
					goodItem = true;
					
				}

			}

		}

		// No usable item was obtained; create a new one if the
		// pool still has room for it
		if ( !goodItem || item == null ) {

			if ( this._behaviour == USE_BUFFER ) {

				this._poolBufferRequests++;

			}

			if ( getSize() < getMaximumSize() ) {

				if ( this._useTracking ) {

					LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_getItem95", new Object[] { "" + this._name });
					LogService.logError("UTIL", "FRAME_POOL", "ERR_itemDetails91", new Object[] { "" + this.itemDetails() });
					LogService.logError(this.toString());

				}


				try {

					item = this._factory.create();

					PoolItemMetaData metaData = new PoolItemMetaData( item, this._lifespan, this._idleTimeout );

					if ( metaData != null ) {

						metaData.itemUsed();

					}

					if ( !this._useTracking ) {
						
						this._entryTracker.put( item, "" );

					} else {

						// With tracking on, the full creation stack trace is stored instead of the
						// thread name, so leaked items can be traced in itemDetails.
						this._entryTracker.put( item, BaseUtil.stackTrace( "Pool Stack Trace" ) );

					}

					this._entryMetaData.put( item, metaData );

				} catch ( CreateException ce ) {

					LogService.logError("UTIL", "FRAME_POOL", "ERR_Pool_createNewItemAfterMaxTries921");
					item = null;

				}

			}

		}

		return item;

	}

	/**
	 * Returns the specified item to the appropriate pool.
	 *
	 * @param item Object to return
	 */
	void returnItem( Object item ) {
		
		returnItem( item, false);
		
	}
	
	private void returnItem( Object item, boolean doingHousekeeping ) {

		boolean _isInvalid = false;
		
		try {
			
			// Only JDBC connections are inspected; any other item type is never marked invalid.
			if ( item instanceof Connection ) {

				if ( ( ( Connection ) item ).isClosed() ) {
				
					_isInvalid = true;

				}
				
				if ( JDBCService.getOpenTranDebug() ) {
				
					if ( !( ( Connection ) item ).getAutoCommit() ) {
					
						G11N.printString("resources/afc", "returned conn is autocommit false with hashcode={1}", new Object[]{Integer.valueOf(((Connection) item).hashCode())});
						System.out.println( BaseUtil.stackTrace() + "" );
						
					}
					
				}				
				
			}
			
		} catch ( Exception e ) {
		
			// Failures while inspecting the connection are ignored
			
		}
		
		// If item is still being tracked by the regular process, process it
		if ( this._entryTracker.containsKey( item ) ) {

			this._entryTracker.remove( item );
			
			if ( _isInvalid ) { 
				
				// A closed connection must not be recycled
				
				this._entryMetaData.remove( item );
				this._factory.destroy( item );
				
			} else if ( getSize() < this._maximumSize ) {

				
				synchronized (this._entries) {
				
					// Returned items go to the head, and getItem also takes from the head, so
					// recently used items are reused first and idle ones collect at the tail for
					// pruning.
					this._entries.add(0, item);
					
					synchronized (ENTRIES_LOCK) {
						
						// This wakes threads waiting in getItem's WAIT branch.
						ENTRIES_LOCK.notifyAll();
						this._entries.notifyAll();
						
					}
					
				}
				
			} else {
			
				// The pool is already full, so alert and
				// discard the item
				sendMaxPoolAlert( this._name );

				this._entryMetaData.remove( item );
				this._factory.destroy( item );
				
			}
			
		} else {
		
			// The item is not tracked; drop its metadata and destroy it
			if ( this._oldEntryTracker.containsKey(item) ) {
			
				this._entryMetaData.remove(item);
				
			}
			
			try {

				this._entryMetaData.remove( item );
				this._factory.destroy( item );

			} catch ( Exception e ) {
			
				LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool_returnItem", e);
				
			}
			
		}

		// Now check to see if we should prune idle items
		if(!doingHousekeeping){
			// Pruning is triggered only by returns, so a pool that gets no returns is never
			// pruned.
			shrinkIdleConnections();
		}

	}

	void refresh() throws PoolCreationException {

		refresh( true );

	}

	/**
	 * Causes the pool to rebuild it's entire contract.
	 * 
	 */
	private void refresh( boolean reinitialize ) throws PoolCreationException {

		// Record when this refresh happened
		this._timeStamp = System.currentTimeMillis();

		if(LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_POOL", "DEB_refreshing", new Object[] { "" + this._name });

		synchronized (this._entries) {

			// Only free items are destroyed now; checked-out items are moved to the old tracker
			// and destroyed when they come back.
			Object[] entries = this._entries.toArray();

			for ( int i=0; i<entries.length; i++ ) {

				this._entryMetaData.remove( entries[ i ] );
				this._factory.destroy( entries[ i ] );

			}			

			this._entries.removeAllElements();
			this._entries.notifyAll();
			
			synchronized (ENTRIES_LOCK) {
				
				ENTRIES_LOCK.notifyAll();
				
			}			

		}

		// Move the allocated items to the old tracker so they are
		// destroyed when they come back
		synchronized( this._oldEntryTracker ) {

			// The copy must happen before the tracker is cleared, or returns from before the
			// refresh would not be recognised as old entries.
			this._oldEntryTracker.putAll(this._entryTracker);
			this._oldEntryTracker.notifyAll();

		}		

		synchronized( this._entryTracker ) {

			this._entryTracker.clear();
			this._entryTracker.notifyAll();

		}

		this._timeStamp = System.currentTimeMillis();		

		if (reinitialize) {
			
			//Create objects for the initial contract
			for ( int i = 0 ; ( i < this._minimumSize ) ; i++ ) {

				try {
					if(LogService.out.debug)
						LogService.logDebug("UTIL", "FRAME_POOL", "DEB_creating", new Object[] { "" + this._name });
					Object item = this._factory.create();

					if(LogService.out.debug)
						LogService.logDebug("UTIL", "FRAME_POOL", "DEB_created", new Object[] { "" + this._name });

					if ( item != null ) {

						this._entries.add( 0, item );
						this._entryMetaData.put( item, new PoolItemMetaData( item, this._lifespan, this._idleTimeout ) );

					} else {

						// This exception leaves the loop, unlike a CreateException, which is only
						// logged before the next item is tried.
						PoolCreationException pce = new PoolCreationException( "[Pool] Could not create the initial objects for pool '" + this._name + "'" );
						throw pce;

					}

				} catch ( CreateException ce ) {

					LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool1", new Object[] { "" + this._name },ce);

				}

			}
			
		}
		if(LogService.out.debug)
			LogService.logDebug("UTIL", "FRAME_POOL", "DEB_refreshed", new Object[] { "" + this._name });


	}

	/**
	 * Retrieves all active objects.
	 *
	 * @return Object elements
	 */
	Object[] getEntries() {

		return this._entries.toArray();

	}

	/**
	 * Retrieves all temporally tagged objects.
	 *
	 * @return Map of tagged objects 
	 */
	Map getAllocated() {

		// The live tracker map is returned, not a copy; iterating it requires synchronizing on the
		// map.
		return this._entryTracker;

	}

	/**
	 * Removes the given item from the pool.
	 *
	 * @param item Item to delete
	 */
	void delete( Object item ) {

		this.delete(item, true);

	}

	private void delete( Object item, boolean trackRequest ) {

		if ( this._entryTracker.containsKey( item ) ) {

			if( trackRequest ) {

				this._poolDeleteRequests++;

			}

			// Remove metadata and free memory temporal tracker
			synchronized( this._entryTracker ) {

				this._entryTracker.remove( item );
				this._entryTracker.notifyAll();

			}

			synchronized( ( Object ) this._entryMetaData ) {

				this._entryMetaData.remove( item );
				this._entryMetaData.notifyAll();

			}

			this._factory.destroy( item );

		} else if(this._oldEntryTracker.containsKey( item ) ){

			if( trackRequest ) {

				this._poolDeleteRequests++;

			}

			// Remove metadata and free memory temporal tracker
			this._oldEntryTracker.remove( item );

			synchronized( ( Object ) this._entryMetaData ) {

				this._entryMetaData.remove( item );
				this._entryMetaData.notifyAll();

			}

			this._factory.destroy( item );

		}

		// The limit is recomputed from the current list size on every pass, so for example a
		// minimum of 5 with 2 free items makes at most 2 replacements, not 3.
		if( this._entries.size() < this._minimumSize ){

			for( int i=0; i < ( this._minimumSize - this._entries.size() ) ; i++ ){

				// Each replacement is fetched and then returned so it ends up on the free list;
				// returnItem also runs the housekeeping check.
				Object replacement = this.getItem( true, true );
				this.returnItem( replacement );
			}

		}

	}

	/**
	 * Checks to see if the given item exists within the pool.
	 *
	 * @param item Item to check
	 * @return Whether or not the item exisits
	 */
	boolean itemExists( Object item ) {

		boolean exists = false;

		// Check both the free entries and the allocated entries
		if ( this._entries.contains( item ) || this._entryTracker.containsKey( item ) ) {

			exists = true;

		}

		return exists;

	}

	/**
	 * Retrieves the maximum amount of entries in the pool.
	 *
	 * @return Maximum size
	 */
	int getMaximumSize() {

		int maximumSize = this._maximumSize;

		// In buffer mode the buffer adds to the maximum
		if (this._behaviour == USE_BUFFER) {

			// Example: maximum 10 and buffer 5 give 15 in USE_BUFFER mode and 10 in every other
			// mode.
			maximumSize = this._maximumSize + this._bufferSize;

		}

		return maximumSize;

	}

	/**
	 * Retrieves the current number of entries in the pool.
	 *
	 * @return Current size
	 */
	int getSize() {

		// Free entries plus allocated entries
		return ( this._entries.size() + this._entryTracker.size() );

	}	

	/**
	 * Retrieves the IFactory instance for the pool.
	 *
	 * @return Factory instance
	 */
	IFactory getFactory() {

		return this._factory;

	}

	/**
	 * Indicates the number of pool requests.
	 *
	 * @return Pool request count
	 */
	int getPoolRequests() {

		return this._poolRequests;

	}

	/**
	 * Indicates the number of pool wait time out requests.
	 *
	 * @return Pool wait time out request count
	 */
	int getPoolWaitRequests() {

		return this._poolWaitRequests;

	}

	/**
	 * Indicates the number of pool buffer requests.
	 *
	 * @return Pool buffer request count
	 */
	int getPoolBufferRequests() {

		return this._poolBufferRequests;

	}

	/**
	 * Indicates the number of pool delete requests.
	 *
	 * @return Pool delete request count
	 */
	int getPoolDeleteRequests() {

		return this._poolDeleteRequests;

	}

	/**
	 * Indicates the number of pool bad items returned.
	 *
	 * @return Pool bad item return count
	 */
	int getPoolBadItemCount() {

		return this._badItems;

	}

	/**
	 * Indicates the lifespan of the connections in the pool
	 *
	 * @return Value for connection lifespan
	 */
	long getLifespan( ) {

		return this._lifespan;

	}

	/**
	 * Indicates the idle timeout of the pool
	 *
	 * @return Value for connection idle timeout
	 */
	long getIdleTimeout( ) {

		return this._idleTimeout;

	}

	public String toString() {

		StringBuffer report = new StringBuffer();

		report.append( "      <ENTRY>\n" );
		report.append( "        <NAME>" + this._name + "</NAME>\n" );
		report.append( "        <SIZE>" + this.getSize() + "</SIZE>\n" );
		report.append( "        <REQUESTS>" + this._poolRequests + "</REQUESTS>\n" );
		report.append( "        <REQUESTWAIT>" + this._poolWaitRequests + "</REQUESTWAIT>\n" );

		report.append( "        <LIFESPAN>" + this._lifespan + "</LIFESPAN>\n" );
		report.append( "        <IDLETIMEOUT>" + this._idleTimeout + "</IDLETIMEOUT>\n" );
		report.append( "        <HOUSEKEEPINGINTERVAL>" + this._housekeepingInterval + "</HOUSEKEEPINGINTERVAL>\n" );

		if(this._factory.getClass().getName().equalsIgnoreCase("com.obbenor.woodstock.util.frame.jdbc.ConnectionFactory"))
		{
			// Test-on-reserve settings are read reflectively from the connection factory

			try {
				Method m = this._factory.getClass().getMethod("executeTestOnReserveQuery", (Class[])null);
				Boolean executeTestOnReserve = (Boolean)m.invoke(_factory, (Object[])null);
				m=this._factory.getClass().getMethod("getTestOnReserveQuery", (Class[])null);
				String testOnReserveQuery = (String)m.invoke(_factory, (Object[])null);
				m=this._factory.getClass().getMethod("getTestOnReserveInterval", (Class[])null);
				Long testOnReserveInterval = (Long)m.invoke(_factory, (Object[])null);

				report.append( "        <EXECUTETESTONRESERVE>" + executeTestOnReserve + "</EXECUTETESTONRESERVE>\n" );
				report.append( "        <TESTONRESERVEQUERY>" + testOnReserveQuery + "</TESTONRESERVEQUERY>\n" );
				report.append( "        <TESTONRESERVEINTERVAL>" + testOnReserveInterval + "</TESTONRESERVEINTERVAL>\n" );

			} catch (IllegalAccessException iae) {
				LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool", iae);
			} catch (InvocationTargetException ite) {
				LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool", ite);
			} catch (NoSuchMethodException nsme) {
				LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool", nsme);
			} catch (SecurityException se) {
				LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool", se);
			} catch (IllegalArgumentException iare) {
				LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool", iare);
			}
		}	

		report.append( "      </ENTRY>\n" );

		return report.toString();

	}

	public String itemDetails() {

		StringBuffer details = new StringBuffer();

		details.append( "<POOL name=\"" + this._name + "\">" );
		details.append( "<CURRENT_ENTRIES>" );

		try {

			Object[] trackerArray = null;
			Collection trackerCollection = null;

			synchronized( this._entryTracker ) {

				trackerCollection = this._entryTracker.values();
				trackerArray = trackerCollection.toArray();

			}  

			for ( int i = 0; ( i < trackerArray.length); i++ ) {

				String stackTrace = ( String ) trackerArray[ i ];
				details.append( "<TRACKINGDETAIL>" ).append(stackTrace).append( "</TRACKINGDETAIL>" );

			}

		} catch ( ConcurrentModificationException cme ) {

			details.append( "ConcurrentModificationException Getting pool info, please retry" );

		}

		details.append( "</CURRENT_ENTRIES>" );
		details.append( "<EXPIRED_ENTRIES>" );

		try {

			Object[] trackerArray = null;
			Collection trackerCollection = null;

			trackerCollection = this._oldEntryTracker.values();
			trackerArray = trackerCollection.toArray();

			for ( int i = 0; ( i < trackerArray.length) ; i++ ) {

				String stackTrace = ( String ) trackerArray[ i ];
				details.append( "<TRACKINGDETAIL>" ).append(stackTrace).append( "</TRACKINGDETAIL>" );

			}

		} catch ( ConcurrentModificationException cme ) {

			details.append( "ConcurrentModificationException Getting pool info, please retry" );

		}

		details.append( "</EXPIRED_ENTRIES>" );
		details.append( "</POOL>" );

		return details.toString();

	}

	//Pool threshold alert message

	private void sendMaxPoolAlert( String _pool ) {

		try {

			// Count how often the maximum was exceeded and report the
			// tally at most once per message interval

			long _total = 0; 

			// The lock is an instance field, so the per-interval tally is kept separately for each
			// pool.
			synchronized( this._maxErrorLock ) {

				// Record the current error
				this._totalSinceLastSent++;

				// Send a message only if the message interval has
				// passed since the last one was sent
				if ( ( this._lastMaxErrorSent + this._messageInterval ) <= System.currentTimeMillis() ) {

					_total = this._totalSinceLastSent;
					this._totalSinceLastSent = 0;
					this._lastMaxErrorSent = System.currentTimeMillis();

				}

			}

			// Alerts are suppressed while the pool is suspended, because the suspended maximum of
			// zero would otherwise raise one for every return.
			if ( ( _total > 0 ) && !this._isPoolSuspended ) {
				
				final String _msg = "WARNING!!! Pool maximum size exceeded " + _total + " times in " + ( this._messageInterval ) + "(ms).   Consider increasing MaxSize on pool: " + _pool;
				
				System.out.println( _msg );
				
				PoolExtension.getInstance().maxPoolSizeReached( _pool, _msg );
				
			}

		} catch ( Exception e ) {

			LogService.logException("UTIL", "FRAME_POOL", "ERR_Pool_getItem6", new Object[] { "" + this._name },e);

		}

	}

	public int getProcessId( Object item ) {

		int _processId = 0;

		// An item with no metadata makes the lookup throw, and 0 is returned.
		try { _processId = ( ( PoolItemMetaData ) this._entryMetaData.get( item ) ).getProcessId();  } catch ( Exception e ) {}

		return _processId;

	}

	//===========================================================================
	// Private Methods
	//===========================================================================

	/**
	 * Removes idle items from the end of the list (bottom) once the housekeeping
	 * interval has passed, without shrinking the pool below its minimum size.
	 */
	private void shrinkIdleConnections() {

		// See if it's time to run the housekeeping method
		if ( System.currentTimeMillis() >= ( this._lastHousekeepingSweep + this._housekeepingInterval ) ){

			// Before proceeding, record the time of this sweep
			this._lastHousekeepingSweep = System.currentTimeMillis();

			final Vector itemsToDelete = new Vector();

			synchronized ( this._entries ) {

				Object[] entries = this._entries.toArray();

				// The loop walks from the tail so removing index i does not shift entries still to
				// be visited; it stops once free plus allocated items reach the minimum size, so
				// idle items are pruned only above that floor.
				for ( int i = ( entries.length - 1 ) ; ( i >= 0 ) && ( ( this._entries.size() + this._entryTracker.size() ) > this._minimumSize ) ; i-- ) {

					PoolItemMetaData metaData = ( PoolItemMetaData ) _entryMetaData.get( entries[ i ] );

					if ( metaData != null ) {
					
						if ( metaData.isIdle() ) {

							// Index i still matches the snapshot because only higher indexes have
							// been removed so far and the whole loop holds the entries lock.
							Object itemToDelete = this._entries.remove( i ); 
							this._entryMetaData.remove( itemToDelete );
							itemsToDelete.add(itemToDelete);

						}
						
					} else {

						Object itemToDelete = this._entries.remove( i ); 
						itemsToDelete.add(itemToDelete);
						
					}						

				}				

			}

			// Destroying happens after the lock is released, so a slow factory destroy does not
			// block callers taking or returning items.
			for(Object item: itemsToDelete) {
				this._factory.destroy( item );
			}

		}

	}

	//===========================================================================
	//
	// Debugging Methods
	//
	//===========================================================================

	/**
	 * Checks whether the given item is still usable, as determined by the factory.
	 *
	 * @param item Item to check
	 * @return Whether the item is usable
	 */
	boolean verify( Object item ) {

		return this._factory.verify( item );

	}

	/**
	 * Discards a bad item and retrieves another one from the pool.
	 * 
	 * @param badItem A bad item that has just been returned 
	 * @return Object retrieve from the pool.
	 */
	Object getItemRetry(Object badItem) {

		// A null bad item is still counted and cleaned when the pool is empty. The retry skips
		// verification and does not count as a new request.
		if(badItem!=null || getSize()==0){
			this._badItems++;
			cleanBadItem(badItem);
		}
		return getItem(true, false);
	}

	void cleanBadItem(Object badItem) {

		if ( this._entryTracker.containsKey( badItem ) ) {

			this._entryTracker.remove( badItem );

		}

		this._entryMetaData.remove( badItem );

		this._factory.destroy( badItem );
	}

	public void setMaxSize(int maxSize) 
	{
		this._maximumSize = maxSize;
	}

	public void setLifespan(long lifespan)
	{
		this._lifespan = lifespan;
	}

	public void setInitsize(int minNew) 
	{
		//A system property, per pool or global, overrides the given size;
		//if none is set or it is not a number, minNew is used
		int sizeToSet = minNew;
		// The per-pool property is named "<pool name>.initPoolSize"; it wins over the global
		// "initPoolSize" property.
		String poolProp = System.getProperty(this._name + "." + POOL_INITSIZE_PROPERTY);
		if (poolProp == null) {
			poolProp = System.getProperty(POOL_INITSIZE_PROPERTY);
		}
		try {
			// A null property makes parseInt throw NumberFormatException, so an unset property
			// falls back to minNew just like a non-numeric one. A set property replaces minNew
			// even when it is larger than the maximum size.
			sizeToSet = Integer.parseInt(poolProp);
		} catch (NumberFormatException e){

			LogService.logDebug("UTIL", "FRAME_POOL", "DEB_refreshed", new Object[] { "" + this._name });
		}
		this._minimumSize = sizeToSet;
	}

	public void setBufferSize(int buffersizeNew)
	{
		this._bufferSize = buffersizeNew;
	}

	public void setBehaviour(int behaviorNew)
	{
		this._behaviour = behaviorNew;
	}

	public void setWaitTime(int waitTimeNew)
	{
		this._waitTime = waitTimeNew;
	}

	public void setIdleTimeout(long idleTimeoutNew)
	{
		this._idleTimeout = idleTimeoutNew;
	}

	public void setHousekeepingInterval(long housekeepingIntervalNew)
	{
		this._housekeepingInterval = housekeepingIntervalNew;
	}

	public void setFactory(IFactory factory)
	{
		this._factory = factory;
	}

	public void setSystemPool(boolean systemPool) {
		this._systemPool = systemPool;
	}

	public boolean isSystemPool() {
		return this._systemPool;
	}	

	public long getTimeStamp() {
		return this._timeStamp;
	}


	private long itemTimeStamp = System.currentTimeMillis();   

	void suspendPool(){
		try {
			refresh(false);
		} catch (PoolCreationException e) {

			//It is ok to ignore exception here.
			LogService.logDebug("UTIL", "FRAME_POOL", "DEB_refreshed", new Object[] { "" + this._name });
		}
		// The limits are saved only after refresh(false) has emptied the free list. A maximum of
		// zero then makes every later return destroy its item.
		_isPoolSuspended = true;
		_existingMaxSize = _maximumSize;
		_existingMinSize = _minimumSize;
		_maximumSize = 0;
		_minimumSize = 0;
	}


	void resumePool() throws PoolCreationException{
		_isPoolSuspended = false;
		_maximumSize = _existingMaxSize;
		// The saved minimum goes back through setInitsize, so an initPoolSize system property
		// overrides it again before the refill.
		setInitsize(_existingMinSize);
		_existingMaxSize=0;
		_existingMinSize=0;
		refresh(true);

	}


}
