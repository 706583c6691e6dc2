/*
 * Writes one resource tree as an import XML document into an in-memory buffer and passes it to an
 * import object. The constructor attaches an XML serializer to handlerOut, and doImport emits an
 * SI_RESOURCES root with namespace attributes and a resource-type element. Inside that, the imp
 * overloads recurse over the holder tree, putting attribute data on elements and nesting holders,
 * strings and blobs. saveResource then loads the buffer into an IImport, selects every offered
 * resource and finishes the import. Any failure surfaces as a YFCException tagged with the
 * resource type.
 */
package com.pelmevel.tools.ydk.config.ie.model;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.interfaces.IImport;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ie.IEProxy;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ImportIEEntity {

	private final YFCLogCategory cat = YFCLogCategory.instance(ImportIEEntity.class);

	/**
	 * Dumping the XML also needs the logger's verbose level.
	 */
	private static final boolean debugImportXmls = Utils.isTrue(System.getProperty("ImportXmlDebug"));

	private final IEResourceHolder resource;
	private final ConfigRuntimeParameters params;
	private final ContentHandler handler;
	/**
	 * Only ever appended to, so one doImport per instance keeps it a single document.
	 */
	private final ByteArrayOutputStream handlerOut;

	/**
	 * setOutputByteStream can throw IOException, which is wrapped so callers see an unchecked
	 * YFCException.
	 */
	public ImportIEEntity(ConfigRuntimeParameters params, IEResourceHolder resource) {
		try {
			this.params = params;
			this.resource = resource;
			handlerOut = new ByteArrayOutputStream();
			XMLSerializer ser = new XMLSerializer();
			ser.setOutputByteStream(handlerOut);
			handler = ser.asContentHandler();
		} catch (IOException e) {
			throw new YFCException(e);
		}
	}

	private void startElement(String tag, Attributes atts) throws SAXException {
		// The handler always gets an attributes object, so null becomes an empty one.
		if (atts == null) {
			handler.startElement("", tag, tag, new AttributesImpl());
		} else {
			handler.startElement("", tag, tag, atts);
		}
	}

	private void endElement(String tag) throws SAXException {
		handler.endElement("", tag, tag);
	}

	public void doImport() {
		try {
			handler.startDocument();
			AttributesImpl attrs = new AttributesImpl();
			// Namespaces are written as plain attributes, not through SAX prefix mapping.
			attrs.addAttribute("", "xmlns", "xmlns", "", "http://www.stercomm.com/SI/SI_IE_Resources");
			attrs.addAttribute("", "xmlns:xsi", "xmlns:xsi", "", "http://www.w3.org/2001/XMLSchema-instance");
			startElement("SI_RESOURCES", attrs);
			startElement(resource.getResourceType(), null);
			imp(resource);
			endElement(resource.getResourceType());
			endElement("SI_RESOURCES");
			handler.endDocument();
			saveResource();
		} catch (Exception e) {
			YFCException ex;
			// An existing YFCException is reused so its attributes survive; anything else is
			// wrapped before ResourceType is added.
			if (e instanceof YFCException) {
				ex = (YFCException) e;
			} else {
				ex = new YFCException(e);
			}
			ex.setAttribute("ResourceType",resource.getResourceType());
			throw ex;
		}
	}

	private void saveResource()  throws Exception {
		IImport imp = IEProxy.newImport();
		try {
			imp.setPassphrase(params.getSourcePassphrase());
			if (debugImportXmls && cat.isVerboseEnabled()) {
				// Reparsing uses the platform default charset and only feeds the verbose log.
				YFCDocument xmldoc = YFCDocument.getDocumentFor(new String(handlerOut.toByteArray()));
				cat.verbose("Importing XML");
				cat.verbose(xmldoc.toString());
			}
			// A false result is reported as a passphrase mismatch and stops the import.
			if (!imp.setImportXML(new ByteArrayInputStream(handlerOut.toByteArray()), params.getSourcePassphrase())) {
				String errorMsg = "Error: The decryption passphrase supplied does not match the encryption passphrase entered during export.  Secure data will not be handled properly.";
				throw new YFCException(errorMsg);
			}
			imp.doPrivateKeyCertImport(true);
			
			// select every resource of every type for import
			HashMap<?, ?> resourcesToImport = imp.getResourceTypesToImport();
			Iterator<?> resIter = resourcesToImport.keySet().iterator();
			String resourceName = null;
			while (resIter.hasNext()) {
				resourceName = resIter.next().toString();
				String[] names = imp.getImportResources(resourceName);
				// Types that offer no names (null) are left unselected; otherwise every offered
				// name is selected.
				if (names != null) {
					ArrayList<String> arrayOfNames = new ArrayList<String>();
					for (int j=0; j<names.length; j++) {
						arrayOfNames.add(names[j]);
					}
					imp.setImportResources(resourceName, arrayOfNames);
				}
			}
			imp.finishImport(true);
		} catch (Exception e) {
			// The report is printed on a best-effort basis; if printing fails, its trace is
			// printed and the original exception is still rethrown.
			try {
				System.err.println("Import failed");
				System.err.println(imp.getPlainTextReport());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			throw e;
		}
	}

	private void imp(IEResourceHolder holder) throws SAXException, IOException {
		// Attributes are gathered in a first pass because SAX takes them at element start;
		// children are then written in their original order.
		AttributesImpl atts = new AttributesImpl();
		List children = new ArrayList();
		Iterator resIter = holder.getResources();
		while (resIter.hasNext()) {
			BaseResourceData item = (BaseResourceData) resIter.next();
			if (item instanceof AttributeData) {
				AttributeData attribute = (AttributeData) item;
				atts.addAttribute("", attribute.getName(), attribute.getName(), "", attribute.getValue());				
			} else {
				children.add(item);
			}				
		}
		
		startElement(holder.getName(), atts);
		Iterator childIter = children.iterator();
		while (childIter.hasNext()) {
			BaseResourceData item = (BaseResourceData) childIter.next();
			if (item instanceof IEResourceHolder) {
				imp((IEResourceHolder) item);
			} else if (item instanceof StringData) {
				imp ((StringData) item);
				} else if (item instanceof BlobData) {
				imp((BlobData) item);
			} else {
				// Only holders, strings and blobs can be children; any other type aborts the
				// document.
				throw new IllegalStateException("Unexpected resource type: "+item.getClass());
			}
		}
		endElement(holder.getName());
	}

	private void imp(BlobData data) throws SAXException, IOException {
		// Reads the whole stream into memory in 2048-byte chunks before encoding.
		InputStream in = data.getInputStream(resource.getResourceType());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[2048];
		int len;
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
		String encoded = IEProxy.encodeBytesToString(out.toByteArray());

		// the encoded content is written after the SIB64ENCODE marker
		handler.characters("SIB64ENCODE".toCharArray(), 0, "SIB64ENCODE".length());
		handler.characters(encoded.toCharArray(), 0, encoded.length());		
	}

	private void imp(StringData data) throws SAXException {
		startElement(data.getName(), null);
		String value = data.getValue();
		// A null value is written as an empty element.
		if (value == null) {
			value = "";
		}
		handler.characters(value.toCharArray(), 0, value.length());
		endElement(data.getName());
	}
}
