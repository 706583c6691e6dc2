package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A util used by the FFSchemaRepository to load the configuration schema
 */
public interface SchemaLoader
{
    /**
     * Returning null lets the repository fall back to the classpath loader.
     */
    public InputSource load(YFCDBContext ctx, String schemaLocation) 
                        throws InvalidConfigurationException, InvalidSchemaException, IOException, SAXException;
}
