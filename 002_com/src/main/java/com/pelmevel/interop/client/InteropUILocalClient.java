package com.pelmevel.interop.client;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import org.w3c.dom.Document;

/**
 * The in-process client of the console and the rich client (protocol UILOCAL, which
 * YIFClientFactoryImpl loads by name): its environments are UI stubs, which keep one context
 * for their calls until releaseEnvironment. The UI's environment documents carry the session's
 * token as userToken.
 */
public class InteropUILocalClient extends InteropLocalClient {

	@Override
	protected InteropEnvStub createEnvStub(Document envDoc) {
		InteropUIEnvStub envStub = new InteropUIEnvStub(envDoc);
		// A token already read from the document is kept. Only an empty one is taken from the
		// userToken attribute, which may be empty too.
		if (YFCCommon.isVoid(envStub.getTokenID())) {
			envStub.setTokenID(YFCDocument.getDocumentFor(envDoc).getDocumentElement().getAttribute("userToken"));
		}
		return envStub;
	}
}
