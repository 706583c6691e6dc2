/*
 * Walks the sequence's steps depth-first, adding four spaces of indent for each group level, and
 * prints only the steps whose checkState holds now, so its output reflects the answers given so
 * far.
 */
package com.obbenor.woodstock.install;

import java.util.Vector;

/**
 * Lists the answers of the sequence's questions that applied (passwords hidden), under the
 * headings of their groups.
 */
public class SummaryStep implements Step, HiddenStep {

	private SequenceManager sequence;

	public SummaryStep(SequenceManager sequence) {
		this.sequence = sequence;
	}

	@Override
	public int doStep() throws Exception {
		System.out.println();
		System.out.println("Installation summary:");
		print(sequence.getSteps(), "    ");
		// Always 1: the summary never sends the sequence back or cancels it.
		return 1;
	}

	private void print(Vector steps, String indent) {
		for (int i = 0; i < steps.size(); i++) {
			Object step = steps.elementAt(i);
			// A group that does not apply is skipped whole, so none of its questions are printed.
			if (step == this || !((Step) step).checkState())
				continue;
			if (step instanceof GroupStep) {
				GroupStep group = (GroupStep) step;
				System.out.println(indent + group.getName());
				print(group.getSteps(), indent + "    ");
			} else if (step instanceof InquiryStep && !(step instanceof ContinueInquiryStep)) {
				InquiryStep inquiry = (InquiryStep) step;
				String value = inquiry.getSummaryValue();
				// An inquiry whose summary value is null prints no line.
				if (value != null)
					System.out.println(indent + inquiry.getLabel() + ": " + value);
			}
		}
	}

	@Override
	public boolean checkState() {
		return true;
	}
}
