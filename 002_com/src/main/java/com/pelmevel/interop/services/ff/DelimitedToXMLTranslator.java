/*
 * Converts one text record into a DOM document. A record that already carries an XML declaration
 * is parsed directly; any other record runs through the delimited scanner and the record parser
 * with the translator's schema. Root and header names are read once from the schema's Root element
 * at construction. Parse and IO failures reach the caller as an unchecked YFCException.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.cm.ContentValidator;
import com.pelmevel.interop.services.ff.parser.DelimitedRecordScanner;
import com.pelmevel.interop.services.ff.parser.FFParseException;
import com.pelmevel.interop.services.ff.parser.FFRecordParser;
import com.pelmevel.interop.services.ff.parser.RecordScanner;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.w3c.dom.Document;

public class DelimitedToXMLTranslator extends StringToXMLTranslator {
    YFCLogCategory cat = YFCLogCategory.instance(DelimitedToXMLTranslator.class);

    private SchemaHolder _holder;
    private String _rootElementName;
    private String _headerElementName;

    DelimitedToXMLTranslator(SchemaHolder holder) {
        _holder = holder;
        _rootElementName = _holder.schemaElement.getChildElement("Root").getAttribute("Name");
        _headerElementName = _holder.schemaElement.getChildElement("Root").getChildElement("Header").getAttribute("RecordName");
    }

    public Document transformRecord(String record) {
    	// The test looks for the declaration prefix with an encoding attribute anywhere in the
    	// string. XML without that prefix still goes through the delimited parser.
    	if (record != null && record.indexOf("<?xml version=\"1.0\" encoding=\"") > -1) {
    		return YFCDocument.getDocumentFor(record).getDocument();
    	} else {
	    	return processStream(new StringReader(record), _rootElementName, _headerElementName);
    	}
    }

    private Document processStream(
      Reader reader,
      String rootElementName,
      String headerElementName
    ) {
        Document outputDoc = null;
        try {
            RecordScanner scanner = new DelimitedRecordScanner(_holder,reader);
            ContentValidator cv = new ContentValidator();
            cv.setContentModel(_holder.node);
            FFRecordParser parser = new FFRecordParser(
              scanner, cv,
              _holder.recordMap,
              rootElementName,
              headerElementName,
              1);
            parser.setRequireFullMatch(true);
            // One observer listens to both the scanner and the parser and keeps any error it sees
            // for rethrowing after the parse.
            InvalidRecordObserver errorObserver = new InvalidRecordObserver();
            parser.addObserver(errorObserver);
            scanner.addObserver(errorObserver);

            // Only the first document that parseFile returns is used, and any input after it is
            // not parsed.
            outputDoc = parser.parseFile();
            // Errors the observer stored during parsing are rethrown here, so a record with errors
            // does not return a document.
            if (errorObserver.hasException())
                throw errorObserver.getException();

            cat.assertLog(outputDoc != null,
              "Output from text translation must not be null");
        }
        catch (FFParseException e) {
            cat.fatal(G11N.getString("resources/afc",
              "FFParseException while parsing"), e);
            // Wrapped so that callers receive an unchecked YFCException, since transformRecord
            // declares no checked exceptions.
            throw new YFCException(e);
        }
        catch (IOException e) {
            cat.fatal(G11N.getString("resources/afc",
              "IO Exception while parsing"), e);
            throw new YFCException(e);
        }
        finally {
            try {
                // The reader is closed on every path, and a failure to close it is only logged.
                if (null != reader)
                    reader.close();
            }
            catch (IOException e) {
                cat.fatal(G11N.getString("resources/afc",
                  "Could not close working file"), e);
            }
        }
        return outputDoc;
    }
}
