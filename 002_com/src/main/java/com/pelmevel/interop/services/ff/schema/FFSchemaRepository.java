/*
 * Supplies validated flat-file schemas from a named cache, keyed by schema location plus the
 * custom loader's class. On a cache miss, the cache calls FFSchemaLoader.load with the argument
 * array that getValidatedSchema builds. That loader unpacks the array and calls
 * getNewValidatedSchema on the singleton, which picks a validator from the type code.
 * loadSchemaAndValidate then reads the schema through the custom loader, falls back to the
 * classpath loader, and returns the holder that the validator filled. The static initializer
 * registers the cache and creates the classpath loader before any lookup can run.
 */
package com.pelmevel.interop.services.ff.schema;

import com.ibm.sterling.G11N;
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

public class FFSchemaRepository {

    private static YFCLogCategory cat = YFCLogCategory.instance(FFSchemaRepository.class.getName());

    private static FFSchemaRepository _instance = null;

    public static final String CACHE_NAME = "FFSchemaRepository";

    /**
     * Type codes understood by getNewValidatedSchema: receivers use 0 to 3 and senders use 4 to 6.
     * Any other value is rejected there.
     */
    public static final int POSITIONAL_RECEIVER_SCHEMA = 0;
    public static final int DELIMITED_RECEIVER_SCHEMA = 1;
    public static final int EDI_RECEIVER_SCHEMA = 2;
    public static final int XML_RECEIVER_SCHEMA = 3;

    public static final int POSITIONAL_SENDER_SCHEMA = 4;
    public static final int DELIMITED_SENDER_SCHEMA = 5;
    public static final int XML_SENDER_SCHEMA = 6;

    static {
        // The helper gets FFSchemaLoader's class name, so misses in the cache named CACHE_NAME are
        // filled through FFSchemaLoader.load.
        YFCCacheManagerHelper delegate = new YFCCacheManagerHelper(CACHE_NAME, 50, FFSchemaLoader.class.getName());
        YFCCacheManager.getInstance().register(FFSchemaRepository.class.getName(), "Text Translator Schemas", delegate);
        // A blank static final field must be assigned in a static initializer, which is why
        // DEFAULT_LOADER is set here even though it is declared further down.
        DEFAULT_LOADER = new SchemaLoader() {

            public InputSource load(YFCDBContext ctx, String schemaLocation) throws IOException, SAXException {
                // The leading slash makes the path absolute on the classpath, so "schemas/a.xml"
                // is looked up as "/schemas/a.xml".
                InputStream is = FFSchemaRepository.class.getResourceAsStream("/" + schemaLocation);

                // A missing resource throws instead of returning null, so loadSchemaAndValidate
                // never passes a null source to a validator.
                if (null == is) {
                    FFSchemaRepository.cat.fatal(G11N.getString("resources/afc", "Could not load schema xml. Perhaps not in classpath"));
                    throw new InvalidConfigurationException("YIF_SCHEMA_XML_NOT_FOUND", "Schema XML: " + schemaLocation + " not found in classpath");
                } else {
                    // Because the InputSource wraps a Reader, the bytes are decoded as UTF-8 and
                    // any encoding in the XML declaration is not used.
                    return new InputSource(new InputStreamReader(is, "UTF-8"));
                }
            }

        };

    }

    protected FFSchemaRepository() {
    }

    public static synchronized FFSchemaRepository getInstance() {
        if (null == _instance) {
            _instance = new FFSchemaRepository();
        }
        return _instance;
    }
    
    private static final SchemaLoader DEFAULT_LOADER;
    
    
    public static class FFSchemaLoader extends YFCGenericCacheLoader {

        /**
         * extraData must be the four-element array from getValidatedSchema, in the order context,
         * custom loader, location, type code. A different order fails the casts.
         */
        protected Object load(Comparable key, Object extraData) throws Exception {
            Object[] params = (Object[]) extraData;
            
            YFCDBContext ctx = (YFCDBContext)params[0];
            SchemaLoader customLoader = (SchemaLoader)params[1];
            
            String schemaName = (String)params[2];
            Integer schemaType = (Integer)params[3];
            
            return FFSchemaRepository.getInstance().getNewValidatedSchema(ctx, customLoader, schemaName, schemaType);
        }
        
    }

