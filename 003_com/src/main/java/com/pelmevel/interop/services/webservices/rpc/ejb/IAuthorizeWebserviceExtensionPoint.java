/*
 * Declares one callback that receives a user token and a service name.
 */
package com.pelmevel.interop.services.webservices.rpc.ejb;

public interface IAuthorizeWebserviceExtensionPoint
{

    public void contribute(String usertoken, String service);

}
