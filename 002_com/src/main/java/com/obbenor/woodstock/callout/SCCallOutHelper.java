/*
 * Builds callout proxies from settings supplied by a pluggable manager, and runs a callout's chain
 * of units. getCallOut asks the manager about an id and may build or reuse a per-id class loader
 * over jar files under a base directory. It then creates the voting resolver and every chain unit
 * through that loader and wraps them in a proxy whose class the manager names. executeChain runs
 * each unit either inline by reflection or on a single-thread executor with a timeout, and passes
 * each response to the resolver. Afterwards it lowers the loader's reference count and drops stale
 * loaders. The static map of loader lists per callout id is the shared state, and each list is
 * locked while loaders are chosen, refreshed or released.
 */
package com.obbenor.woodstock.callout;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SCCallOutHelper {

  private static YFCLogCategory cat = YFCLogCategory.instance(SCCallOutHelper.class);
	/**
	 * Maps a callout id to its loaders. Lists are created while holding the map's lock, and in
	 * this code they are changed only while holding the list's own lock.
	 */
	private static ConcurrentHashMap<String, List<SCCallOutClassLoader>> classLoaderMap = new ConcurrentHashMap<String, List<SCCallOutClassLoader>>();
	/**
	 * Set once by the static initializer. Every lookup of callout settings goes through this
	 * instance.
	 */
	private static ISCCallOutManager manager;
	private static String managerImplClass;
	/**
	 * May be void. It is checked only when a callout names a class loader directory, so callouts
	 * without jars work without it.
	 */
	private static String basePath;
	private static String defaultManagerImplClass = "com.obbenor.woodstock.callout.SCCallOutManagerDefaultImpl";

	static {
		// If the manager class cannot be created, the static initializer throws, and the JVM then
		// reports the class as failed to initialize on every later use.
		managerImplClass = Manager.getProperty("yfs", "sc.callout.manager.impl");

		if (YFCCommon.isStringVoid(managerImplClass)) {
			managerImplClass = defaultManagerImplClass;
		}

		manager = getManagerImplInstance(managerImplClass);

		basePath = Manager.getProperty("yfs", "sc.callout.classloader.basedir");
	}

	/**
	 * Returns a proxy for the id, built from the manager's settings. A class loader is created,
	 * refreshed or shared only when the manager gives a loader directory. Otherwise the loader
	 * stays null, and the resolver and units load through the default class lookup.
	 */
	public static Object getCallOut(String callOutId) {
    cat.beginTimer("getCallOut");
    
    try {
  		String classLoaderDirs = null;
  		String callOutName = null;
      SCCallOutClassLoader loader = null;
  
  		// A void id is rejected before any manager call.
  		if (YFCCommon.isStringVoid(callOutId)) {
  			YFCException e = new YFCException("PLT0532");
  			e.setAttribute("CallOutId", callOutId);
  			throw e;
  		}
  
  		classLoaderDirs = manager.getCallOutClassLoaderDir(callOutId);
  
  		callOutName = manager.getCallOutName(callOutId);
  
  		// When classLoaderDir is empty, it implies no jar file exists.
  		// Then there is no need to create a ClassLoader.
  		if (!YFCCommon.isStringVoid(classLoaderDirs)) {
  
  			// The base directory is needed only here, so a missing property fails only for
  			// callouts that have jars.
  			if (YFCCommon.isStringVoid(basePath)) {
  				YFCException e = new YFCException("PLT0540");
  				e.setAttribute("sc.callout.classloader.basedir", basePath);
  				throw e;
  			}
  
  			// For example, base "b" and directory "x" give "b/x" on a system whose separator is
  			// "/".
  			classLoaderDirs = basePath + File.separator + classLoaderDirs;
  
  			List<SCCallOutClassLoader> loaderList = null;
  
  			// Adding event level lock to the entire callOutId
  			// so that another thread does not mess this up
  			synchronized (classLoaderMap) {
  				// The map lock covers only the get-or-create step, so that two threads cannot each
  				// put a different list for one id. Threads with different ids then contend only on
  				// their own lists.
  				loaderList = classLoaderMap.get(callOutId);
  				if (loaderList == null) {
  					loaderList = new ArrayList<SCCallOutClassLoader>();
  					classLoaderMap.put(callOutId, loaderList);
  				}
  			}
  
  			// Every read and change of this id's loaders below, and the release in executeChain,
  			// happen under this list lock.
  			synchronized (loaderList) {
  				// Read inside the lock, so the refresh test and the new loader's recorded count
  				// use the same value.
  				long refreshLoaderCount = manager.getRefreshLoaderCount(callOutId);
  
  				if (loaderList.isEmpty()) {
  					// Empty. So we need not worry about stale entries in classLoaderList
  
  					cat.debug("Creating a new class loader for callout " + callOutId);
  					// The first loader gets id 1 and a reference count of 1 for this callout.
  					loader = getCallOutClassLoader(classLoaderDirs, callOutId, callOutName);
  					loader.setId(1);
  					loader.setRefCount(1);
  					loader.setUpdateCount(refreshLoaderCount);
  
  					loaderList.add(loader);
  				}
  				else {
  					// The last element after sorting is used as the newest loader, so this step
  					// depends on the order IdComparator gives.
  					Collections.sort(loaderList, new IdComparator());
  					loader = loaderList.get(loaderList.size() - 1);
  
  					// The manager compares the count stored on the newest loader with the current
  					// count and decides whether a new loader is needed.
  					if (manager.refreshCallOutClassLoader(callOutId, loader.getUpdateCount(), refreshLoaderCount)) {
  						cat.debug("Refreshing class loader for callout " + callOutId);
  						// A new loader reads the directories again, so jars changed on disk are
  						// picked up.
  						loader = getCallOutClassLoader(classLoaderDirs, callOutId, callOutName);
  
  						// The new id is one more than the newest loader's id; for example, a list
  						// whose newest loader has id 2 gives the new loader id 3.
  						loader.setId(loaderList.get(loaderList.size() - 1).getId() + 1);
  						// Storing the current count makes the next call compare against this
  						// refresh.
  						loader.setUpdateCount(refreshLoaderCount);
  						loader.setRefCount(1);
  
  						// Every loader already in the list is marked stale. The new loader is
  						// added afterwards, so it stays fresh. Stale loaders stay in the list
  						// until executeChain sees their count reach zero.
  						Iterator<SCCallOutClassLoader> iter = loaderList.iterator();
  						while (iter.hasNext()) {
  							SCCallOutClassLoader cLoader = iter.next();
  
  							cat.debug("Marking class loader " + cLoader.getId() + " for callout "
  									+ callOutId + " stale");
  
  							// Mark the older ones as stale (but do not remove at this time
  							// since there could be non-threaded callouts associated with it)
  							cLoader.setStale(true);
  						}
  
  						loaderList.add(loader);
  					}
  					else {
  						// Reusing the newest loader adds one reference. executeChain removes it
  						// when the chain finishes.
  						loader.setRefCount(loader.getRefCount() + 1);
  					}
  				}
  			}
  		}
  
  		String votingResolver = manager.getCallOutVotingResolver(callOutId);
  		// With a null loader, the resolver class is loaded without a callout-specific loader.
  		ISCVotingResolver votingResolverObj = getVotingResolver(votingResolver, loader);
  
  		List<String> callOutChainKey = manager.getCallOutChain(callOutId);
  		// Units are created in the order of the manager's chain list.
  		List<SCCallOutUnit> callOutChainObj = getCallOutChainObjects(callOutId, callOutChainKey, loader);
  
  		boolean isInputModifiable = manager.isInputModifiable(callOutId);
  		boolean isThreaded = manager.isThreaded(callOutId);
  
  		SCCallOut callOut = new SCCallOut();
  
  		callOut.setCallOutId(callOutId);
  		callOut.setCallOutName(callOutName);
  		callOut.setChain(callOutChainObj);
  		callOut.setLoader(loader);
  		callOut.setVotingResolver(votingResolverObj);
  		callOut.setInputModifiable(isInputModifiable);
  		callOut.setThreaded(isThreaded);
  
  		// The proxy holds the assembled callout. Its class comes from the manager and is loaded
  		// without the callout loader.
  		Object proxy = getProxyObject(callOut);
  
  		return proxy;
    }
    finally {
      cat.endTimer("getCallOut");
    }
	}

	/**
	 * Called only from the static initializer. It creates the class through its no-argument
	 * constructor, and the three reflection failures are logged and wrapped in YFCException.
	 */
	private static ISCCallOutManager getManagerImplInstance(String managerImplClass) {
    cat.beginTimer("getManagerImplInstance");

    try {
  		ISCCallOutManager managerInstance = null;
  
  		if (YFCCommon.isVoid(managerImplClass)) {
  			YFCException e = new YFCException("PLT0536");
  			e.setAttribute("classname", managerImplClass);
  			throw e;
  		}
  
  		Class clazz;
  
  		try {
  			clazz = Class.forName(managerImplClass);
  			// A class that does not implement ISCCallOutManager fails here with a
  			// ClassCastException, which is not wrapped.
  			managerInstance = (ISCCallOutManager) clazz.newInstance();
  
  			return managerInstance;
  		}
  		catch (ClassNotFoundException e) {
  			cat.error(G11N.getString("resources/afc", "Class Not Found {1}", new String[] { managerImplClass }));
  			throw new YFCException(e);
  		}
  		catch (IllegalAccessException e) {
  			cat.error(G11N.getString("resources/afc", "Illegal Access for {1}", new String[] { managerImplClass }));
  			throw new YFCException(e);
  		}
  		catch (InstantiationException e) {
  			cat.error(G11N.getString("resources/afc", "Could not instantiate class {1}", new String[] { managerImplClass }));
  			throw new YFCException(e);
  		}
    }
    finally {
      cat.endTimer("getManagerImplInstance");
    }
	}

	/**
	 * Creates the proxy class the manager names for this callout id and attaches the callout to
	 * it. The class must extend SCCallOutDefaultImpl, or the cast fails.
	 */
	public static Object getProxyObject(SCCallOut callOut) {
    cat.beginTimer("getProxyObject");
    
    try {
      SCCallOutDefaultImpl impl = null;
  
      String className = manager.getCallOutProxyClass(callOut.getCallOutId());
  
      if (YFCCommon.isStringVoid(className)) {
        YFCException e = new YFCException("PLT0534");
        e.setAttribute("ProxyClass", className);
        throw e;
      }
  
      SCCallOutDefaultImpl oObj = null;
  
      try {
        Object o = Class.forName(className).newInstance();
        oObj = (SCCallOutDefaultImpl) o;
        oObj.setCallOut(callOut);
        impl = oObj;
      }
      catch (ClassNotFoundException e) {
        cat.error(G11N.getString("resources/afc", "Class Not Found {1}", new String[] { className }));
        throw new YFCException(e);
      }
      catch (IllegalAccessException e) {
        cat.error(G11N.getString("resources/afc", "Illegal Access for {1}", new String[] { className }));
        throw new YFCException(e);
      }
      catch (InstantiationException e) {
        cat.error(G11N.getString("resources/afc", "Could not instantiate class {1}", new String[] { className }));
        throw new YFCException(e);
      }
  
      return impl;
    }
    finally {
      cat.endTimer("getProxyObject");
    }
	}

	/**
	 * Builds one unit per key, keeping the list order. TimeOut and SequenceNo must be Long values
	 * and IsSuspended a Boolean in the manager's property map, or unboxing fails. The sequence
	 * number is stored but not used to reorder units here.
	 */
	public static List<SCCallOutUnit> getCallOutChainObjects(String callOutId,
			List<String> callOutChain, ClassLoader loader) {
    cat.beginTimer("getCallOutChainObjects");
    
    try {
      List<SCCallOutUnit> callOutChainObjects = new ArrayList<SCCallOutUnit>();
  		Iterator<String> iter = callOutChain.iterator();
  
  		while (iter.hasNext()) {
  			SCCallOutUnit unit = new SCCallOutUnit();
  
  			String unitKey = iter.next();
  
  			HashMap m = manager.getCallOutUnitProperties(callOutId, unitKey);
  
  			long timeOut = ((Long) m.get("TimeOut")).longValue();
  			long sequenceNo = ((Long) m.get("SequenceNo")).longValue();
  			String className = (String) m.get("ClassName");
  
  			if (YFCCommon.isStringVoid(className)) {
  				YFCException e = new YFCException("PLT0538");
  				e.setAttribute("JavaClassName", className);
  				throw e;
  			}
  
  			Object o = null;
  			Class clazz = null;
  
  			try {
  
          if (loader != null) {
            // Loading through the callout loader makes classes from the callout's jars visible.
            // Passing false defers static initialization until newInstance runs.
            clazz = Class.forName(className, false, loader);
          }
          else {
            clazz = Class.forName(className);            
          }
  
  				o = clazz.newInstance();
  			}
  			catch (ClassNotFoundException e) {
  				cat.error(G11N.getString("resources/afc", "Class Not Found {1}", new String[] { className }));
  				throw new YFCException(e);
  			}
  			catch (IllegalAccessException e) {
  				cat.error(G11N.getString("resources/afc", "Illegal Access for {1}", new String[] { className }));
  				throw new YFCException(e);
  			}
  			catch (InstantiationException e) {
  				cat.error(G11N.getString("resources/afc", "Could not instantiate class {1}", new String[] { className }));
  				throw new YFCException(e);
  			}
  
  			// Read after the instance is created, so a missing flag fails only after the class has
  			// loaded.
  			boolean isSuspended = ((Boolean) m.get("IsSuspended")).booleanValue();
  
  			unit.setUnitKey(unitKey);
  			unit.setInstance(o);
  			unit.setSequenceNo(sequenceNo);
  			unit.setTimeOut(timeOut);
  			unit.setSuspended(isSuspended);
  
  			callOutChainObjects.add(unit);
  		}
  
  		return callOutChainObjects;
    }
    finally {
      cat.endTimer("getCallOutChainObjects");
    }
	}

	/**
	 * Creates the resolver the same way as the chain units: through the callout loader when one
	 * exists, otherwise through the default lookup.
	 */
	public static ISCVotingResolver getVotingResolver(String votingResolver, ClassLoader loader) {

    cat.beginTimer("getVotingResolver");

    try {
      if (YFCCommon.isStringVoid(votingResolver)) {
        YFCException e = new YFCException("PLT0537");
        e.setAttribute("VotingResolverClassName", votingResolver);
        throw e;
      }
  
      ISCVotingResolver votingRes = null;
  
      try {
        Class clazz = null;
        
        if (loader != null) {
          clazz = Class.forName(votingResolver, false, loader);
        }
        else {
          clazz = Class.forName(votingResolver);
        }
  
        votingRes = (ISCVotingResolver) clazz.newInstance();
  
        return votingRes;
      }
      catch (ClassNotFoundException e) {
        cat.error(G11N.getString("resources/afc", "Class Not Found {1}", new String[] { votingResolver }));
        throw new YFCException(e);
      }
      catch (IllegalAccessException e) {
        cat.error(G11N.getString("resources/afc", "Illegal Access for {1}", new String[] { votingResolver }));
        throw new YFCException(e);
      }
      catch (InstantiationException e) {
        cat.error(G11N.getString("resources/afc", "Could not instantiate class {1}", new String[] { votingResolver }));
        throw new YFCException(e);
      }
    }
    finally {
      cat.endTimer("getVotingResolver");
    }
	}

	/**
	 * Runs one unit on the calling thread. getDeclaredMethod searches only the instance's own
	 * class, so an inherited method is not found. pTypes must match the declared parameter types
	 * exactly.
	 */
	public static SCCallOutResponse executeInSameThread(String methodName, Object input[],
			Object instance, Class pTypes[]) {

	  cat.beginTimer("executeInSameThread");

	  try {

      SCCallOutResponse response = new SCCallOutResponse();
  
      Method m = null;
  
      try {
        m = instance.getClass().getDeclaredMethod(methodName, pTypes);
      }
      catch (SecurityException e) {
        cat.error(G11N.getString("resources/afc", "Security Exception while getting the method {1}", new String[] { methodName }));
        throw new YFCException(e);
      }
      catch (NoSuchMethodException e) {
        cat.error(G11N.getString("resources/afc", "Could not find method {1}", new String[] { methodName }));
        throw new YFCException(e);
      }
  
      try {
        // The method's return value must be an SCCallOutResponse. A failing cast is caught below
        // as a RuntimeException.
        response = (SCCallOutResponse) m.invoke(instance, input);
      }
      catch (IllegalArgumentException e) {
        cat.error(G11N.getString("resources/afc", "Illegal Arguments passed to method {1}", new String[] { methodName }));
        throw new YFCException(e);
      }
      catch (IllegalAccessException e) {
        cat.error(G11N.getString("resources/afc", "Illegal Access for {1}", new String[] { methodName }));
        throw new YFCException(e);
      }
      catch (InvocationTargetException e) {
        // Exceptions thrown by the invoked method arrive wrapped here; a wrapped
        // RuntimeException becomes a response with vote 2, like the branch below, others are
        // rethrown.
        if (e.getCause() instanceof RuntimeException) {
          RuntimeException re = (RuntimeException) e.getCause();
          response.setVote(2);
          response.setRuntimeException(re);
          response.setVoteMessage(re.getMessage());
          return response;
        }
        // A checked exception from the unit is logged and ends the chain as a YFCException.
        cat.error(e);
        throw new YFCException(e);
      }
      catch (RuntimeException e) {
      	// If a RuntimeException has occured, return a response carrying
      	// the exception, with its message as the vote message
      	response.setVote(2);
      	// This catch gets runtime exceptions from the reflective call itself, such as a failed
      	// cast. It sets vote 2 as the wrapped case does.
      	response.setRuntimeException(e);
      	response.setVoteMessage(e.getMessage());
      }
  
      return response;
	  }

	  finally {
	    cat.endTimer("executeInSameThread");
	  }
	}

	/**
	 * Builds a loader over every .jar file in the directory, with override jars added first. Its
	 * parent is the loader of the class named by callOutName. For example, "a.jar" is accepted,
	 * while "a.JAR" and "a.zip" are not, since the filter checks the exact suffix.
	 */
	public static SCCallOutClassLoader getCallOutClassLoader(String classLoaderPath,
			String callOutId, String callOutName) {

	  cat.beginTimer("getCallOutClassLoader");
	  
	  SCCallOutClassLoader loader = null;
	  
		try {

			if (YFCCommon.isStringVoid(callOutName)) {
				YFCException e = new YFCException("PLT0539");
				e.setAttribute("CallOutName", callOutName);
				throw e;
			}
	

			// Jar files in the overrides directory are added first.
			String overrideDir = classLoaderPath + File.separator + "overrides";

			File dir = new File(classLoaderPath);
			if (!dir.exists()) {
				// The base directory must exist. The overrides directory is optional.
				throw new YFCException("PLT0535");
			}

			File overrideDirectory = new File(overrideDir);

			FileFilter filter = new FileFilter() {
				@Override
        public boolean accept(File pathname) {
					return pathname.toString().endsWith(".jar");
				}

			};

			// listFiles gives null for a missing overrides directory. The loop below reads the
			// array only after checking that the directory exists.
			File overrideFiles[] = overrideDirectory.listFiles(filter);
			File files[] = dir.listFiles(filter);

			// The callout interface must resolve through the default lookup, because its loader
			// becomes the parent of the new loader.
			Class clazz = Class.forName(callOutName);
			loader = new SCCallOutClassLoader(new URL[0], clazz.getClassLoader());
			loader.setCallOutId(callOutId);

			try {

				if (overrideDirectory.exists()) {
					for (File file : overrideFiles) {
						// Override jars are added before the base directory's jars.
						loader.addURL(file.toString());
					}
				}

				for (File file : files) {
					loader.addURL(file.toString());
				}

			}
			catch (MalformedURLException e) {
				cat.error(G11N.getString("resources/afc", "Invalid URL !!"));
				throw new YFCException(e);
			}

		}
		catch (ClassNotFoundException e) {
			cat.error(G11N.getString("resources/afc", "Could not find the callout interface {1}", new String[] { callOutName }));
			throw new YFCException(e);
		}
		finally {
		  // The timer is stopped in finally, so it also stops when validation throws.
		  cat.endTimer("getCallOutClassLoader");
		}

		return loader;
	}

	/**
	 * Runs the units in order and gives each response to the resolver. It stops early when the
	 * resolver answers 5, then releases the reference this callout holds on its loader. The result
	 * is the stop response, or the resolver's allUnitsCompleted result when no unit stops the
	 * chain.
	 */
	public static SCCallOutResponse executeChain(SCCallOut callOut, String methodName,
			Object[] input, Class[] pTypes) {

    cat.beginTimer("executeChain");

    try {

  		Iterator<SCCallOutUnit> iter = callOut.getChain().iterator();
  		ISCVotingResolver resolver = callOut.getVotingResolver();
  		// Allocated once and refilled for each unit from the original input, so changes a unit
  		// makes to its copies never reach the next unit.
  		Object[] clonedInput = new Object[input.length];
  		boolean isThreaded = callOut.isThreaded();
  		boolean chainStopped = false;
  		SCCallOutResponse stopResponse = null;
      
  		while (iter.hasNext()) {
  
  			boolean execute = true;
  			SCCallOutResponse response = new SCCallOutResponse();
  
  			SCCallOutUnit unit = iter.next();
  
  			if (unit.isSuspended()) {
  				// A suspended unit still runs if the resolver's shouldExecuteUnit allows it.
  				if (resolver.shouldExecuteUnit(unit.getUnitKey()) == false) {
  					execute = false;
            cat.debug("Unit " + unit.getUnitKey() + " is suspended and execution is skipped");
  				}
  			}
  
  			if (execute == false) {
  				continue;
  			}
        
  			/*
  			 * If input is modifiable, pass the original reference of the input
  			 * over to the callout. Otherwise, make a clone of the input and pass
  			 * that to the callout.
  			 *  
  			 * NOTE : In order to use object's method using reflection, have to
  			 * get the class of the object not just the Object class.
  			 */
  			if (callOut.isInputModifiable() == false) {
  				
  				for (int i = 0; i < input.length; i++) {
  				
    				/*
    				 * An array does not expose clone() through reflection,
    				 * so, we should check for Object[] explicitly
    				 */
    				try {
    					
    					// Array clones are shallow, so elements are still shared with the caller.
    					if (input[i] instanceof Object[]) {
    						clonedInput[i] = ((Object[]) input[i]).clone();
    					}
    					else if (input[i] instanceof Cloneable) {
    						// getMethod finds only a public clone. A Cloneable class whose clone
    						// is protected throws here, and the catch below passes the original
    						// object.
    						Method m = input[i].getClass().getMethod("clone");
    						clonedInput[i] = m.invoke(input[i]);
    					}
    					else {
    						// In this case just pass the original input to callout and hope
    						// for the best
    						clonedInput[i] = input[i];
                cat.debug("Could not clone the input object " + (i + 1));
    					}
    				}
    				catch (Exception e) {
              cat.error(G11N.getString("resources/afc", "Could not clone the input object {1}", new String[] { Integer.toString(i + 1) }));
    					cat.error(e);
    					clonedInput[i] = input[i];
            }
  				}
  			}
        
        // The array created here is replaced on both branches.
        Object[] inputToPass = new Object[input.length];
        
        if (callOut.isInputModifiable()) {
          inputToPass = input;
        }
        else {
          inputToPass = clonedInput;
        }
  
  			if (isThreaded == true) {
  
  				// Each threaded unit gets its own executor, which the finally block shuts down.
  				ExecutorService executor = Executors.newSingleThreadExecutor();
  
  				try {
  
  					Task t = new Task(response, inputToPass, pTypes, unit
  							.getInstance(), methodName, unit.getUnitKey());
            
            // The caller's log registry context is read on this thread and handed to Task through
            // static setters before the task is submitted.
            Task.setCurrentApiStack(YFCLogRegistry.getCurrentApiStack());
            Task.setCurrentTraceable(YFCLogRegistry.getCurrentTraceable());
            Task.setLogContextMap(YFCLogRegistry.getLogContextMap());
  
  					Future<SCCallOutResponse> fut = executor.submit(t);
  					// The unit's timeout is in milliseconds. For example, 500 waits up to half a
  					// second for the result.
  					response = fut.get(unit.getTimeOut(), TimeUnit.MILLISECONDS);
  				}
  				catch (TimeoutException e) {
            cat.error(G11N.getString("resources/afc", "Unit {1} Timed Out", new String[] { unit.getUnitKey() }));
  
  					// On timeout, the unit's result is vote 3. shutdown does not interrupt a
  					// running task, so the unit may keep running.
  					response.setVote(3);
          }
  				catch (InterruptedException e) {
  					cat.error(e);
  					throw new YFCException(e);
  				}
  				catch (ExecutionException e) {
  					cat.error(e);
  					// A unit that threw on the worker thread gives vote 6 with the wrapped
  					// exception attached.
  					response.setVote(6);
  					response.setException(e);
          }
  				finally {
  					executor.shutdown();
  				}
  			}
  			else {
  				response = executeInSameThread(methodName, inputToPass, unit.getInstance(), pTypes);
  			}
  
  			// The resolver sees the response of every unit that ran, whether it ran inline or on a
  			// thread.
  			SCVotingResponse res = resolver.validateUnitResponse(response, unit.getUnitKey());
  
  			if (res.getSuspended()) {
          
          // The property defaults to true. When it is false, the resolver's suspend result is only
          // logged and is not passed to the manager.
          boolean suspend = Manager.getBooleanProperty("yfs", "suspend.callout", true);
          
          if (suspend == true) {
            manager.setSuspended(callOut.getCallOutId(), unit.getUnitKey());
          }
  
  				cat.debug("Suspending unit " + unit.getUnitKey());
  			}
  
  			// Response 5 stops the chain. Remaining units are skipped, and the resolver's unit
  			// response is returned instead of allUnitsCompleted.
  			if (res.getResponse() == 5) {
  				chainStopped = true;
  				stopResponse = res.getUnitResponse();
  				break;
  			}
  		}
      
      SCCallOutClassLoader loader = callOut.getLoader();
      
      if (loader != null) {
  			// getCallOut created this list for any callout that has a loader, so it is present
  			// here.
  			List<SCCallOutClassLoader> loaderList = classLoaderMap.get(callOut.getCallOutId());
  			
  			// The loaderList object level lock ensures that the looping while inside here, any other thread 
  			// cannot get an entry from loaderList.
  			synchronized (loaderList) {
  				
  				// Removes the reference taken in getCallOut. The loader is dropped only when no
  				// references are left and a refresh has marked it stale.
  				loader.setRefCount(loader.getRefCount() - 1);
  				if (loader.getRefCount() <= 0 && loader.isStale()) {
  					loaderList.remove(loader);
  					loader = null;
  					callOut.setLoader(null);
  				}
  				
  				// The sweep also removes older loaders released by other chains. For example,
  				// stale loader 1 with count 0 is removed once loader 2 exists.
  				Iterator<SCCallOutClassLoader> loaderIter = loaderList.iterator();
  
  				// Before exiting, go through the list for any stale entries that need to be removed.   
  				while (loaderIter.hasNext()) {
  					SCCallOutClassLoader callOutLoader = loaderIter.next();
  
  					// Find all stale entries and check if there are any references still left
  					// on them by non-threaded callouts
  					if (callOutLoader.isStale() && callOutLoader.getRefCount() <= 0) {
  						loaderIter.remove();
  					}
  				}
  			} // end of synchronized
      }
  
  		if (chainStopped) {
  			return stopResponse;
  		}

  		// Reached after every unit has run or been skipped, with no stop response.
  		return resolver.allUnitsCompleted();
    }
    finally {
      cat.endTimer("executeChain");
    }
	}  

}
