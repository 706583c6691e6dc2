/*
 * Runs a configurable error-sequence user exit that maps a pipeline document to an exception group
 * reference. The class is loaded and instantiated by name through reflection and must implement
 * YIFErrorSequenceUE. It is given a fresh exception group finder before it is invoked, and its
 * non-null result replaces the input document. Each load, instantiation, type or runtime failure
 * is logged and raised as AdapterException.
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.pelmevel.integration.errmgmt.YIFExceptionGroupFinderImpl;
import com.pelmevel.interop.japi.YIFErrorSequenceUE;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import org.w3c.dom.Document;

/*
* This class is basically a wrapper to the user exit invocation.
*/

public class ErrorSequenceUserExitHelper {
	public static Document execErrorSequence(Document pipelineXml, String txnName, String userExitClassName)
			throws AdapterException {
		// When no exit class is configured, the pipeline document passes through unchanged.
		if (YFCCommon.isVoid(userExitClassName)) {
			cat.debug("Just checking:Perhaps there is no need for a user exit");
			return pipelineXml;
		}

		Class userExitClass = null;
		try {
			userExitClass = Class.forName(userExitClassName);

			// This needs a public no-argument constructor. A new instance is created on every
			// call, so no exit state persists between invocations.
			Object userExit = userExitClass.newInstance();
			if (null != userExit && userExit instanceof YIFErrorSequenceUE) {
				cat.debug("User Exit implements the YIFErrorSequenceUE");
			} else {
				throw new AdapterException("The user Exit is not an instance of YIFErrorSequenceUE");
			}

			YIFErrorSequenceUE ue = (YIFErrorSequenceUE) userExit;
			ue.setExceptionGroupFinder(new YIFExceptionGroupFinderImpl());

			Document outDoc = ue.getExceptionGroupReference(pipelineXml, txnName);
			// A null result is both asserted in the log and turned into an AdapterException, so
			// callers never receive null from this path.
			cat.assertLog(null != outDoc, "User exit has to return a non-null document");
			if (null == outDoc) {
				cat.fatal(G11N.getString("resources/afc", "User Exit has returned a null document"));
				throw new AdapterException("The user Exit should not return null here");
			}
			cat.debug("User exit executed successfully");
			return outDoc;

		} // end try
		catch (ClassNotFoundException e) {
			cat.fatal(G11N.getString("resources/afc", "Could not find the user exit class. Check classpath"), e);
			throw new AdapterException(e);

		} catch (InstantiationException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not instantiate the user exit. \nCheck if there is a public default constructor"), e);
			throw new AdapterException(e);

		} catch (IllegalAccessException e) {
			cat.fatal(G11N
					.getString("resources/afc",
							"Access privileges insufficient. Check if public  access is available to the user exit implementation"),
					e);
			throw new AdapterException(e);

		} catch (Throwable e) {
			// Catch remaining non-specific exceptions.
			cat.fatal(G11N.getString("resources/afc", "Unknown exception while exeucting user exit"), e);
			// The final catch also covers AdapterExceptions raised inside the try. These are
			// rewrapped with code ADAPTER101 and only the original message.
			throw new AdapterException("ADAPTER101", e.getMessage());
		}
	} // end execErrorSequence

	/**
	 * This is a static field, so it is initialized during class initialization, before
	 * execErrorSequence can run, even though it is declared last.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(ErrorSequenceUserExitHelper.class);
}
