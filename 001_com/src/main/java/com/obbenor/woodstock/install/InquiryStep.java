package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Asks one question on the console and stores the answer under its key. The value already in the
 * properties (from the properties file), or else the default, is offered in brackets and taken
 * when the answer is empty. Subclasses check the answer in validate().
 */
public class InquiryStep implements Step {

	protected BufferedReader in;
	protected Properties props;
	protected String label;
	protected String key;
	protected String defaultValue;
	protected String question;
	protected String prompt;
	protected Conditional cond;

	/** The console reader of the last step built with one; steps built without one share it. */
	protected static BufferedReader sharedIn;

	public InquiryStep(BufferedReader in, Properties props, String label, String key, String defaultValue,
			String question, String prompt, Conditional cond) {
		this.in = in;
		this.props = props;
		this.label = label;
		this.key = key;
		this.defaultValue = defaultValue;
		this.question = question;
		this.prompt = prompt;
		this.cond = cond;
		// The reader is static: the last step built with a reader sets it for every step built
		// without one.
		if (in != null)
			sharedIn = in;
	}

	public String getLabel() {
		return label;
	}

	public String getKey() {
		return key;
	}

	/** The value the summary shows for this step. */
	public String getSummaryValue() {
		return props.getProperty(key);
	}

	/** The value offered when the answer is empty. */
	protected String getDefault() {
		// A value already in the properties takes precedence over the constructor's default.
		return props.getProperty(key, defaultValue);
	}

	@Override
	public boolean checkState() {
		return cond == null || cond.checkState();
	}

	@Override
	public int doStep() throws Exception {
		while (true) {
			String current = getDefault();
			System.out.println();
			System.out.println(question);
			System.out.print(prompt + (current != null && current.length() > 0 ? " [" + current + "] " : " "));
			System.out.flush();
			String answer = readAnswer();
			// An empty answer takes the offered value, which is still validated; the loop asks
			// until validate accepts.
			if (answer.length() == 0 && current != null)
				answer = current;
			String error = validate(answer);
			if (error == null) {
				store(answer);
				return 1;
			}
			System.out.println(error);
		}
	}

	/** The next answer line, trimmed; the end of the input ends the install. */
	protected String readAnswer() throws IOException, ServiceInstallException {
		// Without its own reader the step uses the shared one. With no reader or at the end of
		// input it throws, so the validate loop cannot spin forever.
		BufferedReader reader = in != null ? in : sharedIn;
		String line = reader == null ? null : reader.readLine();
		if (line == null)
			throw new ServiceInstallException("No answer given for: " + label);
		// The answer is trimmed, so a line of spaces counts as empty.
		return line.trim();
	}

	/** Null when the answer is acceptable, else the message to show before asking again. */
	protected String validate(String answer) {
		if (answer.length() == 0)
			return "A value is required for " + label + ".";
		return null;
	}

	protected void store(String answer) {
		props.put(key, answer);
	}
}
