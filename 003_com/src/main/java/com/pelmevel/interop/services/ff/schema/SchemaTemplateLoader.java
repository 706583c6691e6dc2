/*
 * Loads a schema by resolving origPath through PLTResourceLoader, reading the whole resource into
 * memory and wrapping those bytes as a SAX InputSource. It returns null when the path cannot be
 * resolved, which lets FFSchemaRepository fall back to its classpath loader.
 */
package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.util.PLTResourceLoader;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SchemaTemplateLoader implements SchemaLoader
{
    /**
     * Extra parameters for resource resolution; this class passes none, and a subclass can
     * override this to supply them.
     */
    protected Map<?,?> getBuffParams(YFCDBContext ctx)
    {
        return null;
    }
    
    public InputSource load(YFCDBContext ctx, String origPath) 
                        throws InvalidConfigurationException, InvalidSchemaException, IOException, org.xml.sax.SAXException {
        
        PLTResourceLoader loader = new PLTResourceLoader(origPath);
        URL doc = loader.getResource(ctx, getBuffParams(ctx));
        if( doc == null ) {
            return null;
        }
        byte[] buff = loader.getBytes(doc);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(buff); 
        
        return new InputSource( byteIn );
    }
}
