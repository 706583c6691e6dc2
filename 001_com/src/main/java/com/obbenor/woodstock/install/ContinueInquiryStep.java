package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.util.Properties;

/**
 * Asks whether to go on; the answer is stored under "Continue", and "No" cancels the sequence.
 */
public class ContinueInquiryStep extends YesNoInquiryStep {

	public static final String CONTINUE_KEY = "Continue";

	public ContinueInquiryStep(BufferedReader in, Properties props, String question, String prompt, Conditional cond) {
		super(in, props, "Continue", CONTINUE_KEY, null, question, prompt, cond);
	}

	@Override
	protected String getDefault() {
		// No default is offered, not even a stored answer, so an empty line never counts as an
		// answer from a properties file.
		return null;
	}

	@Override
	public int doStep() throws Exception {
		super.doStep();
		// The result of super is ignored; returning 0 cancels the sequence.
		if ("no".equals(props.getProperty(key))) {
			System.out.println("The installation will not continue.");
			return 0;
		}
		return 1;
	}
}
