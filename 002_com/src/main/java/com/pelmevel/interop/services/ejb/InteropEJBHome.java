package com.pelmevel.interop.services.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home of the API session bean, bound as interop.services.ejb.InteropEJBApi.
 */
public interface InteropEJBHome extends EJBHome {

	/**
	 * Each create gives a new remote reference to the API bean.
	 */
	InteropEJBApi create() throws CreateException, RemoteException;
}
