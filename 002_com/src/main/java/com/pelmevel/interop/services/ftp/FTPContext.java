/*
 * Builds the FTP side of a service context and hands its control to one shared FTPContextMediator.
 * configure reads the descriptor and creates one FTPReceiver per receiver entry and one FTPSender
 * per sender entry, and each of these registers itself with the mediator from its own constructor.
 * A receiver gets an unzip filter, and a sender a zip filter, only when its entry asks for
 * compression. registerAccess and initServices use the mediator that configure creates, so
 * configure must run first; isIdle passes the idle check and any shutdown on to that same
 * mediator.
 */
package com.pelmevel.interop.services.ftp;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextBase;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.filter.FTPFilter;
import com.pelmevel.interop.services.ftp.filter.PostDownloadUnzipFilter;
import com.pelmevel.interop.services.ftp.filter.PreUploadZipFilter;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public class FTPContext extends ServiceContextBase {

	private static YFCLogCategory cat = YFCLogCategory.instance(FTPContext.class.getName());
	private FTPConfigurationDescriptor _cfg;
	/**
	 * The single client for this context; registerAccess accepts one and rejects every later call
	 * while this is set.
	 */
	private ServiceContextAccess _ac;
	/**
	 * Null until configure runs, and replaced by a new instance on each configure call.
	 */
	private FTPContextMediator _mediator;

	public FTPContext(FTPConfigurationDescriptor cfg) {
		_cfg = cfg;
	}

	/**
	 * Services built here are held only through the mediator, because the loops keep no reference
	 * of their own once construction has registered them.
	 */
	public void configure() throws ServiceConfigurationException {
		cat.info(G11N.getString("resources/afc", "Configuring the FTP Context"));
		_mediator = new FTPContextMediator();
		// create the Receivers and senders
		Collection c = _cfg.getReceiverConfigs();
		if (null != c) {
			for (Iterator it = c.iterator(); it.hasNext();) {
				FTPConfigurationDescriptor.ReceiverConfig rcfg = (FTPConfigurationDescriptor.ReceiverConfig) it.next();
				// The unzip filter writes into the receiver's local completion directory; with
				// compression off the receiver gets null and moves downloaded files unchanged.
				FTPFilter filter = rcfg.getCompress() ? new PostDownloadUnzipFilter(new File(rcfg
						.getLocalCompletionDir())) : null;
				FTPReceiver r = new FTPReceiver(rcfg, _mediator, filter);
				// Configure the FTPReceiver
				r.initialize();
			}
		}

		c = _cfg.getSenderConfigs();
		if (null != c) {
			for (Iterator it = c.iterator(); it.hasNext();) {
				FTPConfigurationDescriptor.SenderConfig scfg = (FTPConfigurationDescriptor.SenderConfig) it.next();
				FTPFilter filter = scfg.getCompress() ? new PreUploadZipFilter(scfg.getLocalZipCompletionDir()) : null;
				FTPSender s = new FTPSender(scfg, _mediator, filter);
				// configure the FTPSender
				s.initialize();
			}
		}
		// The mediator is given to the base class only after every receiver and sender is
		// registered with it.
		super.setContextMediator(_mediator);
	}

	public void registerAccess(ServiceContextAccess ac) throws AccessRegistrationException {
		// assertLog only logs the condition; the explicit check below is what enforces one client
		// per context.
		cat.assertLog(null == _ac, "A Client is perhaps already registered with this context");
		if (null != _ac) {
			throw new AccessRegistrationException("A client is already registered");
		}
		_ac = ac;
		// Throws a NullPointerException if configure has not run yet, because _mediator is still
		// null.
		_mediator.setServiceContextAccess(ac);
	}

	public void initServices() throws ServiceException {
		// Requires a prior configure, for the same reason as registerAccess.
		_mediator.startMediation();
	}

	public com.pelmevel.interop.services.ServiceCallback createCallback() throws CallbackCreationException {
		return null;
	}

	public void suspendService(ServiceDescriptor descriptor) throws ServiceException {
	}

	public void resumeService(ServiceDescriptor descriptor) throws ServiceException {
	}

	public void increaseThreadCount(String serviceId, int threadCount) {
		cat.fatal(G11N.getString("resources/afc", "Not Implemented Yet!!!!!"));
	}

	public boolean isIdle(long monitorWaitTime) {
		// The result, and any shutdown it triggers, come from the mediator's validateAndShutdown
		// with the caller's wait time.
		return _mediator.validateAndShutdown(monitorWaitTime);
	}

}
