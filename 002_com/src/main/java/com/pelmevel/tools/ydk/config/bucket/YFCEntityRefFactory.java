/*
 * Builds the single Ref implementation in three forms, which differ only in the container a saved
 * record is written back into: a list, a map or none. Reads and writes hand out the same held
 * record. save swaps a changed record into the reference and, when there is a container, into the
 * slot that held the old record. Each reference also carries an analysis header that the
 * comparison sets and reads.
 */
package com.pelmevel.tools.ydk.config.bucket;

import com.pelmevel.tools.ydk.config.synch.EntityHeader;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;
import java.util.Map;

/**
 * Makes the references the comparison tree holds to records: a reference into the list or map
 * of the table's records (a record saved through it replaces the one in the container), or a
 * strong reference to a record held by nothing else.
 */
public class YFCEntityRefFactory {

    public static YFCEntityRef newRef(EntityAttributes attrs, List<YFCEntity> container, YFCEntity entity) {
        return new Ref(entity, container, null);
    }

    public static YFCEntityRef newRef(EntityAttributes attrs, Map<String, YFCEntity> container, YFCEntity entity) {
        return new Ref(entity, null, container);
    }

    public static YFCEntityRef newStrongRef(EntityAttributes attrs, YFCEntity entity) {
        return new Ref(entity, null, null);
    }

    private static class Ref implements YFCEntityRef {
        private YFCEntity entity;
        private final List<YFCEntity> list;
        private final Map<String, YFCEntity> map;
        private EntityHeader header;

        Ref(YFCEntity entity, List<YFCEntity> list, Map<String, YFCEntity> map) {
            this.entity = entity;
            this.list = list;
            this.map = map;
        }

        public YFCEntity loadEntityForRead() {
            return entity;
        }

        /**
         * No copy is made, so changes to the returned record are visible through loadEntityForRead
         * even before save is called.
         */
        public YFCEntity loadEntityForWrite() {
            return entity;
        }

        public void save(YFCEntity changed) {
            // When the same object is saved back, the container already holds it, and only the
            // field is reassigned.
            if (changed != entity) {
                if (list != null) {
                    // indexOf compares with equals, so the first element equal to the old record
                    // is replaced; if no element is equal, the list is left as it is.
                    int pos = list.indexOf(entity);
                    if (pos >= 0) {
                        list.set(pos, changed);
                    }
                }
                if (map != null) {
                    for (Map.Entry<String, YFCEntity> e : map.entrySet()) {
                        // The map is searched by identity, not by key, and the search stops at the
                        // first entry holding the old record.
                        if (e.getValue() == entity) {
                            e.setValue(changed);
                            break;
                        }
                    }
                }
            }
            entity = changed;
        }

        public String getPrimaryKey() {
            return entity.getPrimaryKey();
        }

        public Object getAttribute(String xmlName) {
            Object val = entity.getAttrForXMLName(xmlName);
            // A null value under the plain name falls back to the same name with the Extn_ prefix,
            // for example Foo and then Extn_Foo.
            return val == null ? entity.getAttrForXMLName("Extn_" + xmlName) : val;
        }

        public EntityHeader getEntityHeader() {
            return header;
        }

        public void setEntityHeader(EntityHeader header) {
            this.header = header;
        }
    }
}
