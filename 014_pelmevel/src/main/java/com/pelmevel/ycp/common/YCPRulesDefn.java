/*
 * Holds string constants used in rule lookups, on top of the constants inherited from
 * YFSRulesDefn. The installation-rules screen passes some of them as RuleSetFieldName values when
 * it builds its input document.
 */
package com.pelmevel.ycp.common;

import com.pelmevel.yfs.util.YFSRulesDefn;

public interface YCPRulesDefn
        extends YFSRulesDefn {

    public static final String RSID_SYSTEM = "SYSTEM";

    public static final String RSN_MONITOR = "MONITOR";

    public static final String RSFN_NEGOTIATION_MONITOR_RELOG = "NEGOTIATION_MONITOR_RELOG";

    public static final String RSFN_INVENTORY_CONSOLIDATION_LEVEL = "INVENTORY_CONSOLIDATION";

    /**
     * The codes "01" and "02" are reused for the inventory, capacity and catalog levels, so a
     * stored value only has meaning together with the field name it belongs to.
     */
    public static final String RSFV_INVENTORY_CONSOLIDATION_LEVEL_HUB = "01";

    public static final String RSFV_INVENTORY_CONSOLIDATION_LEVEL_ENTERPRISE = "02";

    public static final String RSFN_CAPACITY_CONSOLIDATION_LEVEL = "CAPACITY_CONSOLIDATION";

    public static final String RSFV_CAPACITY_CONSOLIDATION_LEVEL_HUB = "01";

    public static final String RSFV_CAPACITY_CONSOLIDATION_LEVEL_ENTERPRISE = "02";
        
    public static final String RSFN_CATALOG_MAINTENANCE_MODEL = "CATALOG_MAINTENANCE_MODEL";

    public static final String RSFV_CATALOG_MAINTENANCE_MODEL_HUB = "01";

    public static final String RSFV_CATALOG_MAINTENANCE_MODEL_ENTERPRISE = "02";

    /**
     * Only the catalog maintenance model defines a third value.
     */
    public static final String RSFV_CATALOG_MAINTENANCE_MODEL_PARTICIPANT = "03";
    
    public static final String RSFV_ORDER_AVAILABLE_ON_SYSTEM = "ORDER_AVAILABLE_ON_SYSTEM";

    public static final String RSN_INVOICE_BEFORE_CREATION = "INVOICE_BEFORE_CREATION";

}
