package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data types of the entity definitions, read from a data types document:
 * &lt;DataTypes&gt;&lt;DataType Name= Type= Size= DecimalDigits=&gt; with optional children
 * DBType (Name= the database vendor; Type/Size override the base for that vendor) and XMLType
 * (the type in API XML), and an optional Enumeration of Enum Value= children. Parsing another document (an extension file) adds its types and
 * replaces those of the same name. The DB vendor is the system property DB_VENDOR, as for the
 * entity column overrides.
 */
public class YFCDataTypeRepository {

    /**
     * One data type as a database column or an XML attribute sees it.
     */
    public static class DataType {
        // Protected and boxed for the screens' data type (SCUIDataType), which sets them and
        // takes a default from another data type for each one still null.
        protected String name;
        protected String type;
        protected Integer size;
        protected Integer decimalDigits;
        protected Boolean negativeAllowed;
        protected Boolean zeroAllowed;
        protected Boolean displaySeconds;
        protected Boolean displayInUI;
        protected Boolean fixedLength;
        protected String displayGroup;
        /**
         * The element the type was read from. A flag left null is read from it, and the Validation
         * child is taken from it.
         */
        private YFCElement definition = null;
        private int ppcSize;
        private List<Option> enumeratedValues = null;

        /** One value of the data type's Enumeration (an Enum child's Value). */
        public static class Option {
            private final String value;

