package com.obbenor.woodstock.util.frame.colony;

/**
 * The facts of the current thread (for example the colony an agent or integration server runs
 * for); each thread has its own fact set, the parent of the fact sets of the pool resolvers it
 * makes.
 */
public class ThreadFactAppender implements FactAppender {

	private static final ThreadFactAppender instance = new ThreadFactAppender();

	/**
	 * Each thread's first call gets a new empty set. Nothing here clears it, so a thread's facts
	 * stay for the thread's life.
	 */
	private final ThreadLocal<FactSetImpl> factSet = new ThreadLocal<FactSetImpl>() {
		@Override
		protected FactSetImpl initialValue() {
			return new FactSetImpl();
		}
	};

	private ThreadFactAppender() {
	}

	public static ThreadFactAppender getInstance() {
		return instance;
	}

	public void addFact(String name, String value) {
		factSet.get().addFact(name, value);
	}

	public FactSet getFactSet() {
		return factSet.get();
	}
}
