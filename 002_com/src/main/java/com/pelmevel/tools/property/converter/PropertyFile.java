package com.pelmevel.tools.property.converter;

/**
 * The header block of a properties file (PROPERTY_FILE_DETAIL_START ... _END): the file's name,
 * the name of its .in template and its description; complete once the END tag is read.
 */
class PropertyFile
{
    private String propertyFileName;
    private String propertyInFileName;
    private final StringBuilder description = new StringBuilder();
    private boolean complete;

    public String getPropertyFileName() { return propertyFileName; }
    public void setPropertyFileName(String name) { propertyFileName = name; }
    public String getPropertyInFileName() { return propertyInFileName; }
    public void setPropertyInFileName(String name) { propertyInFileName = name; }
    /**
     * Trimmed on read, so whitespace at either end of the joined text is dropped; pieces are
     * appended with no separator added.
     */
    public String getDescription() { return description.toString().trim(); }
    public void addDescription(String text) { description.append(text); }
    public boolean isComplete() { return complete; }
    /**
     * One-way: nothing here resets it, so a finished header stays complete.
     */
    public void setComplete() { complete = true; }
}
