package com.pelmevel.interop.services.reprocess;

import com.pelmevel.interop.services.synctransport.SyncServiceMessage;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;

import java.util.Properties;

/**
 * The message of an error raised outside a flow (an API call of the console or a user exit)
 * that is recorded for the exception console: the API that failed, the error's more-info
 * properties and the pool resolver of the context it failed in.
 */
public class ExceptionServiceMessage extends SyncServiceMessage {
    /**
     * These are plain holders. Each is null until set, and the values are kept by reference, not
     * copied.
     */
    private String apiName;
    private Properties errorRelatedInfoProperties;
    private PoolNameResolver existingPoolResolver;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Properties getErrorRelatedInfoProperties() {
        return errorRelatedInfoProperties;
    }

    /**
     * Later changes to the passed Properties show through here.
     */
    public void setErrorRelatedInfoProperties(Properties props) {
        errorRelatedInfoProperties = props;
    }

    public PoolNameResolver getExistingPoolResolver() {
        return existingPoolResolver;
    }

    public void setExistingPoolResolver(PoolNameResolver resolver) {
        existingPoolResolver = resolver;
    }
}
