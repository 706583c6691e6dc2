package com.pelmevel.yfc.dblayer.dbi;

/**
 * An attribute (column) of an entity definition.
 */
public interface IAttribute {

    public String getName();

    /**
     * The attribute's name in XML, which can differ from getName.
     */
    public String getXMLName();

    /**
     * How the column takes part in data security; null when it does not.
     */
    public String getDataSecurityUsageType();
}
