/*
 * Keeps process-wide bookkeeping for file uploads through one instance built in a static
 * initializer. register gives an object an upload number if it lacks one and indexes it by number.
 * When it needs a model update, register also indexes it by control ID, and it starts the upload
 * unless the type is "ONSUBMIT", which waits for addToQ. Each started upload becomes a
 * YRCFileUploadJob with a YRCFileUploadListener, handed to YRCFileJobManager and kept in
 * uploadJobMap until fileUploadEnd. update copies server replies into the object and then into an
 * API caller, a table row's XML or a Text control's data map. The cancel and delete paths remove
 * those entries again.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCUploadHandler;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCFileUploadObject;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCFileUploadRegistry {

	/**
	 * Static and keyed by control ID; only objects that need a model update are added, in register
	 * order, and entries leave only through removeFileAttElement.
	 */
	static HashMap<String, ArrayList<YRCFileUploadObject>> ctrlIdToFileObjectMap = new HashMap<String, ArrayList<YRCFileUploadObject>>();	
	/**
	 * All access is synchronized on the list itself.
	 */
	LinkedList<YRCFileUploadObject> uploadFilesQueue = new LinkedList<YRCFileUploadObject>();
	/**
	 * Looked up by upload number in markComplete and in the failure and timeout handlers, but by
	 * control ID in removeElement.
	 */
	public HashMap<String, YRCApiCaller> keyCallerMap = new HashMap<String, YRCApiCaller>();
	/**
	 * Holds a job from its creation until fileUploadEnd; cancelFileUpload can cancel only while
	 * the entry exists.
	 */
	HashMap<String, YRCFileUploadJob> uploadJobMap = new HashMap<String, YRCFileUploadJob>();
	/**
	 * Every registered object by upload number, whatever its control ID or upload type; removed
	 * only in removeFileAttElement.
	 */
	HashMap<String, YRCFileUploadObject> filesMap = new HashMap<String, YRCFileUploadObject>();

	private static int counter = 0;
	private static YRCFileUploadRegistry registry=null;

	static{
		registry = new YRCFileUploadRegistry();		
	}

	public static YRCFileUploadRegistry getInstance(){
		return registry;
	}	

	boolean filesAvlb() {
		boolean b = true;
		synchronized (uploadFilesQueue) {
			b = !uploadFilesQueue.isEmpty();
		}
		return b;
	}

	/**
	 * Each push adds one entry and addFileUploadJob then takes the head, so the queue is emptied
	 * as soon as it is filled and every pushed object gets its own job.
	 */
	private void push(YRCFileUploadObject fileObject) {
		synchronized (uploadFilesQueue) {		
			uploadFilesQueue.add(fileObject);
			uploadFilesQueue.notify();
		}
		addFileUploadJob();
	}	

	public void fileUploadEnd(String jobNo) {
		uploadJobMap.remove(jobNo);
	}

	public YRCFileUploadObject getFileObject(String uploadNo) {
		return filesMap.get(uploadNo);
	}

	/**
	 * The listener is attached and the job mapped before it is handed to the job manager, so no
	 * lifecycle callback is missed and cancellation can find the job.
	 */
	private void addFileUploadJob(){
		YRCFileUploadObject object = pop();
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace(new StringBuffer("File upload job picked for file ").append(object.getUploadNo()).toString());
		}	
		YRCFileUploadJob containerJob = new YRCFileUploadJob("YRCFileUploadManagerJob", new HashMap<String, String>(), object);
		containerJob.addJobChangeListener(new YRCFileUploadListener(object));
		uploadJobMap.put(object.getUploadNo(), containerJob);
		YRCFileJobManager.addJob(containerJob);
	}

	private YRCFileUploadObject pop() {
		YRCFileUploadObject obj = null;
		synchronized (uploadFilesQueue) {
			if (!uploadFilesQueue.isEmpty()) {
				obj = uploadFilesQueue.remove();
				uploadFilesQueue.notify();
			}
		}
		return obj;
	}	

	/**
	 * Returns the same object it was given. With a blank control ID, or no model update needed,
	 * the object goes only into filesMap.
	 */
	public YRCFileUploadObject register(YRCFileUploadObject fileUploadObject) {
		if(YRCPlatformUI.isVoid(fileUploadObject.getUploadNo())){			
			fileUploadObject.setUploadNo(getUploadNo());			
		}		
		String id = fileUploadObject.getControlID();
		if(!YRCPlatformUI.isVoid(id)){
			if(fileUploadObject.isModelUpdateReqd()){
				if(ctrlIdToFileObjectMap.containsKey(id)){
					ArrayList<YRCFileUploadObject> fileObj = getDetails(id);
					fileObj.add(fileUploadObject);
				}else{
					ArrayList<YRCFileUploadObject>objects = new ArrayList<YRCFileUploadObject>();
					objects.add(fileUploadObject);
					ctrlIdToFileObjectMap.put(id, objects);
				}
			}			
		}
		filesMap.put(fileUploadObject.getUploadNo(), fileUploadObject);
		// "ONSUBMIT" objects are registered but not started; they upload only when passed to
		// addToQ.
		if(!"ONSUBMIT".equals(fileUploadObject.getFileUploadtype())){
			push(fileUploadObject);
		}	
		return fileUploadObject;
	}

	/**
	 * The first object under the control whose client path matches decides the answer. It is false
	 * when the control has no list or nothing matches, and fileLocation must be non-null.
	 */
	public static  synchronized boolean isFileUploaded(String id,String fileLocation){
		ArrayList<YRCFileUploadObject> fileObject = registry.getDetails(id);
		if(fileObject!=null && fileObject.size()>0){
			for (YRCFileUploadObject fileUploadObject : fileObject) {
				if(fileLocation.equals(fileUploadObject.getClientFileLocation())){
					return fileUploadObject.isUploaded();
				}
			}		
		}
		return false;
	}

	/**
	 * Two calls in the same millisecond T give "_upload_T_1" and "_upload_T_2", so the counter
	 * keeps numbers apart when the time matches.
	 */
	public static String getUploadNo(){
		counter++;
		return "_upload_"+System.currentTimeMillis()+"_"+counter;
	}

	/**
	 * Returns the live list held in the map, so register adds straight into it; null when the
	 * control ID is unknown.
	 */
	public synchronized ArrayList<YRCFileUploadObject> getDetails(String id){
		if(ctrlIdToFileObjectMap.containsKey(id)){
			return ctrlIdToFileObjectMap.get(id);		
		}
		return null;
	}

	/**
	 * Searches only the given control's list; an unknown control ID, including an empty one, gives
	 * null.
	 */
	public static YRCFileUploadObject getFileObject(String uniqueID,String uploadNo){
		ArrayList<YRCFileUploadObject> objectsList = registry.getDetails(uniqueID);
		if(objectsList!=null && objectsList.size()>0){
			for (YRCFileUploadObject fileUploadObject : objectsList) {
				if(uploadNo.equals(fileUploadObject.getUploadNo())){
					return fileUploadObject;
				}
			}
		}
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace("Invalid Upload Number");
		}
		return null;
	}

	/**
	 * Each child of the reply's root is linked to an upload by its FileUploadId. Only the child
	 * matching the given object is searched under that object's control ID, and the rest pass ""
	 * so markComplete falls back to filesMap. Example: children A and B with the object being A: A
	 * is found via its control, B via filesMap.
	 */
	public void update(Document doc,YRCFileUploadObject yrcFileUploadObject) {
		Iterator<Element>fileAttachments=YRCXmlUtils.getChildren(doc.getDocumentElement());
		while(fileAttachments.hasNext()){
			Element attachment = fileAttachments.next();
			String uploadNo = attachment.getAttribute("FileUploadId");
			String id = "";
			if(yrcFileUploadObject.getUploadNo().equals(uploadNo)){
				id= yrcFileUploadObject.getControlID();
				if(YRCPlatformUI.isTraceEnabled()){
					YRCPlatformUI.trace(new StringBuffer("File uploaded. Upload number : ").append(uploadNo).toString());
				}
			}
			markComplete(id,uploadNo, attachment);
		}	
	}	

	/**
	 * Items are started in list order, each with its own job.
	 */
	public synchronized void addToQ(ArrayList<YRCFileUploadObject> fileUploadObjects) {
		for (YRCFileUploadObject yrcFileUploadObject : fileUploadObjects) {
			push(yrcFileUploadObject);
		}
	}

	/**
	 * Removes FileUploadId so only file data is stored, then sends the element to the first target
	 * that applies: an API caller keyed by upload number, the table row's data, or a Text
	 * control's map. Location, size and content type are copied onto the object even without a
	 * model update, and deleteFileUploaded relies on that location.
	 */
	private void markComplete(String id,String uploadNo, Element attachmentEle){		
		YRCFileUploadObject object = getFileObject(id, uploadNo);
		if(object==null){
			// fall back to the lookup by upload number only
			object = filesMap.get(uploadNo);
		}
		if(object==null){
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("File is missing from the list or Invalid upload number");
			}
			return;
		}
		
		//Set file information which is got in response
		attachmentEle.removeAttribute("FileUploadId");
		String attachmentName = object.getAttachmentName();		
		attachmentEle.setAttribute("FileName", attachmentName);
		String description = object.getDescription();
		attachmentEle.setAttribute("FileDescription", description);		
		String binding = object.getfileAttachmentBinding();
		TableItem tblItem = object.getTableItem();
		if(object.isModelUpdateReqd()){
			if(keyCallerMap.containsKey(uploadNo)){
				YRCApiCaller apiCaller = keyCallerMap.get(uploadNo);
				apiCaller.markComplete(uploadNo, object,attachmentEle);
			}else if (!YRCPlatformUI.isVoid(tblItem)) {				
				Element itemEle = (Element) tblItem.getData();													
				// The binding path is built from the row element's node name, so a row "Order"
				// with binding "X" is searched at "Order/X".
				updateModel(attachmentEle, itemEle.getNodeName()+"/"+binding, itemEle);
			} else if(object.getControl()!=null && object.getControl() instanceof Text){
				Text txtUploadCtrl = (Text) object.getControl();
				// Hash code plus binding keys a separate FileAttachments container per binding on
				// one Text control, all kept in the control's "FILE_UPLOAD_MAP" data slot.
				String key = Integer.toString(txtUploadCtrl.hashCode())+binding;
				@SuppressWarnings("unchecked")
				Map<String,Element> filesData = (HashMap<String,Element>)txtUploadCtrl.getData("FILE_UPLOAD_MAP");
				Element fileAttachmentsEle = null;
				// The first upload for a control creates the map and the container; the setData
				// below stores the map because it may be new.
				if(filesData==null){
					filesData = new HashMap<String,Element>();
					fileAttachmentsEle = YRCXmlUtils.createFromString("<FileAttachments/>").getDocumentElement();
				}else{
					fileAttachmentsEle = filesData.get(key);
					if(fileAttachmentsEle == null){
						fileAttachmentsEle = YRCXmlUtils.createFromString("<FileAttachments/>").getDocumentElement();
					}
				}

				YRCXmlUtils.importElement(fileAttachmentsEle, attachmentEle);
				filesData.put(key, fileAttachmentsEle);
				txtUploadCtrl.setData("FILE_UPLOAD_MAP", filesData);				
			}
		}	
		String attribute = attachmentEle.getAttribute("FileLocation");
		object.setServerFileLocation(attribute);
		attribute = attachmentEle.getAttribute("FileSize");
		object.setFileSize(attribute);
		attribute = attachmentEle.getAttribute("FileContentType");
		object.setContentType(attribute);
	}

	/**
	 * A blank binding, or one that matches nothing, leaves doc itself as the parent of
	 * FileAttachments.
	 */
	public void updateModel(Element attachmentEle,String binding,Element doc) {		
		if(!YRCPlatformUI.isVoid(binding)){
			Element bindingEle = YRCXmlUtils.getXPathElement(doc,binding);
			if(bindingEle!=null)
				doc = bindingEle;
		}
		Element fileAttachmentsEle = YRCXmlUtils.getChildElement(doc, "FileAttachments",true);
		YRCXmlUtils.importElement(fileAttachmentsEle, attachmentEle);
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace(new StringBuffer("Model updated with File Information : ").append(YRCXmlUtils.getString(doc)).toString());
		}
	}

	/**
	 * True only when the job confirms cancellation. A blank or unknown number, an already uploaded
	 * object, or a job already removed by fileUploadEnd all give false. A successful cancel
	 * removes the entries with deleteFileAction false.
	 */
	public boolean cancelFileUpload(String uploadNo) {
		if(YRCPlatformUI.isVoid(uploadNo)){
			if(YRCPlatformUI.isTraceEnabled())	{
				YRCPlatformUI.trace("Cannot cancel file. Upload ID is void. ");
			}
			return false;
		}
		YRCFileUploadObject object = filesMap.get(uploadNo);
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace(new StringBuffer("Cancelling file Upload for file upload Number:").append(uploadNo).toString());
		}
		if (object!=null && !object.isUploaded()) {
			YRCFileUploadJob job = uploadJobMap.get(object.getUploadNo());
			if(job!=null){
				boolean cancelled = job.cancelJob(object);
				if(cancelled){
					if(YRCPlatformUI.isTraceEnabled()){
						YRCPlatformUI.trace(new StringBuffer("File upload cancelled for file upload Number : ").append(uploadNo).toString());
					}
					removeFileAttElement(uploadNo,false);
				}
				return cancelled;
			}

		} 
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace("Could not cancel file upload. Delete it");
		}
		return false;
	}

	/**
	 * Only uploaded objects with a known server location are deleted. This runs as a
	 * YRCFileDeleteJob, and its YRCFileDeleteListener is given the upload number and control.
	 */
	public void deleteFileUploaded(String uploadNo,Control control) {
		if(YRCPlatformUI.isVoid(uploadNo)){
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("File Upload number is not provided.Cannot delete file");
			}
			return;
		}

		YRCFileUploadObject object = filesMap.get(uploadNo);
		if(object!=null && object.isUploaded()){
			YRCBaseBehavior behavior = object.getScreenBehavior();
			IYRCUploadHandler fileHandler = null;
			if(behavior!=null){
				fileHandler = behavior.getFileHandler();
			}
			String fileLocation = object.getServerFileLocation();
			if(YRCPlatformUI.isVoid(fileLocation)){
				YRCPlatformUI.trace(new StringBuffer("Cannot find location at which file is present").toString());
				return;
			}
			YRCFileDeleteJob job = new YRCFileDeleteJob("FileDeleteJob", fileLocation, fileHandler);
			job.addJobChangeListener(new YRCFileDeleteListener(uploadNo,control,fileHandler));
			YRCFileJobManager.addJob(job);
		}	else{
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("File is not uploaded.Cannot delete it");
			}
		}	
	}

	/**
	 * The upload number must be registered and its object must have a screen behavior, as both are
	 * dereferenced. removeElement runs only when the object is found in its control's list.
	 */
	void removeFileAttElement(String uploadNo,boolean deleteFileAction) {
		YRCFileUploadObject obj = filesMap.get(uploadNo);
		obj.getScreenBehavior().removeFiles(uploadNo);
		filesMap.remove(uploadNo);
		String controlID = obj.getControlID();
		ArrayList<YRCFileUploadObject> list = ctrlIdToFileObjectMap.get(controlID);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {				
				if(list.get(i).equals(obj)){
					removeElement(uploadNo, deleteFileAction, obj,controlID);
					list.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Here the API caller is looked up by control ID. With no caller and deleteFileAction false,
	 * as on a cancel, the model is left unchanged.
	 */
	public void removeElement(String uploadNo, boolean deleteFileAction,
			YRCFileUploadObject obj,String controlID) {
		if(obj.isModelUpdateReqd()){
			YRCApiCaller apiCaller = keyCallerMap.get(controlID);
			if(apiCaller!=null){
				apiCaller.handleCancelDel(controlID, uploadNo, deleteFileAction);
			}else {												
				if(deleteFileAction){
					TableItem tableItem = obj.getTableItem();
					String binding = obj.getfileAttachmentBinding();
					Element data = null;
					if(tableItem!=null){
						data = (Element)tableItem.getData();
						if(data!=null){
							updateModel(obj.getAttachmentName(), data.getNodeName()+"/"+binding, data);
						}

					}else if(obj.getControl()!=null && obj.getControl() instanceof Text){																	
						Text txtUploadCtrl = (Text) obj.getControl();									
						String key = Integer.toString(txtUploadCtrl.hashCode())+binding;
						@SuppressWarnings("unchecked")
						Map<String, Element> filesData = (HashMap<String, Element>)txtUploadCtrl.getData("FILE_UPLOAD_MAP");
						if(filesData==null || filesData.isEmpty())
							return;
						data = filesData.get(key);
						if(data==null)
							return;
						Iterator children = YRCXmlUtils.getChildren(data);
						while(children.hasNext()){
							Element el = (Element)children.next();
							// Only the first child with a matching FileName is removed, so
							// same-named attachments keep the rest.
							if(obj.getAttachmentName().equals(el.getAttribute("FileName"))){
								data.removeChild(el);
								break;
							}		
						}

					}															
				}																
			}
		}
	}

	/**
	 * Returns without change when the binding path or its FileAttachments child is missing; only
	 * the first child with the attachment name is removed.
	 */
	private void updateModel(String attachmentName, String binding,
			Element itemEle) {
		Element bindingEle = YRCXmlUtils.getXPathElement(itemEle, binding);
		if(bindingEle==null){
			return;
		}
		Element fileAttachmentsEle = YRCXmlUtils.getChildElement(bindingEle, "FileAttachments", false);
		if(fileAttachmentsEle==null){
			return;
		}
		Iterator children = YRCXmlUtils.getChildren(fileAttachmentsEle);		
		while(children.hasNext()){
			Element el = (Element)children.next();
			if(attachmentName.equals(el.getAttribute("FileName"))){
				fileAttachmentsEle.removeChild(el);
				break;
			}		
		}
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace(new StringBuffer("File Delete successful. After removing file Attachments element ").append(YRCXmlUtils.getString(itemEle).toString()));
		}
	}	

	/**
	 * Always a new list, empty when the key is unknown or every upload under it has finished.
	 */
	public ArrayList<YRCFileUploadObject> getPendingFilesList(String key){
		ArrayList<YRCFileUploadObject> pendingFiles = new ArrayList<YRCFileUploadObject>();
		ArrayList<YRCFileUploadObject> details = registry.getDetails(key);
		if(details!=null && details.size()>0){
			for (YRCFileUploadObject fileUploadObject : details) {
				if(!fileUploadObject.isUploaded()){
					pendingFiles.add(fileUploadObject);
				}
			}
		}
		return pendingFiles;
	}

	public void removeApiCaller(String key) {
		YRCApiCaller remove = keyCallerMap.remove(key);		
	}
	
	/**
	 * With no caller for this upload number nothing happens. If the failed file is not required,
	 * the caller drops it and the API call goes on; otherwise the caller takes its API failure
	 * path.
	 */
	public void handleFileUploadFailure(YRCFileUploadObject fileUploadObject,boolean canProceedWithAPICAll){
		YRCApiCaller apiCaller = keyCallerMap.get(fileUploadObject.getUploadNo());
		if(apiCaller!=null){			
			if(canProceedWithAPICAll){						
				apiCaller.handleCancelDel("", fileUploadObject.getUploadNo(), false);										
			}else{
				apiCaller.handleFileUploadAPIfailure();						
			}
		}
	}	
	
	public void handleSessionTimeOut(YRCFileUploadObject object) {
		YRCApiCaller apiCaller = keyCallerMap.get((object.getUploadNo()));
		if(apiCaller!=null){
			// Drops the upload with deleteFileAction true before the caller handles the timeout
			// itself.
			apiCaller.handleCancelDel("", object.getUploadNo(), true);
			apiCaller.handleSessionTimeOut();
		}	
	}
}
