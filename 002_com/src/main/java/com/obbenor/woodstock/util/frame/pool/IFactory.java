package com.obbenor.woodstock.util.frame.pool;

/**
 * Supplies the items of a Pool: creates them, checks that one is still usable, and destroys them
 * when the pool drops them.
 */
public interface IFactory {

	/**
	 * Creates a new item for the pool.
	 */
	Object create() throws CreateException;

	/**
	 * Returns true while the item can still be handed out.
	 */
	boolean verify(Object item);

	/**
	 * Releases whatever the item holds; a null item is ignored.
	 */
	void destroy(Object item);
}
