package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.BytesMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * JMS Resource Proxy is a proxy class that takes in JMS objects and returns
 * proxies for those objects. The calls are delegated through an implementation
 * of InvocationHandler so that closes, operations on closed objects and
 * unclosed resources can be tracked and logged.
 * 
 * Proxying is switched on by the jmsproxy.enabled property; when it is off
 * the plain JMS objects are returned and no bookkeeping is done.
 *
 */
public class JMSResourceProxy implements InvocationHandler, YIFJAPILiterals {
    
    /**
     * Read once when the class loads, so switching proxying on or off takes a restart; objects
     * created while it was off are never tracked.
     */
    static private final boolean isEnabled = YFCConfigurator.getInstance().getBooleanProperty("jmsproxy.enabled", false);
    static private final boolean printStack = YFCConfigurator.getInstance().getBooleanProperty("jmsproxy.printstack", false); 
    static private final boolean createFakeFailures = YFCConfigurator.getInstance().getBooleanProperty("jmsproxy.fakefailures", false); 
        
    private final String name;
    private final Object delegate;
    private final Exception createdTrace;
    private final boolean closeable;
    
    static {
	if (isEnabled) {
		YFCLogCategory.instance(JMSResourceProxy.class).info(G11N.getString("resources/afc", "JMSResourceProxy is enabled"));
	}
	// The static initializer assigns countMap although its declaration comes later in the file;
	// Java permits an assignment there, but not a read.
	countMap = new HashMap<>();
    }
    
    static private final Map<String, Integer> countMap;
    
    private JMSResourceProxy(String name, Object delegate, boolean closeable) {
        super();
	this.name = name; 
        this.delegate = delegate;
        cat = YFCLogCategory.instance(JMSResourceProxy.class);
        
        // The stack trace is captured at creation so that finalize can show where a leaked
        // resource was opened.
        createdTrace = new Exception("Resource tracking for " + name);
        this.closeable = closeable;
        cat.debug(name + ":: [[CREATED]]");
    }
    
    /**
     * Creates a queue connection from the factory, wrapped in a proxy when
     * proxying is enabled.
     */
    static public QueueConnection createQueueConnection(QueueConnectionFactory qcf) throws JMSException {
	QueueConnection c = qcf.createQueueConnection(); 
	if (isEnabled) { 
	    return getProxy(QueueConnection.class, c);
	} else {
	    return c;
	}
    }

    static public QueueConnection createQueueConnection(QueueConnectionFactory qcf, HashMap jmsSecurityProps) throws JMSException {
    	QueueConnection c = null;
    	String sUserName = YFSSystem.getProperty("sci.queuebasedsecurity.userid");
    	String sPassword = YFSSystem.getProperty("sci.queuebasedsecurity.password");

		// Credentials from jmsSecurityProps take precedence over the system properties; only the
		// exact value "Y" turns this on.
		if ("Y".equals(jmsSecurityProps.get("isQueueSecEnabled"))) {
    		c = qcf.createQueueConnection(((String)jmsSecurityProps.get("sci.queuebasedsecurity.userid")), ((String)jmsSecurityProps.get("sci.queuebasedsecurity.password")));
    	} else {
    		// If either system property is void, an anonymous connection is made rather than a
    		// half-authenticated one.
    		if (YFCCommon.isVoid(sUserName) || YFCCommon.isVoid(sPassword)) {
    			c = 	qcf.createQueueConnection();
    		} else {
    			c = qcf.createQueueConnection(sUserName, sPassword);
    		}
    	}
    	if (isEnabled) { 
    	    return getProxy(QueueConnection.class, c);
       	} else {
       		return c;
       	}
        }
    
