/*
 * Accepts only answers that Integer.parseInt reads as zero or more, and InquiryStep then stores
 * the text as typed. An empty answer with nothing stored under the key fails the parse and is
 * asked again.
 */
package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.util.Properties;

/**
 * Asks for a whole number of at least 0.
 */
public class IntInquiryStep extends InquiryStep {

	public IntInquiryStep(BufferedReader in, Properties props, String label, String key, String question,
			String prompt, Conditional cond) {
		super(in, props, label, key, null, question, prompt, cond);
	}

	@Override
	protected String validate(String answer) {
		try {
			if (Integer.parseInt(answer) >= 0)
				return null;
		} catch (NumberFormatException ex) {
			// not a number
		}
		return label + " must be a whole number.";
	}
}
