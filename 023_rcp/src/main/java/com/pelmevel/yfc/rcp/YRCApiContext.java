/*
 * Holds the state of a single API call: API names, input and output documents, callback handler,
 * owner control, error, status and option flags, plus per-call user data. Setting input documents
 * through setInputXml or setInputXmls walks each document tree twice, first with scanForFiles and
 * then with scanForFileAttachment. Both passes mark upload objects from the upload registry as
 * part of the call, store them in filesToUpload keyed by upload number, and record the related
 * FileAttachment elements in keyToElementMap. getFilesToUpload later reads filesToUpload and
 * returns only the objects not yet uploaded.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFileUploadRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Context object for an API call. Holds the API names, input and output xmls and any additional settings for the call.
 *
 */

public class YRCApiContext {
	
	/**
	 * Always read as an array; getApiName exposes only element 0.
	 */
	private String[] apiName;
	private Document[] inputXml;
	private String formId;
	private Map userData;
	private IYRCApiCallbackhandler callBackHandler;
	private Control ownerControl;
	private Document[] outputXml;
	private Exception exception;
	private int invokeAPIStatus = 0;
	/**
	 * Defaults to true, so errors are shown unless a caller turns this off.
	 */
	private boolean showError = true;
	private String prototypeCommand;
	private YRCBaseBehavior behavior;
	private boolean removeUEOutputWrapper = true;
	private long delay = 0;
	private boolean isPaginationRequired;
	/**
	 * Keys come from two sources: scanForFiles uses the text after the colon in a matching
	 * attribute value, while scanForFileAttachment uses the RCPFileUploadId value.
	 */
	private HashMap<String, ArrayList<Element>> keyToElementMap = new HashMap<String, ArrayList<Element>>();
	/**
	 * Keyed by upload number, so a second object with the same number replaces the first.
	 */
	private HashMap<String, YRCFileUploadObject> filesToUpload = new HashMap<String, YRCFileUploadObject>();
	
	/**
	 * Returns the map itself rather than a copy, so changes made by callers are seen by this
	 * context.
	 */
	public HashMap<String, ArrayList<Element>> getKeyToElementMap() {
		return keyToElementMap;
	}
	public HashMap<String, YRCFileUploadObject> getPendingFiles() {
		return filesToUpload;
	}
	
	/**
	 * A disposed control is reported as null, so callers only need a null check before touching
	 * the widget.
	 */
	public Control getOwnerControl() {
		return ownerControl != null && ownerControl.isDisposed() ? null : ownerControl;
	}

	public void setOwnerControl(Control ownerControl) {
		this.ownerControl = ownerControl;
	}

