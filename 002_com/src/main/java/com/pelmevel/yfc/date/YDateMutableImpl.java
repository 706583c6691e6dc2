package com.pelmevel.yfc.date;

/**
 * The date that YDate.newMutableDate hands out, for callers that move it along.
 */
class YDateMutableImpl extends YDate {

    /**
     * Callers check this before moving the date along in place.
     */
    @Override
    public boolean isMutable() {
        return true;
    }

    YDateMutableImpl(long aMillis) {
        super(aMillis);
    }

    YDateMutableImpl(String sDateStr) {
        super(sDateStr);
    }
}
