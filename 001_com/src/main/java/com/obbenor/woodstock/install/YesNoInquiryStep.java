package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.util.Properties;

/**
 * A Yes/No question; the answer (yes, y, no, n in any case) is stored as "yes" or "no".
 */
public class YesNoInquiryStep extends InquiryStep {

	public YesNoInquiryStep(BufferedReader in, Properties props, String label, String key, String defaultValue,
			String question, String prompt, Conditional cond) {
		super(in, props, label, key, defaultValue, question, prompt, cond);
	}

	@Override
	protected String validate(String answer) {
		if (toYesNo(answer) == null)
			return "Please answer Yes or No.";
		return null;
	}

	@Override
	protected void store(String answer) {
		// The answer has to have passed validate: for any other answer toYesNo returns null, and
		// Properties.put throws NullPointerException on a null value.
		props.put(key, toYesNo(answer));
	}

	/** "yes" or "no" for an answer, null when it is neither. */
	protected static String toYesNo(String answer) {
		// Case is ignored but spaces are not trimmed here, so " y" is rejected.
		if (answer.equalsIgnoreCase("yes") || answer.equalsIgnoreCase("y"))
			return "yes";
		if (answer.equalsIgnoreCase("no") || answer.equalsIgnoreCase("n"))
			return "no";
		return null;
	}
}
