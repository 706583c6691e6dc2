/*
 * Turns off two resource-permission database caches on all servers around each user-group create,
 * modify and delete, and turns them back on afterwards. Each pre-check hook broadcasts
 * CacheManager.init with enabled "false" for both cache homes, and the matching post-check hook
 * sends "true". Broadcast failures are only logged at info level, so they never stop the entity
 * operation.
 */
package com.pelmevel.ycp.sm.server;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.util.HashMap;
import java.util.Map;

public class YCPUserGroupEntityApiImpl extends YFCEntityApiImpl {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPUserGroupEntityApiImpl.class);
    
    public YCPUserGroupEntityApiImpl(YFCEntityDBHome aDBHome, Class aClass) throws NoSuchMethodException {
        super(aDBHome, aClass);
    }

    protected void modifyCheck(YFCEntity oldEntity, YFCEntity newEntity) {
        // This disable pairs with the enable in modifyPostCheck.
        enableDBCache(false);
    }
    
    protected void modifyPostCheck(YFCElement modifyOutput) {
        enableDBCache(true);
    }
    
    protected void createCheck(YFCEntity entity) {
        enableDBCache(false);
    }
    
    protected void createPostCheck(YFCEntity entity) {
        enableDBCache(true);
    }
    
    protected void deleteCheck(YFCEntity entity) {
        enableDBCache(false);
    }

    protected void deletePostCheck(YFCEntity entity) {
        enableDBCache(true);
    }

    
    private void enableDBCache(boolean enabled) {
        try {
            YFCRemoteManager oMgr = YFCRemoteManager.getInstance();
            Map oMap = new HashMap();
            oMap.put("enabled", String.valueOf(enabled));
            // The same settings map goes to both cache homes, one under shared.dbclasses and one
            // under yfs.dbclasses; if the first broadcast throws, the second is not attempted.
            oMgr.broadcast("ALL", "CacheManager", "init", new Class[] {String.class, String.class, Map.class}, 
                    new Object[] {"com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBCacheHome", "Database", oMap});
            oMgr.broadcast("ALL", "CacheManager", "init", new Class[] {String.class, String.class, Map.class}, 
                    new Object[] {"com.pelmevel.yfs.dbclasses.YFS_ResourceDBCacheHome", "Database", oMap});
        } catch(Exception e) {
            // Only the action word changes in the message, so the log shows whether disabling or
            // enabling failed.
            String s = enabled ? "enable" : "disable";
            cat.info(G11N.getString("resources/afc", "Could not {1} cache for resource permission ", new String[]{s}));
        }
    }
}
