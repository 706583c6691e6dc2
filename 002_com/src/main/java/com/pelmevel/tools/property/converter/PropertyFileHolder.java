package com.pelmevel.tools.property.converter;

/**
 * Holds the header block of the properties file being read, as PropertyHolder holds its current
 * property: opened at PROPERTY_FILE_DETAIL_START, cleared when the file is done.
 */
class PropertyFileHolder
{
    /**
     * Created eagerly; there is one current header at a time, so files must be read one after
     * another.
     */
    private static PropertyFileHolder _instance = new PropertyFileHolder();

    private PropertyFile currentPropertyFile;

    private PropertyFileHolder()
    {
    }

    public static PropertyFileHolder getInstance()
    {
        return _instance;
    }

    public void initializePropertyFile()
    {
        currentPropertyFile = new PropertyFile();
    }

    public PropertyFile getCurrentPropertyFile()
    {
        // Null before initializePropertyFile and after clearCurrentPropertyFile.
        return currentPropertyFile;
    }

    public void clearCurrentPropertyFile()
    {
        currentPropertyFile = null;
    }
}
