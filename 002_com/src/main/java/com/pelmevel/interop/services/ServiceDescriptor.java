package com.pelmevel.interop.services;

/**
 * Describes one service (a sub flow's transport); the transaction name is its service id.
 */
public interface ServiceDescriptor {

	/**
	 * Doubles as the service id that the mediator keys its services by.
	 */
	String getTransactionName();
}
