/*
 * Adds new File entries, each with a Name and Version, to the UE, API, Event and BaseEvent
 * sections of a components XML catalog, then writes the catalog back over its own file. main
 * parses the catalog once so getNode can collect the names already recorded into the static lists.
 * It then parses it again, and that second document is the one that gets edited. analyze lists
 * each module's analysis directory and passes the file names to dir_analyze, which turns them into
 * user-exit and API names. generateEvents builds event names from the events and transaction
 * files. getNode must run first, because the other methods skip any name already in its lists.
 */
package com.pelmevel.tools.devtools;

import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocGenerator {
	
	/**
	 * Cleared by main when the EventsFile option is missing or names no existing file; it then
	 * stops the non-base generateEvents call.
	 */
	private static boolean eventsFileExist = true;

	/**
	 * Names from Name attributes on nodes whose parent tag is API, in any letter case; dir_analyze
	 * skips API names found here.
	 */
	private static ArrayList<String> apiAttributeNames = new ArrayList<String>() ;

	private static ArrayList<String> ueAttributeNames = new ArrayList<String>() ;

	private static ArrayList<String> eventAttributeNames = new ArrayList<String>() ;
	/**
	 * Please put any exception for user exits and api here.
	 */
	private static String exceptionXMLS = "YCS_ShipCartonUserExit" ;
	/**
	 * A UE-suffixed file whose stripped name equals this value is not put in ueList, and since the
	 * stripped name no longer ends in input.xml or output.xml, the API pass ignores it as well.
	 */
	private static String exceptionAPI = "invoke" ;
	private static boolean baseEventsFileExist = true;
	/**
	 * Input Parameters:
	 * 
	 * i)Name of the components xml
	 * ii)Path for the root of analysis folder
	 * iii)Version of the xml
	 * iv)TransactionFile
	 * v)DeletedTransactionFile
	 * vi)EventsFile (Optional)
	 * vii)BaseEventsFile (Optional)
	 */
	public static void main(String[] args) throws YFCException {
		// The option keys read below must match the command-line names exactly, including the
		// lower-case analysis_path and version.
		ArgumentParser parser = new ArgumentParser(args);
		Map options = parser.getOptions();
		String componentsFile = new String((String) options.get("ComponentsFile"));
		String analysisPath = new String ((String)options.get("analysis_path"));
		String version = new String((String) options.get("version"));
		String transactionFile = (String) options.get("TransactionFile");
		String deletedTransactionFile = (String)options.get("DeletedTransactionFile");
		String eventsFile = (String)options.get("EventsFile");
		String baseEventsFile = (String)options.get("BaseEventsFile");
		String baseTransactionFile = (String)options.get("BaseTransactionFile");
		String baseDeletedTransactionFile = (String)options.get("BaseDeletedTransactionFile");
		// Module ids decide both the subdirectory names under the analysis path and the catalog
		// child elements that analyze looks up, each upper-cased.
		List moduleNameList = new ArrayList();
		Iterator moduleIter = ModuleManager.getInstance().moduleIterator();
		while(moduleIter.hasNext()){
			Module module = (Module)moduleIter.next();
			moduleNameList.add(module.getId());
		}
		
		File check = new File(componentsFile);
		if (!check.exists()) {
			System.out.println("Components XML not found");
			throw new YFCException();
		}
		// Only this first parse feeds getNode; its document is never written.
		YFCDocument componentDoc = YFCDocument.getDocumentForXMLFile(componentsFile);
		YFCNodeList ls = componentDoc.getChildNodes();
		getNode(ls);
		File eventCheck = null;
		if(eventsFile!=null)
			eventCheck = new File (eventsFile);
		// A missing events file only turns off event generation; the catalog is still updated and
		// saved.
		if (eventCheck==null || !eventCheck.exists()){
			System.out.println("EventsFile XML not found");
			eventsFileExist = false ;
		}
		File baseEventCheck = null;
		if(baseEventsFile!=null)
			baseEventCheck = new File(baseEventsFile);
		if (baseEventCheck==null || !baseEventCheck.exists()){
			System.out.println("BaseEventsFile XML not found");
			baseEventsFileExist = false ;
		}

		// A fresh parse of the same catalog; all new File elements are added to this document, and
		// it is what gets saved.
		YFCDocument doc= YFCDocument.getDocumentForXMLFile(componentsFile);
		YFCElement elem = doc.getDocumentElement();
		PrintStream ps = null;
		try{
			analyze(elem , analysisPath , moduleNameList , version);

			if (eventsFileExist)
				generateEvents(elem, version, eventsFile , transactionFile , deletedTransactionFile , false) ;
			
			if (baseEventsFileExist)
				generateEvents(elem, version, baseEventsFile , baseTransactionFile , baseDeletedTransactionFile, true) ;

			// Opening the stream truncates the components file, so the whole edited document is
			// printed in its place.
			FileOutputStream opStream = new FileOutputStream(componentsFile);
			ps = new PrintStream(opStream);
			ps.print(doc.getString());
		}catch(IOException ioe){
			throw new YFCException(ioe.getMessage());
		}finally{
			if(ps!=null)
				ps.close();
		}
	}

	/**
	 * Walks the tree depth first. For every node with a Name attribute, it files the value by the
	 * parent's tag name: API, UE, or either Event or BaseEvent, which share one list.
	 */
	public static void getNode(YFCNodeList ls) {
		for (int i = 0 ; i<ls.getLength() ; i++) {
			YFCNode node = ls.item(i);
			Map mp = node.getAttributes();
			Set keys = mp.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext()){
				String key = (String)it.next();
				if("Name".equals(key))
				{
					if (node.getParentNode() != null) {
						if ("API".equalsIgnoreCase(node.getParentNode().getNodeName()))
							apiAttributeNames.add((String)mp.get(key));
						else if ("UE".equalsIgnoreCase(node.getParentNode().getNodeName()))
							ueAttributeNames.add((String)mp.get(key));
						else if ("Event".equalsIgnoreCase(node.getParentNode().getNodeName()) || 
								"BaseEvent".equalsIgnoreCase(node.getParentNode().getNodeName()))
							eventAttributeNames.add((String)mp.get(key));
					}					
				}
			}
			YFCNodeList lis = node.getChildNodes();
			// Inside the loop ls always has at least one item, so every node is recursed into.
			// Recursion stops at leaves because their empty child list runs the loop zero times.
			if(ls.getLength()>0)
				getNode(lis);
		}
	}

	
	/**
	 * Each module's directory is analysisPath plus a separator plus the upper-cased module id. Its
	 * results go under the catalog child with that same upper-cased tag.
	 */
	public static void analyze(YFCElement elem , String analysisPath , List moduleNameList, String version)
	throws YFCException {
		int i = 0 ;
		String analysisDirPath = new String();
		for (i = 0 ; i<moduleNameList.size() ; i++) {
			analysisDirPath = analysisPath.concat(File.separator+((String)moduleNameList.get(i)).toUpperCase());
			File analysisDir = new File(analysisDirPath);
			// File.list returns null when the path is not a readable directory, so modules without
			// an analysis folder are skipped.
			String[] fileList = analysisDir.list();
			if(fileList!=null){
				// The three arrays match fileList slot for slot; slots for unclassified files stay
				// null.
				String[] ueList = new String[fileList.length];
				String[] apiList = new String[fileList.length];
				String[] eventList = new String[fileList.length];
				YFCElement child = elem.getChildElement(((String) moduleNameList.get(i)).toUpperCase())  ;
				dir_analyze(child, fileList, ueList, apiList, eventList, version);
			}
		}
		// Files in the OTHERS directory are recorded under the SCP element, not under a module
		// element.
		analysisDirPath = analysisPath.concat(File.separator+"OTHERS") ;
		File analysisDir = new File (analysisDirPath);
		String [] fileList = analysisDir.list();
		if(fileList!=null){
			String[] ueList = new String[fileList.length];
			String[] apiList = new String[fileList.length];
			String[] eventList = new String[fileList.length];
			YFCElement child = elem.getChildElement("SCP") ;
			dir_analyze(child, fileList, ueList, apiList, eventList, version);
		}
	}

	/**
	 * Classifies file names in two passes, blanking each handled slot so later checks ignore it.
	 * Input and output files of the same component reduce to the same name. replaceAll treats its
	 * patterns as regular expressions, so each dot there matches any character.
	 */
	public static void dir_analyze(YFCElement child, String[] fileList, String[] ueList, String[] apiList, String[] eventList, String version){
		int i = 0 ;
		for(i = 0 ; i<fileList.length ; i++){
			// Only under the YCS element, for example YCS_YFS_FooUserExit_input.xml becomes
			// YCS_YFS_FooUserExit, then YFS_FooUserExit, then FooUserExit.
			if ("YCS".equalsIgnoreCase(child.getTagName()) && (fileList[i].endsWith("UserExit_input.xml") || fileList[i].endsWith("UserExit_output.xml"))) {
				if ((fileList[i].indexOf(exceptionXMLS+"_input.xml")<0) && (fileList[i].indexOf(exceptionXMLS+"_output.xml")<0)) {
					fileList[i] = fileList[i].replaceAll("_input.xml" , "");
					fileList[i] = fileList[i].replaceAll("_output.xml" , "");
					fileList[i] = fileList[i].replaceAll((child.getTagName())+"_" , "");
					fileList[i] = fileList[i].replaceAll("YFS_", "");
					ueList[i] = fileList[i];
				}
				// Blanked whether or not it was recorded, so the excluded user exit never reaches
				// the API pass.
				fileList[i] = "" ;
			}	
			// For example, under tag OMP, OMP_YFS_ModifyUE_output.xml becomes OMP_YFS_Modify, then
			// YFS_Modify, then Modify.
			if (fileList[i].endsWith("UE_input.xml") || fileList[i].endsWith("UE_output.xml")){
				fileList[i] = fileList[i].replaceAll("UE_input.xml", "");
				fileList[i] = fileList[i].replaceAll("UE_output.xml", "");
				fileList[i] = fileList[i].replaceAll((child.getTagName())+"_" , "");
				fileList[i] = fileList[i].replaceAll("YFS_", "");
				if(!(fileList[i].equals(exceptionAPI))){
					ueList[i] = fileList[i];
					fileList[i] = "";
				}
			}
		}
		// Anything still ending in input.xml or output.xml is treated as an API, for example
		// OMP_createOrder_input.xml becomes createOrder.
		for(i = 0 ; i<fileList.length ; i++){
			if (fileList[i].endsWith("input.xml") || fileList[i].endsWith("output.xml")){
				fileList[i] = fileList[i].replaceAll("_input.xml", "");
				fileList[i] = fileList[i].replaceAll("_output.xml", "");
				fileList[i] = fileList[i].replaceAll((child.getTagName())+"_", "");
				fileList[i] = fileList[i].replaceAll("YFS_", "");				
				apiList[i] = fileList[i];
				fileList[i]= "";
			}
		}
		// The set collapses each input/output pair to one name and all unused slots to a single
		// null, which the loop below skips.
		Set mySet =  new HashSet(Arrays.asList(ueList));
		ueList = (String[]) mySet.toArray(new String[mySet.size()]);
		YFCElement ue = child.getChildElement("UE", true) ;
		for(i = 0 ; i<ueList.length ; i++){
			// Names already in the catalog are skipped. This list is never updated here, so
			// matching is against the catalog as first read.
			if(ueList[i]!=null && !ueAttributeNames.contains(ueList[i])){	
				YFCElement file = ue.createChild("File") ;
				file.setAttribute("Name", ueList[i]);
				file.setAttribute("Version", version);
			}
		}

		mySet =  new HashSet(Arrays.asList(apiList));
		apiList = (String[]) mySet.toArray(new String[mySet.size()]);
		YFCElement api = child.getChildElement("API", true) ;
		for(i = 0 ; i<apiList.length ; i++){
			if(apiList[i]!=null && !apiAttributeNames.contains(apiList[i])){	
				YFCElement file = api.createChild("File") ;
				file.setAttribute("Name", apiList[i]);
				file.setAttribute("Version", version);
			}
		}
	}

	/**
	 * Builds a map from transaction key to transaction id, using the Base attributes when isBase
	 * is set. It then adds one File named tranid.eventid under Event or BaseEvent for each event.
	 */
	private static void generateEvents(YFCElement elem , String version , String eventsFile , String transactionFile , String deletedTransactionFile , boolean isBase){
		YFCDocument eventDoc = YFCDocument.getDocumentForXMLFile(eventsFile);
		YFCElement eventsList = eventDoc.getDocumentElement();
		YFCDocument transactionDoc = YFCDocument.getDocumentForXMLFile(transactionFile) ;
		YFCElement transactionsList = transactionDoc.getDocumentElement() ;
		Iterator transactionIterator = transactionsList.getChildren() ;
		Map transactionmap = new HashMap () ;
		while (transactionIterator.hasNext()) {
			YFCElement transaction = (YFCElement) transactionIterator.next() ;
			if (isBase)
				transactionmap.put(transaction.getAttribute("BaseTransactionKey"), transaction.getAttribute("BaseTranid")) ;
			else 
				transactionmap.put(transaction.getAttribute("TransactionKey"), transaction.getAttribute("Tranid")) ;
		}
		
		// The deleted-transactions file is optional. Its entries go into the same map and replace
		// earlier ones with the same key.
		if (!YFCObject.isVoid(deletedTransactionFile) && new File(deletedTransactionFile).exists()) {
			YFCDocument deletedTransactionDoc = YFCDocument.getDocumentForXMLFile(deletedTransactionFile);
			Iterator itrDeletedTransactions = deletedTransactionDoc.getDocumentElement().getChildren();
			while(itrDeletedTransactions.hasNext()) {
				YFCElement transaction = (YFCElement) itrDeletedTransactions.next() ;
				if (isBase)
					transactionmap.put(transaction.getAttribute("BaseTransactionKey"), transaction.getAttribute("BaseTranid")) ;
				else 
					transactionmap.put(transaction.getAttribute("TransactionKey"), transaction.getAttribute("Tranid")) ;
			}
		}
		YFCElement events = isBase ? elem.getChildElement("BaseEvent") : elem.getChildElement("Event");
		Iterator eventIterator = eventsList.getChildren() ;
		while (eventIterator.hasNext()) {
			YFCElement event = (YFCElement) eventIterator.next() ;
			String transactionKey = isBase ? event.getAttribute("BaseTransactionKey") : event.getAttribute("TransactionKey");
			String eventID = event.getAttribute("Eventid") ;
			String tranID = (String)transactionmap.get(transactionKey);
			if (YFCObject.isVoid(tranID)) {
				// no transaction id mapped: fall back to the transaction key
				tranID = transactionKey;
			}
			// Keeps only the part before the first dot, unless the dot is the first character. For
			// example, ORDER.0001 becomes ORDER, giving names like ORDER.ON_SUCCESS.
			if (tranID.indexOf(".")>0) {
				tranID = tranID.substring(0,tranID.indexOf("."));
			}
			// Event and BaseEvent names share one list, so a name recorded under either section is
			// not added again.
			if (!eventAttributeNames.contains(tranID+"."+eventID)) {
				YFCElement file = events.createChild("File") ;
				file.setAttribute("Name", tranID+"."+eventID);
				file.setAttribute("Version", version) ;
			}
		}
	}
}
