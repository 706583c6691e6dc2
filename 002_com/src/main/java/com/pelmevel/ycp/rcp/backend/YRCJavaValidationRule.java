package com.pelmevel.ycp.rcp.backend;

import com.obbenor.security.dv.SCJavaValidationRule;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.web.SCUIWebValidationContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * The check of the XML parameters the rich client posts (yrc_input_xml, the cookies of the no-UI
 * login, the file download inputs): a value passes when it is a well-formed XML document; it is
 * then passed on unchanged, since it is read as XML and not echoed as text.
 */
public class YRCJavaValidationRule extends SCJavaValidationRule<SCUIWebValidationContext> {

	@Override
	public String getValid(String context, String input) throws SCValidationException {
		// Blank input passes unchanged only when the rule allows null. Otherwise it fails with
		// error_input_required.
		if (YFCCommon.isVoid(input)) {
			if (isAllowNull()) {
				return input;
			}
			SCValidationException ex = new SCValidationException("error_input_required",
					"Input required: context=" + context + ", input=" + getSafe(context, input), context);
			ex.setUserMessageForammters(new String[] {""});
			throw ex;
		}
		try {
			// Parsed only to prove it is well formed. The parsed document is discarded and the
			// original string is returned.
			YFCDocument.parse(input);
		} catch (Exception e) {
			SCValidationException ex = new SCValidationException("error_input_not_xml",
					"Input is not a well-formed XML document: context=" + context + ", input=" + getSafe(context, input),
					e, context);
			// The user message shows the input only through getSafe.
			ex.setUserMessageForammters(new String[] {getSafe(context, input)});
			throw ex;
		}
		return input;
	}

	@Override
	public String getValidInput(String context, String input) throws SCValidationException {
		return null;
	}
}
