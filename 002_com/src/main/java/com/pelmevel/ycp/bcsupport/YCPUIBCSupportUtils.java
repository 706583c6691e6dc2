package com.pelmevel.ycp.bcsupport;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;

/**
 * Reads the backward-compatibility support files (the APIs of older versions and the like) from
 * the class path.
 */
public class YCPUIBCSupportUtils {

	private YCPUIBCSupportUtils() {
	}

	/** The class path resource as a document, or null when there is none. */
	public static YFCDocument getFileDocument(String resource) {
		try (InputStream in = YCPUIBCSupportUtils.class.getResourceAsStream(resource)) {
			return in == null ? null : YFCDocument.parse(in);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}
}
