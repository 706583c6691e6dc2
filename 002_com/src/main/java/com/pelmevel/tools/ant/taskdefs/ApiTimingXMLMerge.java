/*
 * Ant task that merges per-API timing statistics from several XML files into one XML file. For
 * each fileset, execute parses the api elements of every file into a name-keyed map for that file.
 * It then walks the first file's map and combines each API with the same-named entries from the
 * other files. The merged values are written to destfile as api children of an ApiTimingInfo root.
 * Each fileset rewrites destfile, so with several filesets only the last merge remains.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.xml.sax.SAXException;

public class ApiTimingXMLMerge extends Task{

    /**
     * A relative path is resolved by java.io.File against the JVM working directory, not the
     * project base directory.
     */
    private String destfile ="apiTimingInfo.xml";
	
    public void setDestfile(String file){
    	destfile = file;
    }
    private List filesets = new LinkedList();
    
    public void addFileset(FileSet fs) {
        filesets.add(fs);
    }
    
    public void execute() {
       Iterator it = filesets.iterator();
       while (it.hasNext()){ 
    	   FileSet fs = (FileSet) it.next();
    	   DirectoryScanner ds = fs.getDirectoryScanner(getProject());
    	   File basedir = ds.getBasedir();
    	   String[] files = ds.getIncludedFiles();
    	   int numFilesToMerge = files.length;
    	   String message = numFilesToMerge + " " + G11N.getString("resources/afc", "files to process");
    	   this.log(message, Project.MSG_VERBOSE);
    	   // Slot i holds the api map of files[i]. Index 0 is the file that decides which APIs get
    	   // merged.
    	   HashMap hmArray[] = new HashMap[numFilesToMerge];


    	   try {
    		   for (int i = 0 ; i < numFilesToMerge; i++) {
    			   File apiTimingInfoXML = new File(basedir, files[i]);
    			   FileInputStream in = new FileInputStream(apiTimingInfoXML);
    			   YFCDocument apiTimingInfoDoc = YFCDocument.parse(in);
    			   YFCElement apiTimingInfoElem = apiTimingInfoDoc.getDocumentElement();
    			   YFCNodeList apiNodeList = apiTimingInfoElem.getElementsByTagName("api");
    			   int apiNodes = apiNodeList.getLength();
    			   String nodeMessage = "\n" + apiNodes + " " + G11N.getString("resources/afc", "api nodes to process");
    			   log(nodeMessage, Project.MSG_VERBOSE);
    			   hmArray[i] = new HashMap();
    			   ApiTimeInfo[][] apiTimeInfo = new ApiTimeInfo[numFilesToMerge][apiNodes];
    			   for (int j = 0; j < apiNodes; j++){
    				   YFCElement apiElem = (YFCElement)apiNodeList.item(j);
    				   apiTimeInfo[i][j] = new ApiTimeInfo();
    				   // A non-numeric attribute makes parseLong throw NumberFormatException,
    				   // which is not caught here and ends the task.
    				   apiTimeInfo[i][j].maxTime = Long.parseLong(apiElem.getAttribute("maxTime"));
    				   apiTimeInfo[i][j].minTime = Long.parseLong(apiElem.getAttribute("minTime"));
    				   apiTimeInfo[i][j].totalTime = Long.parseLong(apiElem.getAttribute("totalTime"));
    				   apiTimeInfo[i][j].occurrences = Integer.parseInt(apiElem.getAttribute("occurrences"));
    				   String apiName = apiElem.getAttribute("name");
	    			   // A name repeated within one file keeps only the values of its last
	    			   // element.
	    			   hmArray[i].put(apiName,apiTimeInfo[i][j]);
    			   }
    		   }
	       } catch (FileNotFoundException fne) {
	    		   throw new BuildException(fne, getLocation());
	       } catch (IOException ioe) {
	    		   throw new BuildException(ioe, getLocation());
	       } catch (SAXException se) {
	    		   throw new BuildException(se, getLocation());
	       }

	       HashMap apiMergedHashMap = new HashMap();
	       ApiTimeInfo apiTimeInfoArray[] = new ApiTimeInfo[numFilesToMerge];
	       // Sized from the first file, since only its API names are merged. Names found only in
	       // later files are left out of the output.
	       ApiTimeInfo mergedApiTimeInfo[] = new ApiTimeInfo[hmArray[0].size()];

	       String mergeMessage = "\n" + G11N.getString("resources/afc", "Now merge the hash maps");
		   log(mergeMessage, Project.MSG_VERBOSE);
	       int j = 0;
	       Iterator itr = hmArray[0].entrySet().iterator();
	       while (itr.hasNext()){
    		   mergedApiTimeInfo[j] = new ApiTimeInfo();
    		   Map.Entry entry = (Map.Entry)itr.next();
    		   String apiName = (String)entry.getKey();
    		   // The first file's values seed a new merged object, so the entries in the per-file
    		   // maps are not changed.
    		   apiTimeInfoArray[0] = (ApiTimeInfo)entry.getValue();
    		   mergedApiTimeInfo[j].maxTime = apiTimeInfoArray[0].maxTime;
     		   mergedApiTimeInfo[j].minTime = apiTimeInfoArray[0].minTime;
      		   mergedApiTimeInfo[j].occurrences = apiTimeInfoArray[0].occurrences;
      		   mergedApiTimeInfo[j].totalTime = apiTimeInfoArray[0].totalTime;
   
    		   // Files lacking this API are skipped. Example: maxima 20 and 30, minima 5 and 3,
    		   // totals 100 and 60, and occurrences 4 and 2 merge to max 30, min 3, total 160 and
    		   // 6 occurrences.
    		   for (int i=1; i < numFilesToMerge; i++){    			   
	    		   apiTimeInfoArray[i] = (ApiTimeInfo)hmArray[i].get(apiName);
	    		   if (apiTimeInfoArray[i] == null) {
	    			   continue;
	    		   }
	    		   mergedApiTimeInfo[j].maxTime = (mergedApiTimeInfo[j].maxTime > apiTimeInfoArray[i].maxTime)?mergedApiTimeInfo[j].maxTime:apiTimeInfoArray[i].maxTime;
    		   	   // a minimum of 0 means no value yet; positive minimums are compared
    		   	   if (mergedApiTimeInfo[j].minTime > 0){
    		   		   if (apiTimeInfoArray[i].minTime > 0 )
    		   			   mergedApiTimeInfo[j].minTime = (mergedApiTimeInfo[j].minTime < apiTimeInfoArray[i].minTime)?mergedApiTimeInfo[j].minTime:apiTimeInfoArray[i].minTime;
    		   	   } else{
    		   		 // With a current minimum of 0, the next file's minimum is taken as it is,
    		   		 // even if it is also 0.
    		   		 mergedApiTimeInfo[j].minTime = apiTimeInfoArray[i].minTime;
    		   	   }
    		   	   mergedApiTimeInfo[j].occurrences += apiTimeInfoArray[i].occurrences;
    		   	   mergedApiTimeInfo[j].totalTime += apiTimeInfoArray[i].totalTime;
    		   }
    		   apiMergedHashMap.put(apiName,mergedApiTimeInfo[j]);
    		   j++;
    	   }

    	   // HashMap iteration order is unspecified, so the api elements may come out in any
    	   // order.
    	   YFCDocument mergedDoc = YFCDocument.createDocument("ApiTimingInfo");
    	   YFCElement mergedElem = mergedDoc.getDocumentElement();
    	   Iterator itr1 = apiMergedHashMap.entrySet().iterator();
    	   while (itr1.hasNext()){
    		   Map.Entry entry = (Map.Entry)itr1.next();
    		   String apiName = (String)entry.getKey();
    		   ApiTimeInfo printApiTimeInfo = (ApiTimeInfo)entry.getValue();

    		   YFCElement apiElem = mergedElem.createChild("api");
    		   apiElem.setAttribute("name", apiName);
    		   apiElem.setAttribute("maxTime", printApiTimeInfo.maxTime);
    		   apiElem.setAttribute("minTime", printApiTimeInfo.minTime);
    		   apiElem.setAttribute("occurrences", printApiTimeInfo.occurrences);
    		   apiElem.setAttribute("totalTime", printApiTimeInfo.totalTime);
    	   }
    	   
  		   try{
  			   // FileWriter truncates destfile and writes with the platform default encoding.
  			   FileWriter fw = new FileWriter(new File(destfile));
  			   mergedDoc.serialize(fw);	
  			   fw.close();
  		   } catch (IOException ioe) {
    		   throw new BuildException(ioe, getLocation());
  		   }
       }
    }

    /**
     * Statistics for one API, with times held as longs and occurrences as an int.
     */
    class ApiTimeInfo{
    	long minTime;
    	long maxTime;
    	long totalTime;
    	int occurrences;
    }
    	
}
