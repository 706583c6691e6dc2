/*
 * Declares the contract for a serializable per-call environment object. It exposes user, program
 * and token identity, resource, adapter and system names, and a data-access filter flag. It also
 * carries per-API output templates, given either as a DOM Document or as an XML string, a keyed
 * store of transaction objects, and a rollback-only flag.
 */
package com.pelmevel.yfs.japi;

import java.io.Serializable;
import java.util.Map;

import org.w3c.dom.Document;

public interface YFSEnvironment extends Serializable {

    public String getUserId();

    public String getProgId();

    public String getResourceId();

    public void setResourceId(String resourceId);

    public void setAdapterName(String adapterName);

    public String getAdapterName();

    public void setSystemName(String systemName);

    public String getSystemName();

    public void setDataAccessFilter(boolean limitedAccess);

    public boolean getDataAccessFilter();

    public void setApiTemplate(String apiName, Document template);

    public void setApiTemplate(String apiName, String templateXml);

    public void clearApiTemplate(String apiName);

    public void clearApiTemplates();

    public String getVersion();

    public Map getTxnObjectMap();

    public void setTxnObject(String key, Object txnObject);

    public Object getTxnObject(String key);

    public void setRollbackOnly(boolean rollbackOnly);

    public boolean isRollbackOnly();

    public void setTokenID(String tokenID);

    public String getTokenID();

    public Object getApiTemplate(String apiName);
}
