package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.japi.YIFRestartableApi;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Models a helper that can execute the adapter transactions.
 * 
 *  An adapter transaction is composed of a number of 
 *    defined stages
 *  We offer helper methods for each of these stages
 */
public class AdapterTransactionHelper 
	extends ApiHelper 
	implements ApiNameResolver
{
	/**
	 * Our logging category
	 */
	private static YFCLogCategory cat = 
		YFCLogCategory.instance(AdapterTransactionHelper.class);
	
	
	/**
	 * Holder of transactional properties
	 */
	private AdapterTxnProperties txnProps;
	
	
	/**
	 * Pipeline input for the transaction. Various transaction stages
	 *   update this variable, based on how the adapter transaction
	 *   is processed
	 */
	private Document pipelineXml;
	
	
	
	/**
	 * The name of the adapter
	 */
	private String adapterName;
	
	
	/**
	 * Creates an instance of the object that can execute this transaction
	 */
	public AdapterTransactionHelper(AdapterTxnProperties txnProps,
									Document originalXml,
									String adapterName) throws AdapterException
	{
		// The document is held by reference, not copied; every stage that reassigns pipelineXml
		// replaces what getPipelineXml returns to the caller.
		this.txnProps = txnProps;
		this.pipelineXml = originalXml;
		this.adapterName = adapterName;
	}
	
	
	/**
	 * Executes the user exit function for error sequence
	 */
	public Document executeErrorSequenceUserExit() throws AdapterException
	{
		cat.info(G11N.getString("resources/afc", "Executing Error Sequence User Exit"));
		Document errorSequenceDoc = 
			ErrorSequenceUserExitHelper.execErrorSequence(this.pipelineXml, 
					                              txnProps.getApiName(),
					                              txnProps.getErrorSequenceUE());
		cat.info(G11N.getString("resources/afc", "Completed executing error sequence user exit"));
		return errorSequenceDoc;	
	}
	
	
	/**
	 * Executes the inbound user exit
	 * 
	 * Modifies the pipeline xml document, so that the translated
	 * document can be passed on to the next transaction stage
	 */
	public void executeUserExitInbound() throws AdapterException
	{
		cat.info(G11N.getString("resources/afc", "Executing Inbound User Exit"));
		cat.assertLog(null != txnProps, "Txn Props cannot be null here");
		cat.assertLog(null != pipelineXml, "pipelineXml cannot be null here");
		// The returned document replaces the pipeline input, so the user exit's translation is
		// what later stages see; if no user exit is configured the same document comes back
		// unchanged.
		this.pipelineXml = AdapterUserExitHelper.execInbound(this.pipelineXml, 
		                                                     txnProps.getApiName(),
		                                                     txnProps.getInboundUE());
		cat.info(G11N.getString("resources/afc", "Completed executing inbound user exit"));
	}

	
	/**
	 * Executes the outbound user exit
	 * 
	 * Modifies the pipeline xml document, so that the translated
	 * document can be passed on to the next transaction stage
	 */
	public void executeUserExitOutbound() throws AdapterException
	{
		cat.info(G11N.getString("resources/afc", "Executing outbound user exit"));
		// No null checks are asserted here, unlike the inbound stage; a null txnProps fails with a
		// NullPointerException before the user exit helper is reached.
		this.pipelineXml = AdapterUserExitHelper.execOutbound(this.pipelineXml,
				                                              txnProps.getApiName(),
				                                              txnProps.getOutboundUE());
		cat.info(G11N.getString("resources/afc", "Completed executing outbound user exit"));
	}

	
	/**
	 * Applies the configured inbound XSL transform, if any, to the pipeline document.
	 * 
	 */
	public void executeXslInbound() throws AdapterException
	{
		cat.info(G11N.getString("resources/afc", "Executing inbound XSL Transform"));
		String xslFile = txnProps.getInboundXslUrl();
		// A null or empty URL skips the transform and leaves pipelineXml unchanged.
		if (!YFCCommon.isVoid(xslFile))
		{
			this.pipelineXml = 
				AdapterXslHelper.execTransform(this.pipelineXml, 
													        xslFile);
			// The debug dump is best effort; a failure to serialize the transformed document is
			// logged and swallowed so the transform result is kept.
			try
			{
				cat.debug("After Inbound XSL Transform " 
						       + YFCDocument.getDocumentFor(this.pipelineXml)
				                            .getDocumentElement().getString());
			}
			catch(Exception e)
			{
				cat.info(G11N.getString("resources/afc", "Inbound XSL Transform complete. ")); 
			}
		}
		else 
		{
			cat.info(G11N.getString("resources/afc", "There is no inbound XSL Transform needed"));
		}
		cat.info(G11N.getString("resources/afc", "Finished executing inbound XSL Transform"));
	}
	
	
	/**
	 * Applies the configured outbound XSL transform, if any, to the pipeline document.
	 * 
	 */
	public void executeXslOutbound() throws AdapterException
	{
		cat.info(G11N.getString("resources/afc", "Executing Outbound XSL Transform"));
		String xslFile = txnProps.getOutboundXslUrl();
		// A null or empty URL skips the transform and leaves pipelineXml unchanged.
		if (!YFCCommon.isVoid(xslFile))
		{
			this.pipelineXml = 
				AdapterXslHelper.execTransform(this.pipelineXml, 
													        xslFile);
			// The debug dump is best effort; a failure to serialize the transformed document is
			// logged and swallowed so the transform result is kept.
			try
			{
				cat.debug("After Outbound XSL Transform " 
					       + YFCDocument.getDocumentFor(this.pipelineXml)
			                            .getDocumentElement().getString());
			}
			catch(Exception e)
			{
				cat.info(G11N.getString("resources/afc", "Outbound XSL Transform complete. "));
			}
		}
		else 
		{
			cat.info(G11N.getString("resources/afc", "There is no outbound XSL Transform needed"));
		}
		cat.info(G11N.getString("resources/afc", "Finished executing outbound xsl transform"));
	}


	
	/**
	 * Executes the configured restartable api on the pipeline document
	 */
	public void executeRestartableApi()
		throws YFCException, YFSException, ServiceSuspendException
	{
		/* Resolve the class to instantiate */
		Class restartableClass = resolveClassName(this.txnProps.getApiName());
		Object restartableObj = null;
		try
		{
			// newInstance needs an accessible no-argument constructor; both reflective failures
			// are rethrown as YFCException.
			restartableObj = restartableClass.newInstance();
		}
		catch(InstantiationException e)
		{
			throw new YFCException(e);
		}
		catch(IllegalAccessException e)
		{
			throw new YFCException(e);
		}
		
		// The check must run before the cast below, so a misconfigured class yields a YFCException
		// rather than a ClassCastException.
		if (!(restartableObj instanceof YIFRestartableApi))
		{
			throw new YFCException("AdapterErrorCode", 
								   "Class does not implement YIFRestartableApi interface");
		}
		
		YIFRestartableApi restartableApi = (YIFRestartableApi)restartableObj;
		YFSContext ctx = null;
		try
		{
			cat.info(G11N.getString("resources/afc", "Getting YFSContext from YFSContextManager"));
			InteropEnvStub env = new InteropEnvStub(adapterName, adapterName);
			ctx = YFSContextManager.getInstance().getContextFor(env);
		}
		catch(Exception e)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not create YFSContext for some reason"), e);
			throw new YFCException(e);
		}
		try
		{
			// The api reads the pipeline document but its result is not stored, so pipelineXml is
			// unchanged by this stage.
			restartableApi.execute(ctx, this.pipelineXml);
		}
		finally
		{
			if (null != ctx)
			{
				ctx.close();
			}
		}

	}


	/**
	 * Helper method that executes an api
	 */
	public void executeApi() throws YFSException
	{
		cat.info(G11N.getString("resources/afc", "Executing the api: {1}", new String[]{txnProps.getApiName()} ));
		InteropEnvStub env = new InteropEnvStub(this.adapterName, txnProps.getApiName());
		// These fixed names overwrite what the constructor set, so the invoked api always sees
		// these adapter and system names, not adapterName.
		env.setAdapterName("DefaultAdapter");
		env.setSystemName("DefaultSystem");
		
		// The api output replaces the pipeline document for the following stages.
		this.pipelineXml = invoke(env, txnProps.getApiName(), this.pipelineXml);
	}



	/**
	 * Method that allows us to append additional info such as custom participant data
	 * into the input document
	 */
	public void appendParticipantData()
		throws AdapterException
	{
	}



	/**
	 * Returns the pipeline document modified due to the various
	 *   stages of the adapter transaction
	 */
	public Document getPipelineXml()
	{
		return this.pipelineXml;
	}
	
	/**
	 * Sets the pipeline document used by the various
	 *   stages of the adapter transaction
	 */
	public void setPipelineXml(Document pipelineDoc)
	{
		this.pipelineXml = pipelineDoc;
	}




	@Override
	protected ApiNameResolver getNameResolver()
	{
		// Returning this makes invoke resolve class and method through resolveClassName and
		// resolveMethodName below, which read txnProps rather than the api name.
		return this;
	}


	@Override
	public Class resolveClassName(String apiName) throws YFSException
	{
		// The class comes from the transaction properties; apiName is used only in the error
		// message.
		String className = this.txnProps.getInvokableClass();
		cat.assertLog(null != className, "Class Name cannot be null here");
		
		try 
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not find class for api: {1}", new String[]{apiName}), e);
			// A missing class is reported as a YFSException carrying the XML error buffer,
			// matching the throws clause of the resolver.
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}


	@Override
	public String resolveMethodName(String apiName) 
		throws YFSException
	{
		// The method name comes from the transaction properties regardless of apiName.
		return this.txnProps.getMethodName();
	}
	
	
}
