package com.pelmevel.integration.adapter;

import com.pelmevel.util.YFCXSLTransformerImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

/**
 * Runs the inbound or outbound XSL of an adapter transaction on its pipeline document. The XSL
 * is looked up on the class path first, then as a URL, then as a file.
 */
public class AdapterXslHelper {

	public static Document execTransform(Document pipelineXml, String xslUrl) throws AdapterException {
		InputStream xsl = null;
		try {
			// Class path lookups here start at the root, so a leading slash is added when it is
			// missing.
			xsl = AdapterXslHelper.class.getResourceAsStream(xslUrl.startsWith("/") ? xslUrl : "/" + xslUrl);
			if (null == xsl) {
				// A colon past index 1 marks a URL scheme; a drive path like C:\x.xsl has its
				// colon at 1 and is opened as a file.
				xsl = xslUrl.indexOf(':') > 1 ? new URL(xslUrl).openStream() : new FileInputStream(xslUrl);
			}
			String out = YFCXSLTransformerImpl.getInstance().transformXML(xslUrl, xsl,
					new StringBuffer(YFCDocument.getDocumentFor(pipelineXml).getString()));
			// An empty transform result is reported as ADAPTER002 instead of being parsed.
			if (YFCCommon.isVoid(out)) {
				throw new AdapterException("ADAPTER002", "XSL " + xslUrl + " gave no XML");
			}
			return YFCDocument.parse(out).getDocument();
		} catch (AdapterException e) {
			throw e;
		} catch (Exception e) {
			throw new AdapterException(e);
		} finally {
			// A failed close is ignored so it does not hide the transform's own result or error.
			try {
				if (null != xsl)
					xsl.close();
			} catch (Exception ignore) {
			}
		}
	}
}
