package com.ibm.sterling.afc.concurrent.impl.ejb;

/**
 * Backend for AsyncEJBExecutorService; execute() must run the work on another thread, and
 * ensureAsync() checks this before the provider is used.
 */
public interface AsyncProvider {

	/**
	 * The usual {@link java.lang.Runnable#run()} contract is assumed for method
	 * execution. No result is returned.
	 * 
	 * @param work the work to execute
	 */
	public abstract void execute(Runnable work);

}
