/*
 * Checks that linearizing a form's field extensions orders them so that each one lands relative to
 * its anchor, even when an extension's anchor is another extension.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class YRCFormExtensionTest {

	private static YRCFieldExtension extension(String name, String attachTo, String attachType) {
		YRCFieldExtension extension = new YRCFieldExtension();
		extension.setName(name);
		extension.setAttachTo(attachTo);
		extension.setAttachType(attachType);
		return extension;
	}

	@Test
	void aBlockAttachedBeforeItsAnchorStaysBeforeIt() {
		YRCFormExtension form = new YRCFormExtension();
		// A goes after the existing field txtOrderNo, B before A, and C before B; the only order
		// that meets all three is C, B, A. The list is raw because that is what the setter takes.
		form.setFieldExtentions(new ArrayList(Arrays.asList(extension("A", "txtOrderNo", "AFTER"),
				extension("B", "A", "BEFORE"), extension("C", "B", "BEFORE"))));
		form.linearize();
		ArrayList names = new ArrayList();
		for (Object extension : form.getFieldExtentions())
			names.add(((YRCFieldExtension) extension).getName());
		assertEquals(Arrays.asList("C", "B", "A"), names);
	}
}
