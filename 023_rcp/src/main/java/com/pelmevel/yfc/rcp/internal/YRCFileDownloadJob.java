/*
 * Downloads a file attachment from the server in two steps. run, on a job thread, posts the
 * download input and the optional API input to the download servlet as URL-encoded XML form
 * fields, and keeps the connection in a field. handleDownloadResponse must be called afterwards:
 * it reads that connection's headers and body, writes the file to a local directory and returns a
 * YRCFileResponse for success or failure. downloadFile starts a fresh download through
 * YRCFileHelper with the same inputs.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCDownloadHandler;
import com.pelmevel.yfc.rcp.YRCFileHelper;
import com.pelmevel.yfc.rcp.YRCFileResponse;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

public class YRCFileDownloadJob extends Job {

	private String fileKey;

	private Document fileDownloadInput;
	private String apiName;
	private Document apiInput;

	public YRCFileDownloadJob(String name, String apiName, Document apiInput, 
			Document fileDownloadInput) {
		super(name);
		this.apiName = apiName;
		this.apiInput = apiInput;
		this.fileDownloadInput = fileDownloadInput;
		// The attachment key names the default download file and tags every response;
		// fileDownloadInput must have a document element.
		fileKey = fileDownloadInput.getDocumentElement().getAttribute("FileAttachmentKey");
		
	}

	/**
	 * Shared by run and handleDownloadResponse; it is null until run has opened a connection.
	 */
	URLConnection connection = null;
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		HashMap<String, Document> map = new HashMap<String, Document>();
		map.put("FileDownloadInput", fileDownloadInput);
		// API input is sent only when present, so a request may carry just FileDownloadInput.
		if(!YRCPlatformUI.isVoid(apiInput))
			map.put("APIInput", apiInput);
		
		try {
			String downloadURL = YRCUIContext.getCompleteDefaultURL();
			downloadURL = downloadURL.replaceAll("RcpServlet", "FileDownloadServlet");
			URL url = new URL(downloadURL);

			connection = url.openConnection();
			connection.setDoOutput(true); // For Output
			connection.setDoInput(true); // For Input
			
			setRequestProperties();
			
			connection.connect();

			//connection will have the handle of the HttpUrlconnection after making the post
			postData(connection, map, apiName);

		} catch (IOException e) {
			YRCPlatformUI.trace("An Exception occured while trying to download file : " + fileKey);
			YRCInternalUtils.clearErrorStream(connection);
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}
	
	private void setRequestProperties() throws ProtocolException {
		connection.setRequestProperty ( "Connection", "Keep-Alive" );
		
		if(connection instanceof HttpURLConnection){
			((HttpURLConnection)connection).setRequestMethod("POST");			
		}
		YRCHttpContext.setupURLConnection(connection);
		
	}
	
	public YRCFileResponse handleDownloadResponse() {
		
		String fileDownloadLocation = System.getProperty("FileDownloadDir");
		File downloadFile = null;
		YRCFileResponse fileResponse = null;
		File file = null;
		try {
			InputStream in = connection.getInputStream();
			String headerField = connection.getHeaderField("FileDownloadStatus");
			String headerField2 = connection.getHeaderField("FileDownloadMsg");
			// A "Failure" status header means the body is an XML error document, which is parsed
			// and returned instead of being saved.
			if (!YRCPlatformUI.isVoid(headerField) && YRCPlatformUI.equals("Failure", headerField)) {
				Document createFromStream = YRCXmlUtils.createFromStream(in);
				if(YRCPlatformUI.isTraceEnabled()){
					YRCPlatformUI.trace("File Download failed.\n Error : " +
							YRCXmlUtils.getString(createFromStream));
				}
				fileResponse = new YRCFileResponse(fileKey ,"failure");
				fileResponse.setErrorXML(createFromStream);
				fileResponse.setMessage(headerField2);
				return fileResponse;
			}  

			if(!YRCPlatformUI.isVoid(fileDownloadLocation)){
				
				// The placeholder is replaced with the home directory after its separators become
				// '/', because replaceAll treats a backslash in the replacement as an escape
				// character.
				if(fileDownloadLocation.indexOf("@user.home")!=-1)
				{
				
					String userHome = System.getProperty("user.home");
					userHome = userHome.replace(File.separatorChar,'/');
					fileDownloadLocation = fileDownloadLocation.replaceAll("@user.home", userHome);
				}
				downloadFile = new File(fileDownloadLocation);
				// If the configured directory cannot be created, the IOException ends the download
				// as a failure rather than falling back to the default directory.
				createDownloadDirectory(downloadFile);
			}

			// Fallback for when no directory is configured or the configured path is not a
			// writable directory: <user.home>/Downloads/RCP.
			if (downloadFile == null || !downloadFile.isDirectory() || ! downloadFile.canWrite()) {
				fileDownloadLocation = System.getProperty("user.home") + 
										File.separator + "Downloads"+
										File.separator + "RCP";
				downloadFile = new File(fileDownloadLocation);
				createDownloadDirectory(downloadFile);

			}

			final byte[] buffer = new byte[1024];

			String filename = "file_downloaded_" + fileKey;

			String contentDisposition = connection.getHeaderField("Content-Disposition");	
			if(!YRCPlatformUI.isVoid(contentDisposition)) {
				// baseName keeps only the text after the last '/' or '\' and drops '.' and '..',
				// so a header name like ../../a.txt is saved as a.txt inside the download
				// directory.
				String extractedFileName = baseName(extractFileName(contentDisposition));
				if(!YRCPlatformUI.isVoid(extractedFileName))
					filename = extractedFileName;				
			}
			int counter = 2;
			String ext = "";
			String partialName = filename;
			file = new File(downloadFile.getAbsolutePath() + File.separator + filename);
			// A name that already exists gets a counter before its first dot: if report.tar.gz
			// exists, report(2).tar.gz is tried, then report(3).tar.gz, and a name without a dot
			// such as data becomes data(2).
			while(file.exists()){
				int indexOf = filename.indexOf(".");
				if(indexOf != -1) {
					ext = filename.substring(indexOf);
					partialName = filename.substring(0,indexOf);
				}
				String filename2 = partialName + "(" +  counter++ + ")" + ext;
				file = new File(downloadFile.getAbsolutePath() + File.separator + filename2);
			}

			FileOutputStream fos = new FileOutputStream(file);
			int len = 0;

			// Copies the body in chunks of up to 1024 bytes until read signals the end of the
			// stream.
			while ((len = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}

			fos.flush();
			fos.close();
			in.close();

		} catch (Exception e) {
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace(new StringBuffer(" Exception occured while Downloading file").toString(), e);
			YRCInternalUtils.clearErrorStream(connection);
			fileResponse = new YRCFileResponse(fileKey ,"failure");
			fileResponse.setMessage(e.getMessage());
			return fileResponse;
		}
		// Reached only after the whole body has been written; the response carries the absolute
		// path of the saved file.
		fileResponse = new YRCFileResponse(fileKey ,"success");
		if(file!= null)
			fileResponse.setFileDownloadLocation(file.getAbsolutePath());
		return fileResponse;
	}

	/**
	 * Creates any missing parent directories too, and throws if that fails; an existing path is
	 * left untouched.
	 */
	private void createDownloadDirectory(File downloadFile) throws IOException {
		if (!downloadFile.exists()) {
			boolean created = downloadFile.mkdirs();
			if (!created) {
				throw new IOException("Cannot create Directory - " + downloadFile.getAbsolutePath() + " to download file ");
			} else {
				if(YRCPlatformUI.isTraceEnabled())
					YRCPlatformUI.trace("Download Directory created : " + downloadFile.getAbsolutePath());
			}
		}
	}
	
	public static void postData(URLConnection connection,
			HashMap<String, Document> downloadInput, String apiName) {
		
		try {
			Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			// Send data
			if (downloadInput != null) {
				Iterator<String> i = downloadInput.keySet().iterator();
				while (i.hasNext()) {	
					StringWriter w = new StringWriter();
					OutputFormat formatter = new OutputFormat();
					formatter.setEncoding("UTF-8");
					XMLSerializer ser = new XMLSerializer(w, formatter);
					String name = i.next();
					ser.serialize(downloadInput.get(name));
					w.flush();
					String xml = w.toString();
					w.close();
					// Each document is serialized to UTF-8 XML and sent as name=<URL-encoded
					// XML>&. The HashMap's iteration order decides the field order, and APIName,
					// when given, comes last.
					out.write(name + "=" + YRCInternalUtils.urlEncode(xml));
					out.write("&");	
				}
				if(!YRCPlatformUI.isVoid(apiName))
					out.write("APIName=" + apiName);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("Exception occured while posting File Download Input" , e);
			YRCInternalUtils.clearErrorStream(connection);
		}
	} 

	/**
	 * Starts a new download through YRCFileHelper with this job's API name, API input and download
	 * input, and traces them first when tracing is on.
	 */
	public void downloadFile(Control ctrl, IYRCDownloadHandler handler) {
		if(YRCPlatformUI.isTraceEnabled()) {
			StringBuffer buffer = new StringBuffer("Calling download file after relogin.\n File Download details : ");
			buffer.append("\n API Name for Authorization - "); 
			buffer.append(apiName);
			buffer.append("\n API Input for Authorization - ");
			buffer.append(YRCXmlUtils.getString(apiInput));
			buffer.append("\n File Download Input - ");
			buffer.append(YRCXmlUtils.getString(fileDownloadInput));
			YRCPlatformUI.trace(buffer.toString());
		}
		YRCFileHelper.download(ctrl, apiName, apiInput, fileDownloadInput, handler);

	}

	 private static final String extractFileName(String contentDisposition){
	        String[] attributes = contentDisposition.split(";");
	        for(String attribute : attributes){
	            if(attribute.toLowerCase().contains("filename")){
	                // Returns the text between the first and last double quote of the first part
	                // that mentions filename, so attachment; filename="a.txt" gives a.txt; if no
	                // part matches, it returns an empty string.
	                return attribute.substring(attribute.indexOf('\"')+1, attribute.lastIndexOf('\"'));
	            }
	        }
	        return "";
	 }

	 private static String baseName(String name) {
		 int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		 String base = name.substring(idx + 1);
		 if (".".equals(base) || "..".equals(base))
			 return "";
		 return base;
	 }

}
