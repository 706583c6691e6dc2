package com.pelmevel.interop.services.ff.cm;

/**
 * The content model of a flat-file schema, as a content validator walks it.
 */
public interface ContentModel {

	/**
	 * Told by the content validator where each matched token starts and ends in the document's
	 * structure: a token ends when the tokens that follow it no longer nest in it.
	 */
	public interface ContentHandler {

		/**
		 * Calls nest: a token nested in another starts and ends before that token ends.
		 */
		void startElement(Token t);

		void endElement(Token t);
	}
}
