package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceContextMediatorBase;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * Keeps the FTP receivers and senders of a server and starts, suspends and stops them; they
 * move files between an FTP server and local directories, so no message passes through it.
 */
public class FTPContextMediator extends ServiceContextMediatorBase {

	/**
	 * This always throws, with code FTPContextMediator1. The FTP receivers move files themselves
	 * and never pass a message here.
	 */
	public void processMessage(Service service, ServiceMessage message) throws ServiceException {
		throw new ServiceException("FTPContextMediator1", "The FTP services hand no messages to the mediator");
	}

	/**
	 * This always throws, with code FTPContextMediator2. The FTP senders send files, so this
	 * mediator dispatches nothing.
	 */
	public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env) throws ServiceException {
		throw new ServiceException("FTPContextMediator2", "The FTP senders send files, not messages");
	}
}
