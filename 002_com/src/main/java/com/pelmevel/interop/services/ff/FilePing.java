/*
 * Timer task that, on each tick, asks the sender to close and move its current output file; the
 * sender does nothing when no transaction has been written since the last close.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.util.TimerTask;

public class FilePing extends TimerTask
{	
	private YFCLogCategory cat = YFCLogCategory.instance(FilePing.class);
	
	private FFSender _ffSender;
	private long _createTime;
	private long _idleTime;
	
	public FilePing(long idleTime, FFSender ff)
	{
		_ffSender = ff;
		_idleTime = idleTime;
	}
	
    public long getCreateTime()
	{
		return _createTime;
	}
	
    public synchronized void setCreateTime(long ct)
	{
		this._createTime = ct;
	}
	
	public void run()
	{
		try {
			// The IOException is logged rather than rethrown, since an exception escaping run
			// would stop the Timer thread and end all later roll-overs.
			_ffSender.closeDestination();
		} catch (IOException e) {
		    cat.fatal(G11N.getString("resources/afc",
							 "IO Exception while closing destination"),e);
		}
	}
}
