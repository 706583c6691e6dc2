package com.pelmevel.ide.greex.rule.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * The resource of a .greex rule file: plain XML read and written through the greex package's
 * extended metadata. Elements and attributes the model does not describe are kept as they were
 * read and written back.
 */
public class greexResourceImpl extends XMLResourceImpl {

	public greexResourceImpl(URI uri) {
		super(uri);
		// Extended metadata on both load and save, so XML names read from the file map back to the
		// same elements when written.
		getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultLoadOptions().put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
		getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		getDefaultSaveOptions().put(XMLResource.OPTION_KEEP_DEFAULT_CONTENT, Boolean.TRUE);
	}
}
