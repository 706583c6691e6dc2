/*
 * Deep-copies and deep-deletes graphs of YFCEntity objects, driven by relationship metadata looked
 * up in the entity repository. copy clones one entity and registers the clone in copyContext under
 * a class-plus-key string. It records the original's key against the clone's key in copyKeyMap,
 * points parent references at already-made copies, then recurses into children, passing the same
 * three maps down so every copy in one operation shares them. Parents and children are reached
 * reflectively through get<Name> or get<Name>List getters. deepDelete walks children depth-first
 * and deletes each parent after its children; resetAllReferences is a separate pass over
 * non-parent references using the same maps.
 */
package com.pelmevel.yfc.dblayer;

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

    private static YFCEntityUtils _instance = null;

    /**
     * Lazily creates the instance on the first call; the constructor is private, so this is the
     * way callers obtain one.
     */
    public static YFCEntityUtils getInstance() {
        if (_instance == null) _instance = new YFCEntityUtils();
        return _instance;
    }

    private YFCEntityUtils() {
    }

    /**
     * Logs under the YFCEntity category, so messages from these utilities appear alongside the
     * entity's own logging.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntity.class);
    /**
     * Cardinality value that selects a single-object getter; any other cardinality string is read
     * through the list getter.
     */
    private String ONE_TO_ONE = "OneToOne";

    /**
     * Resolves metadata by the entity's meta name through the repository singleton; every
     * traversal below starts here.
     */
    public IEntity getEntityMeta(YFCEntity entity) {
        String entityMetaName = entity.getEntityMetaName();
        IEntityRepository entityRepos = YFCEntityRepositoryImpl.getInstance();
        IEntity entityMeta = entityRepos.getIEntity(entityMetaName);
        return entityMeta;
    }

    /**
     * Builds the key used in copyContext and copyKeyMap by plain concatenation, e.g. class name
     * "Order" and primary key "100" give "Order100".
     */
    public String getSystemUniquePrimaryKey(YFCEntity entity) {
        return entity.getEntityClassName() + entity.getPrimaryKey();
    }

    /**
     * The three maps belong to the caller and are filled in place: identifierMap holds, per meta
     * name, the attribute values to force onto the copies; copyContext maps clone keys to clones;
     * copyKeyMap maps original keys to clone keys.
     */
    public YFCEntity copy(YFCEntity entityToClone, HashMap identifierMap, HashMap copyContext, HashMap copyKeyMap)
            throws CloneNotSupportedException {
        IEntity entityMeta = getEntityMeta(entityToClone);
        entityMeta.getClassName();
        String entityMetaName = entityMeta.getName();
        YFCEntity copy = null;
        copy = (YFCEntity) entityToClone.clone();
        copy.setNewRecord(true);
        if (YFCCommon.getDBType() == 2) copy.setFlags(true);
        // identifierMap's entry for this meta name is itself a map from attribute name to value;
        // each value is written to the clone under the attribute's XML name.
        if (identifierMap.containsKey(entityMetaName)) {
            HashMap currentEntityMap = (HashMap) identifierMap.get(entityMetaName);
            Iterator iter = currentEntityMap.keySet().iterator();
            while (iter.hasNext()) {
                IAttribute idAttrib = entityMeta.getAttribute((String) iter.next());
                // The value is fetched back by the attribute's own name, so the inner map's keys
                // must match IAttribute.getName exactly.
                Object value = currentEntityMap.get(idAttrib.getName());
                copy.setAttrForXMLName(idAttrib.getXMLName(), value);
            }
        }
        // The clone is registered under the key it has now, after cloning and identifier overrides
        // but before any new primary key is assigned below.
        String sKey = getSystemUniquePrimaryKey(copy);
        copyContext.put(sKey, copy);
        copyKeyMap.put(getSystemUniquePrimaryKey(entityToClone), sKey);
        cat.info(entityToClone.getEntityMetaName() + " - " + copy.getPrimaryKey() +
                " - Entity is cloned from [" + entityToClone.getPrimaryKey() + "] to [" + copy.getPrimaryKey() + "]");
        // A fresh unique key is generated when no identifiers were supplied for this entity type,
        // and also for Org_Enterprise even when they were.
        if (!identifierMap.containsKey(entityMetaName) || YFCCommon.equals(entityMetaName, "Org_Enterprise")) {
            setPrimaryKey(copy.getDBHomeInstance().getUniqueKey(copy.context), copy, entityMeta);
        }
        // Parent references are rewired before children are processed, and the clone is already in
        // the maps, so children copied next can find it through copyKeyMap.
        resetReferences(entityToClone, copy, copyContext, copyKeyMap);
        processChildEntities(entityToClone, copyContext, identifierMap, true, copyKeyMap);
        return copy;
    }

    YFCDBContext context = null;

    /**
     * For each parent relationship of the original, finds the related parent object, looks up that
     * parent's copy via copyKeyMap and copyContext, and copies the mapped column values from the
     * parent copy into newEntity.
     */
    public void resetReferences(YFCEntity parentEntity, YFCEntity newEntity, HashMap copyContext, HashMap copyKeyMap) {
        IEntity entityMeta = getEntityMeta(parentEntity);
        String entityMetaName = parentEntity.getEntityMetaName();
        String superEntityMetaName = null;
        IEntity superEntityMeta = entityMeta.getSuperEntity();
        if (!YFCCommon.isVoid(superEntityMeta)) superEntityMetaName = superEntityMeta.getName();
        Iterator rels = entityMeta.relationShipsIncludingSuperclassIterator();
        while (rels.hasNext()) {
            IRelationShip rel = (IRelationShip) rels.next();
            boolean nameIsSame = false;
            // Relationships inherited from the super entity count as well, so a match on either
            // this meta name or the super entity's name qualifies.
            if (YFCCommon.equals(rel.getEntityName(), entityMetaName) || YFCCommon.equals(rel.getEntityName(), superEntityMetaName)) {
                nameIsSame = true;
            }
            if (rel.getIsParent() && nameIsSame) {
                List list = new ArrayList();
                list = getChildEntitiesForAttr(rel.getName(), false, parentEntity);
                if (list.size() > 0) {
                    YFCEntity parent = (YFCEntity) list.get(0);
                    // A parent that was not copied in this operation has no entry, and the cloned
                    // reference values are then left unchanged.
                    String copyKey = (String) copyKeyMap.get(getSystemUniquePrimaryKey(parent));
                    if (!YFCCommon.isVoid(copyKey)) {
                        YFCEntity parentCopy = (YFCEntity) copyContext.get(copyKey);
                        IColumnMap[] cols = rel.getIColMap();
                        IColumnMap c = null;
                        for (int i = 0; i < cols.length; i++) {
                            c = cols[i];
                            String parentCol = c.getParentName();
                            // Column maps without a parent column, or whose parent column has no
                            // attribute on the parent's metadata, are skipped.
                            if (!YFCCommon.isVoid(parentCol)) {
                                IAttribute parentAttrib = getEntityMeta(parent).getAttribute(parentCol);
                                if (!YFCCommon.isVoid(parentAttrib)) {
                                    IAttribute attrib = entityMeta.getAttribute(c.getName());
                                    cat.info(newEntity.getEntityMetaName() + " - " + newEntity.getPrimaryKey() +
                                            " - Setting Parent Reference for RelationShip[" + rel.getName() + "]" +
                                            ",Attribute[" + attrib.getXMLName() + "],Value[" + parentCopy.getAttrForXMLName(parentAttrib.getXMLName()) + "]");
                                    newEntity.setAttrForXMLName(attrib.getXMLName(),
                                            parentCopy.getAttrForXMLName(parentAttrib.getXMLName()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each non-virtual child relationship, fetches the children of entityToClone and copies
     * each one with the same maps, which recurses back through copy for the whole subtree.
     */
    private void processChildEntities(YFCEntity entityToClone, HashMap copyContext, HashMap identifierMap, boolean copyElseReset, HashMap copyKeyMap) {
        IEntity entityMeta = getEntityMeta(entityToClone);
        String entityMetaName = entityToClone.getEntityMetaName();
        cat.debug("calling childRelationShipIterator on %s. has children? %s", entityMeta.getName(),
                new Boolean(entityMeta.childRelationShipIterator().hasNext()));
        Iterator childRels = entityMeta.childRelationShipIterator();
        while (childRels.hasNext()) {
            IRelationShip rel = (IRelationShip) childRels.next();
            if (rel.isVirtual()) continue;
            String childEntityName = rel.getChildName();
            cat.debug("calling copyEntity on child entity %s", childEntityName, null);

            List list = null;

            // Example: a one-to-one child named "Address" is read through getAddress, any other
            // cardinality through getAddressList.
            if (rel.getCardinality().equals(ONE_TO_ONE)) {
                list = getChildEntitiesForAttr(rel.getChildName(), false, entityToClone);
            } else {
                list = getChildEntitiesForAttr(rel.getChildName(), true, entityToClone);
            }

            if (list == null) {
                cat.error("Error getting child list %s.%s", entityMetaName, rel.getChildName());
                continue;
            } // end of if

            // A null or empty child collection is logged as an error and that relationship is
            // skipped; copying continues with the next one.
            if (list.size() == 0) {
                cat.error("Child list is empty %s.%s for key: %s", entityMetaName,
                        rel.getChildName(), entityToClone.getPrimaryKey());
                continue;
            }// end of if

            Iterator children = list.iterator();
            while (children.hasNext()) {
                YFCEntity child = (YFCEntity) children.next();
                try {
                    // Cloning failures are rethrown unchecked as YFCException, which stops the
                    // whole copy.
                    child.copy(identifierMap, copyContext, copyKeyMap);
                } catch (CloneNotSupportedException ex) {
                    throw new YFCException(ex);
                } // end of try-catch

            } // end of while

        }
        return;
    }

    /**
     * Invokes a no-argument getter by name on the entity, e.g. childName "Line" gives getLineList
     * when isList is true and getLine otherwise. For a single object the result is wrapped in a
     * list of zero or one elements; for a list getter the returned list is passed through and may
     * be null.
     */
    public List getChildEntitiesForAttr(String childName, boolean isList, YFCEntity entity) {
        Object o;
        List list = null;
        String methodName = null;
        if (isList) {
            methodName = Fmt.fmt("get%sList", childName);
        } else {
            methodName = Fmt.fmt("get%s", childName);
        } // end of if
        try {
            Method oMth = entity.getClass().getMethod(methodName);
            if (oMth == null) {
                throw new Exception("method not found->" + methodName);
            } // end of if
            o = oMth.invoke(entity);
            list = null;
            if (isList) {
                list = (List) o;
            } else {
                list = new ArrayList();
                if (o != null) {
                    list.add(o);
                } // end of if
            } // end of if-else
            if (list == null) {
                cat.error("Error getting child list child %s.%s", entity.getClass().getName(), methodName);
            } // end of if
            return list;
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            yex.setAttribute("Method", methodName);
            yex.setAttribute("Class", getClass().getName());
            throw yex;
        } // end of try-catch
    }

    /**
     * Repoints the non-parent, non-virtual references of an entity to the copies of their targets,
     * using the maps that copy filled. Unlike resetReferences it applies every column map without
     * checking the parent column or its attribute.
     */
    public void resetAllReferences(YFCEntity entity, HashMap copyContext, HashMap copyKeyMap) {
        IEntity entityMeta = getEntityMeta(entity);
        String entityMetaName = entity.getEntityMetaName();
        String superEntityMetaName = null;
        IEntity superEntityMeta = entityMeta.getSuperEntity();
        if (!YFCCommon.isVoid(superEntityMeta)) superEntityMetaName = superEntityMeta.getName();
        Iterator rels = entityMeta.relationShipsIncludingSuperclassIterator();
        while (rels.hasNext()) {
            IRelationShip rel = (IRelationShip) rels.next();
            boolean nameIsSame = false;
            if (YFCCommon.equals(rel.getEntityName(), entityMetaName) || YFCCommon.equals(rel.getEntityName(), superEntityMetaName)) {
                nameIsSame = true;
            }

            // Only non-parent, non-virtual relationships owned by this entity or its super entity
            // are handled here; parent references are left to resetReferences.
            if (!rel.getIsParent() && !rel.isVirtual() && nameIsSame) {
                List list = new ArrayList();
                list = getChildEntitiesForAttr(rel.getName(), false, entity);
                try {
                    if (list.size() > 0) {
                        YFCEntity parent = (YFCEntity) list.get(0);
                        String copyKey = (String) copyKeyMap.get(getSystemUniquePrimaryKey(parent));
                        if (!YFCCommon.isVoid(copyKey)) {
                            YFCEntity parentCopy = (YFCEntity) copyContext.get(copyKey);
                            IColumnMap[] cols = rel.getIColMap();
                            IColumnMap c = null;
                            for (int i = 0; i < cols.length; i++) {
                                c = cols[i];
                                String parentCol = c.getParentName();
                                IAttribute parentAttrib = getEntityMeta(parent).getAttribute(parentCol);
                                IAttribute attrib = entityMeta.getAttribute(c.getName());
                                cat.info(entityMetaName + " - " + entity.getPrimaryKey() +
                                        " - Setting Reference for RelationShip[" + rel.getName() + "]" +
                                        ",Attribute[" + attrib.getXMLName() + "],Value[" + parentCopy.getAttrForXMLName(parentAttrib.getXMLName()) + "]");

                                entity.setAttrForXMLName(attrib.getXMLName(),
                                        parentCopy.getAttrForXMLName(parentAttrib.getXMLName()));
                            }
                        }
                    } else {
                        // A relationship whose getter returns nothing is only logged; the entity
                        // keeps its current values for it.
                        cat.info(entityMetaName + " - " + entity.getPrimaryKey() + " - Reference not found for Relationship[" + rel.getName() + "]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes all non-virtual descendants first, then this entity.
     */
    public void deepDelete(YFCEntity entityToDelete) {
        YFCEntityDBHome home = entityToDelete.getDBHomeInstance();
        IEntity entityMeta = getEntityMeta(entityToDelete);
        String entityClassName = entityMeta.getClassName();
        entityMeta.getName();
        cat.info(Fmt.fmt("**Deep delete entity** %s->%s", entityClassName, entityToDelete.getPrimaryKey()));
        //delete child entities if exist
        processDeleteOfChildEntities(entityToDelete);
        //check for validate delete cascade flag
        if (entityToDelete.isValidateDeleteCascade()) {
            YFCEntity fromObject = null;
            // With cascade validation on, the row is re-read by primary key and deleted only if it
            // is still found after the child pass.
            fromObject = home.selectEntityWithPK(entityToDelete.getDBContext(), entityToDelete.getPrimaryKey());
            if (fromObject != null) {
                entityToDelete.delete();
            }
        } else {
            entityToDelete.delete();
        }
    }

    /**
     * Mirrors processChildEntities: the same getter selection and skipping of null or empty lists,
     * but each child is deep-deleted, so descendants are removed bottom-up.
     */
    private void processDeleteOfChildEntities(YFCEntity entityToDelete) {
        IEntity entityMeta = getEntityMeta(entityToDelete);
        String entityMetaName = entityToDelete.getEntityMetaName();
        cat.debug("calling childRelationShipIterator on %s. has children? %s", entityMeta.getName(),
                new Boolean(entityMeta.childRelationShipIterator().hasNext()));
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
            if (list == null) {
                cat.error("Error getting child list %s.%s", entityMetaName, rel.getChildName());
                continue;
            } // end of if
            if (list.size() == 0) {
                cat.error("Child list is empty %s.%s for key: %s", entityMetaName,
                        rel.getChildName(), entityToDelete.getPrimaryKey());
                continue;
            }// end of if
            Iterator children = list.iterator();
            while (children.hasNext()) {
                YFCEntity child = (YFCEntity) children.next();
                child.deepDelete();
            } // end of while
        }
    }

    /**
     * Writes the generated key into the primary key attribute via its XML name.
     */
    private void setPrimaryKey(String key, YFCEntity copy, IEntity meta) {
        String[] keys = meta.getPrimaryKey();
        // only single-column primary keys are assigned
        if (keys.length <= 1) {
            IAttribute attr = meta.getAttribute(keys[0]);
            copy.setAttrForXMLName(attr.getXMLName(), key);
        }
    }
}
