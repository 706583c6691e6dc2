package com.pelmevel.yfc.date;

/**
 * The timestamp that YTimestamp.newMutableTimestamp hands out; it keeps its milliseconds and may
 * be moved with addHours.
 */
class YTimestampMutableImpl extends YTimestamp {

    /**
     * Adds no behavior of its own; construction is left to YTimestamp.
     */
    YTimestampMutableImpl(long aMillis) {
        super(aMillis);
    }

    YTimestampMutableImpl(String sTimestamp) {
        super(sTimestamp);
    }
}
