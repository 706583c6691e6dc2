/*
 * Runs an adapter transaction synchronously with the caller's environment. execute sends inputs
 * that are ApiDocumentBC through an inner ApiHelper, which invokes the API named in the
 * transaction properties using the stored environment and document. That helper resolves the class
 * and method from the same properties. Any other input goes through AdapterTransaction.execute.
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.api.ApiDocumentBC;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

public class SynchronousTransaction extends AdapterTransaction
{
	private Document inDoc;
	private YFSEnvironment env;
	private YFCLogCategory syncat = YFCLogCategory.instance(SynchronousTransaction.class);

	public SynchronousTransaction(YFSEnvironment env, AdapterTxnProperties txnProps,
					Document inDoc, ServiceContext errorContext, String adapterName) throws AdapterException
	{
		// The environment and document are kept here so that the inner helper can pass them to the
		// API call.
		super(txnProps,inDoc,errorContext,adapterName);
		this.inDoc = inDoc;
		this.env = env;
		
	}
	public Document execute() throws Exception
	{
		// Backward-compatible documents bypass the superclass execution path entirely.
		if (inDoc instanceof ApiDocumentBC)
		{
			syncat.debug("Executing backward compatible api");
			return executeBCApi();
		}
		return super.execute();
	}

	public Document executeBCApi() throws Exception
	{
		SynchronousBCTxnHelper bcHelper = new SynchronousBCTxnHelper();
		return bcHelper.executeBCApi();
	}
	
	protected void completeTransaction() throws AdapterException
	{
				
	}

	protected void handleError(YFCException e)
	{
		
		
	}
	
	protected void handleError(YFCDocument errorDoc)
	{
	}
	
	/**
	 * Non-static inner class: it reads env, inDoc and txnProps of the enclosing transaction, and
	 * its resolvers return the same class and method whatever API name they are given.
	 */
	class SynchronousBCTxnHelper extends ApiHelper implements ApiNameResolver
	{
		private YFCLogCategory cat = YFCLogCategory.instance("integration.adapter.SynchronousTransaction");
		Document executeBCApi() throws YFSException
		{
			return super.invoke(SynchronousTransaction.this.env, SynchronousTransaction.this.txnProps.getApiName(),SynchronousTransaction.this.inDoc);
		}
		
		public String resolveMethodName(String apiName) throws YFSException
		{
			return txnProps.getMethodName();
		}
		
		//used for api calls
		protected  ApiNameResolver getNameResolver()
		{
			return this;
		}
		
		/**
		 * A missing class is logged as fatal with the API name and rethrown as a YFSException.
		 */
		public Class resolveClassName(String apiName) throws YFSException
		{
			String className = txnProps.getInvokableClass();
			
			cat.assertLog(null != className,"Class Name cannot be null here");
			try
			{
				return Class.forName(className);
			}
			catch(ClassNotFoundException e)
			{
				cat.fatal(G11N.getString("resources/afc", "Could not find class for api: {1}",new String[]{apiName}),e);
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
		}
		
	}

}
