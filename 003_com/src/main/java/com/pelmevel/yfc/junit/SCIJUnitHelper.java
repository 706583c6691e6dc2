/*
 * Runs the class-level lifecycle of SCITestCase subclasses through reflection. oneTimeSetup
 * initializes the platform, opens a context named after the test class, and stores the context,
 * API and a helper in the class's static fields. It then calls the class's no-argument
 * initializeForAllTestCases. oneTimeTearDown calls cleanUpForAllTestCases, runs the class's
 * registered cleanup hooks, then rolls back and closes the context and clears those fields. Named
 * methods are found by walking up the superclass chain, and each call is wrapped by a log timer
 * and, when annotations give a level, a trace level. SCITest and SCITestLog annotations also
 * supply a maximum time, an expected error code and requirements that yield a skip message.
 */
package com.pelmevel.yfc.junit;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheUtil;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ant.taskdefs.Api;
import com.pelmevel.tools.ant.taskdefs.IgnoreAttribute;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import org.apache.tools.ant.BuildException;

public final class SCIJUnitHelper {
	/**
	 * The test class must declare ctx and api itself, because getDeclaredField does not search
	 * superclasses; util and cat are optional. Setting with a null target means these fields must
	 * be static, and passing nulls clears them, as closeContext does.
	 */
	private static void setFields(Class<? extends SCITestCase> c,YFSContext ctx,YIFApi api)
		throws Exception
	{
		Field ctxField = c.getDeclaredField("ctx");
		Field apiField = c.getDeclaredField("api");
		
		ctxField.setAccessible(true);
		apiField.setAccessible(true);
		
		ctxField.set(null, ctx);
		apiField.set(null, api);
		
		try {
			Field utilField = c.getDeclaredField("util");
			utilField.setAccessible(true);
			// The helper is only built when both context and API exist, so clearing either also
			// clears util.
			if (ctx == null || api == null) {
				utilField.set(null, null);
			} else {
				utilField.set(null, new SCITestUtil(c,ctx,api));
			}
		}
		catch(NoSuchFieldException ex) {
			
		}
		
		// Initialize a static "cat" field if the test class declares one
		// and it has not been set yet
		try {
			Field catField = c.getDeclaredField("cat");
			catField.setAccessible(true);
			// The static check is needed because reading an instance field with a null target
			// throws; an existing cat value is kept.
			if((catField.getModifiers() & Modifier.STATIC)==Modifier.STATIC &&
				catField.get(null)==null) {
				catField.set(null, YFCLogCategory.instance(c));
			}
		}
		catch(NoSuchFieldException ex) {
		}
	
	}
	
	public static YFSContext getContext(Class<? extends SCITestCase> c)
		throws Exception
	{
		Field field = c.getDeclaredField("ctx");
		field.setAccessible(true);
		return (YFSContext)field.get(null);
	}
	
	public static YIFApi getApi(Class<? extends SCITestCase> c)
		throws Exception
	{
		Field field = c.getDeclaredField("api");
		field.setAccessible(true);
		return (YIFApi)field.get(null);
	}
	
	public static SCITestUtil getTestUtil(Class<? extends SCITestCase> c)
		throws Exception
	{
		Field field = c.getDeclaredField("util");
		field.setAccessible(true);
		return (SCITestUtil)field.get(null);
	}

	
	/*
 	 * Gets a TestSetup for the specified JUnit test class.
 	 */
 	public static Test getSuite(Class<? extends SCITestCase> c)
 		throws Exception
 	{
 		return new SCITestCase.LocalTestSetup(c) {};
 	}

	/**
	 * Platform, logging and cache initialization run before the context is created. The class
	 * timer begun by startLogging is ended by stopLogging in closeContext.
	 */
	public static void oneTimeSetup(Class<? extends SCITestCase> c)
		throws Exception
	{
		YFSInitializer.initialize();
		SCITestLogSetup.initialize();
		
		CacheUtil.getInstance().initializeExternalCache();

 		startLogging(c);
 		String name = getCtxName(c);
 	 	YFSContext ctx = new YCPContext(name,name);
 		// Stored under this key so getTestClass can recover the test class from the context alone.
 		ctx.setUserObject("SCITestCase.TestClass", c);
 		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
 		setFields(c,ctx,api);
 		
		// Not optional: a NoSuchMethodException is thrown if no class in the hierarchy declares
		// it.
		invoke(c, "initializeForAllTestCases", false );
	}
	
	
	static Class<? extends SCITestCase> getTestClass(YFSContext ctx)
	{
 		Class<?> clazz = (Class<?>)ctx.getUserObject("SCITestCase.TestClass");
 		if (clazz == null) {
 			throw new IllegalStateException("Context does not contain test class");
 		}
 		return clazz.asSubclass(SCITestCase.class);
	}
	
