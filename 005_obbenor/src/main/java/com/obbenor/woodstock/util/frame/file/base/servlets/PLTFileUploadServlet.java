/*
 * Accepts multipart file uploads and delete requests and hands storage to a pluggable
 * IFileUploadProvider, which init finds or loads for the application id and registers. A GET or
 * POST with FileActionName=delete calls deleteUploadedFile; any other POST runs doUpload. doUpload
 * validates the request, asks the provider for a PLTFileHandlerObj and a target directory, and
 * parses the parts with Commons FileUpload. It then saves each file part under a unique name and
 * finally sends one response map keyed by form field name. Any failure stops the upload and is
 * reported through sendException instead.
 */
package com.obbenor.woodstock.util.frame.file.base.servlets;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.woodstock.util.frame.file.base.IFileUploadProvider;
import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentException;
import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.obbenor.woodstock.util.frame.file.base.PLTFileHandlerObj;
import com.obbenor.woodstock.util.frame.file.base.PLTFileUploadDownloadHelper;
import com.obbenor.woodstock.util.frame.file.base.PLTFileUploadResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a servlet that is responsible for file uploads to the server.
 *
 */
public class PLTFileUploadServlet extends HttpServlet {
    private static final long serialVersionUID = -450208758272967182L;

    private static Logger cat = LoggerFactory.getLogger(PLTFileUploadServlet.class);

    public PLTFileUploadServlet() {
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        ServletContext context = config.getServletContext();
        String applicationId = PLTFileAttachmentUtil.getApplicationId(context);
        IFileUploadProvider uploadImpl= PLTFileUploadDownloadHelper.getUploadProviderImpl(applicationId);

        // When nothing is registered under the application id yet, a provider is loaded with this
        // servlet class's loader.
        if (uploadImpl == null)  {
            uploadImpl = PLTFileAttachmentUtil.loadUploadProvider(context, PLTFileUploadServlet.class.getClassLoader());
        }
        // With no provider, init still succeeds and every later request only logs an error.
        if (uploadImpl != null)
        {
            try {
                // Registration happens before init, so a provider whose init throws stays
                // registered.
                PLTFileUploadDownloadHelper.setUploadProviderImpl(applicationId, uploadImpl);
                uploadImpl.init(context);
            } catch (Exception e) {
                if (e instanceof ServletException) {
                    throw (ServletException) e;
                } else {
                    throw new ServletException(e);
                }
            }
        }
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        IFileUploadProvider uploadImpl= PLTFileUploadDownloadHelper.getUploadProviderImpl(req);

        // A missing provider is only logged; nothing is written to the response.
        if (uploadImpl ==null)
        {
            Exception e = new Exception("Implementation of File upload provider is not found");
            cat.error ("Implementation of File upload provider is not found", e);
        }
        else
        {
            // GET only handles delete; any other FileActionName value, or none, does nothing.
            String FileActionName = req.getParameter("FileActionName");
            if ("delete".equals(FileActionName))
            {
                uploadImpl.deleteUploadedFile(req, resp);
            }
        }
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        IFileUploadProvider uploadImpl = PLTFileUploadDownloadHelper.getUploadProviderImpl(req);
        if (uploadImpl ==null)
        {
            Exception e = new Exception("Implementation of File upload provider is not found");
            cat.error ("Implementation of File upload provider is not found", e);
        }
        else
        {
            // Only the exact value delete deletes; a missing or different value is treated as an
            // upload.
            String FileActionName = req.getParameter("FileActionName");
            if ("delete".equals(FileActionName))
            {
                uploadImpl.deleteUploadedFile(req, resp);
            }
            else
            {
                doUpload(req, resp, uploadImpl);
            }
        }
    }

