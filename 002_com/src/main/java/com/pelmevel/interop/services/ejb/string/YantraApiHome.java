package com.pelmevel.interop.services.ejb.string;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home of the string API session bean, bound as interop.services.ejb.string.YantraStringApi.
 */
public interface YantraApiHome extends EJBHome {

	/**
	 * Each create gives a new remote reference to the string API bean.
	 */
	YantraApi create() throws CreateException, RemoteException;
}