	private static SCITestLogLevel getLogLevel(Class<? extends SCITestCase> testCase)
	{
 		// SCITest's level takes priority over SCITestLog's; AUTO or a missing annotation on both
 		// yields null, which means no trace level is set.
 		SCITestLogLevel logLevel = null;
 		
 		// The SCITest overrides the SCITestLog log setting.
 		SCITest testannot = testCase.getAnnotation(SCITest.class);
 		if(testannot!=null && testannot.loglevel()!=SCITestLogLevel.AUTO) {
 			logLevel = testannot.loglevel();
 		}
 		else {
 			SCITestLog logannot = testCase.getAnnotation(SCITestLog.class);
 			if(logannot!=null && logannot.value()!=SCITestLogLevel.AUTO) {
 				logLevel = logannot.value();
 			}
 		}
		
		return logLevel;
	}
	
 	private static SCITestLogLevel getLogLevel(Method testMethod)
 	{
 		SCITestLogLevel logLevel = null;
 		
 		SCITest testannot = testMethod.getAnnotation(SCITest.class);
 		if(testannot!=null && testannot.loglevel()!=SCITestLogLevel.AUTO) {
 			logLevel = testannot.loglevel();
 		}
 		else {
  			SCITestLog logannot = testMethod.getAnnotation(SCITestLog.class);
 			if(logannot!=null && logannot.value()!=SCITestLogLevel.AUTO) {
 				logLevel = logannot.value();
 			}
 		}
 		
 		return logLevel;
 	}

	/**
	 * Determines whether or not automatic logging is enabled.
	 * @param testCase
	 * @return  true if automatic logging is enabled, or false if not.
 	 */
	static boolean isAutoLogging(SCITestCase testCase)
    {
		SCITestLogLevel level;
		// A level set on the instance wins over the class annotations; a null result from both
		// also counts as automatic.
		if (testCase.logLevel != null) {
			level = testCase.logLevel;
		} else {
			level = getLogLevel(testCase.getClass());
		}
		
	    return level==null || level==SCITestLogLevel.AUTO;
    }
	
 	private static String getCtxName(Class<? extends SCITestCase> c)
 		throws Exception
 	{
 		// An optional getCtxName method overrides the default name. Either way, only the last 20
 		// characters are kept. For example, VeryLongOrderProcessingTest (27 characters) becomes
 		// gOrderProcessingTest.
 		String name = (String)invoke(c, "getCtxName", true);
 		if (name == null) {
 			name = c.getName();
 			int pos = name.lastIndexOf('.');
 			if (pos >= 0) {
 				name = name.substring(pos+1);
 			}
 		}
 		if (name.length() > 20) {
 			return name.substring(name.length()-20);
 		}
 		else {
 			return name;
 		}
 	}

 	static void closeContext(Class<? extends SCITestCase> c)
		throws Exception
	{
 		try {
 			YFSContext ctx = getContext(c);
 			if (ctx != null) {
	 			// Rollback comes before close, so uncommitted test changes are discarded.
	 			ctx.rollback();
	 			ctx.close();
 			}
 			setFields(c,null,null);
 		}
 		finally {
 			// In finally, so the class timer is ended even if rollback or close fails.
 			stopLogging(c);
 		}
	}

	public static void oneTimeTearDown(Class<? extends SCITestCase> c)
		throws Exception
	{
		try {
			// The finally block makes hooks and context shutdown run even when the cleanup method
			// throws or is missing.
			invoke(c, "cleanUpForAllTestCases", false );
		}
		finally {
			invokeCleanupHooks(c);
	 		closeContext(c);
		}
	}
    
    /**
     * Keyed by test class; a class's list stays here until invokeCleanupHooks removes it at
     * teardown.
     */
    private static Map<Class<? extends SCITestCase>,List<Runnable>> cleanupHookMap = 
    	new ConcurrentHashMap<Class<? extends SCITestCase>,List<Runnable>>();
    
