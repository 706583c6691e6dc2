package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * <p>The RemoteShutdown is a thread which waits until it is notified, then sleeps for a short
 * delay and exits the JVM.</p>
 */
public class YIFRemoteShutdown extends Thread {

	public YIFRemoteShutdown(){
		super();
	}

	public void run() {
		try 
		{
			synchronized (this) {
				// A notify before this wait is missed, leaving the thread waiting forever.
				this.wait();
			}
			cat.debug("Sleeping for: " + _delay + " mSecs.");
			// A 3-second pause before exiting, during which the caller can finish its work.
			this.sleep(_delay);
			System.exit(0);
		}
		catch (InterruptedException e) {
			cat.fatal(G11N.getString("resources/afc","InterruptedException in YIFRemoteShutdown.run"), e);
		}

	}

	private YFCLogCategory cat = YFCLogCategory.instance(YIFRemoteShutdown.class);
	private final int _delay = 3 * 1000; 
}
