/*
 * Builds the JavaScript-object-literal replies of the platform file-upload provider: listings of
 * uploaded files, delete-status replies, and error replies read from an error document. Each body
 * is assembled in a StringBuilder with single-quoted values and is written by
 * PLTFileAttachmentUtil.writeJson with a text/html content type. Text values pass through
 * escapeJsString before they are appended. Upload results and errors are wrapped in html/body tags
 * and flagged through the plt_file_upload_response header.
 */
package com.obbenor.ui.web.platform.file;

import com.obbenor.woodstock.util.frame.file.base.PLTFileAttachmentUtil;
import com.obbenor.woodstock.util.frame.file.base.PLTFileUploadResponse;
import com.obbenor.woodstock.util.frame.file.impl.PLTFileUploadProviderImpl;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIFileUploadProviderImpl extends PLTFileUploadProviderImpl {

	private static YFCLogCategory cat = YFCLogCategory.instance(SCUIFileUploadProviderImpl.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obbenor.woodstock.util.frame.file.impl.PLTFileUploadProviderImpl
	 * #sendResponse(javax.servlet.http.HttpServletResponse, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	protected void sendResponse(HttpServletResponse resp, String fileId, String status) {
		// The superclass behaviour runs first, then a delete-status object is written; e.g. fileId
		// a1 and status OK give
		// {success:true,failure:false,output:{fileDeleteStatus:'a1',fileDeleteStatusMsg:'OK'}}.
		super.sendResponse(resp, fileId, status);
		StringBuilder sb = new StringBuilder("{success:true,failure:false,output:{fileDeleteStatus:'");
		sb.append(escapeJsString(fileId)).append("',fileDeleteStatusMsg:'").append(escapeJsString(status)).append("'}}");
		resp.setContentType("text/html");
		PLTFileAttachmentUtil.writeJson(resp, sb);
	}
	
	protected void sendException(HttpServletResponse response, YFCDocument doc) {
		// With a null document the reply is only the empty error object:
		// <html><body>{response:{success:false,failure:true,Error:{}}}</body></html>.
		StringBuilder sb = new StringBuilder("<html><body>{response:{success:false,failure:true,Error:{");
		if(doc != null){
			// Requires the root to have an Error child; only ErrorCode, ErrorDescription and
			// ErrorRelatedMoreInfo are copied from it.
			YFCElement ele = doc.getDocumentElement().getChildElement("Error");
			String errcode = ele.getAttribute("ErrorCode");
			sb.append("ErrorCode").append(":'").append(escapeJsString(errcode)).append("'");
			String errdesc = ele.getAttribute("ErrorDescription");
			sb.append(",").append("ErrorDescription").append(":'").append(escapeJsString(errdesc)).append("'");
			String errRelMoreInfo = ele.getAttribute("ErrorRelatedMoreInfo");
			// When the attribute is void, the method falls back to child elements whose Name is
			// ErrorRelatedMoreInfo; if several match, the Value of the last one wins.
			if(YFCCommon.isStringVoid(errRelMoreInfo)){
				YFCIterable children = ele.getChildren();
				while (((Iterator) children).hasNext()) {
					YFCElement type = (YFCElement) ((Iterator) children).next();
					if (type.getAttribute("Name").equals("ErrorRelatedMoreInfo")) {
						errRelMoreInfo = type.getAttribute("Value");
					}
				}
			}
			sb.append(",").append("ErrorRelatedMoreInfo").append(":'").append(escapeJsString(errRelMoreInfo)).append("'");
		}
		sb.append("}}}").append("</body></html>");
		response.setContentType("text/html");
		// A failure header value here pairs with the success value set by the listing overload
		// below.
		response.setHeader("plt_file_upload_response", "failure");
		PLTFileAttachmentUtil.writeJson(response, sb);
	}
	
	public void sendResponse(HttpServletRequest request, HttpServletResponse response,
		Map<String, PLTFileUploadResponse> responseMap) {
		if (cat.isDebugEnabled())
			cat.debug("PLTFileUploadServlet.sendResponseAsJson() : creating json output for file attachment");
		Iterator<String>fileNameIt  = responseMap.keySet().iterator();
		// An empty map triggers sendException, and no success body is written.
		if(responseMap.size()==0){
			// Delegates to the three-argument sendException overload, which this class does not
			// declare itself.
			sendException(request, response, new YFCException("No File to read!"));
			return;
		}
		// Each map entry becomes one object in the FileAttachment array, with its key used as
		// FileUploadId; the order follows the map's key iteration.
		StringBuilder sb = new StringBuilder("<html><body>{success:true,failure:false,output:{FileAttachments:");
		sb.append("{FileAttachment:[");
        
		while(fileNameIt.hasNext()){
			String fileID = fileNameIt.next();
			PLTFileUploadResponse fileUploadResponse = responseMap.get(fileID);
			sb.append("{");
			sb.append("FileName").append(":'").append(escapeJsString(fileUploadResponse.getFileName()));
			sb.append("',FileLocation:'").append(escapeJsString(fileUploadResponse.getFileLocationOnServer()));
			sb.append("',FileContentType:'").append(escapeJsString(fileUploadResponse.getFileType()));
			// FileSize is appended without escaping, still inside quotes.
			sb.append("',FileSize:'").append(fileUploadResponse.getFileSizeOnDisk());
			sb.append("',FileUploadId:'").append(escapeJsString(fileID)).append("'");
			sb.append("},");
		}
		// Drops the comma after the last object, so two files give [{...},{...}] instead of
		// [{...},{...},].
		if(sb.charAt(sb.length()-1) == ',')sb.deleteCharAt(sb.length()-1);
		sb.append("]}}}").append("</body></html>");
		if (cat.isDebugEnabled())
			cat.debug("file attachement json: "+sb);
		response.setContentType("text/html");
		response.setHeader("plt_file_upload_response", "success");
		PLTFileAttachmentUtil.writeJson(response, sb);		
	}

	private static String escapeJsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				out.append("\\\\");
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '"'
					|| c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
