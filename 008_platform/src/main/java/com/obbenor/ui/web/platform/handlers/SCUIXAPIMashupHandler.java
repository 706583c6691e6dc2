package com.obbenor.ui.web.platform.handlers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

/**
 * This class has utility methods that can be used to get XAPI related information for the specified mashup id
 */
public class SCUIXAPIMashupHandler
{

	/**
	 * This method returns input namespace for the specified mashup
	 * @param uiContext the UI context object
	 * @param mashupId the mashup id
	 *
	 * @return input namespace String for the specified mashup
	 */
	public static String getInputNs(SCUIContext uiContext, String mashupId)
	{
		//Get the mashup metadata object
		SCUIMashupMetaData mashupMetaData = SCUIXAPIMashupUtils.getMashupMetadata(uiContext, mashupId);
		//The input Namespace could be coming from the metadata. For example: <Input name="CancelOrder"/>.
		String inputNS = SCUIXAPIMashupUtils.getInPutNS(mashupMetaData);
		// The metadata is looked up again on every call; nothing here caches the namespace or
		// checks whether it is empty.
		return inputNS;
	}

	/**
	 * This method returns output namespace for the specified mashup
	 * @param uiContext the UI context object
	 * @param mashupId the mashup id
	 *
	 * @return output namespace String for the specified mashup
	 */
	public static String getOutputNs(SCUIContext uiContext, String mashupId)
	{
		//Get the mashup metadata object
		SCUIMashupMetaData mashupMetaData = SCUIXAPIMashupUtils.getMashupMetadata(uiContext, mashupId);
		//The output Namespace could be coming from the metadata. For example: <Template name="CancelOrder"/>.
		String outputNS = SCUIXAPIMashupUtils.getOutPutNS(mashupMetaData);
		// As with the input namespace, the value is returned unchecked, so callers must handle an
		// empty result themselves.
		return outputNS;
	}

}