    /**
     * Synchronized on the servlet instance, so uploads through this servlet run one at a time
     * across all requests.
     */
    private synchronized void doUpload(HttpServletRequest request, HttpServletResponse response, IFileUploadProvider uploadImpl) {

        // Checks for a POST with a multipart content type; anything else is answered with error
        // PLTF005 before any other provider call.
        boolean isMultipart = ServletFileUpload.isMultipartContent(request);
        if (!isMultipart) {
            PLTFileAttachmentException e = new PLTFileAttachmentException("PLTF005"," Request is not Multipart ");
            cat.error("Request is not Multipart", e);
            uploadImpl.sendException(request, response, e);
            return;
        }
        cat.debug(" File upload Request ");
        PLTFileHandlerObj fileUploadHandler = null;

        String tempDir = "";
        String relativePath = "";
        Map<String, PLTFileUploadResponse> responseMap =  new HashMap<String, PLTFileUploadResponse>();
        try {
            // Validation runs first; getFileUploadLocation receives the handler object, so that
            // object must be created before it.
            uploadImpl.validateRequest(request, response);
            fileUploadHandler = uploadImpl.initializeUploadProvider(request);
            tempDir = uploadImpl.getFileUploadLocation(request, fileUploadHandler);
            // The handler is marked as encoded and as an upload action before it is passed to
            // uploadFile.
            fileUploadHandler.setEncoded(true);
            fileUploadHandler.setFileAction("upload");
        } catch (Exception e) {
            cat.error("Exception occured during upload", e);
            uploadImpl.sendException(request, response, e);
            return;
        }

        // Create a factory for disk-based file items
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // Parts larger than the factory's size threshold are buffered as temporary files in this
        // repository directory.
        factory.setRepository(fileUploadHandler.getFileRepository());

        // Create a new file upload handler
        ServletFileUpload upload = new ServletFileUpload(factory);
        long maxFileSize = uploadImpl.getMaxFileSize();
        // The limit applies to each file part, and -1 means no limit; a larger part makes
        // parseRequest throw FileSizeLimitExceededException, handled below as PLTF020.
        upload.setFileSizeMax(maxFileSize);

        // Log read progress once per megabyte
        ProgressListener progressListener = new ProgressListener(){
            // Starts at -1 so the first update, which falls in megabyte 0, is always logged.
            private long megaBytes = -1;

            public void update(long pBytesRead, long pContentLength, int pItems) {
                // Uses decimal megabytes: 2,500,000 bytes read gives 2, and nothing more is logged
                // until 3,000,000 bytes have been read.
                long mBytes = pBytesRead / 1000000;
                if (megaBytes == mBytes) {
                    return;
                }
                megaBytes = mBytes;
                cat.debug("Currently reading item " + pItems);

                // A content length of -1 means the request did not state its length.
                if (pContentLength == -1) {
                    cat.debug("So far, " + pBytesRead + " bytes have been read.");
                } else {
                    cat.debug("So far, " + pBytesRead + " of " + pContentLength
                            + " bytes have been read.");
                }
            }
        };

        upload.setProgressListener(progressListener);

        List<?> items = null ;
        try {
            items = upload.parseRequest(request);
            cat.debug(" File items in the request are parsed. ");
        } catch(FileUploadBase.FileSizeLimitExceededException e) {
            String message = e.getMessage();
            PLTFileAttachmentException ex= new PLTFileAttachmentException(e, "PLTF020", message);
            cat.error(message, ex);
            // The extra true argument is passed only for the size-limit case; other errors use the
            // three-argument sendException.
            uploadImpl.sendException(request, response, ex, true);
            return;
        } catch (FileUploadException e) {
            String message = "Processing of multipart/form-data request failed";
            PLTFileAttachmentException ex = new PLTFileAttachmentException(e, "PLTF017",message);
            cat.error(message, ex);
            uploadImpl.sendException(request, response, ex);
            return;
        }

        // Process the uploaded items
        Iterator<?> iter = items.iterator();
        while (iter.hasNext()) {
            FileItem item = (FileItem) iter.next();

            // Form fields are logged with their values and otherwise ignored.
            if (item.isFormField()) {
                //Form fields are only logged

                String name = item.getFieldName();
                String value = item.getString();
                    cat.debug(" Found parameter in the request." + name
                        + " : " + value);
            } else {
                // Process the uploaded file item
                String fileName = item.getName();
                String fieldname = item.getFieldName();
                // A part with no file name keeps that empty name and still goes through validation
                // and saving.
                if (!SCUtil.isVoid(fileName))
                {
                    // For example C:\docs\a.txt and ../x/a.txt both become a.txt.
                    fileName = FilenameUtils.getName(fileName); //Drop any directory path sent with the name.
                    cat.debug(" Found file. File name : " + fileName + "FieldName : " + fieldname);
                }
                try {
                    // Validation gets the name as sent, including any path, together with the size
                    // in bytes.
                    uploadImpl.performValidations(item.getName(), item.getSize());
                } catch (Exception e) {
                    cat.error("Exception occured while validating the file", e);
                    uploadImpl.sendException(request, response, e);
                    return;
                }
                cat.debug(" File validations are successful ");
                String contentType = item.getContentType();
                cat.debug(" File Item description : " + item.toString()
                        + ". File Content type : " + contentType);

                // Write the file
                File diskTempFile = new File(tempDir);

                // Creates the target directory, with any missing parents, before the file is
                // written.
                if (!diskTempFile.exists())
                    diskTempFile.mkdirs();

                String filePathOnDisk = "";
                // When the provider gives no unique name, the stripped client file name is used,
                // so two parts with the same name get the same path.
                String uniqueFileName = fileUploadHandler.getUniqueFileName();
                if (SCUtil.isVoid(uniqueFileName))
                {
                    cat.warn("A unique file name is not provided.");
                    uniqueFileName = fileName;
                }
                filePathOnDisk = tempDir + File.separator + uniqueFileName;
                relativePath = fileUploadHandler.getRelativeFilePath();
                // A null relative path becomes empty, so the result then starts with the
                // separator, e.g. /a.txt on Unix.
                if (relativePath == null)
                {
                    cat.warn("Relative path of the file within temporary directory is not provided");
                    relativePath = "";
                }
                relativePath = relativePath + File.separator + uniqueFileName;
                // Each backslash becomes two forward slashes: on Windows dir\a.txt turns into
                // dir//a.txt, while Unix paths are unchanged.
                relativePath = relativePath.replaceAll("\\\\", "//");
                // Save on Disk
                File file = new File(filePathOnDisk);

                //Save the file to designated location
                try {
                    // The provider writes the item to the given file; the path itself is built
                    // here from tempDir and the unique name.
                    uploadImpl.uploadFile(fileUploadHandler, item, file);
                    } catch(FileNotFoundException e1) {
                    // A FileNotFoundException is reported as a missing temporary directory,
                    // PLTF015, and no file is deleted on this path.
                    PLTFileAttachmentException ex = new PLTFileAttachmentException("PLTF015","File Upload Temporary Directory is not found");
                    cat.error("File Upload Temporary Directory is not found", ex);
                    uploadImpl.sendException(request, response, ex);
                    return;
                } catch (Exception e) {
                    // Any other failure removes a file that was already created before reporting
                    // the error.
                    if (file != null && file.exists()) // If file got created delete it
                        file.delete();

                    cat.error("Exception occured while uploading the file", e);
                    uploadImpl.sendException(request, response, e);
                    return;
                }

                cat.debug(" Forming File upload response ");

                //Form the response
                PLTFileUploadResponse responseObj = new PLTFileUploadResponse(fileName, item.getContentType(), new Long(item.getSize()).toString(), relativePath);
                // Keyed by form field name, so a later file in the same field replaces an earlier
                // one in the map.
                responseMap.put(fieldname, responseObj);
                cat.debug(" File upload Complete ");
            }
        }

        // Only reached when every part succeeded; earlier exits leave files already saved in place
        // and send no map.
        uploadImpl.sendResponse(request,response,responseMap);
    }
}
