/*
 * Holds one attribute read from a schema: its owning element, its name, its type name, and a use
 * option stored as one of three upper-case words. The schema reader builds each instance from an
 * attribute use and adds it to the owning element. Callers then ask the three is-methods. These
 * never disagree, because each compares the single stored option. toString prints the attribute
 * under its owner's xpath name joined with '@'.
 */
package com.pelmevel.ide.core.xsd;

public class XSDApiAttribute {
    private XSDApiElement parent = null;
    private String name = null;
    private String datatype = null;

    private final static String REQUIRED_OPTION = "REQUIRED";
    private final static String OPTIONAL_OPTION = "OPTIONAL";
    private final static String PROHIBITED_OPTION = "PROHIBITED";

    /**
     * Default kept when the given option is not one of the three known words, so a value such as
     * "fixed" leaves the attribute OPTIONAL.
     */
    private String useOption = OPTIONAL_OPTION;

    public XSDApiAttribute(XSDApiElement parent, String name, String datatype,
            String useOption) {
        setParent(parent);
        setName(name);
        setDatatype(datatype);
        setUseOption(useOption.toUpperCase());
    }

    /**
     * @return Returns the parent.
     */
    public XSDApiElement getParent() {
        return parent;
    }

    /**
     * @param parent
     *            The parent to set.
     */
    private void setParent(XSDApiElement parent) {
        this.parent = parent;
    }

    /**
     * @return Returns the datatype.
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * @param datatype
     *            The datatype to set.
     */
    private void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    private void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the useOption.
     */
    public String getUseOption() {
        return useOption;
    }

    /**
     * @param useOption
     *            The useOption to set.
     */
    private void setUseOption(String useOption) {
        // The option is trimmed and upper-cased before matching, so " Required " is stored as
        // REQUIRED. Any other word keeps the previous value, which is OPTIONAL for a new instance.
        if (useOption != null)
            useOption = useOption.trim().toUpperCase();
        if (useOption.equals(REQUIRED_OPTION) ||
            useOption.equals(OPTIONAL_OPTION) ||
            useOption.equals(PROHIBITED_OPTION))
            this.useOption = useOption;
    }

    public boolean isMandatory() {
        if (getUseOption().equals(REQUIRED_OPTION))
            return true;
        return false;
    }

    public boolean isProhibited() {
        if (getUseOption().equals(PROHIBITED_OPTION))
            return true;
        return false;
    }

    public boolean isOptional() {
        if (getUseOption().equals(OPTIONAL_OPTION))
            return true;
        return false;
    }

    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        // Needs a parent with an xpath name: the name prints as the owner's path plus "@" plus the
        // attribute name, e.g. /Order@Id.
        strbuf.append("\n Name : " + this.getParent().getXpathName() + "@"
                + this.getName());
        strbuf.append("\n DataType : " + this.getDatatype());
        strbuf.append("\n isOptional : " + this.isOptional());
        strbuf.append("\n isMandatory : " + this.isMandatory());
        strbuf.append("\n isProhibited : " + this.isProhibited());
        return strbuf.toString();
    }
}
