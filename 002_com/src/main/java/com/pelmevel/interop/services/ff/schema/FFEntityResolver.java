package com.pelmevel.interop.services.ff.schema;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves entities by loading the named schema resource from the classpath
 * into memory once and providing its contents directly to the parser.
 */
public class FFEntityResolver extends YFCObject implements EntityResolver,FFErrorConsts{
    
    private static final YFCLogCategory cat = YFCLogCategory.instance(FFEntityResolver.class.getName());
    
	/**
	 * Once set, this stays true, so the resource named by setEntityName is read only once.
	 * Changing the entity name after the first resolution has no effect.
	 */
	private boolean _schemaLoaded;
	private StringBuffer _schemaBuffer;
	private final boolean _useDTD;
	private String _entityName;
	
	protected FFEntityResolver(boolean useDTD) {
		_schemaLoaded = false;
		_schemaBuffer	= new StringBuffer();
		_useDTD = useDTD;
	}
	
	/**
	 * Create a new resolver in DTD mode
	 */
	public static synchronized FFEntityResolver getDTDResolver() {
		return new FFEntityResolver(true);
	}

	/**
	 * Create a new resolver in XSD mode
	 */
	public static FFEntityResolver getXSDResolver() {
		return new FFEntityResolver(false);
	}
	
	public void setEntityName(String entityName) {
		_entityName = entityName;
	}

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
    {		
    	InputSource retVal = null;
    	
        // Both publicId and systemId are only logged. Every entity resolves to the same resource
        // content.
        cat.info(G11N.getString("resources/afc", "Resolving Entity Schema with systemId: {1}",new String [] {systemId}));

        // Load the schema only on the first call and reuse the buffer afterwards
        if (false == _schemaLoaded)
        {
        	// The resource is looked up relative to this class's package unless the name starts
        	// with "/". A name that is not found gives a null stream and the read fails.
        	InputStream is = FFEntityResolver.class.getResourceAsStream(_entityName);
        	// The platform default charset is used to decode the resource.
        	InputStreamReader reader = new InputStreamReader(is);
        	BufferedReader bfr = new BufferedReader(reader);
    		char charBuf[] = new char[512];
    		int cread = -1;
    		StringWriter writer = new StringWriter();
    		while((cread = bfr.read(charBuf)) != -1)
    		{
    			writer.write(charBuf, 0, cread);
    		}
    		_schemaBuffer = writer.getBuffer();
    		is.close();
    		bfr.close();
    		_schemaLoaded = true;

        }
        else
        {

            cat.info(G11N.getString("resources/afc", "DTD is already loaded, returning in memory buffer"));

        }

        // A new reader is built on every call, because the parser consumes and closes each
        // InputSource it is given.
        return new InputSource(new StringReader(_schemaBuffer.toString()));	

    } 
	

}
