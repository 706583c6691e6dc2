/*
 * Holds the one implementation of the remote broadcast and cache operations, chosen by class name
 * when this class is first loaded, and runs its initialize step on first access. Subclasses supply
 * broadcast, the cache hooks and the initialization check. invokeOnRemoteObject is the shared step
 * that calls one remote object and decides whether a failure is thrown or only logged.
 */
package com.pelmevel.yfc.rmi;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.util.Map;

public abstract class YFCRemoteUtils {
	
	YFCLogCategory cat = YFCLogCategory.instance(YFCRemoteUtils.class);
	
	private static final YFCRemoteUtils instance;
	
	static{
		try{
			// If the class cannot be loaded or instantiated, the YFCException makes class
			// initialization fail, and later uses of this class throw NoClassDefFoundError.
			instance = (YFCRemoteUtils)(Class.forName("com.pelmevel.ycp.rmi.YCPRemoteUtils").newInstance());
		}catch(Exception e){
			throw new YFCException(e);
		}
	}
	public static YFCRemoteUtils getInstance(){
		// Locking on the instance lets only one caller at a time run initialize. It runs at most
		// once, provided isInitialized reports true afterwards.
		synchronized(instance){
			if(! instance.isInitialized()){
				instance.initialize();
			}
		}
		return instance;
	}
	
	protected abstract boolean isInitialized();
	
	protected void initialize(){};
	
	public abstract void broadcastCacheRefreshFromOps(String cacheName) throws RemoteException;
	
	@SuppressWarnings("unchecked")
	public abstract Map broadcast(final String serverName, final String objName,
			final String methodName, final Class[] ca, final Object[] args,
			final boolean ignoreCurrentServer) throws RemoteException ;
	
	public Object invokeOnRemoteObject(final String server, Object rmObj,	final String objName,
			final String methodName, final Class[] ca, final Object[] args, final boolean throwError)
			throws Exception {
		 // Returns null for a null object, for an object that is not a YFCRemoteObjectInterface
		 // and for any failure that is only logged. A null result alone therefore does not show
		 // whether the call ran.
		 if (rmObj == null) {
				return null;
			} else if ((YFCRemoteObjectInterface.class.isAssignableFrom(rmObj.getClass()))
			|| (rmObj instanceof YFCRemoteObjectInterface)) {
				Object oMap = null;
			try {
				cat.debug("Invoking on remote server " + server);
				cat.debug("objext name : "+ objName+ "  methodName :" +methodName + "remote object" + rmObj.toString());
				oMap = ((YFCRemoteObjectInterface) rmObj).invoke(objName, methodName,
						ca, args);
				cat.debug("Object was returned from server " + server);
				if (YFCLogManager.verboseEnabled) {
					cat
							.verbose("Object is "
									+ (oMap == null ? "(SUCCESS)" : YFCLogUtil
											.toString(oMap)));
				}
				return oMap;
			} catch (ConnectException e) {
				// With throwError set, the ConnectException is rethrown, and the inner catch sees
				// the same object and throws it again. Any other exception raised while logging is
				// ignored.
				try {
					cat.error(G11N.getString("resources/afc","Could not connect to {1}", new String[]{server}));
	
					if (throwError) {
						throw e;
					} else {
						cat.error(e);
					}
				} catch (Exception ex) {
					if (ex == e) {
						throw e;
					}
					BaseUtil.noop();
				}
			} catch (Exception e) {
				// With throwError set, the original exception is rethrown, not the unwrapped
				// YFCException. That wrapper is built only for logging.
				YFCException yex;
				if (e instanceof InvocationTargetException) {
					Throwable t = ((InvocationTargetException) e)
							.getTargetException();
					if (t instanceof Exception) {
						yex = new YFCException((Exception) t);
					} else {
						yex = new YFCException(e);
					}
				} else {
					yex = new YFCException(e);
				}
				if (throwError) {
					throw e;
				} else {
					cat.error(G11N.getString("resources/afc","Exception from server {1} while invoking {2} on {3}",
							new String[]{server, methodName, objName}));
					cat.error(yex);
				}
			}
		}
		cat.debug("Returning from server " + server);
		return null;
	}
	public abstract void initializeExternalCache();
}
