/*
 * Backs the setters and getters of any interface with maps, through a dynamic proxy, so tests can
 * stand in for simple objects. Calls on the proxy reach invoke. With no custom handler, the "is",
 * "get" or "set" prefix is stripped to give a property name. A setter stores its value under an
 * optional key, and a getter reads that value back. When a CustomHandler is given it receives
 * every call instead, and can fall back to the stored-value logic through its own invoke. The
 * static helpers find the handler behind a proxy, so a test can preload values or switch on lax
 * mode.
 */
package com.pelmevel.yfc.junit;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple mocking helper that can help with mocking common simple mocking tasks.
 * Quite often - the test-case needs to create a mock object of an interface
 * with a few set/get methods that get called. This class adds a dynamic proxy
 * for the interface, and stores the values passed to its setters so that the
 * matching getters return them.
 */
public class SCISimpleMock implements InvocationHandler {
	private final YFCLogCategory cat = YFCLogCategory.instance(SCISimpleMock.class);
	/**
	 * Replaces the name-based dispatch for every call on its proxy. Subclasses can still route
	 * chosen methods to the stored-value behaviour by calling invoke.
	 */
	public static abstract class CustomHandler {
		public abstract Object handle(SCISimpleMock mock, Object proxy, String methodName, Object ... value);
		protected final Object invoke(SCISimpleMock mockObj, String method, Object ... value) {
			return mockObj.invokeMethod(method, value);
		}
	};

	/**
	 * When false, reading a property that was never set throws IllegalStateException. When true,
	 * the read logs a warning and returns null.
	 */
	private boolean laxMode = false;
	public void setLaxMode(boolean b) {
		this.laxMode = b;
	}

	private final Class<?> clazz;
	private final CustomHandler handler;
	
	private SCISimpleMock(Class<?> clazz, CustomHandler handler) {
		super();
		this.clazz = clazz;
		this.handler = handler;
	}

	public static <T> T getProxy(Class<T> type) {
		return getProxy(type, null);
	}
	/**
	 * Each call makes a new handler, so values stored on one proxy are never seen by another.
	 */
	public static <T> T getProxy(Class<T> type, CustomHandler handler) {
		Object proxy = Proxy.newProxyInstance(
				Thread.currentThread().getContextClassLoader(), new Class[] {type},
				new SCISimpleMock(type, handler));
		return type.cast(proxy);
	}
	
	public static CustomHandler getCustomHandler(Object proxy) {
		InvocationHandler ih = Proxy.getInvocationHandler(proxy);
		// The cast only succeeds for proxies made by getProxy; any other handler gives
		// ClassCastException.
		SCISimpleMock mock = (SCISimpleMock) ih;
		return mock.handler;
	}
	
	public static void setLaxMode(Object proxy, boolean val) {
		InvocationHandler ih = Proxy.getInvocationHandler(proxy);
		SCISimpleMock mock = (SCISimpleMock) ih;
		mock.setLaxMode(val);
	}

	/**
	 * Lets a test preload state by name: invoke(p, "setName", "x") makes a later p.getName()
	 * return "x". The result is discarded.
	 */
	public static void invoke(Object proxy, String method, Object ... value) {
		InvocationHandler handler = Proxy.getInvocationHandler(proxy);
		SCISimpleMock mock = (SCISimpleMock) handler;
		if(mock.handler == null) 
			mock.invokeMethod(method, value);
		else
			mock.handler.handle(mock, proxy, method, value);
			
	}
	/**
	 * Unlike the proxy path, a null result is returned as is, with no primitive default.
	 */
	public static Object invokeGet(Object proxy, String method, Object ... value) {
		InvocationHandler handler = Proxy.getInvocationHandler(proxy);
		SCISimpleMock mock = (SCISimpleMock) handler;
		if(mock.handler == null) 
			return mock.invokeMethod(method, value);
		else
			return mock.handler.handle(mock, proxy, method, value);
	}
	
	//===== instance details =====
	public Map<String, Map<Object, Object>> values = new HashMap<String, Map<Object,Object>>();
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		if(handler == null) {
			Object result = invokeMethod(method.getName(), args);
			Class<?> rt = method.getReturnType();
			// A null result from a method with a primitive return type cannot be unboxed, so the
			// zero value is read from a fresh one-element array instead. For example, an unset int
			// getter in lax mode gives 0, and a boolean getter gives false.
			if (result == null && rt.isPrimitive() && rt != void.class)
				return Array.get(Array.newInstance(rt, 1), 0);
			return result;
		} else
			return handler.handle(this, proxy, method.getName(), args);
	}
	/**
	 * Maps no argument or one argument to the null key. Two arguments are key and value, so
	 * setPrice("A", 5) stores values["Price"]["A"] = 5. Three or more throw. Returns the previous
	 * value under that key.
	 */
	private Object doSet(String name, Object[] value) {
		Object val = null;
		Object key = null;
		if (value == null || value.length == 0) {
			val = null;
		} else if (value.length == 1) {
			// no key
			val = value[0];
		} else if (value.length == 2) {
			// key, val
			key = value[0];
			val = value[1];
		} else {
			throw new IllegalArgumentException();
		}
		Map<Object, Object> m = values.get(name);
		if (m == null) {
			m = new HashMap<Object, Object>();
			values.put(name, m);
		}
		return m.put(key, val);
	}

	/**
	 * Uses only the first argument as the key and ignores the rest. A key explicitly set to null
	 * counts as known, so reading it returns null without error.
	 */
	private Object doGet(String name, Object[] value) {
		Object key = null;
		if (value != null && value.length != 0) {
			key = value[0];
		}
		String msg = null;
		// Separates a property never set at all from a known property that lacks the requested
		// key, so the message says which one happened.
		if (!values.containsKey(name)) {
			msg = "No knowledge of '" + name + "' (using key " + key + ") on "
					+ clazz;
		} else if (!values.get(name).containsKey(key)) {
			msg = "No knowledge of '" + name + "' with key " + key + " on "
					+ clazz;
		}
		if (msg != null) {
			if (laxMode) {
				cat.warn(msg);
				return null;
			} else
				throw new IllegalStateException(msg);
		}
		return values.get(name).get(key);
	}

	/**
	 * The prefixes are checked in order, so isActive, getActive and setActive all share the
	 * property "Active". Any other name throws IllegalArgumentException. This includes toString,
	 * equals and hashCode called on the proxy, because Proxy routes those here too.
	 */
	Object invokeMethod(String name, Object ... value) {
		if (name.startsWith("is")) {
			return doGet(name.substring("is".length()), value);
		} else if (name.startsWith("get")) {
			return doGet(name.substring("get".length()), value);
		} else if (name.startsWith("set")) {
			return doSet(name.substring("set".length()), value);
		} else {
			throw new IllegalArgumentException(name);
		}
	}
}
