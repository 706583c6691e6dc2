/*
 * Singleton pool of ICU Calendar objects made by Calendar.getInstance(), sized by the
 * calendar.pool.size setting, which defaults to 10.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.Calendar;

class YFCCalendarPool extends YFCSimplePool<Calendar> {
    private static final int POOL_SIZE = YFCConfigurator.getInstance().getIntProperty("calendar.pool.size", 10);
    private static final YFCCalendarPool instance =  new YFCCalendarPool();
    public static  YFCCalendarPool getInstance() {
        return instance;
    }

    private YFCCalendarPool() {
        super(POOL_SIZE);
    }

    @Override
    protected Calendar newObj() {
        return Calendar.getInstance();
    }
    
    
}
