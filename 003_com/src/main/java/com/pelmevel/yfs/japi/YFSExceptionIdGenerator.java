package com.pelmevel.yfs.japi;

/**
 * Decides whether an exception gets a unique id, where the id is shown, and makes the id. The
 * implementation, com.pelmevel.interop.util.YFSExceptionIdGeneratorImpl, is loaded by name so
 * that this API package does not depend on the server classes.
 */
public abstract class YFSExceptionIdGenerator {

	private static final String IMPL_CLASS = "com.pelmevel.interop.util.YFSExceptionIdGeneratorImpl";

	/**
	 * Set only under the class lock; a failed load leaves it null, so the next call tries again.
	 */
	private static YFSExceptionIdGenerator instance = null;

	/**
	 * The generator; a failure to load the implementation is rethrown as a RuntimeException.
	 */
	public static synchronized YFSExceptionIdGenerator getInstance() {
		if (instance == null) {
			try {
				// Needs a no-argument constructor; a missing class, a failing constructor or a
				// class of another type all end in the RuntimeException.
				instance = (YFSExceptionIdGenerator) Class.forName(IMPL_CLASS).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	/** True if exceptions get a unique id. */
	public abstract boolean appendUniqueExceptionId();

	/** True if the unique id is appended to the error description. */
	public abstract boolean addUniqueExceptionIdToDesc();

	/** True if the unique id is written as an attribute of the error XML. */
	public abstract boolean addUniqueExceptionIdToXml();

	/** A new unique id. */
	public abstract String generateKey();
}
