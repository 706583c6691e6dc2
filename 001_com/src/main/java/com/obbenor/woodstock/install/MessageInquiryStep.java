/*
 * Prints a message and blocks until one line is read from the given reader. The line's content is
 * discarded and nothing goes into the install properties.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.BufferedReader;

/**
 * Shows a message and waits for the user to press enter.
 */
public class MessageInquiryStep implements Step {

	private BufferedReader in;
	private String message;
	private String prompt;
	private Conditional cond;

	public MessageInquiryStep(BufferedReader in, String message, String prompt, Conditional cond) {
		this.in = in;
		this.message = message;
		this.prompt = prompt;
		this.cond = cond;
	}

	@Override
	public int doStep() throws Exception {
		System.out.println();
		System.out.println(message);
		System.out.print(prompt + " ");
		System.out.flush();
		// Unlike InquiryStep, there is no fallback to the shared reader, so a null reader or end
		// of input throws ServiceInstallException instead of completing the step.
		if (in == null || in.readLine() == null)
			throw new ServiceInstallException("No input to continue after: " + prompt);
		return 1;
	}

	@Override
	public boolean checkState() {
		return cond == null || cond.checkState();
	}
}
