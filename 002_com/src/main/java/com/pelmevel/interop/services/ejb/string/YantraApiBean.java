package com.pelmevel.interop.services.ejb.string;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.rmi.RemoteException;
import java.security.Principal;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean exposing the string-based adapter; user identity comes from the container.
 */
public class YantraApiBean extends YantraApiAdapter implements SessionBean {

    private final YFCLogCategory cat = YFCLogCategory
            .instance(YantraApiBean.class);

    private SessionContext _sessionContext = null;
    
    static {
        YFSInitializer.initialize();
    }

    /**
     * Gives null without a session context or caller principal, so callers must handle a missing
     * user id.
     */
    protected String getContainerUserId() {
        if (_sessionContext != null) {
            Principal principal = _sessionContext.getCallerPrincipal();
            if (principal != null) {
                return principal.getName();
            }
        }
        return null;
    }

    public void ejbCreate() {
        cat.verbose("ejbCreate");
    }

    public void ejbActivate() throws RemoteException {
        cat.verbose("ejbActivate");
    }

    public void ejbPassivate() throws RemoteException {
        cat.verbose("ejbPassivate");
    }

    public void ejbRemove() throws RemoteException {
        cat.verbose("ejbRemove");
    }

    public void setSessionContext(SessionContext ctx) throws RemoteException {
        _sessionContext = ctx;
    }
    public void unsetSessionContext() throws RemoteException {
        _sessionContext = null;
    }
}