    public static void addCleanupHook(Class<? extends SCITestCase> c, Runnable callback)
    {
    	List<Runnable> hooks = cleanupHookMap.get(c);
    	// The list is created on the first hook for a class; hooks later run in the order they
    	// were added.
    	if(hooks==null) {
    		hooks = new ArrayList<Runnable>();
    		cleanupHookMap.put(c, hooks);
    	}
    	hooks.add(callback);
    }
    
    private static void invokeCleanupHooks(Class<? extends SCITestCase> c)
    {
    	// Removing the list makes each hook run at most once. An exception from one hook is
    	// printed and does not stop the rest.
    	List<Runnable> hooks = cleanupHookMap.remove(c);
    	if(hooks!=null) {
    		for(Runnable hook : hooks) {
    			try {
    				hook.run();
    			}
    			catch(Exception ex) {
    				System.err.println("Error in cleanup hook");
    				ex.printStackTrace();
    			}
    		}
    	}
    }

 	static Object invoke(SCITestCase testCase, String methodName, boolean optional)
 		throws Exception
 	{
		return invoke(testCase,testCase.getClass(),methodName,optional);
 	}
	
	static Object invoke(Class<? extends SCITestCase> mainClass, String methodName, boolean optional)
		throws Exception
	{
		return invoke(null,mainClass,methodName,optional);
	}
    
	/**
	 * Searches mainClass and then its superclasses for a declared no-argument method of any
	 * visibility, so a subclass's method hides a base class's. With a null testCase, the method
	 * found must be static, or Method.invoke throws.
	 */
	private static Object invoke(
		SCITestCase testCase,
		Class<? extends SCITestCase> mainClass,
		String methodName,
		boolean optional)
 		throws Exception
 	{
		Class<?> c = mainClass;
		Method method = null;
		while(method==null && c!=null) {
			try {
				method = c.getDeclaredMethod(methodName,(Class[])null);
			}
			catch(NoSuchMethodException ex) {
				c = c.getSuperclass();
			}
		}
		if(method==null) {
			// An absent optional method returns null, the same as a method that returns null.
			if(optional) {
				return null;
			}
			else {
				throw new NoSuchMethodException(methodName);
			}
		}
		else {
			method.setAccessible(true);
			
			// The level is captured here and passed to stopLogging, so the registry entry removed
			// matches the one added.
			SCITestLogLevel logLevel = startLogging(mainClass,method);
			try {
				return method.invoke(testCase,(Object[])null);
			}
			finally {
				stopLogging(mainClass,method.getName(),logLevel);
			}
		}
 	}


 	/**
 	 * Class-level logging is keyed on the fully qualified class name; the timer is begun whether
 	 * or not a level applies.
 	 */
 	private static void startLogging(Class<? extends SCITestCase> clazz) {
 		String name = clazz.getName();
        SCITestLogLevel logLevel = getLogLevel(clazz);
 		if( logLevel != null ) {
 			YCPLoggerImpl.getInstance().setTraceLevel(name, name, logLevel.name());
 			YFCLogRegistry.add(name, name);
 		}
        YFCLogCategory cat = YFCLogCategory.instance(clazz);
		cat.beginTimer(name);
 	}
 	
 	/**
 	 * The trace level and timer are keyed by the bare method name, while the log category comes
 	 * from the class.
 	 */
 	static SCITestLogLevel startLogging(Class<? extends SCITestCase> clazz, Method testMethod) {
 		String name = testMethod.getName();
        SCITestLogLevel logLevel = getLogLevel(testMethod);
 		if( logLevel != null ) {
 			YCPLoggerImpl.getInstance().setTraceLevel(name, name, logLevel.name());
 			YFCLogRegistry.add(name, name);
 		}
		YFCLogCategory cat = YFCLogCategory.instance(clazz);
		cat.beginTimer(testMethod.getName());
		return logLevel;
	}
    
    private static void stopLogging(Class<? extends SCITestCase> clazz) {
        // Recomputes the level from the class annotations to decide whether the registry entry
        // added by startLogging must be removed.
        SCITestLogLevel logLevel = getLogLevel(clazz);
        final String name = clazz.getName();
        YFCLogCategory cat = YFCLogCategory.instance(clazz);
		cat.endTimer(name);
        if( logLevel != null )
        	YFCLogRegistry.remove(name, name);
    }

    static void stopLogging(Class<? extends SCITestCase> clazz, String testMethodName, SCITestLogLevel level) {
        final String name = testMethodName;
        YFCLogCategory cat = YFCLogCategory.instance(clazz);
		cat.endTimer(testMethodName);
        if( level != null )
        	YFCLogRegistry.remove(name, name);
    }

