package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.util.Properties;

/**
 * Asks for a port number (1 to 65535). The step of the initial port (generate = true) then
 * works out the default of every other port from it (DefaultPortsInquiryStep.generatePorts).
 */
public class PortInquiryStep extends IntInquiryStep {

	private boolean generate;

	public PortInquiryStep(BufferedReader in, Properties props, String label, String key, String question,
			String prompt, Conditional cond, boolean generate) {
		super(in, props, label, key, question, prompt, cond);
		this.generate = generate;
	}

	@Override
	protected String validate(String answer) {
		try {
			// parseInt takes an optional sign, so "-5" and "0" parse but fail the range test;
			// text, blanks and values beyond int range throw and get the same message.
			int port = Integer.parseInt(answer);
			if (port > 0 && port <= 65535)
				return null;
		} catch (NumberFormatException ex) {
			// not a number
		}
		return label + " must be a port number between 1 and 65535.";
	}

	@Override
	protected void store(String answer) {
		super.store(answer);
		// Generation runs after super.store, so the port just answered is in place when the other
		// defaults are derived from it.
		if (generate)
			DefaultPortsInquiryStep.generatePorts(props, false);
	}
}
