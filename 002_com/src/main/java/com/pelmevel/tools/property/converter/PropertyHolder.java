package com.pelmevel.tools.property.converter;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Property Holder class.
 */
class PropertyHolder
{
    private static final YFCLogCategory cat = YFCLogCategory.instance(PropertyHolder.class);

    /**
     * One shared holder for the whole process; it tracks at most one open property at a time.
     */
    private static PropertyHolder _instance = new PropertyHolder();

    private boolean throwError = false;

    private Property currentProp;

    private PropertyHolder()
    {
    }

    /**
     * @return an instance of <code>PropertyHolder</code>
     */
    public static PropertyHolder getInstance()
    {
        return _instance;
    }

    /**
     * Closes the open property so the next initializeProperty call starts clean and logs no
     * warning.
     */
    public void terminateProperty()
    {
        currentProp = null;
    }

    /**
     *
     * @return the current property
     * @throws Exception
     */
    public Property getCurrentProp() throws Exception
    {
        return currentProp;
    }

    /**
     * Create a new instance of <code>Property</code>
     *
     * @throws Exception
     */
    public void initializeProperty() throws Exception
    {
        // A property still held here means the previous one was never terminated. This is always
        // logged as fatal, but only throws when failOnException is set. Otherwise the unended
        // property is dropped and replaced.
        if (currentProp != null) {
            // current prop not ended correctly. throw an exception if configured to fail
            cat.fatal(G11N.getString("resources/afc",
                "Property {1} not ended correctly",
                new String[] {currentProp.getBasePropertyName()}));
            if (getFailOnException())
            {
                throw new Exception("Property "
                    + currentProp.getBasePropertyName() + " not ended properly");
            }
        }

        currentProp = new Property();
    }
    /**
     * Used to set whether an exception is thrown when a property is not ended correctly
     *
     * @param failOnException
     */
    public void setFailOnException(boolean failOnException)
    {
        // Defaults to false, so an unended property only logs unless a caller turns this on.
        throwError = failOnException;
    }

    public boolean getFailOnException()
    {
        return throwError;
    }
}
