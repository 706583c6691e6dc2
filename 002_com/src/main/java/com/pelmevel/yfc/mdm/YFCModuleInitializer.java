package com.pelmevel.yfc.mdm;

/**
 * Run when its module is initialized; named by class in the module's Initializers element.
 */
public interface YFCModuleInitializer {
	/**
	 * Called with no arguments, so the initializer finds what it needs by itself.
	 */
	public void initialize();
}
