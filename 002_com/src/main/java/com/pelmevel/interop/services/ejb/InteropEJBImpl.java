package com.pelmevel.interop.services.ejb;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.api.ApiRequestDispatcher;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.rmi.RemoteException;
import java.security.Principal;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean front end for API dispatch; the caller identity comes from the container's session
 * context.
 */
public class InteropEJBImpl extends ApiRequestDispatcher implements
        SessionBean {

    private YFCLogCategory cat = YFCLogCategory.instance(InteropEJBImpl.class);

    private SessionContext _sessionContext = null;

    static {
        YFSInitializer.initialize();
    }

    public InteropEJBImpl() {
        System.out.println("InteropEJBImpl");
    }

    /**
     * Returns null when no context has been set yet or after it was unset, or when the container
     * reports no caller principal.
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
        cat.verbose("EJB Create Called");
    }

    public void ejbActivate() throws RemoteException {
        cat.verbose("EJB Activate called");
    }

    public void ejbPassivate() throws RemoteException {
        cat.verbose("EJB Passivate called");
    }

    public void ejbRemove() throws RemoteException {
        cat.verbose("EJB Remove called");
    }

    public void setSessionContext(SessionContext ctx) throws RemoteException {
        cat.info(G11N.getString("resources/afc", "Set Session context called"));
        _sessionContext = ctx;
    }
    public void unsetSessionContext() throws RemoteException {
        cat.info(G11N.getString("resources/afc", "Unset Session Context called"));
        _sessionContext = null;
    }
}
