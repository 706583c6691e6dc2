package com.obbenor.ui.web.framework.utils;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.sf.ezmorph.ObjectMorpher;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/*
 * This is custom conversion logic to handle the usage of ISO date format. The format, irrespective of the locale used,
 * is yyyy-MM-dd'T'HH:mm:ssZ. The suffix Z refers to the time zone offset that will be used.
 * Also the property can be converted irrespective of whether if it is a bean or a array object.
 * This is an implementation of the JsonValueProcessor interface and hooks up the methods of that interface.
 *
 */
public final class SCJsonBeanDateConverter implements JsonValueProcessor, ObjectMorpher
{
	private static String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private static String ISO_DATETIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	private static SimpleDateFormat format = new SimpleDateFormat(ISO_DATETIME_FORMAT);
	/**
	 * Both patterns are shared by every instance. formatZ writes the offset, e.g.
	 * "2012-03-04T05:06:07+0530".
	 */
	private static SimpleDateFormat formatZ = new SimpleDateFormat(ISO_DATETIMEZONE_FORMAT);

	@Override
	public Object processArrayValue(Object value, JsonConfig jsonConfig)
	{
		return processBean(value, jsonConfig);
	}

	@Override
	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig)
	{
		return processBean(value, jsonConfig);
	}
	
	public Object processBean(Object bean, JsonConfig jsonConfig)
	{
		// java.sql.Date and Timestamp become a plain java.util.Date built from their millisecond
		// value, so only the instant reaches the formatter. Timestamp nanoseconds below the
		// millisecond are lost.
		if(bean instanceof Date)
		{
			bean = new java.util.Date(((Date)bean).getTime());
		}
		else if(bean instanceof Timestamp)
		{
			bean = new java.util.Date(((Timestamp)bean).getTime());
		}
		if(bean instanceof java.util.Date)
		{
			synchronized(formatZ)
			{
				return formatZ.format((java.util.Date) bean);
			}
		}
		// Any value that is not a date is written as null.
		return null;
	}
	
	@Override
	public Class morphsTo()
	{
		return java.util.Date.class;
	}
	
	@Override
	@SuppressWarnings("fallthrough")
	public Object morph(Object value)
	{
		//If the object is not of type String then it is of no
		//use and return null
		if(!(value instanceof String))
		{
			return null;
		}
		//If date is in ISO format with time zone
		try
		{
			// The zoned pattern has to be tried first. parseObject accepts trailing text, so the
			// plain pattern would also match a zoned string and silently drop its offset.
			synchronized(formatZ)
			{
				return formatZ.parseObject((String)value);
			}
		}
		catch(ParseException e)
		{
			//Do nothing and allow us to drop through
		}
		//If date is in ISO format with no time zone
		try
		{
			// Without an offset, the string is read in the JVM default time zone.
			synchronized(format)
			{
				return format.parseObject((String)value);
			}
		}
		catch(ParseException e)
		{
			//Finally if everything failed then simply return null
			return null;
		}
	}
	
	@Override
	public boolean supports(@SuppressWarnings("rawtypes") Class clazz)
	{
		//Only String values are morphed into dates, so only
		//the String source type is supported
		if(clazz == String.class)
		{
			return true;
		}
		return false;
	}
}