    public SchemaHolder getValidatedSchema(String schemaLocation, int schemaType) throws InvalidConfigurationException, InvalidSchemaException,
            IOException, SAXException {
        // With no context and no custom loader, the cache key is the location alone and only the
        // classpath loader is used.
        return getValidatedSchema(null, null, schemaLocation, schemaType);
    }
    
    public SchemaHolder getValidatedSchema(YFCDBContext ctx, SchemaLoader customLoader, String schemaLocation, int schemaType) throws InvalidConfigurationException, InvalidSchemaException,
    IOException, SAXException {
        try {
            Object[] args = { ctx, customLoader, schemaLocation, schemaType };
            // The key adds the loader's class, so "a.xml" and "a.xml::class com.x.MyLoader" are
            // separate entries. Two loader instances of the same class share one entry, and the
            // context is not part of the key.
            String key = (customLoader == null ? schemaLocation : schemaLocation + "::" + customLoader.getClass());
            return (SchemaHolder) YFCGenericCacheLoader.getFromCache(CACHE_NAME, key, args);
        } catch (IOException e) {
           throw e;
        } catch (SAXException e) {
           throw e;
        } catch (InvalidSchemaException e) { throw e; }
          catch (InvalidConfigurationException e) {
            throw e;
        }
          catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new YFCException (e);
        }

    }

    private SchemaHolder getNewValidatedSchema(YFCDBContext ctx, SchemaLoader customLoader, String schemaLocation, int schemaType) throws InvalidConfigurationException,
            InvalidSchemaException, IOException, SAXException {

        InputSchemaValidator validator = null;
        try {
            // Each receiver validator is built with false, which selects the XSD resolver in
            // InputSchemaValidator.
            switch (schemaType) {
            case POSITIONAL_RECEIVER_SCHEMA:
                validator = new InputSchemaValidator(false);
                break;
            case DELIMITED_RECEIVER_SCHEMA:
                validator = new DelimitedInputSchemaValidator(false);
                break;
            case EDI_RECEIVER_SCHEMA:
                validator = new EDIInputSchemaValidator(false);
                break;
            case POSITIONAL_SENDER_SCHEMA:
                validator = new PositionalSendValidator();
                break;
            case DELIMITED_SENDER_SCHEMA:
                validator = new DelimitedSendValidator();
                break;
            case XML_SENDER_SCHEMA:
            // XML schemas get no validator, so the method returns null for them.
            case XML_RECEIVER_SCHEMA:
                validator = null;
                break;
            default:
                // An unknown code, such as 7, fails here, and the message carries the number.
                throw new InvalidConfigurationException("Unrecognized schema type", "" + schemaType);
            }

        } catch (ParserConfigurationException e) {
            // Validator constructors can throw ParserConfigurationException, so this reports a
            // broken parser setup as a configuration error.
            throw new InvalidConfigurationException(e.getMessage());
        }

        if (validator == null) {
            return null;
        } else {
            return loadSchemaAndValidate(ctx, customLoader, validator, schemaLocation);
        }
    }

    
    private SchemaHolder loadSchemaAndValidate(YFCDBContext ctx, SchemaLoader customLoader, InputSchemaValidator validator, String schemaLocation) throws InvalidConfigurationException,InvalidSchemaException,IOException,SAXException {
        InputSource schemaSource = null;
        // The custom loader is tried first. If it returns null, the classpath loader is used
        // instead.
        if (customLoader != null) {
            schemaSource = customLoader.load(ctx, schemaLocation);
        }
        
        if (schemaSource == null) {
            schemaSource = DEFAULT_LOADER.load(ctx, schemaLocation);
        }

        // Each call builds a new validator, so the holder returned belongs to this lookup alone.
        validator.validate(schemaSource);
        SchemaHolder schemaHolder = validator.getValidatedSchemaHolder();
 
        return schemaHolder;
    }
    
    
    

}
