package com.pelmevel.yfc.dblayer;

/**
 * One bind value of a SQL statement: the column it belongs to, the value and its Java type name
 * ("String", "double", "long", "integer", "YTimestamp", "YDate", "YTime", ...). Whether the column
 * is a CHAR/NCHAR field is either given or worked out on first request by deriveCharField.
 */
public class YFCAttrType {

    public String colName;
    public Object value;
    public String dataType;

    private Boolean charField;
    /**
     * A separate flag is needed because null is a valid derived answer and must not trigger
     * deriving again.
     */
    private boolean charFieldKnown;

    public YFCAttrType(String colName, Object value, String dataType) {
        this(colName, value, dataType, null);
    }

    public YFCAttrType(String colName, Object value, String dataType, Boolean isCharField) {
        this.colName = colName;
        this.value = value;
        this.dataType = dataType;
        this.charField = isCharField;
        // A flag given here, even FALSE, means deriveCharField is never called.
        this.charFieldKnown = (isCharField != null);
    }

    /**
     * TRUE/FALSE when known, null when the column cannot be told.
     */
    public Boolean isCharField() {
        if (!charFieldKnown) {
            charField = deriveCharField();
            charFieldKnown = true;
        }
        return charField;
    }

    /**
     * Called once when no char-field flag was given; subclasses look the column up.
     */
    protected Boolean deriveCharField() {
        return null;
    }

    public String toString() {
        return colName + "=" + value + "[" + dataType + "]";
    }
}
