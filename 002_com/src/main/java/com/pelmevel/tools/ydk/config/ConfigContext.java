package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.ydk.config.bucket.EntityAttributes;
import com.pelmevel.tools.ydk.config.custom.Guid;
import com.pelmevel.ycp.core.YCPContext;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * The context of one side of a deployment (a database, or an export folder): the platform
 * context the entity layer reads and writes through, plus what the comparison keeps per side:
 * the records already placed in the comparison tree ("allocated"), the records inserted during
 * the deployment, the GUIDs of enhanced custom entity records, the export passphrase and the run
 * it belongs to.
 */
public abstract class ConfigContext extends YCPContext {
    /**
     * Program id of the contexts made from a connection.
     */
    static final String PROG_ID = "ConfigDeploy";

    private final EntityAttributes entityAttributes = new EntityAttributes();
    /**
     * Keys are primary key and table name joined without a separator. Only the presence of a key
     * is read back.
     */
    private final Map<String, String> allocMap = new HashMap<String, String>();
    /**
     * Holds the last operation per record. A later call replaces an earlier one, so
     * isRecordInserted sees only the latest.
     */
    private final Map<String, String> processedMap = new HashMap<String, String>();
    private final Map<String, Guid> guidMap = new HashMap<String, Guid>();
    private final Map<String, String> pkByGuid = new HashMap<String, String>();
    private String passphrase;
    private ConfigRuntimeParameters runtimeParameters;

    public ConfigContext(String userId, String progId) throws Exception {
        super(userId, progId);
    }

    public ConfigContext(Connection conn, String userId, int dbType, String schema) throws Exception {
        super(conn, userId, PROG_ID, dbType, schema);
    }

    /** True for an export folder, false for a database. */
    public abstract boolean isXMLSource();

    /** Whether this side keeps configuration version labels. */
    public abstract boolean supportsCDV();

    public EntityAttributes getEntityAttributes() {
        return entityAttributes;
    }

    /** Marks a record (primary key + table name) as placed in the comparison tree. */
    public void setAlloc(String key, String value) {
        allocMap.put(key, value);
    }

    public boolean containsAlloc(String key) {
        return allocMap.containsKey(key);
    }

    /** Notes that a record (primary key + table name) was written by the deployment. */
    public void setRecordProcessed(String key, String operation) {
        processedMap.put(key, operation);
    }

    public boolean isRecordInserted(String key) {
        // Only the exact value "Insert" counts; an unknown key gives null and so false.
        return "Insert".equals(processedMap.get(key));
    }

    /** Records the GUID of an enhanced custom entity record of this side. */
    public void setGUIDObj(String pk, String tableName, Guid guid) {
        // guid must not be null. pkByGuid is keyed by the GUID string alone, so two records
        // sharing a GUID string keep only the later primary key.
        guidMap.put(pk + tableName, guid);
        pkByGuid.put(guid.getGuidString(), pk);
    }

    /** The GUID of a record, by primary key + table name. */
    public Guid getGUIDObj(String key) {
        return guidMap.get(key);
    }

    /** The primary key on this side of the record with the given GUID, or null. */
    public String getPk(String guid) {
        // A null GUID gives null without a lookup.
        return guid == null ? null : pkByGuid.get(guid);
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public ConfigRuntimeParameters getRuntimeParameters() {
        return runtimeParameters;
    }

    public void setRuntimeParameters(ConfigRuntimeParameters runtimeParameters) {
        this.runtimeParameters = runtimeParameters;
    }
}
