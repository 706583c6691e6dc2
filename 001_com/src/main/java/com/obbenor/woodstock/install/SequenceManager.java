package com.obbenor.woodstock.install;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Base of an install sequence: init() registers the steps, processSequence() runs them in order
 * (each step's answer goes into outputProperties) and writeProps() saves the properties to the
 * output file.
 */
public abstract class SequenceManager {

	/** The answers of the steps, and whatever the hidden steps add. */
	protected Properties outputProperties = new Properties();

	/** The file writeProps saves outputProperties to. */
	protected String outputPropsPath;

	/**
	 * The registered steps in run order; every element is a Step, and the order here is the order
	 * processSequence runs them.
	 */
	protected Vector steps = new Vector();

	/** Registers the steps of the sequence. */
	public abstract void init();

	public void setOutputPropsPath(String outputPropsPath) {
		this.outputPropsPath = outputPropsPath;
	}

	public String getOutputPropsPath() {
		return outputPropsPath;
	}

	public Properties getOutputProperties() {
		return outputProperties;
	}

	public void registerStep(Step step) {
		steps.addElement(step);
	}

	public Vector getSteps() {
		return steps;
	}

	/** Runs the registered steps; throws when a step cancels the install. */
	public void processSequence() throws Exception {
		// A cancel (result 0) is the only way this throws by itself; exceptions of the steps pass
		// through unchanged.
		if (!runSteps(steps))
			throw new ServiceInstallException("The installation was cancelled.");
	}

	/**
	 * Runs the steps that apply, moving by each step's result (see Step.doStep). Returns false
	 * when a step cancelled the sequence.
	 */
	static boolean runSteps(Vector steps) throws Exception {
		int index = 0;
		while (index < steps.size()) {
			Step step = (Step) steps.elementAt(index);
			// A step that does not apply is passed over without running, and it is not counted
			// when going back.
			if (!step.checkState()) {
				index++;
				continue;
			}
			if (IInstallG.DEBUG)
				System.out.println("Step " + index + ": " + step.getClass().getName());
			int result = step.doStep();
			// 0 stops at once; the steps after this one never run and nothing is undone.
			if (result == 0)
				return false;
			if (result > 0) {
				index++;
				continue;
			}
			// Go back over the given number of steps that apply.
			int back = -result;
			// Only steps that apply count. E.g. -1 from index 5, where step 4 does not apply and
			// step 3 does: index ends at 3 and step 3 runs again. Going back further than there
			// are steps stops at index 0.
			while (back > 0 && index > 0) {
				index--;
				if (((Step) steps.elementAt(index)).checkState())
					back--;
			}
		}
		return true;
	}

	/** Saves outputProperties to outputPropsPath. */
	public void writeProps() throws Exception {
		File file = new File(outputPropsPath);
		FileOutputStream out = new FileOutputStream(file);
		try {
			outputProperties.store(out, "Install properties");
		} finally {
			// The stream is closed even when store fails; a failing close is only printed, so it
			// never hides the exception of store.
			try {
				out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
