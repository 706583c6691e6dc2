package com.pelmevel.interop.services.msmq;

import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Stand-in for the MSMQ JNI bridge (the native library that opens Microsoft Message Queuing
 * queues, reads and sends messages in MSMQ transactions). MSMQ and its native library exist
 * only on Windows hosts, so every call here fails with MSMQJNIException; the MSMQ consumers
 * and producers then log the failure as they do when a queue cannot be opened.
 */
public class MSMQJNIApi {

	private static MSMQJNIException unavailable(String what) {
		return new MSMQJNIException("MSMQ is not available on this host (" + what + ")");
	}

	public long getQueueReceiverHandle(String qName) throws MSMQJNIException {
		throw unavailable("open receiver queue " + qName);
	}

	public long getQueueSenderHandle(String qName) throws MSMQJNIException {
		throw unavailable("open sender queue " + qName);
	}

	public void closeQueue(long qHandle) throws MSMQJNIException {
		throw unavailable("close queue");
	}

	public long getTransaction(YFCLogCategory cat) throws MSMQJNIException {
		throw unavailable("begin transaction");
	}

	public void commitTransaction(long xact) throws MSMQJNIException {
		throw unavailable("commit transaction");
	}

	public void abortTransaction(long xact) throws MSMQJNIException {
		throw unavailable("abort transaction");
	}

	public void releaseTransaction(long xact) throws MSMQJNIException {
		throw unavailable("release transaction");
	}

	public void readMessage(MSMQServiceMessage msg, long xact, long qHandle, YFCLogCategory cat) throws MSMQJNIException {
		throw unavailable("read message");
	}

	public void sendMessage(MSMQServiceMessage msg, long xact, long qHandle, boolean isString, YFCLogCategory cat) throws MSMQJNIException {
		throw unavailable("send message");
	}
}
