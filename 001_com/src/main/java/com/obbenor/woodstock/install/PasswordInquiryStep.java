package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.BufferedReader;
import java.io.Console;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Asks for a password twice (the second time to confirm it). The typing is hidden when the
 * process has a console; otherwise the lines are read from standard input. An empty password is
 * accepted only when allowEmpty is set. The summary never shows the value.
 */
public class PasswordInquiryStep extends InquiryStep {

	private String confirmQuestion;
	private boolean gui;
	private boolean allowEmpty;

	public PasswordInquiryStep(Properties props, String label, String key, String defaultValue, String question,
			String confirmQuestion, String prompt, Conditional cond, boolean gui) {
		// By default an empty password is accepted.
		this(props, label, key, defaultValue, question, confirmQuestion, prompt, cond, gui, true);
	}

	public PasswordInquiryStep(Properties props, String label, String key, String defaultValue, String question,
			String confirmQuestion, String prompt, Conditional cond, boolean gui, boolean allowEmpty) {
		// A null reader keeps this step from replacing the shared console reader.
		super(null, props, label, key, defaultValue, question, prompt, cond);
		this.confirmQuestion = confirmQuestion;
		this.gui = gui;
		this.allowEmpty = allowEmpty;
	}

	@Override
	public String getSummaryValue() {
		// The mask has the same length whatever the password.
		return props.getProperty(key) == null ? null : "********";
	}

	@Override
	public int doStep() throws Exception {
		while (true) {
			// No default or stored value is offered; the password is always typed.
			String first = readPassword(question);
			if (first.length() == 0 && !allowEmpty) {
				System.out.println("A value is required for " + label + ".");
				continue;
			}
			String second = readPassword(confirmQuestion);
			if (first.equals(second)) {
				store(first);
				return 1;
			}
			// On a mismatch both entries are asked again.
			System.out.println("The entries do not match; please enter them again.");
		}
	}

	private String readPassword(String text) throws Exception {
		System.out.println();
		System.out.println(text);
		Console console = System.console();
		// In gui mode lines are read plainly even when a console exists.
		if (console != null && !gui) {
			// readPassword returns null at the end of console input.
			char[] pw = console.readPassword("%s ", prompt);
			if (pw == null)
				throw new ServiceInstallException("No answer given for: " + label);
			return new String(pw);
		}
		System.out.print(prompt + " ");
		System.out.flush();
		if (in == null)
			in = sharedIn != null ? sharedIn : new BufferedReader(new InputStreamReader(System.in));
		// Lines read here are trimmed; console passwords are kept as typed.
		return readAnswer();
	}
}
