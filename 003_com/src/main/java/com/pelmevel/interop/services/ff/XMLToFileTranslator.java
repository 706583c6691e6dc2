package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.ff.schema.FFSchemaRepository;
import com.pelmevel.interop.services.ff.schema.InvalidSchemaException;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The XML to file format converter
 */
public class XMLToFileTranslator extends YFCObject implements TranslatorInterface {
    private static final YFCLogCategory cat =
            YFCLogCategory.instance(XMLToFileTranslator.class.getName());

    private SchemaHolder _holder;
    private FFConfigurationDescriptor.SenderConfig _config;

    /**
     * Chosen by the schema type or the output format. All translation work is forwarded to it.
     */
    private XMLToFileTranslator _delegate;

    protected XMLToFileTranslator() {

    }

    /**
     * Constructor.
     *
     * @param schemaFileLocation The location or resource which holds
     *                           the schema
     */
    public XMLToFileTranslator(String schemaFileLocation, int schemaType)
            throws IOException {

        this (schemaFileLocation, schemaType, false);
    }

    public XMLToFileTranslator(String schemaFileLocation, int schemaType, boolean isSingleRoot)
    throws IOException {

        try {
            _holder = FFSchemaRepository.getInstance().
                    getValidatedSchema(schemaFileLocation, schemaType);

            // Type 4 gives positional output and type 6 gives XML output. Any other type is only
            // logged if it is not 5 and still gets a delimited translator.
            if (schemaType == FFSchemaRepository.POSITIONAL_SENDER_SCHEMA) {
                _delegate = new XMLToPositionalTranslator(_holder);
            } else if (schemaType == FFSchemaRepository.XML_SENDER_SCHEMA) {
                _delegate = new XMLToXMLTranslator(isSingleRoot);
            } else {
                cat.assertLog(schemaType == FFSchemaRepository.DELIMITED_SENDER_SCHEMA,
                        "The schema type has to be a delimited sender schema");
                _delegate = new XMLToDelimitedTranslator(_holder);
            }
        } catch (SAXException e) {
            throw new YFCException(e);
        } catch (InvalidSchemaException e) {
            throw new YFCException(e);
        }
    }

    public XMLToFileTranslator (FFConfigurationDescriptor.SenderConfig cfg) throws IOException{
        this._config = cfg;
        _holder = _config.getSchemaHolder();
        // Any output format other than positional and XML gives delimited output. A disable-root
        // value of exactly "Y" turns on single-root XML.
        if (_config.getOutputFileFormat() == FFConfigurationDescriptor.POSITIONAL_FILE_FORMAT)
            _delegate = new XMLToPositionalTranslator(_holder);
        else if (_config.getOutputFileFormat() == FFConfigurationDescriptor.XML_FILE_FORMAT)
            _delegate = new XMLToXMLTranslator("Y".equals(_config.getDisableRoot()));
        else
            _delegate = new XMLToDelimitedTranslator(this._holder);
    }

    /**
     * <p>Converts an XML to a formatted string.
     * based on the schema passed in the constructor.
     * </p>
     *
     * @param inDoc The XML to be converted.
     * @return The well-formatted string representing the XML.
     */
    public String translateToFileFormat(org.w3c.dom.Document inDoc) throws IOException {
        YFCElement rootElem = YFCDocument.getDocumentFor(inDoc).getDocumentElement();

        StringBuffer _recordBuffer = new StringBuffer();
        translate(rootElem, _recordBuffer);

        return _recordBuffer.toString();
    }

    /**
     * The base class handles no element itself. Element handling comes from the delegate.
     */
    public boolean transformationExistsForElement(YFCElement element) {
        return false;
    }

    /**
     * Template method translating an element and, if the delegate
     * is recursive, its children into file format records.
     *
     * @param element
     * @param _recordBuffer
     * @throws IOException
     */
    public void translate(YFCElement element, StringBuffer _recordBuffer)
            throws IOException {
        String record = null;
        // First translate the current element if the delegate handles it
        if (_delegate.transformationExistsForElement(element)) {
            record = _delegate.transformElementToRecord(element);
            writeRecordToBuffer(record, _recordBuffer);
        }

        Iterator it = element.getChildren();
        // Then translate the children if the delegate is recursive
        if (_delegate.isRecursive()) {
            while (it.hasNext()) {
                translate((YFCElement) it.next(), _recordBuffer);
            }
        }
    }

    public String transformElementToRecord(YFCElement element) {
        return null;
    }

    /**
     * The delimiter is written after every record, including the last one. For example, "A" and
     * "B" with newline delimiting give "A" newline "B" newline. Nothing is appended when there is
     * no schema holder.
     */
    private void writeRecordToBuffer(String record, StringBuffer _recordBuffer) {
        _recordBuffer.append(record);
        if (_holder != null) {
            // append the record delimiter
            if (_holder.getRecordDelimiterIsNewLine()) {
                _recordBuffer.append(System.getProperty("line.separator"));
            } else {
                _recordBuffer.append(_holder.getRecordDelimiter());
            }
        }
    }

    protected boolean isRecursive() {
        return true;
    }

    /**
     * Synchronized so that concurrent callers do not interleave on the shared delegate.
     * IOException is rethrown unchecked.
     */
    public synchronized Object translate(Object obj) {
       try {
            return translateToFileFormat((org.w3c.dom.Document) obj);
        } catch (IOException e) {
           throw new YFCException(e);
        }
    }

}
