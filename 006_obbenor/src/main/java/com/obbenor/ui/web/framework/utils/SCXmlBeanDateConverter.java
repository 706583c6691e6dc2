package com.obbenor.ui.web.framework.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.betwixt.expression.Context;
import org.apache.commons.betwixt.strategy.ConvertUtilsObjectStringConverter;

/**
 * SCXmlBeanDateConverter.java
 *
 * Uses a datestring format of "yyyy-MM-dd'T'HH:mm:ss" (ISO standard) when parsing special objects
 * that CommonBeanUtil regards as Strings (java.util.Date, java.sql.Date, and java.sql.Timestamp).
 * Date formatters are pooled.
 *
 */
@SuppressWarnings("rawtypes")
public final class SCXmlBeanDateConverter extends ConvertUtilsObjectStringConverter {
   
	/**
	 * Serial Version UID 
	 */
	private static final long serialVersionUID = 3970001354844865067L;

    /**
     * This pattern has no zone or millisecond fields, so values are formatted in the JVM default
     * zone and sub-second precision is lost on a round trip.
     */
    private static final String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Pool of SimpleDateFormat instances, caching at most 5.
     */
    private static SimplePool<SimpleDateFormat> formatters = new SimplePool<SimpleDateFormat>(5) {
        @Override
        protected SimpleDateFormat newObj() {
            return new SimpleDateFormat(ISO_DATETIME_FORMAT);
        }
    };

    /**
     * @see org.apache.commons.betwixt.strategy.ObjectStringConverter#objectToString(java.lang.Object, java.lang.Class, java.lang.String, org.apache.commons.betwixt.expression.Context)
     */
    @Override
    public String objectToString(Object object, Class type, String flavour, Context context) {
        // Only these three exact classes are handled here; a subclass of Date not listed goes to
        // the default conversion.
        if (type == Date.class || type == java.sql.Date.class || type == Timestamp.class) {
            SimpleDateFormat format = formatters.reserve();
            try {
                return format.format(object);
            } finally {
                // Releasing in finally returns the formatter even when formatting throws, so the
                // pool does not leak instances.
                formatters.release(format);
            }
        }
        return super.objectToString(object, type, flavour, context);
    }

    /**
     * @see org.apache.commons.betwixt.strategy.ObjectStringConverter#stringToObject(java.lang.String, java.lang.Class, java.lang.String, org.apache.commons.betwixt.expression.Context)
     */
    @Override
    public Object stringToObject(String value, Class type, String flavour, Context context) {
        if (type == Date.class || type == java.sql.Date.class || type == Timestamp.class) {
            SimpleDateFormat format = formatters.reserve();
            try {
                // parse yields a java.util.Date, which is converted to java.sql.Date or
                // Timestamp when that class is requested.
                Date date = format.parse(value);
                if (type == java.sql.Date.class) {
                    return new java.sql.Date(date.getTime());
                }
                if (type == Timestamp.class) {
                    return new Timestamp(date.getTime());
                }
                return date;
            } catch (ParseException e) {
                // Text that does not match the pattern becomes null instead of failing the whole
                // bean read.
                return null;
            } finally {
                formatters.release(format);
            }
        }
        return super.stringToObject(value, type, flavour, context);
    }
}
