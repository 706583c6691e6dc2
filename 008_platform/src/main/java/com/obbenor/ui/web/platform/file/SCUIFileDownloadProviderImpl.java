/*
 * Adapts the platform file-download provider to this UI layer. Both input builders wrap the
 * servlet request and response in an SCUIContext and convert a JSON string into an XML document.
 * Failures are normalised to SCUIException and forwarded to the shared error page.
 */
package com.obbenor.ui.web.platform.file;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.woodstock.util.frame.file.impl.PLTFileDownloadProviderImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIFileDownloadProviderImpl extends PLTFileDownloadProviderImpl
{

	public YFCDocument getFileDownloadInput(String docid, HttpServletRequest req, HttpServletResponse resp)
	{
		SCUIContext ctx = new SCUIContext(req, resp);
		// The JSON text is converted with null for both middle arguments; getAuthorizeAPIInput
		// below builds its document the same way from its own argument.
		return YFCDocument.getDocumentFor(SCUIJSONUtils.getXmlFromJSON(docid, null, null, ctx));
	}

	public YFCDocument getAuthorizeAPIInput(String docName, HttpServletRequest req, HttpServletResponse resp)
	{
		SCUIContext ctx = new SCUIContext(req, resp);
		return YFCDocument.getDocumentFor(SCUIJSONUtils.getXmlFromJSON(docName, null, null, ctx));
	}
	
	public void sendException(HttpServletRequest req, HttpServletResponse resp, Exception e)
	{		
		if (!(e instanceof SCUIException)) {
			// The error code is the last error code only when the exception has no message and is
			// a YFCException; in every other case it is an empty string.
			String errCode = e.getMessage() == null ? (e instanceof YFCException ? ((YFCException)e).getLastErrorCode() : ""):"";
			e = new SCUIException(errCode, e);
		}
		// Uses the same attribute name that the presentation-layer filter uses before it forwards
		// to this same error page.
		req.setAttribute("SCUI_EXCEPTION_ATTR", e);
		
		try {
			req.getRequestDispatcher("/jsps/error.jsp").forward(req, resp);
		} catch (IOException x) {
			// A failed forward surfaces as an unchecked SCUIException, so callers see no checked
			// exception.
			throw new SCUIException(e.getMessage(), x);
		} catch (ServletException exception) {
			throw new SCUIException(exception.getMessage(), exception);
		}
	}

}
