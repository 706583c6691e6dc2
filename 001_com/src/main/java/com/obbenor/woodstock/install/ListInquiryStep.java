package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.util.Properties;

/**
 * Offers a numbered list of choices; the value stored is the entry of values at the chosen
 * position (values and choices pair by index). The offered default is the entry of the value
 * already set, or else defaultIndex (-1 for none). The answer may be the number or the choice
 * itself.
 */
public class ListInquiryStep extends InquiryStep {

	private String[] values;
	private String[] choices;
	private int defaultIndex;

	public ListInquiryStep(BufferedReader in, Properties props, String label, String key, int defaultIndex,
			String question, String prompt, Conditional cond, String[] values, String[] choices) {
		super(in, props, label, key, null, question, prompt, cond);
		this.defaultIndex = defaultIndex;
		this.values = values == null ? new String[0] : values;
		// Without choices the values themselves are listed.
		this.choices = choices == null ? this.values : choices;
	}

	@Override
	public int doStep() throws Exception {
		StringBuffer sb = new StringBuffer(question);
		for (int i = 0; i < choices.length; i++)
			sb.append("\n    (").append(i + 1).append(") ").append(choices[i]);
		String plainQuestion = question;
		// The numbered list is added only while asking. The finally restores the plain question,
		// so running the step again does not list the choices twice.
		question = sb.toString();
		try {
			return super.doStep();
		} finally {
			question = plainQuestion;
		}
	}

	@Override
	protected String getDefault() {
		int index = indexOf(values, props.getProperty(key));
		if (index == -1)
			index = defaultIndex;
		// The default is offered as the 1-based number, so an empty answer passes choiceIndex.
		return index >= 0 && index < values.length ? String.valueOf(index + 1) : null;
	}

	@Override
	protected String validate(String answer) {
		return choiceIndex(answer) == -1 ? "Please choose a number between 1 and " + values.length + "." : null;
	}

	@Override
	protected void store(String answer) {
		// store runs only after validate accepted, so the index is never -1 here.
		props.put(key, values[choiceIndex(answer)]);
	}

	@Override
	public String getSummaryValue() {
		int index = indexOf(values, props.getProperty(key));
		// A stored value that is not in the list is shown as it is.
		return index == -1 ? props.getProperty(key) : choices[index];
	}

	private int choiceIndex(String answer) {
		try {
			int n = Integer.parseInt(answer);
			// Numbers count from 1, matching the printed list.
			return n >= 1 && n <= values.length ? n - 1 : -1;
		} catch (NumberFormatException ex) {
			// Text is matched ignoring case, against the choices first, then the values.
			int index = indexOf(choices, answer);
			return index == -1 ? indexOf(values, answer) : index;
		}
	}

	private static int indexOf(String[] list, String value) {
		for (int i = 0; value != null && i < list.length; i++) {
			if (value.equalsIgnoreCase(list[i]))
				return i;
		}
		return -1;
	}
}
