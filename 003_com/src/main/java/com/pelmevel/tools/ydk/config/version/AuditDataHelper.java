/*
 * Rebuilds a database entity from an audit record, using either its old or its new values.
 * getEntity creates a blank entity through the table's ConfigOpProxy and has formXML turn the
 * audit's IDs and Attributes into one flat element. The proxy reads that element into the entity,
 * and the ConfigContext is attached afterwards. formAttribute converts each audit value according
 * to the class named in its DataType before setting it. This lets timestamps, dates and times
 * reach the entity in parsed form.
 */
package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigOpProxy;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Time;

public class AuditDataHelper
{
    public static YFCEntity getEntity(ConfigContext ctx, String tableName, YFCElement eAudit, String attr)
    {
        ConfigOpProxy opProxy = ConfigDBUtils.getDBProxyForTable(tableName);
        YFCEntity newEntity = opProxy.getNewInstance();
        YFCElement elem = formXML(eAudit, attr);
        opProxy.readXML(null, newEntity, elem);

        newEntity.setDBContext(ctx);
        return newEntity;
    }
    
    public static YFCEntity newEntity(ConfigContext ctx, String tableName, YFCElement eAudit)
    {
        return getEntity(ctx, tableName, eAudit, "NewValue");
    }
    
    public static YFCEntity oldEntity(ConfigContext ctx, String tableName, YFCElement eAudit)
    {
        return getEntity(ctx, tableName, eAudit, "OldValue");
    }
    
    static YFCElement formXML(YFCElement eAudit, String attrName)
    {
        // The root element is named after the audit's AuditType.
        YFCElement ret = YFCDocument.createDocument(eAudit.getAttribute("AuditType")).getDocumentElement();
        YFCElement eIDs = eAudit.getChildElement("IDs");
        if(eIDs != null)
        {
            for(YFCElement eID : eIDs.getChildren("ID"))
            {
                // ID entries always use their Value attribute, so key columns are the same for the
                // old and the new entity. Ordinary attributes use the attrName passed in.
                formAttribute(ret, eID, "Value");
            }
        }
        YFCElement eAttributes = eAudit.getChildElement("Attributes");
        if(eAttributes != null)
        {
            for(YFCElement eAttribute : eAttributes.getChildren("Attribute"))
            {
                formAttribute(ret, eAttribute, attrName);
            }
        }
        return ret;
    }
    
    static void formAttribute(YFCElement ret, YFCElement eAuditAttr, String attrName)
    {
        String name = eAuditAttr.getAttribute("Name");
        String newValue = eAuditAttr.getAttribute(attrName);
        String dataType = eAuditAttr.getAttribute("DataType");
        eAuditAttr.getBooleanAttribute("Extended");
        String className = dataType;
        // DataType may hold the Class.toString() form, e.g. "class java.lang.Long", so the prefix
        // is stripped before Class.forName. A name that cannot be loaded fails with a
        // YFCException.
        if(className.startsWith("class "))
        {
            className = className.substring("class ".length());    
        }
        Class<?> clazz;
        try
        {
            clazz = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new YFCException(e);
        }
        
        // Both the literal text "null" and a missing value are written as a null attribute.
        if(!"null".equals(newValue) && newValue != null)
        {
            if(String.class == clazz)
            {
                ret.setAttribute(name, newValue);
            }
            else if(YTimestamp.class == clazz)
            {
                // Timestamps and dates are both parsed with the yyyyMMddHHmmss pattern.
                YTimestamp value = new YTimestamp(newValue, "yyyyMMddHHmmss", false);
                ret.setAttribute(name, value);
            }
            else if(YDate.class == clazz)
            {
                YDate value = new YDate(newValue, "yyyyMMddHHmmss", false);
                ret.setAttribute(name, value);
            }
            else if(YTime.class == clazz)
            {
                // Times are parsed by YTime.valueOf and then wrapped as a mutable time.
                Time t = YTime.valueOf(newValue);
                ret.setAttribute(name, YTime.newMutableTime(t));
            }
            else if(Long.class == clazz)
            {
                // Long and Double values are set as their text, unconverted.
                ret.setAttribute(name, newValue);
            }
            else if(Double.class == clazz)
            {
                ret.setAttribute(name, newValue);
            }
            else
            {
                // Any other class, for example Integer, is rejected.
                throw new YFCException("Unsupported class type", clazz.toString());
            }
        }
        else 
        {
            ret.setAttribute(name, (String)null);
        }
    }
}
