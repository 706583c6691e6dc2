package com.pelmevel.yfc.date;

/**
 * The date that YDate.newDate hands out; isMutable is false.
 */
class YDateImmutableImpl extends YDate {

    /**
     * isMutable is not overridden here, so YDate's answer applies.
     */
    YDateImmutableImpl(long aMillis) {
        super(aMillis);
    }

    YDateImmutableImpl(String sDateStr) {
        super(sDateStr);
    }
}
