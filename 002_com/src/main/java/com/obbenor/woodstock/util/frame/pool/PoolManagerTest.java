package com.obbenor.woodstock.util.frame.pool;

import com.ibm.sterling.G11N;

import java.util.Locale;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class PoolManagerTest extends TestCase {
	
	/**
	 * Creates the test case with the given name
	 */
	public PoolManagerTest(String testName) {
		super(testName);
	}
	
	/**
	 * Hook to run tests using JUnit 3
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite(PoolManagerTest.class);
		return suite;
	}
	
	/**
	 * Tests the createPool and poolExists methods
	 */
	public void testCreatePoolAndPoolExists() {
		
		//create the DummyFactory
		IFactory dummyFactory = new DummyFactory();
		
		//attempt to create several pools
		try {
			//create a pool of size 2 with a max size of 2
			PoolManager.createPool("TestCreatePool", 2, 2, 0, 2, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			// The arguments after the name are, in order: current size, maximum size, requests,
			// wait requests, buffer requests, delete requests and bad item count. With an initial
			// size of 2, the pool reports size 2 before any request is made.
			assertTrue(this.validateStatistics("TestCreatePool", 2, 2, 0, 0, 0, 0, 0));
			
			//create a pool of size 2 with a max size of 2, in the wait configuration
			PoolManager.createPool("TestCreatePoolWait", 2, 2, 0, 1, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			// The fifth createPool argument picks the configuration. Per the comments here, 1 is
			// wait and 0 is return; 2 is used for the remaining pools. The last argument, 1000 *
			// 60 * 60, is 3,600,000 ms, one hour.
			assertTrue(this.validateStatistics("TestCreatePoolWait", 2, 2, 0, 0, 0, 0, 0));
			
			//create a pool of size 2 with a max size of 2, in the return configuration
			PoolManager.createPool("TestCreatePoolReturn", 2, 2, 0, 0, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestCreatePoolReturn", 2, 2, 0, 0, 0, 0, 0));
			
			G11N.printString("resources/afc", "The createPool method is working as expected.");
		} catch (PoolCreationException pce) {
			fail(pce.getMessage());	
		}
		
		//make sure all of the pools exist
		assertTrue(PoolManager.poolExists("TestCreatePool"));
		assertTrue(PoolManager.poolExists("TestCreatePoolWait"));
		assertTrue(PoolManager.poolExists("TestCreatePoolReturn"));
		
		//check a non-existing pool
		assertFalse(PoolManager.poolExists("AMakeBelievePool"));
		
		G11N.printString("resources/afc", "The poolExists method is working as expected.");
	}//end testCreatePoolAndPoolExists
	
	/**
	 * Tests the getItem and returnItem methods
	 */
	public void testGetItemAndReturnItem()
	{
		final String osName = System.getProperty("os.name");				
		// Lower-casing with Locale.ENGLISH keeps the "win" match independent of the default
		// locale, whose case rules can change letters such as "I".
		if (osName.toLowerCase(Locale.ENGLISH).contains("win"))
		{			
			System.out.println("Ignoring testGetItemAndReturnItem on " + osName);
			return;
		}
		
		// This line is reached on every other platform too, so the method always returns without
		// touching any pool.
		System.out.println("Also ignoring testGetItemAndReturnItem on " + osName);
		return;
	}//end testGetItemAndReturnItem
	
	private final void junkCode_GetItemAndReturnItem()
	{
		
		//create the factory objects
		IFactory dummyFactory = new DummyFactory();
		// This factory's items always fail verification. The pools built on it therefore hand out
		// null and count bad items instead of items.
		IFactory dummyFailVerifyFactory = new DummyFailVerifyFactory();
		
		//create several pools
		try {
			//create a pool of 0 size, with a max size of 1, a buffer of 1, a timeout of 1000, 
			//with a DummyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestGetItemPool1", 0, 1, 1, 2, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetItemPool1", 0, 2, 0, 0, 0, 0, 0));
			
			//create a pool of 0 size, with a max size of 1, a timeout of 1000, 
			//with a DummyFailVerifyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestGetItemPool2", 0, 1, 0, 2, 1000, dummyFailVerifyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetItemPool2", 0, 1, 0, 0, 0, 0, 0));
			
			//create a pool of 0 size, with a max size of 1, a buffer of 1, a timeout of 3000,
			//with a DummyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestGetItemPool1Wait", 0, 1, 1, 1, 3000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetItemPool1Wait", 0, 1, 0, 0, 0, 0, 0));
			
			//create a pool of 0 size, with a max size of 1, a timeout of 1000,
			//with a DummyFailVerifyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestGetItemPool2Wait", 0, 1, 0, 1, 1000, dummyFailVerifyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetItemPool2Wait", 0, 1, 0, 0, 0, 0, 0));
			
			//create a pool of 0 size, with a max size of 1, a buffer of 1, 
			//timeout of 1000, with a DummyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestGetItemPool1Return", 0, 1, 1, 0, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetItemPool1Return", 0, 1, 0, 0, 0, 0, 0));
			
			//create a pool of 0 size, with a max size of 1, 
			//timeout of 1000, with a DummyFailVerifyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestGetItemPool2Return", 0, 1, 0, 0, 1000, dummyFailVerifyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetItemPool2Return", 0, 1, 0, 0, 0, 0, 0));
			
		} catch (PoolCreationException pce) {
			fail(pce.getMessage());	
		}
		
		//continue with the test
		Integer testItem = null;
		Integer testItemWait = null;
		Integer testItemReturn = null;
		Integer testItem2 = null;
		Integer testItem2Wait = null;
		Integer testItem2Return = null;
		Integer testItem3 = null;
		Integer testItem3Wait = null;
		Integer testItem3Return = null;
		try {
			/*-------------------------- testGetItem functionality -------------------------*/
			
			//get first item
			testItem = (Integer)PoolManager.getItem("TestGetItemPool1");
			assertNotNull(testItem);
			assertTrue(this.validateStatistics("TestGetItemPool1", 1, 2, 1, 0, 0, 0, 0));
			
			//get second item
			testItem2 = (Integer)PoolManager.getItem("TestGetItemPool1");
			assertNotNull(testItem2);
			assertTrue(this.validateStatistics("TestGetItemPool1", 2, 2, 2, 0, 1, 0, 0));
			
			//request an item from the exhausted pool
			Integer invalidItem = (Integer)PoolManager.getItem("TestGetItemPool1");
			assertNull(invalidItem);
			assertTrue(this.validateStatistics("TestGetItemPool1", 2, 2, 3, 0, 6, 0, 0));
			testItem3 = (Integer)PoolManager.getItem("TestGetItemPool2");
			assertNull(testItem3);
			// A failed verify returns null to the caller and leaves the current size at 0. The bad
			// item count of 3 is what the manager records for that one request.
			assertTrue(this.validateStatistics("TestGetItemPool2", 0, 1, 1, 0, 0, 0, 3));
			
			//try the wait pools
			testItemWait = (Integer)PoolManager.getItem("TestGetItemPool1Wait");
			assertNotNull(testItemWait);
			assertTrue(this.validateStatistics("TestGetItemPool1Wait", 1, 1, 1, 0, 0, 0, 0));
			testItem2Wait = (Integer)PoolManager.getItem("TestGetItemPool1Wait");
			assertNull(testItem2Wait);
			assertTrue(this.validateStatistics("TestGetItemPool1Wait", 1, 1, 2, 1, 0, 0, 0));
			
			//have a separate thread sleep for 1 second, and then return an item to the pool
			Thread waitAndReturnItemThread = new PoolManagerTestThread("TestGetItemPool1Wait", testItemWait, 1000);
			waitAndReturnItemThread.start();
			
			//make sure that the empty pool will wait for an object
			testItem2Wait = (Integer)PoolManager.getItem("TestGetItemPool1Wait");
			assertNotNull(testItem2Wait);
			// The blocked request counts as a second wait request, and the current size stays 1
			// because the same item is handed over again.
			assertTrue(this.validateStatistics("TestGetItemPool1Wait", 1, 1, 3, 2, 0, 0, 0));
			
			//try to get an item from a pool where the verify always fails
			testItem3Wait = (Integer)PoolManager.getItem("TestGetItemPool2Wait");
			assertNull(testItem3Wait);
			assertTrue(this.validateStatistics("TestGetItemPool2Wait", 0, 1, 1, 0, 0, 0, 3));
			
			//try the return pools
			testItemReturn = (Integer)PoolManager.getItem("TestGetItemPool1Return");
			assertNotNull(testItemReturn);
			assertTrue(this.validateStatistics("TestGetItemPool1Return", 1, 1, 1, 0, 0, 0, 0));
			testItem2Return = (Integer)PoolManager.getItem("TestGetItemPool1Return");
			assertNull(testItem2Return);
			assertTrue(this.validateStatistics("TestGetItemPool1Return", 1, 1, 2, 0, 0, 0, 0));
			
			//try to get an item from a return pool where the verify always fails
			testItem3Return = (Integer)PoolManager.getItem("TestGetItemPool2Return");
			assertNull(testItem3Return);
			assertTrue(this.validateStatistics("TestGetItemPool2Return", 0, 1, 1, 0, 0, 0, 3));
			
			G11N.printString("resources/afc", "The getItem method is working as expected.");
		} catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());	
		}
		
		/*-------------------------- testReturnItem functionality -------------------------*/
		try {
			//return the first item
			PoolManager.returnItem("TestGetItemPool1", testItem);
			assertTrue(this.validateStatistics("TestGetItemPool1", 1, 2, 3, 0, 6, 0, 0));
			
			//return the second item
			PoolManager.returnItem("TestGetItemPool1", testItem2);
			assertTrue(this.validateStatistics("TestGetItemPool1", 1, 2, 3, 0, 6, 0, 0));
			
			//return the third item
			PoolManager.returnItem("TestGetItemPool2", testItem3);
			assertTrue(this.validateStatistics("TestGetItemPool2", 0, 1, 1, 0, 0, 0, 3));
			
			//return the items to the WAIT pools
			PoolManager.returnItem("TestGetItemPool1Wait", testItemWait);
			assertTrue(this.validateStatistics("TestGetItemPool1Wait", 1, 1, 3, 2, 0, 0, 0));
			
			PoolManager.returnItem("TestGetItemPool1Wait", testItem2Wait);
			assertTrue(this.validateStatistics("TestGetItemPool1Wait", 1, 1, 3, 2, 0, 0, 0));
			
			PoolManager.returnItem("TestGetItemPool2Wait", testItem3Wait);
			assertTrue(this.validateStatistics("TestGetItemPool2Wait", 0, 1, 1, 0, 0, 0, 3));
			
			//return the items to the RETURN pools
			PoolManager.returnItem("TestGetItemPool1Return", testItemReturn);
			assertTrue(this.validateStatistics("TestGetItemPool1Return", 1, 1, 2, 0, 0, 0, 0));
			
			PoolManager.returnItem("TestGetItemPool1Return", testItem2Return);
			assertTrue(this.validateStatistics("TestGetItemPool1Return", 1, 1, 2, 0, 0, 0, 0));
			
			PoolManager.returnItem("TestGetItemPool2Return", testItem3Return);
			assertTrue(this.validateStatistics("TestGetItemPool2Return", 0, 1, 1, 0, 0, 0, 3));
			
			G11N.printString("resources/afc", "The returnItem method is working as expected.");
		} catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());	
		}
		
	}//end junkCode_GetItemAndReturnItem
	
	/**
	 * Tests the delete method
	 */
	public void testDelete() {
		
		//create the DummyFactory
		IFactory dummyFactory = new DummyFactory();
		
		//attempt to create several pools
		try {
			//create pools of 0 size, with a max size of 1, timeout of 1000,
			//with a DummyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestDeletePool", 0, 1, 0, 2, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestDeletePool", 0, 1, 0, 0, 0, 0, 0));
			
			PoolManager.createPool("TestDeletePoolWait", 0, 1, 0, 1, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestDeletePoolWait", 0, 1, 0, 0, 0, 0, 0));
			
			PoolManager.createPool("TestDeletePoolReturn", 0, 1, 0, 0, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestDeletePoolReturn", 0, 1, 0, 0, 0, 0, 0));
		} catch (PoolCreationException pce) {
			fail(pce.getMessage());
		}
			
		//test each configuration
		try {
			//get an item and immediately delete it
			Integer item1 = (Integer)PoolManager.getItem("TestDeletePool");
			assertNotNull(item1);
			assertTrue(this.validateStatistics("TestDeletePool", 1, 1, 1, 0, 0, 0, 0));
			
			// Deleting a checked-out item lowers the current size and raises the delete count, but
			// the request count is unchanged.
			PoolManager.delete("TestDeletePool", item1);
			assertTrue(this.validateStatistics("TestDeletePool", 0, 1, 1, 0, 0, 1, 0));
			
			//get items from the WAIT and RETURN pools and immediately delete them
			Integer item2 = (Integer)PoolManager.getItem("TestDeletePoolWait");
			assertNotNull(item2);
			assertTrue(this.validateStatistics("TestDeletePoolWait", 1, 1, 1, 0, 0, 0, 0));
			
			PoolManager.delete("TestDeletePoolWait", item2);
			assertTrue(this.validateStatistics("TestDeletePoolWait", 0, 1, 1, 0, 0, 1, 0));
			
			Integer item3 = (Integer)PoolManager.getItem("TestDeletePoolReturn");
			assertNotNull(item3);
			assertTrue(this.validateStatistics("TestDeletePoolReturn", 1, 1, 1, 0, 0, 0, 0));
			
			PoolManager.delete("TestDeletePoolReturn", item3);
			assertTrue(this.validateStatistics("TestDeletePoolReturn", 0, 1, 1, 0, 0, 1, 0));
			
			G11N.printString("resources/afc", "The delete method is working as expected.");
		} catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());
		}
		
	}//end testDelete
	
	/**
	 * Tests the getFactory method
	 */
	public void testGetFactory() {
		
		//create a DummyFactory
		IFactory dummyFactory = new DummyFactory();
		
		//create pools that use this factory
		
		//attempt to create several pools
		try {			
			//create pools of 0 size, with a max size of 1, timeout of 1000,
			//with a DummyFactory, bufferAtLastRequest = false, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestGetFactoryPool", 0, 1, 0, 2, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetFactoryPool", 0, 1, 0, 0, 0, 0, 0));
			
			PoolManager.createPool("TestGetFactoryPoolWait", 0, 1, 0, 1, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetFactoryPoolWait", 0, 1, 0, 0, 0, 0, 0));
			
			PoolManager.createPool("TestGetFactoryPoolReturn", 0, 1, 0, 0, 1000, dummyFactory, false, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestGetFactoryPoolReturn", 0, 1, 0, 0, 0, 0, 0));
		} catch (PoolCreationException pce) {
			fail(pce.getMessage());
		}
		
		//make sure that these pools return the factory they were created with
		try {
			IFactory verifyFactory = PoolManager.getFactory("TestGetFactoryPool");
			assertNotNull(verifyFactory);
			// Each pool must give back the exact factory instance it was created with, whatever
			// its configuration.
			assertEquals(dummyFactory, verifyFactory);
			
			verifyFactory = PoolManager.getFactory("TestGetFactoryPoolWait");
			assertNotNull(verifyFactory);
			assertEquals(dummyFactory, verifyFactory);
			
			verifyFactory = PoolManager.getFactory("TestGetFactoryPoolReturn");
			assertNotNull(verifyFactory);
			assertEquals(dummyFactory, verifyFactory);
			
			G11N.printString("resources/afc", "The getFactory method is working as expected.");
		} catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());
		}
		
	}//end testGetFactory
	
	/**
	 * Tests the pool buffering and the removal of items from the buffer.
	 */
	public void testReleasingItemsFromBuffer() {
		
		//create a DummyFactory
		IFactory dummyFactory = new DummyFactory();
		
		int maxSize = 4;
		int bufferSize = 10;
		// The reported maximum size includes the buffer: 4 + 10 = 14, which validateStatistics
		// expects as the maximum.
		int totalSize = maxSize + bufferSize;
		
		try {			
			//create pools of 0 size, with a max size of maxSize, buffer size of bufferSize, timeout of 1000,
			//with a DummyFactory, bufferAtLastRequest = true, maxlifespan of 0, maxIdletime of 0,
			//and an idleclean interval of 1 hour.
			PoolManager.createPool("TestBufferRelease", 0, maxSize, bufferSize, 2, 1000, dummyFactory, true, 0, 0, 1000 * 60 * 60);
			assertTrue(this.validateStatistics("TestBufferRelease", 0, totalSize, 0, 0, 0, 0, 0));
		} catch (PoolCreationException pce) {
			fail(pce.getMessage());
		}
		
		//get items from the pool
		Integer[] testItems = new Integer[totalSize];
		try {
			for (int i=0;i<maxSize;i++) {
				testItems[i] = (Integer)PoolManager.getItem("TestBufferRelease");
				assertNotNull(testItems[i]);
				assertTrue(this.validateStatistics("TestBufferRelease", i + 1, totalSize, i + 1, 0, 0, 0, 0));
			}
			
			assertTrue(this.validateStatistics("TestBufferRelease", maxSize, totalSize, maxSize, 0, 0, 0, 0));
			
			/*
			 * Now that we have reached the max size, test the buffer
			 */
			for (int i=maxSize;i<totalSize;i++) {
				testItems[i] = (Integer)PoolManager.getItem("TestBufferRelease");
				assertNotNull(testItems[i]);
				// Only requests beyond maxSize count as buffer requests: i = 4 gives 1, and i = 13
				// gives 10 = bufferSize.
				assertTrue(this.validateStatistics("TestBufferRelease", i + 1, totalSize, i + 1, 0, i - maxSize + 1, 0, 0));
			}
			
			assertTrue(this.validateStatistics("TestBufferRelease", totalSize, totalSize, totalSize, 0, bufferSize, 0, 0));
			
			/*
			 * Now begin to "return" the items back to the pool
			 */
			//first release the buffer back, only the current size should change
			for (int i=totalSize-1;i>maxSize-1;i--) {
				PoolManager.returnItem("TestBufferRelease", testItems[i]);
				assertTrue(this.validateStatistics("TestBufferRelease", i, totalSize, totalSize, 0, bufferSize, 0, 0));
			}
			
			assertTrue(this.validateStatistics("TestBufferRelease", maxSize, totalSize, totalSize, 0, bufferSize, 0, 0));
			
			/*
			 * Now return half of the remaining items, please note that
			 * the buffer statistic will not change.
			 */
			for (int i=maxSize-1;i>(maxSize/2)-1;i--) {
				PoolManager.returnItem("TestBufferRelease", testItems[i]);
				assertTrue(this.validateStatistics("TestBufferRelease", maxSize, totalSize, totalSize, 0, bufferSize, 0, 0));
			}
			
			//The current size should still be at maxSize now.
			assertTrue(this.validateStatistics("TestBufferRelease", maxSize, totalSize, totalSize, 0, bufferSize, 0, 0));
			
			/*
			 * At this point try to do another request for an item, the size
			 * should stay at maxSize.
			 */
			Integer testInteger = (Integer)PoolManager.getItem("TestBufferRelease");
			assertNotNull(testInteger);
			// The request is served from an idle item, so the size stays 4 while requests rise to
			// 15.
			assertTrue(this.validateStatistics("TestBufferRelease", maxSize, totalSize, totalSize + 1, 0, bufferSize, 0, 0));
			
			//now try to refresh the pool
			try {
				// A PoolCreationException from refresh is ignored here; only an
				// InvalidPoolException fails this test.
				PoolManager.refresh("TestBufferRelease");
			} catch (PoolCreationException pce) {
			}
			
			G11N.printString("resources/afc", "The pooling and buffering is working as expected.");
		} catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());
		}
		
	}//end testReleasingItemsFromBuffer
	
	/**
	 * Tests that the lifespan capability is working.
	 */
	public void testLifespan() {
		
		//create the DummyFactory
		IFactory dummyFactory = new DummyFactory();
		
		//create the pool
		try {
			// The ninth argument sets a 1000 ms lifespan, which the 2000 ms sleep below is meant
			// to exceed.
			PoolManager.createPool("TestLifespanPool", 0, 1, 0, 2, 1000, dummyFactory, false, 1000, 0, 1000 * 60 * 60);				
			assertTrue(this.validateStatistics("TestLifespanPool", 0, 1, 0, 0, 0, 0, 0));
		} catch (PoolCreationException pce) {
			fail(pce.getMessage());
		}
		
		//test the items in the pool
		try {
			Integer item = (Integer)PoolManager.getItem("TestLifespanPool");
			assertNotNull(item);
			assertTrue(this.validateStatistics("TestLifespanPool", 1, 1, 1, 0, 0, 0, 0));
			
			// Integer.hashCode is the int value itself, so comparing hash codes compares the
			// values the factory produced.
			int hashcode = item.hashCode();
			
			//make the test thread wait 2 seconds
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
				fail(ie.getMessage());
			}
			
			//return the item
			PoolManager.returnItem("TestLifespanPool", item);
			assertTrue(this.validateStatistics("TestLifespanPool", 1, 1, 1, 0, 0, 0, 0));
			
			//get the item, it should be replaced by a new one
			item = (Integer)PoolManager.getItem("TestLifespanPool");
			assertNotNull(item);
			// The expired item is replaced by a new one, so the size stays 1 while requests rise
			// to 2.
			assertTrue(this.validateStatistics("TestLifespanPool", 1, 1, 2, 0, 0, 0, 0));
			
			int newHashcode = item.hashCode();
			assertFalse(hashcode == newHashcode);
			
			PoolManager.returnItem("TestLifespanPool", item);
			assertTrue(this.validateStatistics("TestLifespanPool", 1, 1, 2, 0, 0, 0, 0));
			
			G11N.printString("resources/afc", "The lifespan functionality is working as expected.");
		} catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());
		}
	
	}//end testLifespan
	
	/**
	 * Tests that the idle timeout capability is working.
	 */
	public void testIdleTimeout() {
		
		//create the DummyFactory
		IFactory dummyFactory = new DummyFactory();
		
		//create the pool
		try {
			// This pool has initial size 1, max 2, a 1000 ms idle limit (tenth argument) and a
			// 2000 ms idle-clean interval (last argument). The sleep below spans both.
			PoolManager.createPool("TestIdlePool", 1, 2, 0, 2, 1000, dummyFactory, false, 0, 1000, 2000);				
			assertTrue(this.validateStatistics("TestIdlePool", 1, 2, 0, 0, 0, 0, 0));
		} catch (PoolCreationException pce) {
			fail(pce.getMessage());
		}
		
		//test the items in the pool
		try {
			//get a first item
			Integer item1 = (Integer)PoolManager.getItem("TestIdlePool");
			assertNotNull(item1);
			assertTrue(this.validateStatistics("TestIdlePool", 1, 2, 1, 0, 0, 0, 0));
			
			//get the second item
			Integer item2 = (Integer)PoolManager.getItem("TestIdlePool");
			assertNotNull(item2);
			assertTrue(this.validateStatistics("TestIdlePool", 2, 2, 2, 0, 0, 0, 0));
			
			int hashcode1 = item1.hashCode();
			int hashcode2 = item2.hashCode();
			
			//return the second item now to avoid high waiting times
			PoolManager.returnItem("TestIdlePool", item2);
			assertTrue(this.validateStatistics("TestIdlePool", 2, 2, 2, 0, 0, 0, 0));
			
			//make the test thread wait 2 seconds
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
				fail(ie.getMessage());
			}
			
			//now return the first item
			PoolManager.returnItem("TestIdlePool", item1);
			// After the idle period, returning item1 leaves the size at 1 instead of 2.
			assertTrue(this.validateStatistics("TestIdlePool", 1, 2, 2, 0, 0, 0, 0));
			
			//get the items again
			item1 = (Integer)PoolManager.getItem("TestIdlePool");
			assertNotNull(item1);
			assertTrue(this.validateStatistics("TestIdlePool", 1, 2, 3, 0, 0, 0, 0));
			
			item2 = (Integer)PoolManager.getItem("TestIdlePool");
			assertNotNull(item2);
			assertTrue(this.validateStatistics("TestIdlePool", 2, 2, 4, 0, 0, 0, 0));
			
			int newHashcode1 = item1.hashCode();
			int newHashcode2 = item2.hashCode();
			
			//the first item should be the same one as before
			assertTrue(hashcode1 == newHashcode1);
			
			//release the items back to the pool
			PoolManager.returnItem("TestIdlePool", item1);
			assertTrue(this.validateStatistics("TestIdlePool", 2, 2, 4, 0, 0, 0, 0));
			
			PoolManager.returnItem("TestIdlePool", item2);
			assertTrue(this.validateStatistics("TestIdlePool", 2, 2, 4, 0, 0, 0, 0));
			
			G11N.printString("resources/afc", "The idle timeout functionality is working as expected.");
		} catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());
		}
		
	}//end testIdleTimeout
	

	/**
	 * Tests that the methods to suspend/resume a pool work.
	 */
	public void testSuspension() {
		
		//create the pool
		String poolName = "SuspensionPool";
		try {						
			PoolManager.createPool(poolName, 5, 10, 20, 2, 1000, new DummyFactory(), false, 0, 0, 1000 * 60 * 60);
			// The initial size of 5 is built at creation time.
			assertEquals(5, PoolManager.getSize(poolName));
			
			PoolManager.suspendPool(poolName);
			// Suspending drops all idle items and reports size 0.
			assertEquals(0, PoolManager.getSize(poolName));
			
			//Now test the return items existence in the pool to verify that some get dropped when the pool is suspended.
			Object item1 = PoolManager.getItem(poolName);
			Object item2 = PoolManager.getItem(poolName);
			Object item3 = PoolManager.getItem(poolName);
			
			// Items can still be taken while the pool is suspended, and each one counts toward the
			// size.
			assertEquals(3, PoolManager.getSize(poolName));
			
			PoolManager.returnItem(poolName, item1);			
			PoolManager.returnItem(poolName, item2);			
			PoolManager.returnItem(poolName, item3);	
			
			// While suspended, returned items are dropped instead of kept, so the size goes back
			// to 0.
			assertEquals(0, PoolManager.getSize(poolName));
			
			PoolManager.resumePool(poolName);
			// Resuming rebuilds the pool to its initial size.
			assertEquals(5, PoolManager.getSize(poolName));
			
			item1 = PoolManager.getItem(poolName);
			PoolManager.returnItem(poolName, item1);
			
		} catch (PoolCreationException e) {
			fail(e.getMessage());
		}
		catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());
		}
		
	}//end testSuspension


	
	/**
	 * Tests configuring the initial pool size through system properties.
	 */
	public void test_TD223826() {
		
		//create the pool
		String poolName = "test_TD223826";
		String propName = "initPoolSize";
		String poolPropName=poolName+'.'+propName;
		// The " " default means the finally block never passes null to System.setProperty, which
		// would throw a NullPointerException.
		String initVal=System.getProperty(propName," ");
		String poolInitVal=System.getProperty(poolName+'.'+propName," ");
		try {					
			//Test modification of the pool initSize before pool creation. A non-changed value is verified after pool suspend/resume.
			System.setProperty(propName,"3");
			// The global initPoolSize property overrides the initial size of 5 passed in here.
			PoolManager.createPool(poolName, 5, 10, 20, 2, 1000, new DummyFactory(), false, 0, 0, 1000 * 60 * 60);
			assertEquals(3, PoolManager.getSize(poolName));
			
			//Test modification of pool-specific initSize before pool creation. A non-changed value is verified after pool suspend/resume.
			System.setProperty(poolPropName,"4");
			// The pool-specific property (name + ".initPoolSize") takes priority over the global
			// one. Creating a pool under the same name again is expected not to throw.
			PoolManager.createPool(poolName, 5, 10, 20, 2, 1000, new DummyFactory(), false, 0, 0, 1000 * 60 * 60);
			assertEquals(4, PoolManager.getSize(poolName));
			
			//Test explicit modification of the pool initSize after pool creation. The size stays the same, also after pool suspend/resume.
			PoolManager.modifyPoolInitsize(poolName, 6);
			// modifyPoolInitsize does not resize a live pool.
			assertEquals(4, PoolManager.getSize(poolName));
			
			PoolManager.suspendPool(poolName);
			assertEquals(0, PoolManager.getSize(poolName));
			
			PoolManager.resumePool(poolName);
			// Even after resume, the size comes from the property value 4, not the 6 set above.
			assertEquals(4, PoolManager.getSize(poolName));

		} catch (PoolCreationException pce) {
			fail(pce.getMessage());
		}
		catch (InvalidPoolException ipe) {
			fail(ipe.getMessage());
		} finally {		
			// These properties are JVM-wide, so they are restored here so other tests are not
			// affected.
			System.setProperty(propName, initVal);
			System.setProperty(poolPropName, poolInitVal);
		}
		
	}//end test_TD223826
	
	/**
	 * Convenience method to validate a number of attributes associated with a pool instance.
	 */
	private boolean validateStatistics(String poolName, int currentSize, int maximumSize, int poolRequests, int poolWaitRequests,
			int poolBufferRequests, int poolDeleteRequests, int poolBadItemCount) {
		
		//assume validation fails
		boolean validated = false;
		
		//attempt to validate the statistics
		try {
			// All seven values must match. On a mismatch, the actual values are printed so the
			// failing assertTrue can be diagnosed.
			if ((currentSize == PoolManager.getSize(poolName)) && (maximumSize == PoolManager.getMaximumSize(poolName)) &&
				(poolRequests == PoolManager.getPoolRequests(poolName)) && (poolWaitRequests == PoolManager.getPoolWaitRequests(poolName)) &&
				(poolBufferRequests == PoolManager.getPoolBufferRequests(poolName)) && (poolDeleteRequests  == PoolManager.getPoolDeleteRequests(poolName)) &&
				(poolBadItemCount == PoolManager.getPoolBadItemCount(poolName))) {
				validated = true;	
			}
			else {
				System.out.println("currentSize: " + PoolManager.getSize(poolName));
				System.out.println("maximumSize: " + PoolManager.getMaximumSize(poolName));
				System.out.println("poolRequests: " + PoolManager.getPoolRequests(poolName));
				System.out.println("poolWaitRequests: " + PoolManager.getPoolWaitRequests(poolName));
				System.out.println("poolBufferRequests: " + PoolManager.getPoolBufferRequests(poolName));
				System.out.println("poolDeleteRequests: " + PoolManager.getPoolDeleteRequests(poolName));
				System.out.println("poolBadItemCount: " + PoolManager.getPoolBadItemCount(poolName));
			}
		} catch (InvalidPoolException ipe) {
			// An unknown pool name counts as a failed validation, not an error.
			validated = false;
		}
		
		return validated;
	}//end validateStatistics

}//end PoolManagerTest
