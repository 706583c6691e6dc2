package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCLocale;

/**
 * An XMLPeon used where the user's locale is at hand (request input, page values). The values
 * the console binds are kept as the user entered or the API returned them, so the locale does
 * not change them.
 */
public class LocalizedXMLPeon extends XMLPeon {

	public LocalizedXMLPeon(String binding) {
		super(binding);
	}

	public LocalizedXMLPeon(XMLBinding binding) {
		super(binding);
	}

	/**
	 * The locale is ignored. The value is read as bound, with no locale formatting.
	 */
	public String getValue(YFCElement root, YFCLocale locale) {
		return getValue(root);
	}

	/**
	 * The locale is ignored here too. The value is stored as given.
	 */
	public void setValue(YFCElement root, String value, YFCLocale locale) {
		setValue(root, value);
	}
}
