/*
 * Holds the state of one property block as it is read: the property name and value, category and
 * group, the PropertyFile it belongs to, its metadata strings, and flags a reader sets while it
 * walks the block's tags. Every member is a plain getter or setter with no validation or
 * cross-checks. The description accumulates through appendDescription and is trimmed only when
 * read. The permissible values are returned as the live list.
 */
package com.pelmevel.tools.property.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * One property block of a properties file as PropertyConverter reads it (the "## ..." tags between
 * PROPERTY_START and PROPERTY_END, then the name=value line): its name, value, category and group,
 * the file it stands in, its metadata (modifiable, overrides, type, permissible values,
 * description) and the reading state of its block.
 */
class Property
{
    /**
     * The name is stored as given; nothing here checks it against the name=value line or the file.
     */
    private String basePropertyName;
    private String propertyValue;
    private String category;
    private String propertyGroup;
    /**
     * Only the reference is kept, so the property and its PropertyFile share state.
     */
    private PropertyFile fileReference;
    /**
     * This is the only flag that defaults to true; the other booleans start false and the strings
     * start null.
     */
    private boolean isDatabaseSupported = true;
    private boolean isExtendedProperty;
    private boolean readPropertyExtension;
    private boolean readPropertyDesc;
    private boolean propertyNameTagSpecified;
    private boolean propertyNameMismatch;
    /**
     * The metadata values are kept as raw strings and never parsed into booleans or types here, so
     * whatever text the caller passes comes back unchanged.
     */
    private String modifiable;
    private String modifiableAtRuntime;
    private String serverOverride;
    private String userOverride;
    private String propertyType;
    /**
     * The buffer is never reset, so each appended piece stays for the life of this object.
     */
    private final StringBuilder description = new StringBuilder();
    /**
     * The list itself is final, but its contents are not, and callers may change them.
     */
    private final List<String> permissibleValues = new ArrayList<String>();

    public String getBasePropertyName() { return basePropertyName; }
    public void setBasePropertyName(String name) { basePropertyName = name; }
    public String getPropertyValue() { return propertyValue; }
    public void setPropertyValue(String value) { propertyValue = value; }
    public String getCategory() { return category; }
    public void setCategory(String value) { category = value; }
    public String getPropertyGroup() { return propertyGroup; }
    public void setPropertyGroup(String value) { propertyGroup = value; }
    public PropertyFile getFileReference() { return fileReference; }
    public void setFileReference(PropertyFile file) { fileReference = file; }
    /**
     * Boolean getters mix the get and is prefixes; callers must use the names as they stand.
     */
    public boolean getIsDatabaseSupported() { return isDatabaseSupported; }
    public void setIsDatabaseSupported(boolean value) { isDatabaseSupported = value; }
    public boolean getIsExtendedProperty() { return isExtendedProperty; }
    public void setIsExtendedProperty(boolean value) { isExtendedProperty = value; }
    public boolean getReadPropertyExtension() { return readPropertyExtension; }
    public void setReadPropertyExtension(boolean value) { readPropertyExtension = value; }
    public boolean getReadPropertyDesc() { return readPropertyDesc; }
    public void setReadPropertyDesc(boolean value) { readPropertyDesc = value; }
    public boolean isPropertyNameTagSpecified() { return propertyNameTagSpecified; }
    public void setPropertyNameTagSpecified(boolean value) { propertyNameTagSpecified = value; }
    public boolean isPropertyNameMismatch() { return propertyNameMismatch; }
    public void setPropertyNameMismatch(boolean value) { propertyNameMismatch = value; }
    public String getModifiable() { return modifiable; }
    public void setModifiable(String value) { modifiable = value; }
    public String getModifiableAtRuntime() { return modifiableAtRuntime; }
    public void setModifiableAtRuntime(String value) { modifiableAtRuntime = value; }
    public String getServerOverride() { return serverOverride; }
    public void setServerOverride(String value) { serverOverride = value; }
    public String getUserOverride() { return userOverride; }
    public void setUserOverride(String value) { userOverride = value; }
    public String getPropertyType() { return propertyType; }
    public void setPropertyType(String value) { propertyType = value; }
    /**
     * Trimming happens at read time only, so "  Timeout in ms \n" reads back as "Timeout in ms",
     * while the buffer keeps the spaces.
     */
    public String getDescription() { return description.toString().trim(); }
    /**
     * Pieces are joined with no separator: appending "Max" then "size" gives "Maxsize", so any
     * spacing has to come with the text.
     */
    public void appendDescription(String text) { description.append(text); }
    /**
     * The live list is returned, not a copy, so a caller that adds to it changes this property.
     */
    public List<String> getPermissibleValues() { return permissibleValues; }
    /**
     * Duplicates are kept and order of addition is preserved; adding "Y" twice gives two entries.
     */
    public void addToPermissibleValues(String value) { permissibleValues.add(value); }
}
