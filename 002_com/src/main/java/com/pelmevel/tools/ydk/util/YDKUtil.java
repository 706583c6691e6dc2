package com.pelmevel.tools.ydk.util;

import com.ibm.icu.util.UResourceBundle;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class YDKUtil {
	private static final YFCLogCategory cat = YFCLogCategory.instance(YDKUtil.class);

	private YDKUtil() {
	}

	/**
	 * Creates and returns a new instance of YDKUtil.
	 */
	public static YDKUtil getInstance() {
		return new YDKUtil();
	}

	/**
	 * Returns the XMLReader used to parse the XML.
	 */
	public XMLReader getXMLReader() {
		try {
			XMLReader parser;
			try {
				parser = XMLReaderFactory.createXMLReader();
			}
			catch (SAXException e) {
				// Falls back to the Xerces parser class when the default SAX reader cannot be
				// created.
				parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			}
			return parser;
		}
		catch (YFCException e) {
			// Rethrows YFCException unchanged so it is not wrapped twice.
			throw e;
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Returns the parse exception for the specified exception, as well as the
	 * file name, line number and column number if applicable.
	 */
	public YFCException getException(Exception e, File f) {
		YFCException ret;

		// An existing YFCException is reused and gets the attributes added to it rather than to a
		// new wrapper.
		if (e instanceof YFCException) {
			ret = (YFCException) e;
		} else {
			ret = new YFCException(e);
		}

		if (f != null) {
			ret.setAttribute("FileName", f.getAbsolutePath());
		}

		if (e instanceof SAXParseException) {
			// Line and column are stored as strings because setAttribute is given text values
			// here.
			ret.setAttribute("LineNumber", "" + ((SAXParseException) e).getLineNumber());
			ret.setAttribute("ColumnNumber", "" + ((SAXParseException) e).getColumnNumber());
		}

		return ret;
	}

	/**
	 * Simple SAX parsing of the file through the given callback; the XML is
	 * not validated against XSDs.
	 */
	public void parse(File f, YDKSAXHandler.Callback callback) {
		try {
			XMLReader parser = getXMLReader();
			// External entities are not resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			YDKSAXHandler handler = new YDKSAXHandler(callback);

			parser.setContentHandler(handler);
			InputStream in = new BufferedInputStream(new FileInputStream(f));
			parser.parse(new InputSource(in));
			// The stream is closed only on success; when parsing throws, the exception is
			// converted without closing it.
			in.close();
		}
		catch (Exception e) {
			throw getException(e, f);
		}
	}

	/**
	 * Parses the file with the given document builder and returns the
	 * resulting document.
	 */
	public YFCDocument parse(File file, DocumentBuilder builder) {
		try {
			Document doc = builder.parse(file);
			return YFCDocument.getDocumentFor(doc);
		}
		catch (Exception e) {
			throw getException(e, file);
		}
	}

	/**
	 * Returns the document builder with validation based on XSDs. It is based on 
	 * the xmlId provided.
	 */
	public DocumentBuilder getValidatingDocumentBuilder(final String xmlId,
						final InputStreamResolver resolver) {
		try {
			DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
			bf.setValidating(true);
			bf.setNamespaceAware(true);
			// External entities are not resolved
			bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Both schema attributes are Xerces-specific, so newInstance must return a
			// Xerces-based factory or these calls throw and the error is converted.
			bf.setAttribute("http://apache.org/xml/features/validation/schema",
				Boolean.TRUE);
			bf.setAttribute(
				"http://apache.org/xml/features/validation/schema-full-checking",
				Boolean.TRUE);
			// The schema location is set to xmlId, and the resolver below returns the stream from
			// resolver for that same id.
			bf.setAttribute(
				"http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation",
				xmlId);
			DocumentBuilder builder = bf.newDocumentBuilder();
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId,
								 String systemId) throws SAXException, IOException {
					// The match is on suffix, so any public or system id ending with xmlId goes to
					// the resolver.
					if ((publicId != null && publicId.endsWith(xmlId)) 
									||
								(systemId != null && systemId.endsWith(xmlId))
						) {
											
						return new InputSource(resolver.resolve());						
					}
					cat.debug("Unknown entity " + publicId + "||" + systemId);
					// Returning null leaves resolution to the parser's default behavior.
					return null;
				}
			});

			builder.setErrorHandler(new ErrorHandler() {
				private String getMessage(SAXParseException e) {
					return e.getLineNumber() + ","
						+ e.getColumnNumber() + ": "
						+ e.getMessage();
				}
				public void error(SAXParseException e) throws SAXException {
					cat.error(getMessage(e));
					// Errors are rethrown so validation failures stop the parse; warnings are only
					// logged.
					throw e;
				}
				public void fatalError(SAXParseException e) throws SAXException {
					cat.fatal(getMessage(e));
					throw e;
				}
				public void warning(SAXParseException e) throws SAXException {
					cat.warn(e);
				}
			});
			return builder;
		}
		catch (Exception e) {
			// No file exists yet at this point, so the exception carries no FileName.
			throw getException(e, null);
		}
	}

	/**
	 * This is an interface that supplies the input stream for the entity
	 * matching the xmlId.
	 */
	public interface InputStreamResolver {
		/**
		 * Opens the input stream returned for the resolved entity.
		 */
		public InputStream resolve() throws IOException;
	}
	
	/**
	 * Returns the text '<base text> - <number> differences', using the singular
	 * word when the number of differences is one.
	 * @param baseText The base string to which the suffix is appended. If the 
	 * input <code>baseText</code> already contains ' - ' after its first character,
	 * it is cut off there before the suffix is appended.
	 * Example : if <code>basetext</code> is 'Processing: dom10_60'
	 * <br/>and number of differences is 2, the text 'Processing: dom10_60 - 2 differences' is returned
	 * @param numDiffs The number of differences
	 * @return the base text with the differences suffix
	 */
	public static String getDifferencesText(String baseText, int numDiffs) {
		String suffix = " - " + numDiffs + " " +
			(numDiffs == 1 ? getStringFromBundles("difference")
				: getStringFromBundles("differences"));

		// The check is for greater than zero so a " - " at the very start is not treated as an
		// earlier suffix; "Run - 3 differences" with 2 becomes "Run - 2 differences".
		int existing = baseText.indexOf(" - ");
		if (existing > 0) {			
			return baseText.substring(0, existing) + suffix;
		}
		
		return baseText + suffix;
	}

	/**
	 * Bundles are searched in the order they were added, and the list is shared across the whole
	 * class.
	 */
	private static ArrayList<UResourceBundle> bundleList = new ArrayList<UResourceBundle>();

	public static void addResourceBundle(UResourceBundle bundle) {
		bundleList.add(bundle);
	}

	public static String getStringFromBundles(String messageTitle) {
		Object retVal = null;

		Iterator i = bundleList.iterator();
		while (i.hasNext()) {
			UResourceBundle rs = (UResourceBundle) i.next();
			try {
				// A bundle that lacks the key throws MissingResourceException, which moves the
				// search on to the next bundle.
				retVal = rs.getObject(messageTitle);

				if (retVal != null) {
					break;
				}
			} catch (MissingResourceException ex) {
				YFCCommon.noop();
			}
		}

		if (retVal == null) {
			// With no bundle holding the key, the key text itself is returned.
			return messageTitle;
		} else {
			return (String) retVal;
		}
	}
}
