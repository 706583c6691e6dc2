/*
 * Copies and deletes graphs of entities by walking relationship metadata taken from the entity
 * repository. copy clones one entity, applies caller-supplied identifier values, and assigns a
 * fresh primary key when no values are supplied. It then points parent references at parent copies
 * made earlier in the same run and calls copy on each child. Every copy is stored in copyContext
 * under its system-unique key, and copyKeyMap links each original's key to its copy's key; a
 * parent is therefore registered before its children run resetReferences. resetAllReferences
 * repoints non-parent references after copies exist, and deepDelete removes children before the
 * entity itself.
 */
package com.pelmevel.yfc.dblayer;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dblayer.dbi.IAttribute;
import com.pelmevel.yfc.dblayer.dbi.IColumnMap;
import com.pelmevel.yfc.dblayer.dbi.IEntity;
import com.pelmevel.yfc.dblayer.dbi.IEntityRepository;
import com.pelmevel.yfc.dblayer.dbi.IRelationShip;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.Fmt;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class YFCEntityUtils {

    private static YFCEntityUtils _instance;

    /**
     * Creates the one instance on the first call and returns that same instance on later calls.
     */
    public static YFCEntityUtils getInstance() {
        if (_instance == null) {
            _instance = new YFCEntityUtils();
        }
        return _instance;
    }

    private YFCEntityUtils() {
    }

    /**
     * Messages go to the logging category of YFCEntity, not of this class.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntity.class);

    /**
     * Compared with equals against a relationship's cardinality, so the match is exact and
     * case-sensitive; a match selects the single-object getter instead of the list getter.
     */
    private String ONE_TO_ONE = "OneToOne";

    /**
     * Every other method reads relationships and attributes through this metadata, which is looked
     * up by the entity's meta name in the shared repository.
     */
    public IEntity getEntityMeta(YFCEntity entity) {
        String entityMetaName = entity.getEntityMetaName();
        IEntityRepository entityRepos = YFCEntityRepositoryImpl.getInstance();
        return entityRepos.getIEntity(entityMetaName);
    }

    /**
     * We want a key that is unique across the whole system. If objects of two
     * different types have the same primary key, we dont want to confuse them
     * so we prepend the class name to the key to create a unique key.
     */
    public String getSystemUniquePrimaryKey(YFCEntity entity) {
        // For example, class name "Order" and primary key "100" give "Order100", which cannot be
        // confused with an entity of another class whose key is also "100".
        return entity.getEntityClassName() + entity.getPrimaryKey();
    }

    /**
     * identifierMap maps an entity meta name to a map of attribute name to forced value.
     * copyContext maps a system-unique key to the copy stored under it, and copyKeyMap maps an
     * original's system-unique key to the key of its copy. All three maps are shared across the
     * recursive calls and filled as the copy proceeds.
     */
    public YFCEntity copy(YFCEntity entityToClone, HashMap identifierMap, HashMap copyContext, HashMap copyKeyMap) throws CloneNotSupportedException {
        IEntity entityMeta = this.getEntityMeta(entityToClone);
        String entityName = entityMeta.getClassName();
        String entityMetaName = entityMeta.getName();

        YFCEntity copy = null;
        copy = (YFCEntity) entityToClone.clone();
        // The clone is marked as a new record so that it is not treated as the row it was cloned
        // from.
        copy.setNewRecord(true);

        // For SQL_SERVER the copy gets its flags set as well as being marked new.
        if (YFCCommon.getDBType(entityToClone.context, entityToClone.getTableName()) == YFCDatabaseTypes.SQL_SERVER) {
            copy.setFlags(true);
        }

        // Each inner key is resolved to an attribute through the metadata, and its value is
        // written by that attribute's XML name.
        if (identifierMap.containsKey(entityMetaName)) {
            HashMap currentEntityMap = (HashMap) identifierMap.get(entityMetaName);
            Iterator iter = currentEntityMap.keySet().iterator();
            while (iter.hasNext()) {
                IAttribute idAttrib = entityMeta.getAttribute((String) iter.next());
                Object value = currentEntityMap.get(idAttrib.getName());
                copy.setAttrForXMLName(idAttrib.getXMLName(), value);
            }
        }
        // The key is taken before any fresh primary key is set below, so both maps record the copy
        // under the key it has at this point, whether cloned or supplied by identifierMap.
        String sKey = getSystemUniquePrimaryKey(copy);
        copyContext.put(sKey, copy);
        copyKeyMap.put(getSystemUniquePrimaryKey(entityToClone), sKey);
        cat.info(G11N.getString("resources/afc", "{1} - {2} - Entity is cloned from [{3}] to [{4}]", new String[]{entityToClone.getEntityMetaName(), copy.getPrimaryKey(), entityToClone.getPrimaryKey(), copy.getPrimaryKey()}));
        // A fresh unique key comes from the entity's home when no identifier values were given for
        // this type. For Org_Enterprise it is always assigned, even when values were given.
        if (!identifierMap.containsKey(entityMetaName) || (YFCCommon.equals(entityMetaName, "Org_Enterprise"))) {
            setPrimaryKey(copy.getDBHomeInstance().getUniqueKey(copy.context), copy, entityMeta);
        }
        // References are reset before the children are processed, so this copy's foreign-key
        // attributes already point at parent copies.
        resetReferences(entityToClone, copy, copyContext, copyKeyMap);
        // Children are read from the original, not from the copy; each child copies itself into
        // the same shared maps.
        processChildEntities(entityToClone, copyContext, identifierMap, true, copyKeyMap);
        return copy;
    }

    YFCDBContext context = null;

    /**
     * Looks at parent relationships whose entity name equals this entity's name or its super
     * entity's name. It fetches the related object from the original through a
     * get<RelationshipName> getter. If that object was copied in this run, each mapped column on
     * newEntity receives the value of the matching attribute on the parent's copy.
     */
    public void resetReferences(YFCEntity parentEntity, YFCEntity newEntity, HashMap copyContext, HashMap copyKeyMap) {
        IEntity entityMeta = this.getEntityMeta(parentEntity);
        String entityMetaName = parentEntity.getEntityMetaName();

        String superEntityMetaName = null;
        IEntity superEntityMeta = entityMeta.getSuperEntity();
        if (!YFCCommon.isVoid(superEntityMeta)) {
            superEntityMetaName = superEntityMeta.getName();
        }

        Iterator rels = entityMeta.relationShipsIncludingSuperclassIterator();
        while (rels.hasNext()) {
            IRelationShip rel = (IRelationShip) rels.next();
            boolean nameIsSame = false;
            // Also matching the super entity's name lets relationships declared on a superclass
            // apply to entities of its subclasses.
            if (YFCCommon.equals(rel.getEntityName(), entityMetaName) || YFCCommon.equals(rel.getEntityName(), superEntityMetaName)) {
                nameIsSame = true;
            }
            if (rel.getIsParent() && nameIsSame) {
                List list = new ArrayList();
                // The single-object getter gives a list of zero or one element, and an empty list
                // means there is no parent to follow.
                list = getChildEntitiesForAttr(rel.getName(), false, parentEntity);
                if (list.size() > 0) {
                    YFCEntity parent = (YFCEntity) list.get(0);
                    String copyKey = (String) copyKeyMap.get(getSystemUniquePrimaryKey(parent));
                    // A parent that was not copied in this run has no entry, so newEntity keeps
                    // its cloned value for these columns.
                    if (!YFCCommon.isVoid(copyKey)) {
                        YFCEntity parentCopy = (YFCEntity) copyContext.get(copyKey);
                        IColumnMap[] cols = rel.getIColMap();
                        for (int i = 0; i < cols.length; i++) {
                            IColumnMap c = cols[i];
                            String parentCol = c.getParentName();
                            // Column mappings with no parent column name are skipped.
                            if (!YFCCommon.isVoid(parentCol)) {
                                IAttribute parentAttrib = getEntityMeta(parent).getAttribute(parentCol);
                                if (!YFCCommon.isVoid(parentAttrib)) {
                                    IAttribute attrib = entityMeta.getAttribute(c.getName());
                                    // The value is converted with String.valueOf() just for logging,
                                    // so a null parent value is logged as "null".
                                    cat.info(G11N.getString("resources/afc", "{1} - {2} - Setting Parent Reference for RelationShip[{3}],Attribute[{4}],Value[{5}]", new String[]{newEntity.getEntityMetaName(), newEntity.getPrimaryKey(), rel.getName(), attrib.getXMLName(), String.valueOf(parentCopy.getAttrForXMLName(parentAttrib.getXMLName()))}));
                                    newEntity.setAttrForXMLName(attrib.getXMLName(), parentCopy.getAttrForXMLName(parentAttrib.getXMLName()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the non-virtual child relationships, fetches each one's children from the original,
     * and calls copy on every child.
     */
    private void processChildEntities(YFCEntity entityToClone, HashMap copyContext, HashMap identifierMap, boolean copyElseReset, HashMap copyKeyMap) {
        IEntity entityMeta = this.getEntityMeta(entityToClone);
        String entityMetaName = entityToClone.getEntityMetaName();
        cat.debug("calling childRelationShipIterator on %s. has children? %s", entityMeta.getName(), new Boolean(entityMeta.childRelationShipIterator().hasNext()));
        Iterator childRels = entityMeta.childRelationShipIterator();
        while (childRels.hasNext()) {
            IRelationShip rel = (IRelationShip) childRels.next();
            if (!rel.isVirtual()) {
                String childEntityName = rel.getChildName();
                cat.debug("calling copyEntity on child entity %s", childEntityName, null);
                List list = null;
                // OneToOne relationships are read through get<Child>; every other cardinality is
                // read through get<Child>List.
                if (rel.getCardinality().equals(ONE_TO_ONE)) {
                    list = getChildEntitiesForAttr(rel.getChildName(), false, entityToClone);
                } else {
                    list = getChildEntitiesForAttr(rel.getChildName(), true, entityToClone);
                }

                // A null or empty child list is logged and skipped, so the copy continues.
                // Failures only propagate from the getter lookup and from cloning.
                if (list == null) {
                    cat.error(G11N.getString("resources/afc", "Error getting child list {1}.{2}", new String[]{entityMetaName, rel.getChildName()}));
                    continue;
                }
                if (list.size() == 0) {
                    cat.error(G11N.getString("resources/afc", "Child list is empty {1}.{2} for key: {3}", new String[]{entityMetaName, rel.getChildName(), entityToClone.getPrimaryKey()}));
                    continue;
                }
                Iterator children = list.iterator();
                while (children.hasNext()) {
                    YFCEntity child = (YFCEntity) children.next();
                    try {
                        child.copy(identifierMap, copyContext, copyKeyMap);
                    } catch (CloneNotSupportedException ex) {
                        // YFCException is thrown here without a throws clause, so it is unchecked;
                        // the checked clone exception therefore leaves this private method
                        // unwrapped by callers.
                        throw new YFCException(ex);
                    }
                }
            }
        }
    }

    /**
     * Builds the getter name from childName, so "OrderLine" gives "getOrderLineList" when isList
     * is true and "getOrderLine" when it is false. It then invokes that public no-argument method
     * by reflection. In single mode the result is wrapped into a list of zero or one element. In
     * list mode the getter's result is returned as is, and a null result is logged and returned.
     */
    public List getChildEntitiesForAttr(String childName, boolean isList, YFCEntity entity) {
        String methodName = null;
        if (isList) {
            methodName = Fmt.fmt("get%sList", childName);
        } else {
            methodName = Fmt.fmt("get%s", childName);
        }

        try {
            Method oMth = entity.getClass().getMethod(methodName);
            if (oMth == null) {
                throw new Exception("method not found->" + methodName);
            }
            Object o = oMth.invoke(entity);
            List list = null;
            if (isList) {
                list = (List) o;
            } else {
                list = new ArrayList();
                if (o != null) {
                    list.add(o);
                }
            }
            if (list == null) {
                cat.error(G11N.getString("resources/afc", "Error getting child list child {1}.{2}", new String[]{entity.getClass().getName(), methodName}));
            }
            return list;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            yex.setAttribute("Method", methodName);
            yex.setAttribute("Class", getClass().getName());
            throw yex;
        }
    }

    /**
     * Handles relationships that are neither parent nor virtual and changes entity in place. When
     * the related object has a copy in copyContext, each mapped attribute is overwritten with the
     * matching value from that copy.
     */
    public void resetAllReferences(YFCEntity entity, HashMap copyContext, HashMap copyKeyMap) {
        IEntity entityMeta = this.getEntityMeta(entity);
        String entityMetaName = entity.getEntityMetaName();

        String superEntityMetaName = null;
        IEntity superEntityMeta = entityMeta.getSuperEntity();
        if (!YFCCommon.isVoid(superEntityMeta)) {
            superEntityMetaName = superEntityMeta.getName();
        }

        Iterator rels = entityMeta.relationShipsIncludingSuperclassIterator();
        while (rels.hasNext()) {
            IRelationShip rel = (IRelationShip) rels.next();
            boolean nameIsSame = false;
            if (YFCCommon.equals(rel.getEntityName(), entityMetaName) || YFCCommon.equals(rel.getEntityName(), superEntityMetaName)) {
                nameIsSame = true;
            }
            if (!rel.getIsParent() && !rel.isVirtual() && nameIsSame) {
                List list = new ArrayList();
                // This call sits outside the try block, so a getter failure propagates. Errors
                // inside the block are printed and the loop moves on to the next relationship.
                list = getChildEntitiesForAttr(rel.getName(), false, entity);
                try {
                    if (list.size() > 0) {
                        YFCEntity parent = (YFCEntity) list.get(0);
                        String copyKey = (String) copyKeyMap.get(getSystemUniquePrimaryKey(parent));
                        if (!YFCCommon.isVoid(copyKey)) {
                            YFCEntity parentCopy = (YFCEntity) copyContext.get(copyKey);
                            IColumnMap[] cols = rel.getIColMap();
                            for (int i = 0; i < cols.length; i++) {
                                IColumnMap c = cols[i];
                                String parentCol = c.getParentName();
                                // Unlike resetReferences, there is no check for a missing parent
                                // column name or parent attribute; a failure there lands in the
                                // catch block below.
                                IAttribute parentAttrib = getEntityMeta(parent).getAttribute(parentCol);
                                IAttribute attrib = entityMeta.getAttribute(c.getName());
                                cat.info(entityMetaName + " - " + entity.getPrimaryKey() + G11N.getString("resources/afc", " - Setting Reference for RelationShip[") + rel.getName() + "],Attribute[" + attrib.getXMLName() + "],Value[" + parentCopy.getAttrForXMLName(parentAttrib.getXMLName()) + "]");
                                entity.setAttrForXMLName(attrib.getXMLName(), parentCopy.getAttrForXMLName(parentAttrib.getXMLName()));
                            }
                        }
                    } else {
                        // With no related object, only a log line is written and the entity is
                        // left unchanged.
                        cat.info(entityMetaName + " - " + entity.getPrimaryKey() + G11N.getString("resources/afc", " - Reference not found for Relationship[") + rel.getName() + "]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the children first, then the entity itself. With cascade validation on, the entity is
     * deleted only when the row still exists by primary key; with it off, it is deleted directly.
     */
    public void deepDelete(YFCEntity entityToDelete) {

        YFCEntityDBHome home = entityToDelete.getDBHomeInstance();
        IEntity entityMeta = this.getEntityMeta(entityToDelete);
        String entityClassName = entityMeta.getClassName();
        String entityName = entityMeta.getName();
        cat.info(Fmt.fmt("**Deep delete entity** %s->%s", entityClassName, entityToDelete.getPrimaryKey()));
        // Deletion is depth-first: every child subtree is removed before this entity's row.
        processDeleteOfChildEntities(entityToDelete);
        if (entityToDelete.isValidateDeleteCascade()) {
            YFCEntity fromObject = null;
            fromObject = home.selectEntityWithPK(entityToDelete.getDBContext(), entityToDelete.getPrimaryKey());
            // A null result means no row with this primary key exists any longer, so delete is not
            // called.
            if (fromObject != null) {
                entityToDelete.delete();
            }
        } else {
            entityToDelete.delete();
        }
    }

    /**
     * Runs over the non-virtual child relationships, like processChildEntities.
     */
    private void processDeleteOfChildEntities(YFCEntity entityToDelete) {
        IEntity entityMeta = this.getEntityMeta(entityToDelete);
        String entityMetaName = entityToDelete.getEntityMetaName();
        cat.debug("calling childRelationShipIterator on %s. has children? %s", entityMeta.getName(), new Boolean(entityMeta.childRelationShipIterator().hasNext()));
        Iterator childRels = entityMeta.childRelationShipIterator();
        while (childRels.hasNext()) {

            IRelationShip rel = (IRelationShip) childRels.next();
            if (rel.isVirtual()) continue;
            String childEntityName = rel.getChildName();
            cat.debug("calling copyEntity on child entity %s", childEntityName, null);
            List list = null;
            if (rel.getCardinality().equals(ONE_TO_ONE)) {
                list = getChildEntitiesForAttr(rel.getChildName(), false, entityToDelete);
            } else {
                list = getChildEntitiesForAttr(rel.getChildName(), true, entityToDelete);
            }

            // Null or empty child lists are logged and skipped, so the remaining relationships are
            // still processed.
            if (list == null) {
                cat.error(G11N.getString("resources/afc", "Error getting child list {1}.{2}", new String[]{entityMetaName, rel.getChildName()}));
                continue;
            }
            if (list.size() == 0) {
                cat.error(G11N.getString("resources/afc", "Child list is empty {1}.{2} for key: {3}", new String[]{entityMetaName, rel.getChildName(), entityToDelete.getPrimaryKey()}));
                continue;
            }
            Iterator children = list.iterator();
            while (children.hasNext()) {
                YFCEntity child = (YFCEntity) children.next();
                // Each child runs its own deepDelete, which recurses down to the leaves.
                child.deepDelete();
            }
        }
    }

    /**
     * Writes the new key only for a single-column primary key. With more than one key column, the
     * copy keeps its cloned or identifier-supplied values.
     */
    private void setPrimaryKey(String key, YFCEntity copy, IEntity meta) {
        String[] keys = meta.getPrimaryKey();
        if (keys.length <= 1) {
            IAttribute attr = meta.getAttribute(keys[0]);
            copy.setAttrForXMLName(attr.getXMLName(), key);
        }
    }
}
