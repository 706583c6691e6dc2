/*
 * Checks that getErrorXML, given a RemoteException and no environment, returns only the
 * exception's toString text.
 */
package com.pelmevel.interop.jniapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.rmi.RemoteException;
import org.junit.jupiter.api.Test;

class InterOpComApiImplTest {

	@Test
	void errorXmlOfARemoteExceptionIsItsText() throws Exception {
		RemoteException e = new RemoteException("connection refused");
		assertEquals(e.toString(), new InterOpComApiImpl().getErrorXML(null, e));
	}
}