    /**
     * Helper method for creating dynamic proxies using only the interface
     * class (more readable) 
     * 
     * @param <T> the type to be cast to
     * @param c the interface class of the object type
     * @param delegate the delegate
     * @return a proxy for the same type
     */
    static public <T> T getProxy(Class<T> c, T delegate) {
        // An object already wrapped by this handler is returned as is, so one resource never gets
        // two layers of tracking and two names.
        if (Proxy.isProxyClass(delegate.getClass())) {
            Object ih = Proxy.getInvocationHandler(delegate);
            if (ih instanceof JMSResourceProxy) {
                return c.cast(delegate);
            }
        }
        
        boolean closeable;
        try {
            // An interface is treated as closeable only when it has a public no-argument close
            // method; only closeable objects are reported as leaks.
            c.getMethod("close", (Class[]) null);
            closeable = true;
        } catch (Exception ex) {
            closeable = false;
        }
        
        String baseName = c.getName();
        // Keeps only the simple class name, for example "javax.jms.QueueSession" becomes
        // "QueueSession".
        baseName = baseName.substring(baseName.lastIndexOf('.') + 1);
	
	String name;
	// The per-type counter is shared by all threads, so it is read and updated under the lock to
	// keep the generated names unique, for example QueueSession_1, QueueSession_2.
	synchronized (countMap) {
	    Integer count = countMap.get(baseName);
	    if (count == null) {
		count = 0;
	    }
	    count = count + 1;
	    countMap.put(baseName, count);
	    name = baseName + "_" + count;
	}

	
        /* A message or destination requested as its base type is proxied with the
          JMS subtypes it implements so that callers can still cast the proxy to them */
        List<Class<?>> ifaces = new ArrayList<>();
        ifaces.add(c);
        // A TextMessage asked for as Message, or a Queue asked for as Destination, is proxied with
        // its JMS subtypes too, so callers can still cast the proxy to them.
        Class<?>[] subtypes = { TextMessage.class, BytesMessage.class, MapMessage.class, ObjectMessage.class,
                StreamMessage.class, Queue.class, Topic.class, TemporaryQueue.class, TemporaryTopic.class };
        for (Class<?> sub : subtypes) {
            if (!c.equals(sub) && c.isAssignableFrom(sub) && sub.isInstance(delegate)) {
                ifaces.add(sub);
            }
        }
        Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), ifaces.toArray(new Class<?>[0]), 
                new JMSResourceProxy(name, delegate, closeable));
        return c.cast(proxy);
    }
    
    /**
     * Tracks whether the proxied object has been closed, and where, so that
     * double closes and operations on closed objects can be logged.
     */
    private final YFCLogCategory cat;
    private boolean isClosed = false;
    private Exception closedTrace = null;
    /**
     * Logs the call, checks it against the close state and delegates it,
     * wrapping interface-typed return values in proxies.
     * @param proxy the proxy object
     * @param method the method being called
     * @param args arguments to the method
     * @return the return value
     * @throws java.lang.Throwable throwable handling typical throw statement
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        boolean wrapOutput = false;
        
        // Any result typed as an interface, such as a session or receiver, is wrapped so that it
        // is tracked too.
        if (method.getReturnType().isInterface() && !Serializable.class.equals(method.getReturnType())) {
            wrapOutput = true; // we would like to be able to trace createQueueReceiver calls
            // and so on
        }
        // hashCode and toString are not logged or checked, because logging calls them often and
        // would flood the log.
        if (!("hashCode".equals(method.getName()) || "toString".equals(method.getName()))) {
            cat.debug(name + ":: " + method.getName());
            if ("close".equals(method.getName())) {
                // A second close is only logged; it is still passed on to the delegate.
                if (isClosed) {
                    cat.error(name + G11N.getString("resources/afc", ":: Attempt to close session twice"));
                    cat.error(name + G11N.getString("resources/afc", ":: Previous close operation trace"), closedTrace);
                    cat.error(name + G11N.getString("resources/afc", ":: This close operation trace"), new RuntimeException());
                } else {
                    isClosed = true;
                    this.closedTrace = new Exception("ClosedStackTrace");
                }
            } else 
                if (isClosed && !"equals".equals(method.getName())) {
                cat.error(name + G11N.getString("resources/afc", ":: Operation attempted on closed object: {1}", new String[] { method.getName() }));
                cat.error(name + G11N.getString("resources/afc", ":: Previous close operation trace"), closedTrace);
                cat.error(name + G11N.getString("resources/afc", ":: This operation trace"), new RuntimeException());
            }
        }
        
        if (printStack && ("close".equals(method.getName()) || wrapOutput)) {
            String retname = method.getReturnType().getName();
            retname = retname.substring(retname.lastIndexOf(".") + 1);
            cat.error(new Exception(name + ":: Exec Stack Trace : " + retname + " " + method.getName()));
        }
        
        if (createFakeFailures) {
	    // Here we throw exceptions just for testing that code works under exceptional circumstances
            Type [] types = method.getExceptionTypes();
            boolean match = false;
            for (int i = 0; i < types.length; i ++) {
                if (types[i] instanceof Class) {
                    if (JMSException.class.isAssignableFrom((Class) types[i])) {
                        match = true;
                    }
                }
            }
            
            // close, createTextMessage, getTransacted, getJMSMessageID and every call on a Message
            // never fail on purpose, even when they declare JMSException.
            if ("close".equals(method.getName()) || "createTextMessage".equals(method.getName()) || "getTransacted".equals(method.getName())
            || "getJMSMessageID".equals(method.getName()) || delegate instanceof Message) {
                match = false; // these calls never get a fake failure
            }
            
            if (match) {
                if (Math.random() < 0.02 /* 2% chance of throwing a fake exception */) {
                    cat.debug("Throwing fake " + method.getName() + " failure");
                    throw new JMSException("Faked " + method.getName() + " failure");
                }
            }
        }
        
        try {
            // equals compares the underlying delegates rather than the proxies, so two proxies for
            // one object are equal.
            if ("equals".equals(method.getName()) && args.length == 1) {
                return handleEquals(args[0]);
            } else {
                Object ret = method.invoke(delegate, args);
                if (ret == null || !wrapOutput) {
                    return ret; // takes care of all simple return types - arrays etc.
                }  else {
                    // interface-typed results such as sessions are wrapped in proxies as well
                    Class<? extends Object> c = (Class<? extends Object>) method.getReturnType();
                    return getUncheckedProxy(c, ret);

                }
            }
        } catch (InvocationTargetException ite) {
            // Unwraps the reflection wrapper so that callers see the delegate's own exception,
            // such as a JMSException.
            throw ite.getCause();
        }
    }
    
    /**
     * Suppress a warning here
     * @param c class
     * @param impl implementation value
     * @return the proxy
     */
    @SuppressWarnings("unchecked")
    private Object getUncheckedProxy(Class c, Object impl) {
	return getProxy(c, impl);
    }
    
    private boolean handleEquals(Object oth) {
        // Returns false for any argument that is not one of these proxies, even when it is the
        // same underlying object.
        if (Proxy.isProxyClass(oth.getClass())) {
            Object othHandler = Proxy.getInvocationHandler(oth);
            if (othHandler instanceof JMSResourceProxy) {
                JMSResourceProxy roth = (JMSResourceProxy) othHandler;
                cat.debug(name + ":: Equals return value " + this.delegate.equals(roth.delegate));
                return this.delegate.equals(roth.delegate);
            }
        }
        return false;
    }

    /**
     * Catch the unclosed sessions or connections and print the stack right at the connecting place
     * @throws java.lang.Throwable exception being thrown
     */
    @Override
    protected void finalize() throws Throwable {
        // Objects that are not closeable, or that were closed, are collected silently.
        if (closeable && !isClosed) {
            cat.error(G11N.getString("resources/afc", "Resource connection leak"));
            YFSSystem.log(G11N.getString("resources/afc", "Resource Connection leak"), this.createdTrace);
        }
        super.finalize();
    }
}
