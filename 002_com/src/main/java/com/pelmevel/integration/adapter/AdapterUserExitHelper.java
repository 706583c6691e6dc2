package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import org.w3c.dom.Document;

/**
 * Helper class to execute user exits at
 *    specific points in an adapter transaction
 */
public class AdapterUserExitHelper
{
	/**
	 * Our logging category
	 */
	private static YFCLogCategory cat = 
		YFCLogCategory.instance(AdapterUserExitHelper.class);
	
	
	/**
	 * Executes the inbound user exit class using reflection. Any errors
	 *   encountered while executing the user exit are propagated back to the caller
	 *   by throwing an AdapterException
	 * @param pipelineXml The incoming translated xml from the inbound 
	 *                    translation stage
	 * @param txnName The name of the transaction as configured
	 * @param userExitClassName The name of the class to be instantiated and 
	 *        executed as a user exit
	 * @return A (possibly modified) version of pipelineXml object 
	 * @throws AdapterException Exception if any error occurs
	 */
	public static Document execInbound(Document pipelineXml, 
			                             String txnName,
			                             String userExitClassName) 
		throws AdapterException
	{
		// A null or empty class name means no user exit is configured; the input document is
		// returned as is.
		if (YFCCommon.isVoid(userExitClassName))
		{
			cat.debug("Just checking:Perhaps there is no need for a user exit");
			return pipelineXml;
		}
		Class userExitClass = null;
		try
		{
			userExitClass = Class.forName(userExitClassName);
			Object userExit   = userExitClass.newInstance();
			// Only the deprecated string-based interface is supported; it receives the serialized
			// document and must return XML text.
			if (userExit instanceof AdapterUserExitInterface)
			{
				cat.warn("User exit implements a deprecated interface");
				String output = 
					((AdapterUserExitInterface)userExit)
					                           .processInXMLInput(YFCDocument.getDocumentFor(pipelineXml).getString(), 
					                        		              txnName);
				cat.info(G11N.getString("resources/afc", "The deprecated user exit executed succesfully"));
				// The user exit must return the translated string
				cat.assertLog(null != output, "User exit cannot return a null string");
				// A null result keeps the untranslated input instead of failing the transaction.
				if (null == output)
				{
					cat.fatal(G11N.getString("resources/afc", "User exit has returned null string"));
					cat.fatal(G11N.getString("resources/afc", "Will ignore the translation performed by this user exit"));
					return pipelineXml;
				}
				// Output that is not well-formed XML makes parse throw, which the Throwable
				// handler turns into an ADAPTER101 AdapterException.
				return YFCDocument.parse(output).getDocument();
			}
			// A class of the wrong type is logged but not treated as an error: the input passes
			// through unchanged.
			cat.fatal(G11N.getString("resources/afc", "User exit does not implement the correct interface"));
			cat.fatal(G11N.getString("resources/afc", "Cannot execute the user exit"));
			return pipelineXml;
		}
		catch(ClassNotFoundException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not find the user exit class. Check classpath"), e);
			throw new AdapterException(e);
		}
		catch(InstantiationException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not instantiate the user exit. \n Check if there is a public default constructor"), e);
			throw new AdapterException(e);			
		}
		catch(IllegalAccessException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Access privileges insufficient. Check if public access is available to the user exit implementation"), e);
			throw new AdapterException(e);
		}
		catch(Throwable e)
		{
			cat.fatal(G11N.getString("resources/afc", "Unknown exception while exeucting user exit"), e);
			throw new AdapterException("ADAPTER101", e.getMessage());
		}
	}


	/**
	 * Executes the outbound user exit class using reflection. Any errors
	 *   encountered while executing the user exit are propagated back to the caller
	 *   by throwing an AdapterException
	 * @param pipelineXml The pipeline xml produced by the preceding 
	 *                    transaction stage
	 * @param txnName The name of the transaction as configured
	 * @param userExitClassName The name of the class to be instantiated and 
	 *        executed as a user exit
	 * @return A (possibly modified) version of pipelineXml object        
	 * @throws AdapterException Exception if any error occurs
	 */	
	public static Document execOutbound(Document pipelineXml, 
			                             String txnName,
			                             String userExitClassName) throws AdapterException
	{
		// A null or empty class name means no user exit is configured; the input document is
		// returned as is.
		if (YFCCommon.isVoid(userExitClassName))
		{
			cat.debug("Just checking:Perhaps there is no need for a user exit");
			return pipelineXml;
		}
		Class userExitClass = null;
		try
		{
			userExitClass = Class.forName(userExitClassName);
			Object userExit   = userExitClass.newInstance();
			// Only the deprecated string-based interface is supported; the outbound variant calls
			// processOutXMLInput instead of processInXMLInput.
			if (userExit instanceof AdapterUserExitInterface)
			{
				cat.warn(G11N.getString("resources/afc", "User exit implements a deprecated interface"));
				String output = 
					((AdapterUserExitInterface)userExit)
					                           .processOutXMLInput(YFCDocument.getDocumentFor(pipelineXml).getString(), 
					                        		              txnName);
				cat.info(G11N.getString("resources/afc", "The deprecated user exit executed succesfully"));
				// The user exit must return the translated string
				cat.assertLog(null != output, "User exit cannot return a null string");
				// A null result keeps the untranslated input instead of failing the transaction.
				if (null == output)
				{
					cat.fatal(G11N.getString("resources/afc", "User exit has returned null string"));
					cat.fatal(G11N.getString("resources/afc", "Will ignore the translation performed by this user exit"));
					return pipelineXml;
				}
				// Output that is not well-formed XML makes parse throw, which the Throwable
				// handler turns into an ADAPTER101 AdapterException.
				return YFCDocument.parse(output).getDocument();
			}
			// A class of the wrong type is logged but not treated as an error: the input passes
			// through unchanged.
			cat.fatal(G11N.getString("resources/afc", "User exit does not implement the correct interface"));
			cat.fatal(G11N.getString("resources/afc", "Cannot execute the user exit"));
			return pipelineXml;
		}
		catch(ClassNotFoundException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not find the outbound user exit class"));
			cat.fatal(G11N.getString("resources/afc", "This could be due to an incorrect classpath"), e);
			throw new AdapterException(e);
		}
		catch(InstantiationException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not instantiate the user exit. \n Check if there is a public default constructor"), e);
			throw new AdapterException(e);
		}
		catch(IllegalAccessException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Access privileges insufficient. Check if public access is available to the user exit implementation"), e);
			throw new AdapterException(e);
		}
		catch(Throwable e)
		{
			cat.fatal(G11N.getString("resources/afc", "Unknown exception while exeucting outbound user exit"), e);
			throw new AdapterException("ADAPTER101", e.getMessage());
		}
	}
}
