package com.pelmevel.yfs.japi;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The exception the APIs throw. Its message is an error document,
 * &lt;Errors&gt;&lt;Error ErrorCode="" ErrorDescription="" ErrorRelatedMoreInfo=""/&gt;&lt;/Errors&gt;,
 * as YFCException.getXMLErrorBuf() writes it; the code and description are read from the first
 * Error element. A message that is not such a document (plain text, or a bare error code) stands
 * for both the code and the description of one error.
 * <p>
 * When the YFSExceptionIdGenerator asks for it, each exception gets a unique id (getUIDKey), shown
 * in the description as [UniqueExceptionId='id'] or in the XML as ErrorUniqueExceptionId.
 */
public class YFSException extends RuntimeException {

	private static final String ERROR_CODE = "ErrorCode";
	private static final String ERROR_DESCRIPTION = "ErrorDescription";
	private static final String ERROR_MESSAGE = "ErrorRelatedMoreInfo";
	private static final String ERROR_UNIQUE_ID = "ErrorUniqueExceptionId";

	private Document errorDoc;
	private String uidKey;

	public YFSException() {
		// Empty code, description and more-info still give one Error element, so the getters
		// return empty strings, not null.
		this("", "", "");
	}

	public YFSException(String message) {
		super(message);
		// An Errors or Error document becomes the error document; the raw text passed to super is
		// the fallback for getMessage.
		errorDoc = parse(message);
		if (errorDoc == null) {
			// Plain text stands for both fields, e.g. "Not found" gives ErrorCode="Not found" and
			// ErrorDescription="Not found".
			errorDoc = newErrorDoc(message, message, "");
		}
		assignUniqueId();
	}

	public YFSException(String errorCode, String errorDescription, String errorRelatedMoreInfo) {
		// The description is the raw message, used when the document cannot be serialized.
		super(errorDescription);
		errorDoc = newErrorDoc(errorCode, errorDescription, errorRelatedMoreInfo);
		assignUniqueId();
	}

	/**
	 * The error document as XML text.
	 */
	public String getMessage() {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(errorDoc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			// Serializing failed, so the constructor's text is returned: the message, or the
			// description.
			return super.getMessage();
		}
	}

	public String getErrorCode() {
		Element err = getFirstError();
		// null only when a parsed document has no Error element; a missing attribute reads as "".
		return err == null ? null : err.getAttribute(ERROR_CODE);
	}

	public String getErrorDescription() {
		Element err = getFirstError();
		return err == null ? null : err.getAttribute(ERROR_DESCRIPTION);
	}

	/**
	 * Replaces the whole description, including any [UniqueExceptionId='...'] suffix added in the
	 * constructor.
	 */
	public void setErrorDescription(String errorDescription) {
		Element err = getFirstError();
		if (err != null) {
			err.setAttribute(ERROR_DESCRIPTION, errorDescription == null ? "" : errorDescription);
		}
	}

	/**
	 * Sets an extra attribute on the first error as an Attribute child (Name, Value), the form
	 * YFCException writes; a second call with the same name replaces the value.
	 */
	public void setAttribute(String name, String value) {
		Element err = getFirstError();
		if (err == null) {
			return;
		}
		Element attr = null;
		// getElementsByTagName searches all descendants of the Error, not only its direct
		// children.
		NodeList nl = err.getElementsByTagName("Attribute");
		for (int i = 0; i < nl.getLength() && attr == null; i++) {
			// name must not be null; the first Attribute with this name is the one updated.
			if (name.equals(((Element) nl.item(i)).getAttribute("Name"))) {
				attr = (Element) nl.item(i);
			}
		}
		if (attr == null) {
			attr = errorDoc.createElement("Attribute");
			attr.setAttribute("Name", name);
			err.appendChild(attr);
		}
		attr.setAttribute("Value", value == null ? "" : value);
	}

	/**
	 * The unique id of this exception, or null when ids are not appended.
	 */
	public String getUIDKey() {
		return uidKey;
	}

	private void assignUniqueId() {
		YFSExceptionIdGenerator gen;
		try {
			gen = YFSExceptionIdGenerator.getInstance();
		} catch (RuntimeException e) {
			// Without a generator the exception still carries its errors, only without an id.
			return;
		}
		if (!gen.appendUniqueExceptionId()) {
			return;
		}
		// The key is kept even when the document has no Error element to show it in.
		uidKey = gen.generateKey();
		Element err = getFirstError();
		if (err == null) {
			return;
		}
		if (gen.addUniqueExceptionIdToDesc()) {
			// E.g. description "Bad input" with id K1 becomes "Bad input[UniqueExceptionId='K1']".
			err.setAttribute(ERROR_DESCRIPTION, err.getAttribute(ERROR_DESCRIPTION) + "[UniqueExceptionId='" + uidKey + "']");
		}
		if (gen.addUniqueExceptionIdToXml()) {
			err.setAttribute(ERROR_UNIQUE_ID, uidKey);
		}
	}

	private Element getFirstError() {
		// Searches the whole document, so a parsed document whose root is itself Error is found
		// too.
		NodeList nl = errorDoc.getElementsByTagName("Error");
		return nl.getLength() == 0 ? null : (Element) nl.item(0);
	}

	private static Document newErrorDoc(String errorCode, String errorDescription, String moreInfo) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("Errors");
			doc.appendChild(root);
			Element err = doc.createElement("Error");
			// null arguments are stored as "" so the attributes are always present.
			err.setAttribute(ERROR_CODE, errorCode == null ? "" : errorCode);
			err.setAttribute(ERROR_DESCRIPTION, errorDescription == null ? "" : errorDescription);
			err.setAttribute(ERROR_MESSAGE, moreInfo == null ? "" : moreInfo);
			root.appendChild(err);
			return doc;
		} catch (Exception e) {
			// Unchecked, so the constructors need no throws clause; a parser setup failure fails
			// the constructor.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The error document the message holds, or null if the message is not XML with an Errors or
	 * Error root.
	 */
	private static Document parse(String message) {
		// Only text that starts with '<' after trimming is parsed; anything else is plain text.
		if (message == null || !message.trim().startsWith("<")) {
			return null;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(message)));
			String root = doc.getDocumentElement().getTagName();
			// Other well-formed XML, e.g. <Order/>, is treated as plain text, as is malformed XML
			// below.
			return ("Errors".equals(root) || "Error".equals(root)) ? doc : null;
		} catch (Exception e) {
			return null;
		}
	}
}
