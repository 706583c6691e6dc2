package com.pelmevel.tools.property.converter;

/**
 * Marks a documentation run of PropertyConverter: in one, every property (file-system ones and
 * those without a category too) and every file header goes to the XML. The converter's own runs
 * are not documentation runs.
 */
class PropertyDocumenter
{
    /**
     * Static, so one flag serves the whole JVM and every reader sees the same run mode.
     */
    private static boolean invokedForDoc;

    static boolean isInvokedForDoc()
    {
        return invokedForDoc;
    }
}
