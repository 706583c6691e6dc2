package com.pelmevel.yfc.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of beans read from and written to XML elements by their properties: an attribute Name
 * goes through setName, and a property with getName/isName and setName is written back as
 * attribute Name. Properties of type String, boolean, int, long and double (or their wrappers)
 * take part; attributes without a setter are left to the subclass.
 */
public class YFCXMLAwareSupport extends YFCObject {

    /**
     * Sets each attribute of the element through the setter of the same name.
     */
    public void readXML(YFCElement element) {
        Map<String, String> attrs = element.getAttributes();
        for (Iterator<Map.Entry<String, String>> i = attrs.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> e = i.next();
            // The attribute name is appended to "set" as it is, case-sensitively: attribute
            // OrderNo needs setOrderNo.
            Method setter = findSetter(e.getKey());
            if (setter == null) {
                continue;
            }
            try {
                // Empty number text gives 0 for a primitive parameter and null for a wrapper. A
                // boolean is true only when Utils.isTrue accepts the text.
                setter.invoke(this, convert(e.getValue(), setter.getParameterTypes()[0]));
            } catch (NumberFormatException ex) {
                YFCException yex = new YFCException(ex);
                yex.setAttribute("Attribute", e.getKey());
                yex.setAttribute("Value", e.getValue());
                throw yex;
            } catch (Exception ex) {
                throw new YFCException(ex);
            }
        }
    }

    /**
     * Writes each readable and writable property that is not null as an attribute.
     */
    public void writeXML(YFCElement element) {
        // getMethods lists public methods, inherited ones too, in no fixed order, so the attribute
        // order is not fixed either.
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            String prop = propertyOf(m);
            // A property is written only if readXML could read it back: a simple getter type and a
            // matching simple setter.
            if (prop == null || !isSimple(m.getReturnType()) || findSetter(prop) == null) {
                continue;
            }
            try {
                Object value = m.invoke(this);
                if (value != null) {
                    // String.valueOf writes a double such as 10000000.0 as "1.0E7". Double.valueOf
                    // reads that back on readXML.
                    element.setAttribute(prop, String.valueOf(value));
                }
            } catch (Exception ex) {
                throw new YFCException(ex);
            }
        }
    }

    private static String propertyOf(Method m) {
        String n = m.getName();
        // getClass is excluded so that Class never becomes an attribute.
        if (n.startsWith("get") && n.length() > 3 && !"getClass".equals(n)) {
            return n.substring(3);
        }
        // An is-prefix counts only for boolean or Boolean, e.g. isActive maps to Active.
        if (n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return n.substring(2);
        }
        return null;
    }

    private Method findSetter(String prop) {
        String name = "set" + prop;
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            // Returns the first overload that matches. Its parameter type need not match the
            // getter's return type.
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && isSimple(m.getParameterTypes()[0]) && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    private static boolean isSimple(Class<?> c) {
        return c == String.class || c == boolean.class || c == Boolean.class || c == int.class
                || c == Integer.class || c == long.class || c == Long.class || c == double.class
                || c == Double.class;
    }

    private static Object convert(String value, Class<?> c) {
        if (c == String.class) {
            return value;
        }
        if (c == boolean.class || c == Boolean.class) {
            return Boolean.valueOf(Utils.isTrue(value));
        }
        String v = value.trim();
        if (v.length() == 0) {
            // For a primitive, recurses with "0", so blank text gives 0, 0L or 0.0.
            return c.isPrimitive() ? convert("0", c) : null;
        }
        if (c == int.class || c == Integer.class) {
            return Integer.valueOf(v);
        }
        if (c == long.class || c == Long.class) {
            return Long.valueOf(v);
        }
        // By isSimple only double or Double is left here. Text like "abc" throws
        // NumberFormatException.
        return Double.valueOf(v);
    }
}
