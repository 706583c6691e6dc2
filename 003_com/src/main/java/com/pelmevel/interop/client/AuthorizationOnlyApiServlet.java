/*
 * Servlet that treats any request with a container principal as authenticated (or every request
 * when validation is switched off), always grants one fixed permission ID, and before each API
 * call ignores the user token, passing the container user id to the local API instead.
 */
package com.pelmevel.interop.client;

import com.pelmevel.interop.services.security.ServletRequestParams;
import com.pelmevel.yfc.util.YFCConfigurator;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class AuthorizationOnlyApiServlet extends InteropHttpServlet {

    /**
     * Read once when the class loads, defaulting to true.
     */
    private static final boolean validateAuthentication = YFCConfigurator.getInstance().getBooleanProperty("authonlyservlet.validate.authentication", true);
    
    protected boolean isAuthenticated(HttpServletRequest req,
			ServletRequestParams requestParams) {
    	
    	if(validateAuthentication){
			return req.getUserPrincipal() != null;
    	}else{
    		return true;
    	}
	}
    
    @Override
    protected boolean isSecurityEnabled() {    
        return true;
    }
    
	@Override
	protected boolean hasPermission(HttpServletRequest request, String ID) {
		if("YFSSYS00004O90".equals(ID)) {
			// this permission ID is always granted
			return true;
		}
		return super.hasPermission(request, ID);
	}
    
    
    @Override
    protected void preInvoke(InteropEnvStub envStub, String apiName, Document inDoc, boolean isFlow) {
    	// ignore the user token and hand the container user id to the local API
    	envStub.setUserTokenIgnored(true);
    	// Local APIs that do not implement ContainerUserIdHolder run with the token ignored but
    	// receive no user id.
    	if(localApi instanceof ContainerUserIdHolder){
    		((ContainerUserIdHolder)localApi).setContainerUserId(envStub.getUserId());
    	}
        return;
    }
}
