package com.obbenor.woodstock.install;

import java.util.Vector;

/**
 * A named group of steps that runs as one step, under its own heading, when its condition holds.
 */
public class GroupStep implements Step {

	private String name;
	private Conditional cond;
	/**
	 * Steps run in the order they are registered.
	 */
	private Vector steps = new Vector();

	public GroupStep(String name) {
		this(name, null);
	}

	public GroupStep(String name, Conditional cond) {
		this.name = name;
		this.cond = cond;
	}

	public void registerStep(Step step) {
		steps.addElement(step);
	}

	public Vector getSteps() {
		return steps;
	}

	public String getName() {
		return name;
	}

	@Override
	public int doStep() throws Exception {
		System.out.println();
		System.out.println("--- " + name + " ---");
		// The inner steps run as their own sequence. The group reports only 1 or 0, so the outer
		// sequence never sees an inner step's back count.
		return SequenceManager.runSteps(steps) ? 1 : 0;
	}

	@Override
	public boolean checkState() {
		// Without a condition the group always runs.
		return cond == null || cond.checkState();
	}
}