            Option(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Used by build. Size and digits are always set here, with 0 where the element gives none.
         */
        DataType(String name, String type, int size, int decimalDigits) {
            this.name = name;
            this.type = type;
            this.size = size;
            this.decimalDigits = decimalDigits;
        }

        /**
         * A data type element (Name, Type, Size, DecimalDigits; the flags NegativeAllowed,
         * ZeroAllowed, DisplaySeconds, DisplayInUI, FixedLength and DisplayGroup when given).
         */
        public DataType(YFCElement dataTypeElement) {
            // A null element gives a type with every field null. It then reports size 0, digits 0
            // and the flag defaults.
            if (dataTypeElement == null) {
                return;
            }
            definition = dataTypeElement;
            name = nonVoid(dataTypeElement.getAttribute("Name"));
            type = nonVoid(dataTypeElement.getAttribute("Type"));
            // An absent Size stays null rather than 0, so a subclass can tell "not given" apart
            // from 0 and fill in a default.
            if (dataTypeElement.hasAttribute("Size")) {
                size = dataTypeElement.getIntAttribute("Size", 0);
            }
            if (dataTypeElement.hasAttribute("DecimalDigits")) {
                decimalDigits = dataTypeElement.getIntAttribute("DecimalDigits", 0);
            }
            negativeAllowed = flagOrNull(dataTypeElement, "NegativeAllowed");
            zeroAllowed = flagOrNull(dataTypeElement, "ZeroAllowed");
            displaySeconds = flagOrNull(dataTypeElement, "DisplaySeconds");
            displayInUI = flagOrNull(dataTypeElement, "DisplayInUI");
            fixedLength = flagOrNull(dataTypeElement, "FixedLength");
            displayGroup = nonVoid(dataTypeElement.getAttribute("DisplayGroup"));
        }

        private static String nonVoid(String value) {
            // An empty attribute counts the same as a missing one.
            return value == null || value.length() == 0 ? null : value;
        }

        private static Boolean flagOrNull(YFCElement element, String attr) {
            // Null, not false, when the attribute is absent, so flag() falls through to the
            // definition or the default.
            return element.hasAttribute(attr) ? Boolean.valueOf(element.getBooleanAttribute(attr)) : null;
        }

        /**
         * NUMBER, QUANTITY and the like hold numbers; the screens check their range.
         */
        public boolean isNumeric() {
            return "NUMBER".equalsIgnoreCase(type) || "QUANTITY".equalsIgnoreCase(type)
                    || "DECIMAL".equalsIgnoreCase(type) || "INTEGER".equalsIgnoreCase(type);
        }

        /**
         * Order of lookup: the field, then the definition's attribute, then the default. For
         * example, negativeAllowed is true unless one of them says otherwise.
         */
        private boolean flag(Boolean value, String attr, boolean defaultValue) {
            if (value != null) {
                return value.booleanValue();
            }
            return definition == null ? defaultValue : definition.getBooleanAttribute(attr, defaultValue);
        }

        public boolean isNegativeAllowed() {
            return flag(negativeAllowed, "NegativeAllowed", true);
        }

        public boolean isZeroAllowed() {
            return flag(zeroAllowed, "ZeroAllowed", true);
        }

        public boolean isDisplaySeconds() {
            return flag(displaySeconds, "DisplaySeconds", false);
        }

        public boolean isDisplayInUI() {
            return flag(displayInUI, "DisplayInUI", true);
        }

        public String getDisplayGroup() {
            return displayGroup;
        }

        public boolean isDate() {
            return "DATE".equalsIgnoreCase(type);
        }

        public boolean isDateTime() {
            return "DATETIME".equalsIgnoreCase(type) || "TIMESTAMP".equalsIgnoreCase(type);
        }

        public boolean isTime() {
            return "TIME".equalsIgnoreCase(type);
        }

        /** The Validation child of the data type's definition (its validation rules); null when it has none. */
        public org.w3c.dom.Element getValidationElement() {
            YFCElement validation = definition == null ? null : definition.getChildElement("Validation");
            return validation == null ? null : (org.w3c.dom.Element) validation.getDOMNode();
        }

        /**
         * The largest number the column holds: size digits of which decimalDigits are decimals.
         */
        public java.math.BigDecimal getMaxDecimalValue() {
            // For size 5 with 2 decimals, this is 10^3 - 0.01 = 999.99. Size 0 with 0 decimals
            // gives 0. When there are more decimals than size, the integer digits are clamped to
            // 0, so size 2 with 3 decimals gives 0.999.
            int integerDigits = Math.max(getSize() - getDecimalDigits(), 0);
            return java.math.BigDecimal.TEN.pow(integerDigits)
                    .subtract(java.math.BigDecimal.ONE.movePointLeft(getDecimalDigits()));
        }

        public double getMaxValue() {
            // Conversion to double may round when there are many digits.
            return getMaxDecimalValue().doubleValue();
        }

        public double getMinValue() {
            // Symmetric to the maximum. When negatives are not allowed, the minimum is 0.
            return isNegativeAllowed() ? -getMaxValue() : 0;
        }

        /** The Options of the data type's Enumeration child; null when it has none. */
        public Iterator<Option> getEnumeratedValues() {
            return enumeratedValues == null ? null : enumeratedValues.iterator();
        }

        /**
         * The XML Schema built-in type the data type's values take (without prefix): string for
         * character types, integer or decimal for numbers, date, time, dateTime, base64Binary.
         */
        public String getBaseXSDType() {
            String t = type == null ? "" : type.toUpperCase();
            if (isNumeric()) {
                // DECIMAL maps to decimal even with 0 digits. Any other numeric type maps to
                // decimal only when it has decimal digits, so QUANTITY with 4 digits gives
                // decimal.
                return getDecimalDigits() > 0 || "DECIMAL".equals(t) ? "decimal" : "integer";
            }
            if ("DATE".equals(t)) {
                return "date";
            }
            if ("TIME".equals(t)) {
                return "time";
            }
            if ("DATETIME".equals(t) || "TIMESTAMP".equals(t)) {
                return "dateTime";
            }
            if ("BLOB".equals(t)) {
                return "base64Binary";
            }
            return "string";
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getSize() {
            return size == null ? 0 : size.intValue();
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getDecimalDigits() {
            return decimalDigits == null ? 0 : decimalDigits.intValue();
        }

        /** The field width, in characters, of the hand-held (PocketPC) console; 0 when not given. */
        public int getPpcSize() {
            return ppcSize;
        }

        public String toString() {
            // Unset size or digits print as null.
            return name + "[" + type + "," + size + "," + decimalDigits + "]";
        }
    }

    private static final YFCDataTypeRepository instance = new YFCDataTypeRepository();

    /**
     * Keyed by Name, so a later document replaces the elements of the same names. Each getter
     * builds a new DataType from the element on every call.
     */
    private final Map<String, YFCElement> dataTypes = new HashMap<String, YFCElement>();
    private final Map<String, String> attributeDataTypes = new HashMap<String, String>();

    public static YFCDataTypeRepository getInstance() {
        return instance;
    }

    public synchronized void parse(YFCElement root) {
        for (YFCElement dt : root.getChildren("DataType")) {
            dataTypes.put(dt.getAttribute("Name"), dt);
        }
    }

    /**
     * Reads the data types of a locale (the console loads them for its locale, whose suffix names
     * the file); they replace the definitions of the same names.
     */
    public void parse(YFCElement root, String localeSuffix) {
        parse(root);
    }

    /** Reads the data type map: the data type of each attribute (Attribute elements, Name and DataType). */
    public synchronized void parseDataTypeMap(YFCElement root) {
        if (root == null) {
            return;
        }
        for (YFCElement a : root.getChildren("Attribute")) {
            attributeDataTypes.put(a.getAttribute("Name"), a.getAttribute("DataType"));
        }
    }

    /** The data type name the data type map gives an attribute; null when it names none. */
    /**
     * The DataType elements parsed so far; null before any document is parsed.
     */
    public synchronized ArrayList getDataTypesElementList() {
        // A copy, so callers may keep it while more documents are parsed. Null rather than an
        // empty list when nothing has been parsed.
        return dataTypes.isEmpty() ? null : new ArrayList(dataTypes.values());
    }

    public synchronized String getDataTypeNameForAttribute(String attributeName) {
        return attributeDataTypes.get(attributeName);
    }

    /**
     * The column type of the data type for the current DB vendor; null for an unknown name.
     */
    public DataType getDBDataType(String name) {
        YFCElement dt = get(name);
        if (dt == null) {
            return null;
        }
        // Read on every call, so a changed property takes effect at once. The first DBType whose
        // Name matches, ignoring case, wins. With the property unset, only the base is used.
        String vendor = System.getProperty("DB_VENDOR");
        YFCElement override = null;
        if (vendor != null) {
            for (YFCElement db : dt.getChildren("DBType")) {
                if (vendor.equalsIgnoreCase(db.getAttribute("Name"))) {
                    override = db;
                    break;
                }
            }
        }
        return build(name, dt, override);
    }

    /**
     * The type of the data type in API XML (the XMLType child over the base); null for an
     * unknown name.
     */
    public DataType getXMLDataType(String name) {
        YFCElement dt = get(name);
        if (dt == null) {
            return null;
        }
        return build(name, dt, dt.getChildElement("XMLType"));
    }

    /**
     * The type of the data type on the screens (the UIType child over the base); null for an
     * unknown name.
     */
    public DataType getUIDataType(String name) {
        YFCElement dt = get(name);
        if (dt == null) {
            return null;
        }
        return build(name, dt, dt.getChildElement("UIType"));
    }

    /**
     * The maps are shared by every caller. Only the lookup holds the lock, and the element is read
     * outside it.
     */
    private synchronized YFCElement get(String name) {
        return dataTypes.get(name);
    }

    private static DataType build(String name, YFCElement base, YFCElement override) {
        // Each attribute is taken separately. A DBType giving only Size=40 changes the size and
        // keeps the base Type and DecimalDigits.
        YFCElement type = pick(base, override, "Type");
        YFCElement size = pick(base, override, "Size");
        YFCElement digits = pick(base, override, "DecimalDigits");
        DataType dt = new DataType(name, type.getAttribute("Type"), size.getIntAttribute("Size", 0),
                digits.getIntAttribute("DecimalDigits", 0));
        // Same rule as above. 0 when neither element gives PpcSize.
        dt.ppcSize = pick(base, override, "PpcSize").getIntAttribute("PpcSize", 0);
        // The Enumeration always comes from the base element. Overrides never change it.
        YFCElement enumeration = base.getChildElement("Enumeration");
        if (enumeration != null) {
            dt.enumeratedValues = new ArrayList<DataType.Option>();
            for (YFCElement e : enumeration.getChildren("Enum")) {
                dt.enumeratedValues.add(new DataType.Option(e.getAttribute("Value")));
            }
        }
        // The base, not the override, so the flags and Validation stay those of the base type
        // whatever vendor or view is asked for.
        dt.definition = base;
        return dt;
    }

    private static YFCElement pick(YFCElement base, YFCElement override, String attr) {
        return (override != null && override.hasAttribute(attr)) ? override : base;
    }
}
