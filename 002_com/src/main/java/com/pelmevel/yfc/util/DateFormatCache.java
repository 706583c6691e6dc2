/*
 * Keeps reusable ICU SimpleDateFormat objects in one pool per pattern-and-locale pair, and holds
 * those pools in a bounded shared cache. borrow looks up or creates the pool, takes a formatter
 * from it and sets the formatter's leniency. The caller must hand the formatter back with release,
 * as format and parse do in their finally blocks. Access to the cache is synchronized on the cache
 * object, while the pools themselves are used outside that lock.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class DateFormatCache {

    private static final YFCSimpleCache<CacheKey, YFCSimplePool<SimpleDateFormat>> cache;
    private static final int POOL_SIZE;

    static {
        // Sizes come from configuration, defaulting to 50 cached patterns and 5 formatters per
        // pool.
        int cacheSize = YFCConfigurator.getInstance().getIntProperty("date.format.cache.size", 50);
        int poolSize = YFCConfigurator.getInstance().getIntProperty("date.format.pool.size", 5);
        cache = new YFCSimpleCache<CacheKey, YFCSimplePool<SimpleDateFormat>>(cacheSize);
        POOL_SIZE = poolSize;
    }

    private static class CacheKey {
        
        private final String format;
        private final ULocale locale;
        private final int hashCode;

        public CacheKey(String format, ULocale locale) {
            this.format = format;
            this.locale = locale;
            // The hash is the sum of both parts, with a null locale adding 0, so it agrees with
            // equals, which needs the same pattern and locales matched through YFCCommon.equals.
            this.hashCode = format.hashCode() + (locale == null ? 0 : locale.hashCode());
        }

        @Override
        public int hashCode() {
            return hashCode;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof CacheKey)) {
                return false;
            }
            if (!format.equals(((CacheKey) o).format)) {
                return false;
            }
            return YFCCommon.equals(locale, ((CacheKey) o).locale);
        }
    }

    /**
     * Pairs a formatter with the pool it came from, so release returns it to that pool even if the
     * cache was cleared in the meantime.
     */
    public static class DateFormatRef {

        private final YFCSimplePool<SimpleDateFormat> pool;
        private final SimpleDateFormat fmt;

        private DateFormatRef(YFCSimplePool<SimpleDateFormat> pool, SimpleDateFormat fmt) {
            this.pool = pool;
            this.fmt = fmt;
        }

        public SimpleDateFormat getFormat() {
            return fmt;
        }
    }

    public static DateFormatRef borrow(final String pattern, final ULocale locale, boolean lenient) {
        CacheKey key = new CacheKey(pattern, locale);
        YFCSimplePool<SimpleDateFormat> fmtPool;
        synchronized (cache) {
            fmtPool = cache.get(key);
        }
        if (fmtPool == null) {
            fmtPool = new YFCSimplePool<SimpleDateFormat>(POOL_SIZE) {
                @Override
                protected SimpleDateFormat newObj() {
                    if (locale == null) {
                        return new SimpleDateFormat(pattern);
                    }
                    return new SimpleDateFormat(pattern, locale);
                }
            };
            // Checked again under the lock: if another thread stored a pool for this key since the
            // first lookup, that pool is used and the new one is dropped, so each key keeps a
            // single stored pool.
            synchronized (cache) {
                YFCSimplePool<SimpleDateFormat> existing = cache.get(key);
                if (existing == null) {
                    cache.put(key, fmtPool);
                } else {
                    fmtPool = existing;
                }
            }
        }
        SimpleDateFormat fmt = fmtPool.reserve();
        // Set on every borrow because a pooled formatter keeps the leniency left by its last user.
        fmt.setLenient(lenient);
        return new DateFormatRef(fmtPool, fmt);
    }

    public static void release(DateFormatRef fmtRef) {
        if (fmtRef != null) {
            fmtRef.pool.release(fmtRef.fmt);
        }
    }

    public static String format(String pattern, ULocale locale, boolean lenient, Date date) {
        DateFormatRef fmtRef = borrow(pattern, locale, lenient);
        try {
            return fmtRef.getFormat().format(date);
        } finally {
            release(fmtRef);
        }
    }

    public static Date parse(String pattern, ULocale locale, String aStrDate, ParsePosition pos) {
        // Parsing always borrows a strict formatter.
        DateFormatRef fmtRef = borrow(pattern, locale, false);
        try {
            return fmtRef.getFormat().parse(aStrDate, pos);
        } finally {
            release(fmtRef);
        }
    }

    public static Date parse(String pattern, ULocale locale, String aStrDate) throws ParseException {
        DateFormatRef fmtRef = borrow(pattern, locale, false);
        try {
            return fmtRef.getFormat().parse(aStrDate);
        } finally {
            release(fmtRef);
        }
    }

    /**
     * Drops the pools from the cache; formatters already borrowed still go back to their own pool
     * objects on release.
     */
    public static void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
