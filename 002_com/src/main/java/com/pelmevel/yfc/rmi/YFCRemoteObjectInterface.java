package com.pelmevel.yfc.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of a server's YFCRemoteManager, bound in JNDI under the server's name: other
 * servers call the objects it has registered, check that it answers and compare its heartbeat.
 */
public interface YFCRemoteObjectInterface extends Remote {

	/**
	 * Calls methodName on the object registered under objName in the remote server.
	 */
	public Object invoke(String objName, String methodName, Class[] ca, Object[] args) throws RemoteException;

	/**
	 * The value the server last stored; callers compare successive readings.
	 */
	public long getHeartBeat() throws RemoteException;

	/**
	 * A failed remote call surfaces as a RemoteException, not as false.
	 */
	public boolean isAlive() throws RemoteException;
}