	public IYRCApiCallbackhandler getCallBackHandler() {
		return callBackHandler;
	}

	
	void setCallBackHandler(IYRCApiCallbackhandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

	public String[] getApiNames() {
		return apiName;
	}

	public String getApiName() {
		// Returns null for a null or empty array; for {"A","B"} it returns "A".
		return apiName!=null&&apiName.length!=0?apiName[0]:null;
	}

	public void setApiName(String apiName) {
		// Replaces any earlier array; passing null stores {null}, and getApiName then returns
		// null.
		this.apiName=new String[]{apiName};
	}
	
	public void setApiNames(String[] apiNames) {
		this.apiName = apiNames;
	}
	public Document getInputXml() {
		return inputXml!=null&&inputXml.length!=0?inputXml[0]:null;
	}

	public Document[] getInputXmls() {
		return inputXml;
	}
	
	/**
	 * The scans add to filesToUpload and keyToElementMap without clearing them, so setting input
	 * again adds to the earlier entries.
	 */
	public void setInputXml(Document doc) {
		
		if(doc!=null)
		{
			Element docElm=doc.getDocumentElement();
			scanForFiles(docElm,"SCFileUpload");
			scanForFileAttachment(docElm,"RCPFileUploadId");
		}
		// A null document is still wrapped, giving {null}, and getInputXml then returns null.
		this.inputXml=new Document[]{doc};
	}

	
	/**
	 * Null entries are skipped during scanning but kept in the stored array.
	 */
	public void setInputXmls(Document[] doc) {
		
		if(doc!=null)
		{
			for(int i=0;i<doc.length;i++)
			{
				if(doc[i]!=null)
				{
					Element docElm=doc[i].getDocumentElement();
					scanForFiles(docElm,"SCFileUpload");
					scanForFileAttachment(docElm,"RCPFileUploadId");
				}
			}
		}
		this.inputXml=doc;
	}
	public Object getUserData(Object key) {
		// The map is created lazily by setUserData, so before any put every key reads as null.
		if (userData == null) {
			return null;
		}
		return userData.get(key);
	}

	public void setUserData(Object key, Object value) {
		if (userData == null) {
			userData = new HashMap();
		}
		userData.put(key, value);
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public int getInvokeAPIStatus() {
		return invokeAPIStatus;
	}

	public void setInvokeAPIStatus(int invokeAPIStatus) {
		this.invokeAPIStatus = invokeAPIStatus;
	}

	public Document getOutputXml() {
		return outputXml!=null&&outputXml.length!=0?outputXml[0]:null;
	}

	public Document[] getOutputXmls() {
		return outputXml;
	}

	public void setOutputXml(Document outputXml) {
		// Wraps the single document the same way setApiName wraps a name.
		this.outputXml =new Document[]{outputXml};
	}

	
	public void setOutputXmls(Document[] outputXml) {
		this.outputXml =outputXml;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public boolean isShowError() {
		return showError;
	}

	public void setShowError(boolean showError) {
		this.showError = showError;
	}

	public String getPrototypeCommand() {
		return prototypeCommand;
	}

	public void setPrototypeCommand(String prototypeCommand){
		this.prototypeCommand = prototypeCommand;
	}

	void setBehavior(YRCBaseBehavior behavior){
		this.behavior = behavior;
	}
	
	public YRCBaseBehavior getBehavior(){
		return behavior;
	}

	public boolean isRemoveUEOutputWrapper(){
		return removeUEOutputWrapper;
	}
	
	/**
	 * Use this to not have the output xml of a user exit wrapped in another node
	 * @param removeUEOutputWrapper
	 */
	public void setRemoveUEOutputWrapper(boolean removeUEOutputWrapper){
		this.removeUEOutputWrapper = removeUEOutputWrapper;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	
	public boolean isPaginationRequired() {
		return isPaginationRequired;
	}

	
	public void setPaginationRequired(boolean isPaginationRequired) {
		this.isPaginationRequired = isPaginationRequired;
	}


	/*
	 * Describes the API name, form id and behavior held by this context.
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("API name set in the Context: ");
		strBuf.append(getApiName());
		strBuf.append("\nForm ID in the Context: ");
		strBuf.append(getFormId());
		// The behavior line is appended only when a behavior is set.
		if(getBehavior() != null){
			strBuf.append("\nBehavior in the Context: " + getBehavior());
		}
		return strBuf.toString();
	}
	/**
	 * Recursively finds attributes whose value starts with the pattern and adds
	 * FileAttachment children for the pending files registered under that key.
	 * @param parentE
	 * @param filePattern
	 */
	void  scanForFiles(Element parentE, String filePattern){
		 
		Iterator iter=YRCXmlUtils.getChildren(parentE);
		while(iter.hasNext()){
			Element child =(Element)iter.next();
			scanForFiles(child,filePattern);
		}
		NamedNodeMap nnm=parentE.getAttributes();
		int count=nnm.getLength();
		for(int i=0;i<count;i++){
			Attr attr=(Attr)nnm.item(i);
			String value=attr.getValue();
			// Matches any attribute whose value starts with the pattern, whatever the attribute's
			// name; the match is case-sensitive.
			if(value.startsWith(filePattern))
			{
					// For "SCFileUpload:abc" the index is 12 and the key is "abc"; with no colon,
					// indexOf gives -1 and the key becomes the whole value.
					int index=value.indexOf(":");
					String key=value.substring(index+1);
					YRCFileUploadRegistry instance=YRCFileUploadRegistry.getInstance();
					ArrayList<YRCFileUploadObject> objList=instance.getPendingFilesList(key);
					// One FileAttachments wrapper is added for each matching attribute, even when
					// the pending list is empty.
					Element attachmentElem=YRCXmlUtils.createChild(parentE, "FileAttachments");
					for(int j=0;j<objList.size();j++)
					{
						Element attachment=YRCXmlUtils.createChild(attachmentElem, "FileAttachment");
						YRCFileUploadObject obj=objList.get(j);
						if(YRCPlatformUI.isTraceEnabled()){
						 YRCPlatformUI.trace("Found file for upload : " + obj.getFileName());
						}
						obj.setUploadPartofAPICall(true);
						String fileKey=obj.getUploadNo();
						attachment.setAttribute("RCPFileUploadId", fileKey);
						filesToUpload.put(fileKey, obj);
						// Appends to the existing list for this key, otherwise starts a new one.
						if(keyToElementMap.containsKey(key))
						{
							ArrayList<Element> list=keyToElementMap.get(key);
							if(list!=null){
								list.add(attachment);
							}
						}
						else{
							ArrayList<Element> list= new ArrayList<Element>();
							list.add(attachment);
							keyToElementMap.put(key,list);
						}
					}
			}
		}
	}
	/**
	 * Registry reference taken when the context is constructed; scanForFileAttachment reads it
	 * instead of fetching the instance each time.
	 */
	YRCFileUploadRegistry instance=YRCFileUploadRegistry.getInstance();
	private void  scanForFileAttachment(Element parentE, String filePattern){
		 
		Iterator iter=YRCXmlUtils.getChildren(parentE);
		while(iter.hasNext()){
			Element child =(Element)iter.next();
			scanForFileAttachment(child,filePattern);
		}
		// Only elements named exactly FileAttachment are examined, and only for an attribute whose
		// name equals the pattern.
		if("FileAttachment".equals(parentE.getNodeName()))
		{
			NamedNodeMap nnm=parentE.getAttributes();
			int count=nnm.getLength();
			for(int i=0;i<count;i++)
			{
				Attr attr=(Attr)nnm.item(i);
				if(filePattern.equals(attr.getName())){

						// Here the attribute value is the upload number itself and is used
						// directly as the registry lookup key.
						String key=attr.getValue();
						YRCFileUploadObject obj =instance.getFileObject(key);
						if(YRCPlatformUI.isTraceEnabled()){
							YRCPlatformUI.trace("File found for upload : " + obj.getFileName());
						 }
						obj.setUploadPartofAPICall(true);					
						filesToUpload.put(key, obj);
						if(keyToElementMap.containsKey(key))
						{
							ArrayList<Element> list=keyToElementMap.get(key);
							if(list!=null){
								list.add(parentE);
							}
						}
						else{
							ArrayList<Element> list= new ArrayList<Element>();
							list.add(parentE);
							keyToElementMap.put(key, list);
						}
				}
			}
		}
		
	}
	/**
	 * Returns null rather than an empty list when no file is pending or all files are uploaded.
	 * Element order follows HashMap iteration and is not fixed.
	 */
	public ArrayList<YRCFileUploadObject> getFilesToUpload()
	{
		HashMap<String, YRCFileUploadObject> map=getPendingFiles();
		ArrayList<YRCFileUploadObject> arryList = new ArrayList<YRCFileUploadObject>();
		if(!map.isEmpty()){
			Iterator iter=map.keySet().iterator();
			while(iter.hasNext()){
				String key=(String)iter.next();
				YRCFileUploadObject obj=map.get(key);
				if(!obj.isUploaded()){
				arryList.add(obj);
				}
			}
			if(arryList.size()>0){
				return arryList;
			}
		}
		return null;
	}
}
