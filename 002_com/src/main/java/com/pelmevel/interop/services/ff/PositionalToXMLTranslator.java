/*
 * Converts one positional record held in a string into an XML DOM, using the same scanner, content
 * validator and record parser chain as the file receiver. The root element and header record names
 * are read from the schema once, at construction. Unlike the receiver, the parser must fully match
 * the record. Any error reported by the scanner or parser is turned into an exception, so a caller
 * never gets a document for an invalid record.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.cm.ContentValidator;
import com.pelmevel.interop.services.ff.parser.FFByteInputStream;
import com.pelmevel.interop.services.ff.parser.FFParseException;
import com.pelmevel.interop.services.ff.parser.FFRecordParser;
import com.pelmevel.interop.services.ff.parser.PositionalRecordScanner;
import com.pelmevel.interop.services.ff.parser.RecordScanner;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Utility class to translate "records" in positional format into their equivalent XML representation.
**/
public class PositionalToXMLTranslator extends StringToXMLTranslator {

    YFCLogCategory cat = YFCLogCategory.instance(PositionalToXMLTranslator.class);
    private SchemaHolder _holder;
    private String _rootElementName;
    private String _headerElementName;

    /**
     * The names come from the schema's Root element: its Name attribute, and the RecordName
     * attribute of its Header child.
     */
    PositionalToXMLTranslator(SchemaHolder holder) {
        _holder = holder;
        _rootElementName = _holder.schemaElement.getChildElement("Root").getAttribute("Name");
        _headerElementName = _holder.schemaElement.getChildElement("Root")
                .getChildElement("Header").getAttribute("RecordName");
    }

    /**
     * Returns the XML DOM equivalent of the input record that is passed as a string. This method is supposed to be called
     * in a situation where the input "String" represents a valid positional file record.
     */
    public Document transformRecord(String record) {
        // The same encoding is given to the stream and to the scanner, so the string's bytes are
        // decoded as they were encoded.
        FFByteInputStream ffb = new FFByteInputStream(record, "UTF-8");
        return processStream(ffb, "UTF-8", _rootElementName, _headerElementName);
    }

    private Document processStream(final FFByteInputStream ffb, final String encoding, final String rootElementName,
            final String headerElementName) {
        Document outputDoc = null;
        try {
            // kick off the parsing
            RecordScanner scanner = new PositionalRecordScanner(ffb, encoding, _holder);
            ContentValidator cv = new ContentValidator();
            cv.setContentModel(_holder.node);

            FFRecordParser parser = new FFRecordParser(scanner, cv, _holder.recordMap, rootElementName, headerElementName,
                    1);
            // Full-match mode is turned on here, unlike in the file receiver.
            parser.setRequireFullMatch(true);
            // One observer listens to both the scanner and the parser, and only one parseFile call
            // is made, so only the first document produced from the record is returned.
            InvalidRecordObserver errorObserver = new InvalidRecordObserver();
            parser.addObserver(errorObserver);
            scanner.addObserver(errorObserver);
            
            outputDoc = parser.parseFile();
            if (errorObserver.hasException()) {
                // An error reported during the parse is rethrown, even though parseFile returned
                // normally.
                throw errorObserver.getException();
            }
            cat.assertLog(outputDoc != null, "Output from text translation must not be null");
        } catch (FFParseException e) {
            // Each failure is logged, then rethrown wrapped in YFCException.
            cat.fatal(G11N.getString("resources/afc", "FFParseException while parsing"), e);
            throw new YFCException(e);
        } catch (IOException e) {
            cat.fatal(G11N.getString("resources/afc", "IO Exception while parsing"), e);
            throw new YFCException(e);
        } finally {
            // The stream is closed on every path, and a close failure is only logged, so it cannot
            // replace the result or the original exception.
            try {
                if (null != ffb)
                    ffb.close();
            } catch (IOException e) {
                cat.fatal(G11N.getString("resources/afc", "Could not close working file"), e);
            }
        }
        return outputDoc;
    }
}
