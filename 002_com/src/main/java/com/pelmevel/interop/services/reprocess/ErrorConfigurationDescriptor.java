/*
 * Holds the settings for the error reprocessing context as plain fields with getters and setters:
 * selectors, table names, the poll interval and the flags that decide which services ErrorContext
 * creates. getServiceName returns a fixed factory class name, and getType returns "ERROR".
 * Transport properties collect in a list that is created on first use.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Collection;

public class ErrorConfigurationDescriptor extends ConfigurationDescriptor {
	/**
	 * Id for the context factory.
	 */
	private static String factoryID = "com.pelmevel.interop.services.reprocess.ErrorContextFactory";

	/**
	 * Logger.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(ErrorConfigurationDescriptor.class);

	/**
	 * Descriptor ID.
	 */
	private static String descriptorID;

	private String messageSelector;

	private String errorDispatchTableName;

	private String reprocessErrorTableName;

	/**
	 * Poll interval in milliseconds; BatchErrorConsumer sleeps this long before each task poll.
	 */
	private long reprocessErrorInterval;

	/**
	 * When true, ErrorContext.configure creates the error dispatch consumer and the reprocess
	 * updater.
	 */
	private boolean reprocessable;

	/**
	 * When true, ErrorContext.configure creates the BatchErrorConsumer.
	 */
	private boolean batchConsumerNeeded;

	/**
	 * Where-clause text for choosing task-queue rows; BatchErrorConsumer appends it unchanged.
	 */
	private String taskSelector;

	/**
	 * Null until the first addTransportProperties call.
	 */
	private Collection _transportProperties;

	public ErrorConfigurationDescriptor(String d) {
		descriptorID = d;
	}

	/**
	 * Placeholder for setting the configuration from an XML description; does
	 * nothing.
	 */
	public void setDescription(String xmlDescription) throws InvalidConfigurationException {
		// unused right now.
	}

	/**
	 * Returns the fixed factory class name, which is the same for every instance.
	 */
	public String getServiceName() {
		return factoryID;
	}

	public String getMessageSelector() {
		return messageSelector;
	}

	public void setMessageSelector(String messageSelector) {
		this.messageSelector = messageSelector;
	}

	public boolean getReprocessable() {
		return reprocessable;
	}

	public void setReprocessable(boolean reprocessable) {
		this.reprocessable = reprocessable;
	}

	public String getErrorDispatchTableName() {
		return errorDispatchTableName;
	}

	public void setErrorDispatchTableName(String errorDispatchTableName) {
		this.errorDispatchTableName = errorDispatchTableName;
	}

	public String getReprocessErrorTableName() {
		return reprocessErrorTableName;
	}

	public void setReprocessErrorTableName(String reprocessErrorTableName) {
		this.reprocessErrorTableName = reprocessErrorTableName;
	}

	public long getReprocessErrorInterval() {
		return reprocessErrorInterval;
	}

	public void setReprocessErrorInterval(long reprocessErrorInterval) {
		this.reprocessErrorInterval = reprocessErrorInterval;
	}

	/**
	 * Not implemented; logs a fatal message and returns null.
	 */
	public String getDescription() {
		cat.fatal(G11N.getString("resources/afc", "This function is not implemented yet"));
		return null;
	}

	public String getTaskSelector() {
		return taskSelector;
	}

	public void setTaskSelector(String taskSelector) {
		this.taskSelector = taskSelector;
	}

	public boolean getBatchConsumerNeeded() {
		return batchConsumerNeeded;
	}

	public void setBatchConsumerNeeded(boolean batchConsumerNeeded) {
		this.batchConsumerNeeded = batchConsumerNeeded;
	}

	/**
	 * Creates the list on the first add; every later call appends, and the ArrayList keeps
	 * duplicates and null entries.
	 */
	public void addTransportProperties(TransportProperties p) {
		if (_transportProperties == null) {
			_transportProperties = new ArrayList();
			_transportProperties.add(p);
		} else {
			_transportProperties.add(p);
		}
	}

	/**
	 * Returns the Collection of TransportProperties added, or null if none were
	 * added.
	 */
	public Collection getTransportProperties() {
		return _transportProperties;
	}

	/**
	 * Fixed type tag shared by every error configuration.
	 */
	public String getType() {
		return "ERROR";
	}

}
