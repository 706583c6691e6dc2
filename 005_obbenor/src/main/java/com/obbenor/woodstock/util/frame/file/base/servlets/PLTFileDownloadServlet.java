/*
 * Serves file downloads by handing each POST to a pluggable IFileDownloadProvider. init looks up
 * the provider registered for the application id in PLTFileUploadDownloadHelper, loads one from
 * the servlet context when none is registered, then registers and initializes it. doPost finds a
 * provider again from the request and calls preDownload and then download. Any failure is reported
 * through response headers and the provider's sendException, then rethrown as a ServletException.
 */
package com.obbenor.woodstock.util.frame.file.base.servlets;

import com.obbenor.woodstock.util.frame.file.base.IFileDownloadProvider;
import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.obbenor.woodstock.util.frame.file.base.PLTFileUploadDownloadHelper;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To serve file download Requests.
 */

public class PLTFileDownloadServlet extends HttpServlet {
    private static final long serialVersionUID = -8589634402505612489L;
    private static final Logger cat = LoggerFactory.getLogger(PLTFileDownloadServlet.class);

    public PLTFileDownloadServlet() {
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        ServletContext context = config.getServletContext();
        String applicationId = PLTFileAttachmentUtil.getApplicationId(context);
        // A provider already registered under this application id is reused, and no new one is
        // loaded.
        IFileDownloadProvider downloadImpl= PLTFileUploadDownloadHelper.getDownloadProviderImpl(applicationId);
        if (downloadImpl == null)
        {
            // Falls back to loading a provider from the context, passing the loader of this
            // servlet class.
            downloadImpl = PLTFileAttachmentUtil.loadDownloadProvider(context, PLTFileDownloadServlet.class.getClassLoader());
        }

        // When no provider is found either way, init still completes and each later doPost fails
        // with the not-found error.
        if (downloadImpl !=null )
        {
            try {
                // Registration comes before init, so the provider stays registered even when its
                // init throws.
                PLTFileUploadDownloadHelper.setDownloadProviderImpl(applicationId, downloadImpl);
                downloadImpl.init(context);
            } catch (Exception e) {

                // A ServletException keeps its type; any other exception is wrapped so init only
                // throws ServletException.
                if (e instanceof ServletException) {
                    throw (ServletException) e;
                } else {
                    throw new ServletException(e);
                }
            }
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        // The provider is looked up from the request, not taken from the instance found in init.
        IFileDownloadProvider downloadImpl= PLTFileUploadDownloadHelper.getDownloadProviderImpl(request);
        try
        {
            if (downloadImpl == null)
            {
                // Throwing inside the try sends the missing-provider case through the same failure
                // headers and rethrow as a provider error.
                Exception e = new Exception("Implementation of File download provider is not found");
                cat.error ("Implementation of File download provider is not found", e);
                throw e;
            }
            downloadImpl.preDownload(request, response);
            downloadImpl.download(request, response);
            return;
        }
        catch (Exception e)
        {
            // These headers are set before sendException writes anything, since headers set after
            // the response is committed are ignored.
            response.setHeader("FileDownloadStatus", "Failure");
            response.setHeader("FileDownloadMsg", e.getMessage());
            if (null != downloadImpl)
                downloadImpl.sendException(request, response, e);
            if (e instanceof ServletException) {
                throw (ServletException)e;
            } else {
                throw new ServletException(e);
            }
        }
    }

}
