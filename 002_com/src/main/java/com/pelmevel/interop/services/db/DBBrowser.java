/*
 * Reports whether a transport's table holds any message that matches its selector, for the
 * YFS_EXPORT and YFS_IMPORT tables. Each call to hasMoreMessages opens its own context, queries
 * through the matching view home, and closes the context in finally. The lifecycle methods do
 * nothing, and getServiceDescriptor returns null.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ServiceBrowser;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.shared.dbclasses.YFSExportViewDBHome;
import com.pelmevel.shared.dbclasses.YFSImportViewDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;

public class DBBrowser implements ServiceBrowser {
	private static YFCLogCategory cat = YFCLogCategory.instance(DBBrowser.class);

	private final DBTransportProperties _props;

	public DBBrowser(DBTransportProperties  txnProps) {
		_props = txnProps;
	}

	public void startService() {

	}

	public void stopService() {

	}

	public ServiceDescriptor getServiceDescriptor() {
		return null;
	}

	/**
	 * @see com.pelmevel.interop.services.ServiceBrowser#hasMoreMessages()
	 */
	public boolean hasMoreMessages() {
		YFSContext ctx  = null;
		try{
			ctx = new YCPContext("DBBrowser", "DBBrowser");

			// Table names are matched exactly and case-sensitively; any other name skips both
			// queries and the method returns false.
			if(_props.getTableName().equals("YFS_EXPORT"))
			{
				Collection expViewList = YFSExportViewDBHome.getInstance().listWithWhere(ctx,_props.getMessageSelector(),1);
				return ! expViewList.isEmpty();

			}
			else if(_props.getTableName().equals("YFS_IMPORT"))
			{
				Collection impViewList = YFSImportViewDBHome.getInstance().listWithWhere(ctx,_props.getMessageSelector(),1);
				return ! impViewList.isEmpty();
			}
		}
		catch(Exception e)
		{
			// Any failure, including failure to create the context, is logged and reported as no
			// messages rather than thrown.
			cat.fatal(G11N.getString("resources/afc", "Could not browse existing messages"), e);

		}
		finally
		{
			if(null != ctx)
			{
				ctx.close();
			}



		}
		return false;
	}

	public void initialize() {

	}

}
