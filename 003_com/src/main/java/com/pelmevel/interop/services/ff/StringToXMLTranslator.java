/*
 * Turns one text record into an XML DOM document, with the parsing style fixed at construction
 * from the schema type. The constructor fetches a validated schema from the shared repository.
 * Positional and delimited receiver schemas get a subclass instance built over that schema as the
 * delegate, while XML input is parsed directly. translate casts its argument to String and
 * forwards it to transformRecord. The inner observer listens to scan and parse events, keeps the
 * first reported error and can later turn it into an exception.
 */
package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.ff.parser.ParseEvents;
import com.pelmevel.interop.services.ff.parser.ScanEvents;
import com.pelmevel.interop.services.ff.schema.FFSchemaRepository;
import com.pelmevel.interop.services.ff.schema.InvalidSchemaException;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.interop.services.ff.schema.SchemaLoader;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The file to XML format converter
 */
public class StringToXMLTranslator  implements TranslatorInterface{
    private static YFCLogCategory _cat = YFCLogCategory.instance(StringToXMLTranslator.class);

    /**
     * Null for the XML schema type and for instances made with the protected constructor;
     * transformRecord then parses the record as XML itself.
     */
    StringToXMLTranslator _delegate;

    /**
     * Leaves _delegate null, so an instance built this way parses records as XML in
     * transformRecord unless a subclass overrides that method.
     */
    protected StringToXMLTranslator() {
    }

    /**
     * Constructor.
     * @param schemaFileLocation The location or resource which holds
     * the schema
     */
    public StringToXMLTranslator(String schemaFileLocation, int schemaType)
            throws IOException {
            // Loads the schema with no DB context and no custom loader.
            this(null, null, schemaFileLocation, schemaType);
    }

    /**
     * Constructor, loading the schema within the given DB context.
     * @param ctx The DB Context to be used
     * @param schemaFileLocation The location or resource which holds
     *  the schema
     */
    public StringToXMLTranslator(YFCDBContext ctx,
                                 SchemaLoader customLoader,
                                 String schemaFileLocation,
                                 int schemaType)
            throws IOException {
        // SAX and invalid-schema failures are rewrapped as YFCException, which this constructor
        // can throw without declaring it, so callers see only IOException in the signature.
        try {
            // The schema is fetched and validated before the type is checked, so an unsupported
            // type still costs a repository lookup before it is rejected.
            SchemaHolder schemaHolder = FFSchemaRepository.getInstance().
                    getValidatedSchema(ctx, customLoader,
                                   schemaFileLocation, schemaType);
            if (schemaType == FFSchemaRepository.POSITIONAL_RECEIVER_SCHEMA) {
                _delegate = new PositionalToXMLTranslator(schemaHolder);
            } else if (schemaType == FFSchemaRepository.DELIMITED_RECEIVER_SCHEMA) {
                _delegate = new DelimitedToXMLTranslator(schemaHolder);
            } else if (schemaType == FFSchemaRepository.XML_RECEIVER_SCHEMA) {
                // XML input needs no delegate
                _delegate = null;
            } else {
                // Sender schema codes and any other value land here.
                throw new IllegalArgumentException("Unsupported Type: " +
                        schemaType);
            }
        } catch (SAXException e) {
            throw new YFCException(e);
        } catch (InvalidSchemaException e) {
            throw new YFCException(e);
        }
    }

    /**
     * <p>Converts a string to its XML representation
     *    based on the schema passed in the constructor.
     * </p>
     * @param record The string to be converted.
     * @return The formatted XML Document representing
     * the record.
     */
    public org.w3c.dom.Document transformRecord(String record) {

        // A delegate does the parsing when present; otherwise the record text itself must be
        // well-formed XML.
        if (_delegate != null)
            return _delegate.transformRecord(record);
        else
            return YFCDocument.getDocumentFor(record).getDocument();
    }

    public Object translate(Object obj) {
       // A non-String argument fails with ClassCastException.
       return transformRecord((String) obj);
    }




    /**
     * Collects errors reported by observed scanners and parsers so a caller can check for failure
     * after parsing ends.
     */
    class InvalidRecordObserver implements java.util.Observer {

        private String errorCode = null;
        private String errorMessage = null;

        public void update(Observable o, Object arg) {
            if (arg instanceof ScanEvents.ScanErrorUpdate) {
                ScanEvents.ScanErrorUpdate evt =
                        (ScanEvents.ScanErrorUpdate) arg;
                // The first error wins: later scan or parse errors are logged nowhere and don't
                // replace the stored code and message.
                if (this.errorCode == null) {
                    _cat.error(evt.getErrorCode());
                    _cat.error(evt.getErrorDescription());
                    _cat.error(evt.getCurrentData());
                    errorCode = evt.getErrorCode();
                    errorMessage = evt.getErrorDescription();
                }

            }
            if (arg instanceof ParseEvents.InvalidContentFoundEvent) {
                ParseEvents.InvalidContentFoundEvent evt =
                        (ParseEvents.InvalidContentFoundEvent) arg;
                if (this.errorCode == null) {
                    _cat.error(evt.getErrorCode());
                    _cat.error(evt.getErrorDescription());
                    errorCode = evt.getErrorCode();
                    errorMessage = evt.getErrorDescription();
                }

            }

            // Skipped records are only logged at debug level and never set an error.
            if (arg instanceof ScanEvents.RecordSkipEvent) {
                ScanEvents.RecordSkipEvent evt = (ScanEvents.RecordSkipEvent) arg;
                if (!YFCCommon.isVoid(evt.getCurrentData()))
                    _cat.debug("SKIPPED:" + evt.getCurrentData());
            }
        }

        public boolean hasException() {
            return (this.errorCode != null);
        }

        /**
         * Returns null when no error was recorded, so check hasException first or test for null.
         */
        public YFCException getException() {
            YFCException ex = null;
            if (this.errorCode != null) {
                ex = new YFCException(this.errorCode, this.errorMessage);
            }
            return ex;
        }
    }
}
