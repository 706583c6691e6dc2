/*
 * Abstract base for database entities. It records, for each property change fired through its own
 * propertySupport, the first old value since the last reset. Named checkpoints each get their own
 * listener to record changes after a given moment. Per-transaction attribute maps are keyed by the
 * context's transaction ID. It checks the requested DB action against whether the record is new.
 * Copying, deep delete and table metadata go to YFCEntityUtils. Persistence, XML and index methods
 * here either return defaults or throw until a generated subclass overrides them.
 */
package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.datasecurity.PLTDataSecurityUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry;
import com.pelmevel.yfc.dblayer.dbi.IEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCAuditor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfc.util.YFCKeyedObject;
import com.pelmevel.yfc.util.YFCPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class YFCEntity extends YFCObject implements PropertyChangeListener, YFCKeyedObject {
    public static final String AUDIT_CHECKPOINT = "AuditCheckpoint";

    public static final int NO_LOCKID = -1;

    protected static int internThreshold = 2;

    // Database actions accepted by setDBAction
    public static final String YFC_CREATE = "Create";
    public static final String YFC_MODIFY = "Modify";
    public static final String YFC_DELETE = "Delete";
    public static final String YFC_MANAGE = "Manage";
    /**
     * True unless the system property is set to something other than exactly "Y" (case-sensitive).
     * It is read once when the class loads.
     */
    protected static final boolean DEFAULT_SHADOW_COLUMNS = "Y".equals(System.getProperty("DEFAULT_SHADOW_COLUMNS", "Y"));
    /**
     * Copied once from YFCEntityDBHome when the class is initialised. setDisableExtensions later
     * changes only this field, and invokeExtensions reads it.
     */
    protected static boolean DISABLE_EXTENSIONS = YFCEntityDBHome.DISABLE_EXTENSIONS;
    /**
     * Stored in place of a null old value, so every recorded change holds a non-null entry. Both
     * getOldValue methods turn it back into null, so they return null both for an unchanged
     * property and for one that was null before. Use hasAttributeChanged to tell the two apart.
     */
    private static final Object NULL_PLACEHOLDER = new Object();

    /**
     * Static, so the switch applies to every entity of every class in this class loader, not just
     * one instance.
     */
    public static void setDisableExtensions(boolean newValue) {
        DISABLE_EXTENSIONS = newValue;
    }

    /**
     * Read once at class load from the "yfs" property set, defaulting to true.
     */
    protected static final boolean bUnsetDBHKFields = Manager.getBooleanProperty("yfs", "yfs.unset.dbhk.fields", true);

    /**
     * Inner, not static, so each listener belongs to one entity. createCheckPoint registers it on
     * that entity's propertySupport, so it only sees changes fired after it was added.
     */
    public class CheckPointListener implements PropertyChangeListener {
        Map changedAttributes = new HashMap();
        Map old = new HashMap();

        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            String propName = propertyChangeEvent.getPropertyName();
            Object oldValue = propertyChangeEvent.getOldValue();
            // Only the first change of a property is kept. For example, if A goes from "x" to "y"
            // and then to "z", old keeps "x", the value A had when the checkpoint was taken.
            if (old.containsKey(propName)) return;

            // Interest in first Change.
            if (oldValue == null) oldValue = NULL_PLACEHOLDER;
            old.put(propName, oldValue);
        }
    }

    /**
     * Null until setDBAction accepts one of the four action constants; init and clone put it back
     * to null.
     */
    private String dbAction = null;
    private boolean validateDeleteCascade = true;
    /**
     * Checkpoint ID mapped to its CheckPointListener.
     */
    Map checkPoints = null;
    YFCDBContext context = null;
    /**
     * Transaction ID mapped to that transaction's own attribute map; see getTxnAttributes.
     */
    Map dynamicTxnAttributes = null;
    /**
     * Property name mapped to its first old value since construction, clone or the last reset.
     */
    Map oldValues = null;
    /**
     * Built in init. Events fired through it reach propertyChange on this entity and every
     * checkpoint listener still attached.
     */
    protected YFCPropertyChangeSupport propertySupport;

    public void setFlags(boolean set) {
    }

    /**
     * Default returns null. insertEntityFromMap, applyDataSecurityExtensions and getTemplate call
     * methods on the home, so they need a subclass that returns a real one.
     */
    public YFCEntityDBHome getDBHomeInstance() {
        return null;
    }

    public String getEntityClassName() {
        return null;
    }

    public String getEntityMetaName() {
        return null;
    }

    public abstract YFCEntity getParentDataSecurityEntity(String parentEntityMetaName);


    public abstract String getPrimaryKey();

    public abstract Object[] getCompoundPrimaryKey();

    public abstract String[] getCompoundPrimaryKeyType();

    public abstract boolean isHistory();

    public abstract BitSet getLoadedFlags();


    ////////////////// Related to XML...//////
    public abstract YFCElement getXML(YFCDocument oDoc, YFCElement oElem);

    public abstract YFCElement getXML(YFCDocument oDoc, YFCElement oElem, String sKey);

    public abstract void setAttributes(YFCElement oElem);

    public abstract Object getAttrForXMLName(String sNam);

    public abstract String getXMLGroup(String groupName);

    public abstract void setAttrForXMLName(String sNam, Object oVal);

    // Returns the same value as getPrimaryKey().

    public Object getKey() {
        return getPrimaryKey();
    }

    public abstract YFCElement basicGetXML(YFCDocument oDoc);

    /**
     * Default is the same as basicGetXML; subclasses may narrow it to loaded columns.
     */
    public YFCElement basicGetLoadedXML(YFCDocument oDoc) {
        return basicGetXML(oDoc);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    public boolean hasPropertyChangeListener(PropertyChangeListener listener) {
        return propertySupport.hasPropertyChangeListener(listener);
    }

    private boolean newRecord = false;

    /**
     * A new entity counts as a new record until setNewRecord(false), which validateYFCEntity
     * relies on. init must run before any listener call, because propertySupport is created there.
     */
    public YFCEntity(YFCDBContext aContext) {
        context = aContext;
        setNewRecord(true);
        init();
    }

    /**
     * Replaces all change-tracking state. It does not touch context, newRecord, nullInstance, the
     * lock flag, the pool or the base-copy flag, so clone keeps those from the original.
     */
    public void init() {
        dbAction = null;
        validateDeleteCascade = true;
        checkPoints = new HashMap(1);
        dynamicTxnAttributes = new HashMap(1);
        oldValues = new HashMap();
        propertySupport = new YFCPropertyChangeSupport(this);
        // Registering itself is what makes propertyChange fill oldValues.
        addPropertyChangeListener(this);
    }

    /**
     * Leaves the context null, so the attribute methods throw until setDBContext is called.
     */
    protected YFCEntity() {
        this(null);
        setNewRecord(true);
    }

    public YFCDBContext getDBContext() {
        return context;
    }

    public boolean isNewRecord() {
        return newRecord;
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }

    public void setDBContextRecursive(YFCDBContext newCtx) {
        throw new YFCException("Subclass doesn't implement setDBContextRecursive method");
    }

    /**
     * If the context has no transaction ID yet, one is assigned on the shared context itself. Each
     * ID gets its own map. For example, after setAttribute("a", 1) under T1, getAttribute("a")
     * returns null once the context moves to T2, and the T1 map stays stored. It throws when no
     * context is set.
     */
    private Map getTxnAttributes() {
        YFCDBContext ctx = getDBContext();
        if (ctx != null) {
            if (YFCCommon.isVoid(ctx.getTxnID())) {
                ctx.setTxnID(ctx.getNextTxnID());
            }
            Map retVal = (Map) dynamicTxnAttributes.get(ctx.getTxnID());
            if (retVal == null) {
                retVal = new HashMap();
                dynamicTxnAttributes.put(ctx.getTxnID(), retVal);
            }
            return retVal;
        }
        throw new YFCException("DBContext not set in DBObject...");
    }

    public void setAttribute(String key, Object value) {
        Map attributes = getTxnAttributes();
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        Map attributes = getTxnAttributes();
        return attributes.get(key);
    }

    /**
     * Iterates the live key set of a HashMap. Setting a new attribute while iterating makes the
     * iterator fail fast.
     */
    public Iterator getAttributeNames() {
        Map attributes = getTxnAttributes();
        return attributes.keySet().iterator();
    }

    public void setDBContext(YFCDBContext DBContext) {
        context = DBContext;
    }

    /**
     * super.clone is shallow, so init gives the copy its own maps and propertySupport. Without
     * that, both objects would share listeners and change records. The copy starts with no
     * recorded changes, no checkpoints and a null dbAction, but keeps the same context.
     */
    public Object clone() throws CloneNotSupportedException {
        YFCEntity obj = (YFCEntity) super.clone();
        obj.init();
        return obj;
    }

    /**
     * Only the first old value per property is stored. Later changes to the same property are
     * ignored until reset.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        String propName = propertyChangeEvent.getPropertyName();
        Object oldValue = propertyChangeEvent.getOldValue();
        if (oldValues.containsKey(propName)) return;
        // Interest in first Change.
        if (oldValue == null) oldValue = NULL_PLACEHOLDER;
        oldValues.put(propName, oldValue);
    }

    public Object getOldValue(String propName) {
        Object retVal = oldValues.get(propName);
        if (retVal == NULL_PLACEHOLDER) retVal = null;
        return retVal;
    }

    /**
     * An empty array when nothing has changed. The order follows the HashMap and is not fixed.
     */
    public String[] getChangedAttributes() {
        String[] retVal = new String[oldValues.size()];
        oldValues.keySet().toArray(retVal);
        return retVal;
    }

    /**
     * Current value looked up by XML name. getOldValue gives the matching earlier value.
     */
    public Object getValue(String propName) {
        return getAttrForXMLName(propName);
    }

    public boolean hasCheckPoint(String checkPointID) {
        return checkPoints.containsKey(checkPointID);
    }

    /**
     * Reusing an ID detaches the earlier listener and drops what it recorded, so the checkpoint
     * restarts from now.
     */
    public void createCheckPoint(String checkPointID) {
        if (checkPoints.containsKey(checkPointID)) // Remove the existing checkpoint
            removePropertyChangeListener((CheckPointListener) checkPoints.get(checkPointID));
        CheckPointListener cpl = new CheckPointListener();
        checkPoints.put(checkPointID, cpl);
        addPropertyChangeListener(cpl);
    }

    /**
     * An unknown checkpoint ID falls back to the entity-wide record kept since the last reset.
     */
    public Object getOldValue(String checkPointID, String propName) {
        CheckPointListener cpl = (CheckPointListener) checkPoints.get(checkPointID);
        if (cpl != null) {
            Object retVal = cpl.old.get(propName);
            if (retVal == NULL_PLACEHOLDER) retVal = null;
            return retVal;
        }
        return getOldValue(propName);
    }

    /**
     * An unmodifiable but live view: later changes show up in it without calling again.
     */
    public Set getChangedAttributes(String checkPointID) {
        CheckPointListener cpl = (CheckPointListener) checkPoints.get(checkPointID);
        if (cpl != null) {
            return Collections.unmodifiableSet(cpl.old.keySet());
        }
        return Collections.unmodifiableSet(oldValues.keySet());
    }

    /**
     * Detaches the listener but leaves it in checkPoints. hasCheckPoint stays true, and queries
     * read what it recorded up to removal. Only reset forgets it.
     */
    public void removeCheckPoint(String checkPointID) {
        CheckPointListener cpl = (CheckPointListener) checkPoints.get(checkPointID);
        if (cpl != null) removePropertyChangeListener(cpl);
    }

    /**
     * A known checkpoint consults only its own record. An unknown ID falls back to oldValues.
     */
    public boolean hasAttributeChanged(String checkPointID, String propName) {
        CheckPointListener cpl = (CheckPointListener) checkPoints.get(checkPointID);
        if (cpl != null) {
            if (cpl.old.containsKey(propName)) return true;
        } else if (oldValues.containsKey(propName)) return true;
        return false;
    }

    /**
     * True when any property has changed since the checkpoint, or since the last reset if the ID
     * is unknown.
     */
    public boolean hasAttributeSinceCheckPoint(String checkPointID) {
        CheckPointListener cpl = (CheckPointListener) checkPoints.get(checkPointID);
        if (cpl != null) {
            if (cpl.old.size() > 0) return true;
        } else if (oldValues.size() > 0) return true;
        return false;
    }

    protected boolean nullInstance = false;
    private boolean bLocked;

    public void setNullInstance(boolean b) {
        nullInstance = b;
    }

    public boolean isNullInstance() {
        return nullInstance;
    }

    /**
     * Clears change tracking and detaches every checkpoint. Transaction attributes, dbAction and
     * the record flags are kept.
     */
    public void reset() {
        oldValues.clear();
        Iterator i = checkPoints.values().iterator();
        while (i.hasNext()) {
            CheckPointListener cpl = (CheckPointListener) i.next();
            removePropertyChangeListener(cpl);
        }
        checkPoints.clear();
    }

    /**
     * Copies string forms into the buffers. Null values are skipped, so a property changed from
     * null shows only in newBuf.
     */
    public void getAuditDetails(YFCAuditor.AuditRecord ar, Map oldBuf,
                                Map newBuf) {
        for (Iterator i = ar.getChangedPropertyNames(); i.hasNext(); ) {
            String propName = (String) i.next();
            Object oval = ar.getOldValue(propName);
            Object nval = ar.getNewValue(propName);
            if (oval != null)
                oldBuf.put(propName, oval.toString());
            if (nval != null)
                newBuf.put(propName, nval.toString());
        }
    }

    /**
     * @param aBaseClass Class represents a Entity Object Class
     *                   newInstance method will be invoked thru reflection to create
     *                   a new instance of the entity implementation.
     */
    public static YFCEntity getEntityObject(Class aBaseClass) {
        try {
            if (aBaseClass == null)
                return null;
            // YFCEntity.newInstance(aDBContext)
            Method oMth;
            oMth = aBaseClass.getMethod("newInstance",
                    new Class[]{(YFCDBContext.class)});
            if (oMth == null)
                return null;
            // Enter into reflection..
            Object o[] = {null};
            // The receiver argument is ignored for a static newInstance.
            Object o1 = oMth.invoke(aBaseClass, o);
            return (YFCEntity) o1;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            yex.setAttribute("Method", "newInstance");
            yex.setAttribute("Class", aBaseClass.getName());
            throw yex;
        }
    }

    public final boolean isValidateDeleteCascade() {
        return validateDeleteCascade;
    }

    public final void setValidateDeleteCascade(boolean in) {
        validateDeleteCascade = in;
    }

    public final String getDBAction() {
        return dbAction;
    }

    /**
     * A void value is ignored and the previous action stays, so this method cannot clear the
     * action. Any other value must exactly match one of the four constants, or it throws YFC0016
     * with the value as Operation.
     */
    public final void setDBAction(String dbAction) {
        if (!isVoid(dbAction)) {
            if (!YFC_DELETE.equals(dbAction) && !YFC_CREATE.equals(dbAction) &&
                    !YFC_MODIFY.equals(dbAction) && !YFC_MANAGE.equals(dbAction)) {
                YFCException ex = new YFCException("YFC0016");
                ex.setAttribute("Operation", dbAction);
                throw ex;
            }
            this.dbAction = dbAction;
        }
    }

    /**
     * A new record may not be modified or deleted (YFC0002), and an existing one may not be
     * created (YFC0001). Manage or no action passes either way.
     */
    public final void validateYFCEntity(String entity) {
        if (isNewRecord() && YFC_MODIFY.equals(getDBAction())) {
            YFCException ex = new YFCException("YFC0002");
            ex.setAttribute("Entity", entity);
            throw ex;
        } else if (isNewRecord() && YFC_DELETE.equals(getDBAction())) {
            YFCException ex = new YFCException("YFC0002");
            ex.setAttribute("Entity", entity);
            throw ex;
        } else if (!isNewRecord() && YFC_CREATE.equals(getDBAction())) {
            YFCException ex = new YFCException("YFC0001");
            ex.setAttribute("Entity", entity);
            throw ex;
        }
    }

    public void purge(YFCDocument doc, YFCElement retVal) {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public void restore() {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public String[] getAuditReferences() {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public YFCElement getMyAudit(YFCDocument doc, String elementName, String sModificationType, boolean sAllAttrs) {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    /**
     * Package-private, and nothing here clears it again.
     */
    void setLockedEntity() {
        bLocked = true;
    }

    boolean isLockedEntity() {
        return bLocked;
    }


    /**
     * The entity whose row is locked for this one; an entity that names no locking entity locks
     * itself (as the generated classes do).
     */
    public YFCEntity getLockingEntity() {
        return this;
    }

    /**
     * Null only if a subclass makes getLockingEntity return null; by default it is this entity's
     * own primary key.
     */
    public String getLockingEntityKey() {
        YFCEntity entity = getLockingEntity();
        return entity == null ? null : entity.getPrimaryKey();
    }

    public long getLockid() {
        throw new YFCException("Subclass does not implement getLockid method");
    }

    public YFCElement basicDBGetXML(YFCDocument doc) {
        throw new YFCException("Subclass does not implement basicDBGetXML method");
    }

    private ColonyPool pool = null;

    public void setResolvedPool(ColonyPool pool) {
        this.pool = pool;
    }

    public ColonyPool getResolvedPool() {
        return pool;
    }

    private boolean isBaseCopy = false;

    public final boolean isBaseCopy() {
        return isBaseCopy;
    }

    protected final void setBaseCopy(boolean b) {
        isBaseCopy = b;
    }

    public boolean hasIndexAttributeModified() {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public boolean hasIndexAttributeModified(String indexName) {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public boolean hasIndexAttributeModified(String indexName, String checkpointid) {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public boolean isIndexDirty(String indexName) {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public boolean isIndexDirty() {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public void resetDirtyIndex() {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public void resetDirtyIndex(String indexName) {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public Long getIndex_Version() {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    public void setIndex_Version(Long aValue) {
        throw new UnsupportedOperationException("Override this method in corresponding entityBase file");
    }

    /**
     * Looked up through the YFCEntityUtils singleton's metadata for this entity.
     */
    public String getTableName() {
        return getEntityMeta().getTableName();
    }

    private IEntity getEntityMeta() {
        return getYFCEntityUtil().getEntityMeta(this);
    }

    private YFCEntityUtils getYFCEntityUtil() {
        return YFCEntityUtils.getInstance();
    }

    /**
     * Copies this entity using the given identifierMap, copyContext and copyKeyMap.
     * Returns the copied entity object.
     */
    public YFCEntity copy(HashMap identifierMap, HashMap copyContext, HashMap copyKeyMap) throws CloneNotSupportedException {
        YFCEntityUtils entityUtils = getYFCEntityUtil();
        return entityUtils.copy(this, identifierMap, copyContext, copyKeyMap);
    }

    /**
     * Inserts only when no row with this primary key exists. An existing row is left unchanged,
     * not updated.
     */
    public void insertEntityFromMap() {
        YFCEntityDBHome home = this.getDBHomeInstance();
        YFCEntity fromObject = null;
        fromObject = home.selectEntityWithPK(this.getDBContext(), this.getPrimaryKey());
        if (fromObject == null) {
            this.insert();
        }
    }

    public void resetAllReferences(HashMap copyContext, HashMap copyKeyMap) {
        YFCEntityUtils entityUtils = getYFCEntityUtil();
        entityUtils.resetAllReferences(this, copyContext, copyKeyMap);
    }

    public void deepDelete() {
        YFCEntityUtils entityUtils = getYFCEntityUtil();
        entityUtils.deepDelete(this);
    }

    /**
     * Inserts the entity object into database table
     */
    public void insert() throws YFCException {
        throw new YFCException("Subclass does not implement insert method");
    }

    /**
     * Deletes single entity object from the database table
     */
    public void delete() throws YFCException {
        throw new YFCException("Subclass does not implement delete method");
    }

    /**
     * Deletes entity and its children entity objects from the database table
     */
    public void deleteRecursive() throws YFCException {
        throw new YFCException("Subclass does not implement delete method");
    }

    /**
     * Updates an entity object in the database table
     */
    public void update() throws YFCException {
        throw new YFCException("Subclass does not implement update method");
    }

    public YFCEntity basicReadXML(YFCElement element) {
        throw new UnsupportedOperationException();
    }

    public YFCEntity basicReadXML(YFCElement element, boolean recursiveBasic) {
        throw new UnsupportedOperationException();
    }

    /**
     * Null and "" count as equal, so null vs "" gives true. Both non-null compare trimmed first,
     * so " A" vs "A " gives true and "  " vs "" gives true. A null vs any non-empty string, "  "
     * included, gives false. Two non-empty strings that differ after trimming fall through to the
     * inherited two-argument equals.
     */
    protected boolean equalsForNullable(String arg1, String arg2) {
        if (!((arg1 == null || "".equals(arg1)) && (arg2 == null || "".equals(arg2)))) {
            if (arg1 != null && arg2 != null && (arg1.trim()).equals(arg2.trim())) {
                return true;
            } else if (arg1 != null && arg2 != null && !"".equals(arg1) && !"".equals(arg2)) {
                if (equals(arg1, arg2)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Exact, case-sensitive match against the seven housekeeping XML names.
     */
    public boolean isHouseKeepingField(String xmlName) {
        if ("Lockid".equals(xmlName)
                || "Createts".equals(xmlName)
                || "Modifyts".equals(xmlName)
                || "Createuserid".equals(xmlName)
                || "Modifyuserid".equals(xmlName)
                || "Createprogid".equals(xmlName)
                || "Modifyprogid".equals(xmlName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses this class's static switch, not the home's.
     */
    protected void invokeExtensions(YFCDBContext ctx, String extensionPoint, Object epContext) {
        if (!DISABLE_EXTENSIONS) {
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, extensionPoint, epContext);
        }
    }

    /**
     * ctx must really be a YFSContext or the cast fails. The extensions run with this entity as
     * their context.
     */
    public void invokeDataSecurityExtensions(YFCDBContext ctx, String dsExtensionPoint) {
        if (applyDataSecurityExtensions((YFSContext) ctx)) {
            YFCDSExtensionPointRegistry.getInstance().invokeExtensions(ctx, dsExtensionPoint, this);
        }
    }

    /**
     * Three gates in order: the global data-security setting, the entity home's flag, then a
     * temporary disable on the context. The first one that is off returns false.
     */
    public boolean applyDataSecurityExtensions(YFSContext ctx) {
        if(!PLTDataSecurityUtil.getInstance().isDataSecurityExtensionEnabled()) {
            return false;
        }
        // Check if per entity flag is set
        if(!getDBHomeInstance().isDataSecurityEnabled()) {
            return false;
        }
        // Check if temporarily disabled on the context
        if(ctx.isDataSecurityExtensionDisabled()) {
            return false;
        }
        return true;
    }

    public boolean isAudited() {
        return false;
    }

    public void setLoadedFlags(boolean value) {
        throw new UnsupportedOperationException("This method must be overridden");
    }


    /**
     * This method generates a xml template as per the set of columns passed as parameter
     * Columns whose xmlGroup differs from the entity's XML name are set on a child element named by that group
     *
     * @param columns XML names of the columns to include
     * @return YFCElement Template to get or to set values
     */
    public YFCElement getTemplate(final Set<String> columns) {
        final String xmlName = getDBHomeInstance().getXMLName();
        final YFCDocument doc = YFCDocument.createDocument();
        doc.appendChild(doc.createElement(xmlName));
        YFCElement template = doc.getDocumentElement();
        for (final String column : columns) {
            final String xmlGroup = getXMLGroup(column);
            if (YFCCommon.isStringVoid(xmlGroup)) {
                throw new RuntimeException(" Column " + column + " is not defined for entity " + getEntityMetaName());
            }
            if (xmlGroup.equals(xmlName)) {
                template.setAttribute(column, " ");
            } else {
                template.getChildElement(xmlGroup, true).setAttribute(column, " ");
            }
        }
        return template;
    }

    public String getEnterpriseColValue() {
        return null;
    }
}
