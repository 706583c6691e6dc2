/*
 * Forwards remote calls to this JVM's manager. The heartbeat and the name are kept on this object
 * only, and the name is used just by toString.
 */
package com.pelmevel.yfc.rmi;

import java.rmi.RemoteException;

/**
 * The object YFCRemoteManager exports: remote calls go to this JVM's manager.
 */
public class YFCRemoteObject implements YFCRemoteObjectInterface {

	private long heartBeat;

	private String name;

	public Object invoke(String objName, String methodName, Class[] ca, Object[] args) throws RemoteException {
		// The manager is fetched on each call, so a call reaches whichever one is current at that
		// time.
		return YFCRemoteManager.getCurrentInstance().invoke(objName, methodName, ca, args);
	}

	public long getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(long heartBeat) {
		this.heartBeat = heartBeat;
	}

	public boolean isAlive() {
		// The answer comes from the manager's own check, not from this object's heartbeat.
		return YFCRemoteManager.isAlive();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return "YFCRemoteObject[" + name + "]";
	}
}
