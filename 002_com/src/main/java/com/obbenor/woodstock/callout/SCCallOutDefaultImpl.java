package com.obbenor.woodstock.callout;

/**
 * Base of the callout proxies that CallOutProxyGenerator writes: holds the callout that
 * SCCallOutHelper.getProxyObject attaches, which each generated method hands to executeChain.
 */
public class SCCallOutDefaultImpl {

	/**
	 * Protected so the generated subclass methods can pass it to executeChain. It is null until
	 * setCallOut is called.
	 */
	protected SCCallOut callOut;

	public void setCallOut(SCCallOut callOut) {
		this.callOut = callOut;
	}
}
