/*
 * Reads and writes the lock-id attribute of a database entity through its XML name. IEEntity has
 * no lock id, so get returns null and set and reset do nothing. CustomEntity uses the fixed name
 * LOCKID. Any other entity class must expose a public static LOCKID field holding the name, which
 * is read by reflection.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.config.custom.CustomEntity;
import com.pelmevel.tools.ydk.config.ie.IEEntity;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Field;

public class LockidHelper {
    private static final boolean ignoreExportLockId;
    static {
        // Read once when the class loads, so setting the property later has no effect.
        ignoreExportLockId = Utils.isTrue(System.getProperty("IgnoreExportLockId"));
    }

    public static boolean ignoreExportLockId() {
        return ignoreExportLockId;
    }

    public static String getLockIdName(YFCEntity entity) {
        if(entity instanceof IEEntity) {
            return null;
        }
        if(entity instanceof CustomEntity) {
            return "LOCKID";                            
        }
        try {
            // getField only finds public fields, and get(null) needs a static one. A missing or
            // inaccessible field ends as a YFCException.
            Field f = entity.getClass().getField("LOCKID");
            return (String)f.get(null);
        } catch (Exception e) {
            throw new YFCException(e);
        } 
    }
    public static Long getLockid(YFCEntity entity) {
        String name = getLockIdName(entity);
        if(name==null) {
            return null;
        }
        return (Long) entity.getAttrForXMLName(name);
    }
    
    public static void setLockid(YFCEntity entity, Long lockId) {
        String name = getLockIdName(entity);
        if(name==null) {
            return;
        }
        entity.setAttrForXMLName(name, lockId);
    }
    
    public static void resetLockid(YFCEntity entity) {
        String name = getLockIdName(entity);
        if(name==null) {
            return;
        }
        // Restores the value recorded as the old value. When none is recorded, the current lock id
        // is left unchanged.
        Long oldLockid = (Long) entity.getOldValue(name);
        if(oldLockid!=null) {
            entity.setAttrForXMLName(name, oldLockid);            
        }        
    }
}
