package com.pelmevel.interop.services.ejb;

import com.pelmevel.interop.japi.YIFApi;

import javax.ejb.EJBObject;

/**
 * The remote interface of the API session bean (InteropEJBImpl): the client API itself, called
 * with documents and an environment stub.
 */
public interface InteropEJBApi extends EJBObject, YIFApi {
}
