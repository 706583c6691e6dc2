/*
 * Routes reflective method calls: calls to six database-related API names go to handleDBApis, and
 * every other call is passed to the parent stub's invoke. Here handleDBApis only logs and returns
 * null.
 */
package com.pelmevel.interop.client.bc;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

public class YFSApiLocalStub extends YFSApiBCStub {
	private YFCLogCategory cat = YFCLogCategory.instance(YFSApiLocalStub.class);
    public YFSApiLocalStub(YIFApi proxy) throws YIFClientCreationException {
        super(proxy);
    }
    
    public Object invoke(Object useless, Method m, Object[] args) throws Throwable  
    { 
    	String apiName = m.getName();
    	cat.debug("Api name is: "+apiName);
        // Matching is by method name alone, so any overload with one of these names is diverted
        // too.
        if (
        		apiName.equals("dbExecuteUpdate") ||
        		apiName.equals("dbDelete") ||
        		apiName.equals("dbSelect") ||
        		apiName.equals("dbSelectList") ||
        		apiName.equals("getDBConnParams") ||
        		apiName.equals("getDBMSType")
        	)
        {
        		return handleDBApis(m, args);
        }
    	return super.invoke(useless, m, args);
    }
    public Object handleDBApis(Method m, Object[] args) throws YFSException, RemoteException
    {
    	// A caller of, say, dbSelect therefore gets null here rather than an exception.
    	cat.fatal(G11N.getString("resources/afc", "Should not have reached here at all"));
    	return null;
    }

}
