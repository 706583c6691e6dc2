package com.pelmevel.yfc.dblayer;

/**
 * Passed to the extensions of the "suppress history" extension point: the DB method being run
 * and the history table's home; an extension sets suppressHistory to skip the history write.
 */
public class YFCSuppressHistoryStruct {

    public final String method;
    public final YFCEntityDBHome dbHome;
    /**
     * Not final, unlike method and dbHome, so it is the field an extension changes; it starts at
     * the value the caller passed.
     */
    public boolean suppressHistory;

    public YFCSuppressHistoryStruct(String method, YFCEntityDBHome dbHome, boolean suppressHistory) {
        this.method = method;
        this.dbHome = dbHome;
        this.suppressHistory = suppressHistory;
    }
}
