/*
 * Keeps validated flat-file schemas in a named cache, so a schema is loaded and validated only
 * when its key is missing from the cache. getValidatedSchema packs its arguments into an array and
 * asks the cache. On a miss, the registered FFSchemaLoader unpacks that array and calls
 * getNewValidatedSchema, which picks a validator by schema type. loadSchemaAndValidate then reads
 * the XML from the custom loader or the classpath and validates it. The XML receiver and XML
 * sender types have no validator and yield null without any schema being read.
 */
package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheManagerHelper;
import com.pelmevel.yfc.cache.YFCGenericCacheLoader;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FFSchemaRepository
{
    // logger instance
    private static YFCLogCategory cat = YFCLogCategory.instance(FFSchemaRepository.class.getName());
    // singleton instance
    private static FFSchemaRepository _instance = null;
    // Cache name
    public static final String CACHE_NAME = "FFSchemaRepository";
    // schema type constants one can use
    public static final int POSITIONAL_RECEIVER_SCHEMA = 0;
    public static final int DELIMITED_RECEIVER_SCHEMA = 1;
    public static final int EDI_RECEIVER_SCHEMA = 2;
    public static final int XML_RECEIVER_SCHEMA = 3;
    public static final int POSITIONAL_SENDER_SCHEMA = 4;
    public static final int DELIMITED_SENDER_SCHEMA = 5;
    public static final int XML_SENDER_SCHEMA = 6;
    // from file based classpath loading of the configuration xml
    private static final SchemaLoader DEFAULT_LOADER = new SchemaLoader() {
        public InputSource load(YFCDBContext ctx, String schemaLocation)
                                        throws IOException, org.xml.sax.SAXException {
            InputStream is = FFSchemaRepository.class.getResourceAsStream("/" + schemaLocation);
            if( null == is ) {
                cat.fatal("Could not load schema xml. Perhaps not in classpath");
                throw new InvalidConfigurationException("YIF_SCHEMA_XML_NOT_FOUND", 
                        "Schema XML: "+ schemaLocation +" not found in classpath");
            }
            return new InputSource( new InputStreamReader(is, "UTF-8") );
        }
    };
    
    static {
        // Registers the cache under CACHE_NAME when the class loads, naming FFSchemaLoader as the
        // class that fills missing entries. This runs before getInstance can hand out an instance
        // for lookups.
        YFCCacheManagerHelper delegate = new YFCCacheManagerHelper(CACHE_NAME,50, FFSchemaLoader.class.getName());
        YFCCacheManager.getInstance().register(FFSchemaRepository.class.getName(), "Text Translator Schemas", delegate);
    }
    
    protected FFSchemaRepository()
    {
    }

    /**
     * Creates the single shared instance on first use; synchronized so concurrent first calls
     * cannot create two.
     */
    public static synchronized FFSchemaRepository getInstance()
    {
    	if(null == _instance) 
    	    _instance = new FFSchemaRepository();
    	return _instance;
    }
    
    public static class FFSchemaLoader extends YFCGenericCacheLoader
    {
        /**
         * Unpacks extraData in the exact order built in getValidatedSchema (context, loader,
         * location, type); changing the order on only one side breaks these casts.
         */
        protected Object load(Comparable key, Object extraData) throws Exception
        {
            Object[] params = (Object[])extraData;
            YFCDBContext ctx = (YFCDBContext)params[0];
            SchemaLoader loader = (SchemaLoader)params[1];
            String schemaLocation = (String)params[2];
            Integer schemaType = (Integer)params[3];
            return FFSchemaRepository.getInstance().getNewValidatedSchema(ctx, loader, schemaLocation, schemaType);
        }
    }
    
    
    public SchemaHolder getValidatedSchema(String schemaLocation, int schemaType)
                    throws InvalidConfigurationException, InvalidSchemaException, IOException, SAXException 
    {
        // Passes no context and no custom loader, so the schema is read by the classpath loader.
        return getValidatedSchema(null, null, schemaLocation, schemaType);
    }
    
    public SchemaHolder getValidatedSchema(YFCDBContext ctx, SchemaLoader customLoader, String schemaLocation, int schemaType)
                    throws InvalidConfigurationException, InvalidSchemaException, IOException, SAXException {
        // Exceptions of the declared types and runtime exceptions pass through unchanged; any
        // other exception raised by the cache is wrapped in YFCException.
        try {
            Object[] args = new Object[]{ ctx, customLoader, schemaLocation, schemaType };
            // With a custom loader the key is the location plus the loader's class, e.g.
            // "a.xml::class com.x.MyLoader". This keeps the same path loaded from the classpath
            // and from a custom source in separate entries.
            String key = (customLoader == null) ? schemaLocation : schemaLocation+"::"+customLoader.getClass();
            return (SchemaHolder) YFCGenericCacheLoader.getFromCache(CACHE_NAME, key, args);
        }
        catch(IOException e) { throw e; }
        catch(SAXException e) { throw e; }
        catch(InvalidSchemaException e) { throw e; }
        catch(InvalidConfigurationException e) { throw e; }
        catch(RuntimeException e) { throw e; }
        catch(Exception e) { throw new YFCException(e); }
    }
    
    private SchemaHolder getNewValidatedSchema(YFCDBContext ctx, SchemaLoader customLoader, String schemaLocation, int schemaType)
                    throws InvalidConfigurationException, InvalidSchemaException, IOException, SAXException
    {
        InputSchemaValidator validator = null;
        try {
            // Receiver validators are built with false, and sender validators take no argument. An
            // unknown type raises InvalidConfigurationException carrying the type number, and a
            // ParserConfigurationException from a constructor is converted the same way.
            switch( schemaType ) {
                case FFSchemaRepository.POSITIONAL_RECEIVER_SCHEMA:
                    validator = new InputSchemaValidator(false);
                    break;
                case FFSchemaRepository.DELIMITED_RECEIVER_SCHEMA:
                    validator = new DelimitedInputSchemaValidator(false);
                    break;
                case FFSchemaRepository.EDI_RECEIVER_SCHEMA:
                    validator = new EDIInputSchemaValidator(false);
                    break;
                case FFSchemaRepository.XML_RECEIVER_SCHEMA:
                    validator =null;
                    break;
                case FFSchemaRepository.POSITIONAL_SENDER_SCHEMA:
                    validator = new PositionalSendValidator();
                    break;
                case FFSchemaRepository.DELIMITED_SENDER_SCHEMA:
                    validator = new DelimitedSendValidator();
                    break;
                case FFSchemaRepository.XML_SENDER_SCHEMA:
                    validator=null;
                    break;
                default:
                    throw new InvalidConfigurationException("Unrecognized schema type", ""+schemaType);
            }
        } catch(ParserConfigurationException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        // Reached with null only for XML_RECEIVER_SCHEMA and XML_SENDER_SCHEMA, so no schema is
        // read or validated for them.
        if( validator == null )
            return null;
        return loadSchemaAndValidate(ctx, customLoader, validator, schemaLocation);
    }
  
    private SchemaHolder loadSchemaAndValidate(YFCDBContext ctx, SchemaLoader customLoader, InputSchemaValidator validator, String schemaLocation)
                    throws InvalidConfigurationException, InvalidSchemaException, IOException, SAXException
    {
        InputSource schemaSource = null;
        // The custom loader is tried first. If it returns null, as SchemaTemplateLoader does for
        // an unresolved path, the classpath loader is used, so a schema found by neither ends in
        // the YIF_SCHEMA_XML_NOT_FOUND error.
        if( customLoader != null )
            schemaSource = customLoader.load(ctx, schemaLocation);
        if( schemaSource == null)
            schemaSource = DEFAULT_LOADER.load(ctx, schemaLocation);
        // The holder is taken from the validator only after validate has processed the source.
        validator.validate(schemaSource);
        SchemaHolder schemaHolder = validator.getValidatedSchemaHolder();
        return schemaHolder;
    }
}
