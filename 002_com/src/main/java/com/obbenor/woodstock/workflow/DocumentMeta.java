package com.obbenor.woodstock.workflow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The document columns whose values can be changed without the body
 * (BaseDocument.setMetaDataForUpdateOnly).
 */
public class DocumentMeta {

	/**
	 * Unmodifiable, so callers that share this list cannot change the columns; changing it throws
	 * UnsupportedOperationException.
	 */
	private static final List<String> DOC_META_DATA = Collections.unmodifiableList(Arrays.asList(
			"DOC_NAME", "SUBJECT", "CONTENT_TYPE", "CONTENT_SUBTYPE", "BODY_NAME", "CHAR_ENCODING",
			"DOCUMENT_SIZE"));

	public static List<String> getDocMetaData() {
		return DOC_META_DATA;
	}
}