	static long getMaxTime(Method method) {
		if (method != null) {
		    final SCITest testParams = method.getAnnotation(SCITest.class);
			// A maxtime of -10 is treated as unset, and 0 is returned when no limit applies.
			if (testParams != null && testParams.maxtime() != -10) {
				return testParams.maxtime();
			}
		}
		return 0;
	}

	static String getExpectedErrorCode(Method method) {
		if (method != null) {
			final SCITest testParams = method.getAnnotation(SCITest.class);
			// A blank or whitespace-only error code counts as absent.
			if (testParams != null && testParams.errorcode() != null && testParams.errorcode().trim().length() != 0) {
				return testParams.errorcode();
			}
		}
		return null;
	}

	/*
	 * Returns error code associated with the exception, if any. Returns
	 * null if unable to determine error code.
	 */
	static String getErrorCode(Throwable t) {
		if (t instanceof YFSException) {
			return ((YFSException)t).getErrorCode();
		}
		if (t instanceof YFCException) {
			// For YFCException, the last recorded error code is used.
			return ((YFCException)t).getLastErrorCode();
		}
		return null;
	}

	/*
	 * 
	 * @param expectedDoc - The XML document with expected value of key document.
	 * @param outDoc - The XML document with actual value of key document.
	 * @param allowedTimeDiff - tolerance in minutes for comparing time attributes. A negative
	 *                          value leaves the tolerance unset.
	 * @param ignoreAttrs - attributes to ignore in the comparison, or null.
	 */
	static void assertDocsEqual(YFCDocument expectedDoc, YFCDocument outDoc
			, int allowedTimeDiff, String[] ignoreAttrs) {
		Api apiTask = new Api();
		// The name "API" must match the prefix stripped at the catch below, since the task's
		// failure messages begin with it.
		apiTask.setName("API");
		
		// A negative tolerance leaves the task's default time handling in place.
		if(allowedTimeDiff>=0) {
			apiTask.setToleranceMinutes(allowedTimeDiff);			
		}
		
		if(ignoreAttrs!=null) {
			for(String attr : ignoreAttrs) {
				IgnoreAttribute ignoreAttr = new IgnoreAttribute();
				ignoreAttr.setName(attr);
				apiTask.addIgnoreAttribute(ignoreAttr);
			}
		}
		try {
			apiTask.compareDoc(expectedDoc, outDoc, true);
		}
		catch(BuildException ex) {
			// Comparison failures reported by the Api task are converted
			// to an AssertionFailedError; other build errors are rethrown.
			String msg = ex.getMessage();
			String prefix = "Api 'API' ";
			// For example, the message "Api 'API' attribute X differs" becomes an assertion
			// failure reading "attribute X differs".
			if (msg != null && msg.startsWith(prefix)) {
				throw new AssertionFailedError(msg.substring(prefix.length()));
			}
			throw ex;
		}
	}

	static String getIgnoredTestMessage(Method m) {
		if (m == null) {
			return null;
		}
		return getIgnoredTestMessage(m.getAnnotation(SCITest.class));
	}
	
	/**
	 * Returns the message for the first unmet requirement in declared order; null means there is
	 * no annotation or every requirement is met.
	 */
	static String getIgnoredTestMessage(SCITest testannot) {
		if (testannot != null) {
			SCITestRequirement[] reqs = testannot.requires();
			for(SCITestRequirement req : reqs) {
				switch(req) {
					case MULTISCHEMA:
						if (!ColonyUtil.isEnabled()) {
							return "Multi-schema mode is not enabled";
						}
						break;
					case LONGRUNNING:
						// Long-running tests are skipped only when the system property is exactly
						// "Y".
						if ("Y".equals(System.getProperty("IgnoreLongRunning"))) {
							return "Long-running tests are disabled";
						}
						break;
					case JASPERREPORTS:
						if (!Test3rdPartyUtil.getInstance().isJasperReportsEnabled()) {
							return "Jasper Reports is not available";
						}
						break;
					case ORACLE:
						if (!Manager.getProperty("dbPool").startsWith("oracle")) {
							return "Oracle database is not available";
						}
						break;
					case SINGLESCHEMA:
						if (ColonyUtil.isEnabled()) {
							return "Single-schema mode is not enabled";
						}
						break;
					default:
						// Reached only for a requirement constant that has no case above.
						throw new IllegalStateException("Unknown requirement: " + req);
				}
			}
		}
		return null;
	}
}
