/*
 * Resolves, for one table, the DB home object and entity class that config records are stored
 * through, and caches reflective handles to their insert, update, delete, flag, reset, XML-reading
 * and default-setting methods so callers can work on any table's entities the same way. The
 * constructor picks one of three modes from a type code: plain custom tables, enhanced custom
 * tables taken from the CustomEntityLoader map, or standard tables whose home and base class names
 * come from ConfigSynchEntityManager. The other methods branch on the isCustom and
 * isEnhancedCustom flags to map column and XML names, create instances, list keys and blob
 * references, and reset entities before they are written. Name lookups are memoized in two
 * per-instance maps.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.config.custom.CustomEntity;
import com.pelmevel.tools.ydk.config.custom.CustomEntityDBHome;
import com.pelmevel.tools.ydk.config.custom.CustomEntityLoader;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntity;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityDBHome;
import com.pelmevel.tools.ydk.config.db.ConfigPersonInfoHandler;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigRecordProxyHelper {
    /**
     * Target object for the home methods invoked by reflection, such as the default setters in
     * setDefaults.
     */
    YFCEntityDBHome oDBHome;
    Class dbHomeClass;
    Class dbBaseClass;
    Method insertMethod;
    Method updateMethod;
    Method deleteMethod;
    Method setFlagsMethod;
    Method setLoadedFlagsMethod;
    Method readXMLMethod;
    private Method resetMethod;
    /**
     * These handles are resolved only for standard tables; for custom modes they stay null.
     */
    private Method setStringDefaultsMethod = null;
    private Method setNumberDefaultsMethod = null;
    private Method setDateDefaultsMethod = null;    
    private Method setModifyprogidMethod = null;
    private Method setModifyuseridMethod = null;
    private Method getBaseCopyMethod = null;
    
    
    String sTableName = null;
    /**
     * Type 0 sets isCustom and type 1 sets isEnhancedCustom; any other type code leaves both false
     * and means a standard table.
     */
    boolean isCustom;
    boolean isEnhancedCustom;
    /**
     * Leaves every handle null and both flags false.
     */
    public ConfigRecordProxyHelper() {
        
    }
    ConfigRecordProxyHelper(String tableName,int type) {
        try {
            sTableName = tableName;
            if (type == 0) {
                isCustom = true;
                dbHomeClass = CustomEntityDBHome.class;
                oDBHome = new CustomEntityDBHome(tableName);
                dbBaseClass = CustomEntity.class;
            } else if (type == 1){
                isEnhancedCustom = true;
                dbHomeClass = EnhancedCustomEntityDBHome.class;
                // Enhanced homes are not created here but looked up by table name in the loader's
                // registry.
                oDBHome = CustomEntityLoader.getInstance().getEnhancedEntityMap().get(tableName);
                dbBaseClass = EnhancedCustomEntity.class;
            }
            else {
            	//for the YFS tables
            	boolean useBaseCopy = true;
                // YFS_PERSON_INFO is handled by a config-specific handler instead of the table's
                // own home class.
                if ("YFS_PERSON_INFO".equals(sTableName)) {                    
                    dbHomeClass = ConfigPersonInfoHandler.class;               
                    oDBHome = new ConfigPersonInfoHandler();                   
                }
                else if ("YFS_LOCATION".equals(sTableName)) {
                    // Loaded by name and created through its no-argument constructor rather than a
                    // getInstance singleton.
                    dbHomeClass = Class.forName("com.pelmevel.tools.ydk.config.db.ConfigLocationHandler");
                    oDBHome = (YFCEntityDBHome) dbHomeClass.newInstance();
                    
                    //No base copy for locations
                    useBaseCopy = false;
                }
                else {
                    // Other standard tables get their home class name from the manager and the
                    // singleton from its static getInstance; the target argument to invoke is
                    // ignored for a static method.
                    dbHomeClass = Class.forName(ConfigSynchEntityManager.getDBHomeClassName(sTableName));
                    Method getInstance = dbHomeClass.getMethod("getInstance");
                    oDBHome = (YFCEntityDBHome) getInstance.invoke(dbHomeClass);
                }
                dbBaseClass = Class.forName(ConfigSynchEntityManager.getDBBaseClassName(sTableName));
                
                //Set defaults methods: these are protected on the DB home
                setDateDefaultsMethod = getProtectedMethod(dbHomeClass,"setDBDates",new Class[]{YFCDBContext.class,dbBaseClass});
                setNumberDefaultsMethod = getProtectedMethod(dbHomeClass,"setNumberDefaults",new Class[]{dbBaseClass});
                setStringDefaultsMethod = getProtectedMethod(dbHomeClass,"setStringDefaults",new Class[]{dbBaseClass});   
                // Optional setters stay null when the base class lacks them, and overrideModifyId
                // then skips them.
                setModifyprogidMethod = getOptionalMethod(dbBaseClass,"setModifyprogid",new Class[]{String.class});
                setModifyuseridMethod = getOptionalMethod(dbBaseClass,"setModifyuserid",new Class[]{String.class});                            
                if (useBaseCopy) {
                	 getBaseCopyMethod = getOptionalMethod(dbBaseClass,"getBaseCopy",null);
                }
            }
            // Runs for all three modes, so every base class must expose these public methods or
            // construction fails.
            setDBMethods(dbHomeClass,dbBaseClass);
            
        } catch (Exception ex) {
            // Any reflective failure, including an unknown class name, surfaces as an unchecked
            // YFCException.
            throw new YFCException(ex);
        }
    }
    
    /**
     * getMethod matches public methods with exactly these parameter types, so the home's methods
     * must take dbBaseClass itself, not a supertype.
     */
    private void setDBMethods(Class dbHomeClass, Class dbBaseClass)throws Exception {
        deleteMethod = dbHomeClass.getMethod("deleteNoCheck",new Class[]{YFCDBContext.class,dbBaseClass});
        insertMethod = dbHomeClass.getMethod("insertNoKeyGen",new Class[]{YFCDBContext.class,dbBaseClass});
        updateMethod = dbHomeClass.getMethod("updateWithLockid",new Class[]{YFCDBContext.class,dbBaseClass});
        setFlagsMethod = dbBaseClass.getMethod("setFlags",new Class[]{boolean.class});
        readXMLMethod = dbBaseClass.getMethod("basicReadXML",new Class[]{YFCElement.class});        
        resetMethod = dbBaseClass.getMethod("reset");
        setLoadedFlagsMethod = dbBaseClass.getMethod("setLoadedFlags",new Class[]{boolean.class});    
    }
    
    /**
     * Same public lookup as getMethod, but absence yields null instead of an exception.
     */
    private Method getOptionalMethod(Class mainClass, String methodName, Class[] args) {
        Method ret;
        try {
            ret = mainClass.getMethod(methodName, args);
        } catch (NoSuchMethodException e) {
            ret = null;
        }
        return ret;
    }
    
    /**
     * Looks up a declared (possibly protected) method in the class or its superclasses
     * and makes it accessible.
     * 
     * @return the method, or null if not found
     */
    private Method getProtectedMethod(Class mainClass, String methodName, Class[] args) {        
        Method m  = null;
        
        // getDeclaredMethod sees non-public methods but only on one class, so the loop climbs the
        // hierarchy and stops at the first, most-derived match.
        for (Class c=mainClass; c!=null && m==null;c=c.getSuperclass()) {
            try {
                m = c.getDeclaredMethod(methodName, args);
            } catch (NoSuchMethodException e) {
                m= null;            
            }
        }
        
        if (m != null) {
            // Needed so protected home methods can be invoked from this class.
            m.setAccessible(true);            
        }        
        return m;      
        
    }
    
    public Class getDBBaseClass() {
        return dbBaseClass;
    }
    public YFCEntityDBHome getDBHome() {
        return oDBHome;
    }
    public Method getSetFlagsMethod() {
        return setFlagsMethod;
    }
    
    public Method getInsertMethod() {
        return insertMethod;
    }
    public Method getReadXMLMethod() {
        return readXMLMethod;
    }
    public Method getUpdateMethod() {
        return updateMethod;
    }
    public Method getDeleteMethod() {
        return deleteMethod;
    }
        
    /**
     * Any lookup failure is reported as null rather than thrown.
     */
    Method findMethodInBase(String sMethodName, Class[] args) {
        try {
            return dbBaseClass.getMethod(sMethodName, args);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Base copies can be disabled with a system property.
     */
    private static final boolean disableBaseCopy = Utils.isTrue(System.getProperty("ydk.basecopy.disabled"));
    /**
     * Returns the entity unchanged when base copies are disabled or the class has no getBaseCopy;
     * otherwise returns whatever getBaseCopy yields.
     */
    Object getBaseCopyOrOriginal(YFCEntity entity) {
    	if (disableBaseCopy) {
        	return entity;
        }
    	if (getBaseCopyMethod == null) {
        	return entity;
        }
    	else {
    		try {
    			return getBaseCopyMethod.invoke(entity, (Object[]) null);
    		} catch (Exception e) {    			
    			throw new YFCException(e);
    		}    		
    	}    	    	
    }
    
    public Set<String> getXMLAttrNames(YFCEntity entity) {
        try {
            //The set of attributes which have been actually set in xml
            Method getXMLAttrSet = findMethodInBase("getXMLAttributeNames",new Class[]{});
            // If the base class lacks getXMLAttributeNames, the lookup gives null and the
            // resulting failure is rethrown as YFCException.
            return (Set<String>) getXMLAttrSet.invoke(entity,(Object[])null);
            
        }catch(Exception e) {
            throw new YFCException(e);
        }
    }
    
    /**
     * Per-instance caches so each name is resolved through the manager or home only once.
     */
    Map colToXmlName = new HashMap();
    Map xmlToColName = new HashMap();
    /**
     * A null name from the manager is stored but still misses on the next lookup, so it is
     * resolved again.
     */
    String getXMLAttributeName(String sColName) {
        //if its custom, we return the column name
        if (isCustom)
            return sColName;
        
        String sXMLName = (String) colToXmlName.get(sColName);
        if (sXMLName == null) {
            sXMLName = ConfigSynchEntityManager.getXMLNameForColumn(sTableName, sColName);
            colToXmlName.put(sColName, sXMLName);
        }
        return sXMLName;
    }
    
    public String getColumnName(String xmlName) {
    	// Custom modes use XML names directly as column names.
    	if(isCustom || isEnhancedCustom()) {
    		return xmlName;
    	}
    	//We'll get the correct column
        String sColName =  (String) xmlToColName.get(xmlName);
        if (sColName == null) {
            // Unknown attribute names map to themselves, and that result is cached like a real
            // column name.
            YFCEntityDBHome.Attribute attr = oDBHome.getAttribute(xmlName);
            if(attr == null) {
                sColName = xmlName;
            } else {
                sColName = attr.getColumnName();            
            }
            xmlToColName.put(xmlName, sColName);
        }
        return sColName;
    }
    
    
    boolean isVirtual(String xmlName) {
        if (isCustom || isEnhancedCustom()) {
            return false;
        }
        else {
            // Standard tables must know the attribute; an unknown name throws instead of
            // defaulting to false.
            YFCEntityDBHome.Attribute attr = oDBHome.getAttribute(xmlName);
            if (attr == null) {
                attr = oDBHome.getAttribute(xmlName);
                throw new YFCException("Attribute not found: " + xmlName);
            }
            return attr.isVirtual();
        }
    }
    
    public YFCEntity getNewInstance() {
        try {
            // The enhanced check comes first, then plain custom, then the standard base class.
            if (isEnhancedCustom()) {
                return ((EnhancedCustomEntityDBHome)oDBHome).getEnhancedCustomEntityInstance();
            } else if (isCustom) {
                return ((CustomEntityDBHome)oDBHome).newCustomEntityInstance();
            } else {
                try {
                	// Only YFS_LOCATION (case-insensitive) goes through getEntityObject up front;
                	// other tables try direct instantiation first.
                	if ( !shouldCustomDBImplBeInstantiated()) {
                		return (YFCEntity)dbBaseClass.newInstance();
                	}
                	else {
                		 return YFCEntity.getEntityObject(dbBaseClass);
                	}
                }catch(InstantiationException ie) {
                    //The base class for some tables cannot be instantiated.
                    return YFCEntity.getEntityObject(dbBaseClass);
                }
            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }
    
    public String getFirstPrimaryKeyName() {
        if (isCustom) {
            // Throws if the custom home reports no primary keys, since element 0 is read
            // unchecked.
            return ((CustomEntityDBHome)oDBHome).getPrimaryKeys().get(0);
        } else if (isEnhancedCustom()) {
            return ((EnhancedCustomEntityDBHome)oDBHome).getPrimaryKeys().get(0);
        }
        return ConfigSynchEntityManager.getFirstPrimaryKeyColumnName(sTableName);
    }
    public List getPrimaryKeys() {
        if (!isCustom && !isEnhancedCustom) {
            return ConfigSynchEntityManager.getPrimaryKeys(sTableName);
        } 
        else if (isCustom) {
            return  ((CustomEntityDBHome)oDBHome).getPrimaryKeys();
        }
        return  ((EnhancedCustomEntityDBHome)oDBHome).getPrimaryKeys();
    }

    public void reset(YFCEntity entity, boolean forInsert) {
        try {
            // For inserts the entity is flagged and given defaults without being reset.
            if (forInsert) {
                setFlagsMethod.invoke(entity, Boolean.TRUE);              
                setDefaults(entity);    
            } else {
            	// Update path: clear flags, reset values, mark as existing, apply defaults, then
            	// set the loaded flags last so the defaults applied after the reset count as
            	// loaded.
            	setFlagsMethod.invoke(entity, Boolean.FALSE); //reset bLoaded flag to false
               
                resetMethod.invoke(entity,(Object [])null);                
                entity.setNewRecord(false);
                setDefaults(entity);
                setLoadedFlagsMethod.invoke(entity, Boolean.TRUE);                        
            }
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }
        
    /**
     * Custom modes have no default setters; for standard tables string, number and date defaults
     * are applied in that order, the date setter also needing the entity's DB context.
     */
    private void setDefaults(YFCEntity entity) throws IllegalAccessException, InvocationTargetException {
        if (isCustom || isEnhancedCustom)
            return;
        setStringDefaultsMethod.invoke(oDBHome,entity);
        setNumberDefaultsMethod.invoke(oDBHome,entity);
        setDateDefaultsMethod.invoke(oDBHome, entity.getDBContext(), entity);
    }
    
    
    /**
     * YFS_LOCATION entities are created through YFCEntity.getEntityObject
     * instead of instantiating the base class directly.
     */
    private boolean shouldCustomDBImplBeInstantiated() {
    	boolean bInstantiateCustomDB = false;
    	if ("YFS_LOCATION".equalsIgnoreCase(sTableName)) {
    		bInstantiateCustomDB = true;
    	}
    	return bInstantiateCustomDB;
    }

    public List getBlobReferences() {
        if (isEnhancedCustom || isCustom)
            return Collections.EMPTY_LIST;
        
        // Each entry is a two-element array whose first element is a column name; it becomes the
        // XML attribute name and the second is copied as is, e.g. [COL, X] becomes
        // [getXMLAttributeName(COL), X].
        List inData = ConfigSynchEntityManager.getBlobRefColumns(sTableName);
        // A new list is built, so the manager's list and arrays are not modified.
        List outData = new ArrayList(inData.size());
        Iterator i = inData.iterator();
        while(i.hasNext()) {
            String in[] = (String[]) i.next();
            String ret[] = new String[2];
            ret[0] = getXMLAttributeName(in[0]);
            ret[1] = in[1];
            outData.add(ret);
        }
        return outData;
    }
    
    /**
     * Sets the modify prog id and user id of the entity from the context, where supported.
     */
    public void overrideModifyId(YFCDBContext ctx, YFCEntity entity) throws IllegalAccessException,InvocationTargetException {        
        // Program and user ids are taken from the context and set only where the entity class has
        // the matching setter.
        if (setModifyprogidMethod != null) {
            setModifyprogidMethod.invoke(entity,ctx.getProgID());
        }
        if (setModifyuseridMethod != null) {
            setModifyuseridMethod.invoke(entity, ctx.getUserID());
        }
    }
    
    /**
     * @return Returns the isEnhancedCustom.
     */
    public boolean isEnhancedCustom() {
        return isEnhancedCustom;
    }
}
