/*
 * Ant task that scans the files of each nested fileset for markup and scriptlets that read
 * configured entity attributes without the localized form, and fails the build when any are found.
 * tokenizeInput splits the input string into entity/attribute pairs. processFileForAllTags then
 * reads each file through getFileContents and runs four checks per pair, adding each finding to
 * the list for that check. The counters, the four lists and bFoundInFile are fields shared across
 * all filesets in one execute call. After the last fileset, execute appends the lists to destfile
 * and throws if any file had a finding.
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * We need to make sure that no yantra client JSPs are using incorrect tag functions for 
 * localized attributes. This class identifies if any JSPs do not use the correct tag or 
 * method for localized DB attributes.  
 */


public class ValidateLocalization extends Task{
	
		/**
		 * Each list holds one line per finding: entity, attribute, absolute file path and the
		 * matched text, separated by commas. execute writes the lists in this field order.
		 */
		private ArrayList getXMLValueList= new ArrayList();
		private ArrayList loopOptionsList= new ArrayList();
		private ArrayList getComboTextList= new ArrayList();
		private ArrayList resolveValueList= new ArrayList();
		private ArrayList entityList= new ArrayList();
		private FileWriter fWriter = null;
		private PrintWriter pWriter = null;
		/**
		 * iCount counts every finding. fileCount counts the files that had at least one finding,
		 * using bFoundInFile, which execute resets before each file.
		 */
		int iCount = 0;
		int fileCount = 0;
		boolean bFoundInFile = false;
		/**
		 * Passed unchanged to every RegExp built in processFileForAllTags. Nothing in this class
		 * sets it to true.
		 */
		boolean bReturnDelimiter = false;
		/**
		 * Semicolon-separated groups, each an entity name followed by comma-separated attribute
		 * names, as parsed by tokenizeInput.
		 */
		private String input = "";
		public void setInput(String value) {
			input = value;
		}
		
		private File destfile;
	    
	    /**
	     * Set the destination file.
	     * 
	     * @param file
	     *            the destination file. Must not be <code>null</code>.
	     */
	    
	    public void setDestfile(File file) {
	    	
	        this.destfile = file;
	    }
		private String src = "";
	    public void setSrc(String value) {
			src = value;
		}
	    
		/**
		 * Nested filesets are processed in the order Ant adds them.
		 */
		private List filesets = new LinkedList();
	    
	    public void addFileset(FileSet fs) {
	        filesets.add(fs);
	    }
	    
	    /**
	     * Executes the task.
	     * 
	     * @throws BuildException
	     *             if no destination file is set or if JSPs misuse tags/functions
	     *             for localized attributes.
	     */
	    
	    public void execute() throws BuildException {
	        // first off, make sure that we've got a destination file
	        if (YFCObject.isVoid(destfile)) {
	            // Checked before any file is read, so this failure happens before any scanning.
	            throw new BuildException("destfile attribute is mandatory");
	        } 
	               	
	        Iterator it = filesets.iterator();
	        while (it.hasNext()){	        	
	        	FileSet fs = (FileSet) it.next();
	        	DirectoryScanner ds = fs.getDirectoryScanner(getProject());
	        	File basedir = ds.getBasedir();
	        	String[] files = ds.getIncludedFiles();	        	
	        	int numFiles = files.length; 

	        	log("Number of Files being validated: " + numFiles);
	        	
	        	// Called inside the fileset loop, so the pairs are parsed again from the same
	        	// input for each fileset.
	        	tokenizeInput();
	        	
	        	for(int i=0; i<numFiles; i++){
	        		// Logs a progress range every 20 files. With 45 files this prints 1 to 20,
	        		// then 21 to 40, then 41 to 45, because 60 is not below 45.
	        		if(i%20 == 0){
	        			if ((i+20)<numFiles)
	        				log("Processing files: " + (i+1) + " to " + (i+20));
	        			else
	        				log("Processing files: " + (i+1) + " to " + numFiles);
	        		}
	        		File f = new File(basedir, files[i]);
	        		// Reset per file so that fileCount rises at most once per file, however many
	        		// findings the file has.
	        		bFoundInFile = false;
	        		log("Processing file no " + i + " at time " +  new Timestamp(System.currentTimeMillis()), Project.MSG_VERBOSE);
	        		processFileForAllTags(f.getAbsolutePath());
	        		if(bFoundInFile){
	        			fileCount++;
	        		}
	        	}
	        	
	        }

	        try{
	        	// Opened in append mode, so text already in destfile is kept and the new findings
	        	// follow it.
	        	fWriter = new FileWriter(destfile.getAbsolutePath(), true);
	        	pWriter =  new PrintWriter(fWriter);
	        	pWriter.flush();
	        	log("################# FILE DETAILS  #####################", Project.MSG_VERBOSE);
	        	log("The number of JSP's for Entity having misused tags: "+ fileCount, Project.MSG_INFO);
	        	log("The number of occurences of the Attributes misused: "+ iCount, Project.MSG_INFO);
	        	log("The list of JSP files: " , Project.MSG_VERBOSE);
	        	log("The getXMLValue tag count: "+getXMLValueList.size());
	        	// The header line is written only when a file had a finding. Every list entry also
	        	// sets bFoundInFile, so when fileCount is 0 all four lists are empty and nothing
	        	// is written.
	        	if (fileCount>0) {pWriter.println("# Read the file contents as: Entity, Attribute, File Name, Line Number and Tag/Function");}
	        	for(Iterator iter = getXMLValueList.iterator(); iter.hasNext();){
	        		String key = (String) iter.next();
	        		log(key, Project.MSG_VERBOSE);
	        		pWriter.println(key);
	        	}
	        	log("The loopOptions tag count: "+loopOptionsList.size());
	        	for(Iterator iter = loopOptionsList.iterator(); iter.hasNext();){
	          		String key = (String) iter.next();
	           	 	log(key, Project.MSG_VERBOSE);
	        		pWriter.println(key);
	        	}
	        	log("The getComboText JSP method count: "+getComboTextList.size());
	        	for(Iterator iter= getComboTextList.iterator(); iter.hasNext();){
	        		String key = (String) iter.next();
	        		log(key, Project.MSG_VERBOSE);
	        		pWriter.println(key);
	        	}
	        	log("The resolveValue JSP method used for display purpose: "+resolveValueList.size());
	        	for(Iterator iter= resolveValueList.iterator(); iter.hasNext();){
	        		String key = (String) iter.next();
	        		log(key, Project.MSG_VERBOSE);
	        		pWriter.println(key);
	        	}
	        	log("######################################", Project.MSG_VERBOSE);
	        	// Thrown inside the try after all four lists are written, so the finally block
	        	// still closes the writer.
	        	if (fileCount>0) throw new BuildException("JSPs found with incorrect usage of tags/functions for localized attributes");
	        	log("All JSPs are correctly using tags/functions for localized attributes", Project.MSG_INFO);
	        }
	        catch (IOException ioe) {
	        	ioe.printStackTrace();
	        	log("IOException: " + ioe);
	        	// An IO failure alone does not fail the build. The build fails here only when
	        	// findings were already counted.
	        	if (fileCount>0) throw new BuildException("JSPs found with incorrect usage of tags/functions for localized attributes", ioe);
	        } finally {
	        	// Closing the PrintWriter also closes the FileWriter it wraps.
	        	if (!YFCObject.isVoid(pWriter)) {
	        		pWriter.close();
	        		fWriter = null;
	        		pWriter = null;
	        	}
	        }
	    }
	    
	    /**
	     * Builds entityList from input: the first comma token of each semicolon group is the
	     * entity, and each later token is an attribute. For example, "Order,Status,Desc;Item,Name"
	     * yields Order/Status, Order/Desc and Item/Name. A group holding only an entity name adds
	     * nothing. An empty input leaves the list empty, so no file gets any check.
	     */
	    private void tokenizeInput(){
	    	// rebuilt for each fileset, so entries must not pile up
	    	entityList.clear();
	    	StringTokenizer entityToken = new StringTokenizer(input,";");

	    	int numberOfEntityTokens = entityToken.countTokens();
	    	
	    	for (int i=0; i < numberOfEntityTokens; i++) {
	    		String entToken = entityToken.nextToken();
	    		StringTokenizer attributeToken = new StringTokenizer(entToken,",");
	    		int numberOfTokens = attributeToken.countTokens();
	    		String entName = "";
	    		
	    		for (int j=0; j<numberOfTokens; j++){
	    			if (j==0) {
		    			entName = attributeToken.nextToken();
	    			}
	    			else{
	    				EntityAttribute ea = new EntityAttribute();
	    				ea.entName = entName;
	    				ea.attrName = attributeToken.nextToken();
	    				entityList.add(ea);	    				
	    			}
	        	}	
	    	}
	    	
	    }
	    
	    /**
	     * One entity/attribute pair to check. The entity name is repeated in every pair of its
	     * group.
	     */
	    public class EntityAttribute{
	    	public String entName = "";
	    	public String attrName = "";
	    }
	    
	    /**
	     * Reads the file once, then for each pair runs four checks. Each check builds a pattern
	     * string with the entity and attribute spliced in, then iterates the strings RegExp yields
	     * for it. A yielded string counts as a finding only when it lacks the marker of the
	     * localized form: getXMLValueI18NDB, isLocalized="Y", the text true, or i18ndb. Each
	     * finding sets bFoundInFile, increments iCount and is added to that check's list.
	     */
	    private void processFileForAllTags(String fileName){

    		 
    		String sFileContents = getFileContents(fileName);
    		
    		for(Iterator iter1 = entityList.iterator(); iter1.hasNext();){	    		
	    		EntityAttribute ea = (EntityAttribute)iter1.next();
	    		String ent = ea.entName;
	    		String att = ea.attrName;
	    		
	    		String sRegExpStr = "<.*yfc:getXMLValue.*/" + ent + "/@" + att + "\".*>"; 	    	
	   			RegExp regexpObj = new RegExp(sFileContents,sRegExpStr,bReturnDelimiter);
	   		 
	   			for (Iterator iter = regexpObj; regexpObj.hasNext();){
	   				String key = (String)iter.next();
	   				if (!(YFCCommon.isVoid(key))){
	   					if (key.indexOf("getXMLValueI18NDB") == -1){
		   	    			bFoundInFile = true;
		   	    			iCount++;
		   	    			log("The Token is " + key,Project.MSG_VERBOSE);
		   	    			getXMLValueList.add(ent + " , " + att + " , " + fileName + "   , " + key); 
	   					}
		   	    	}
	   			}
	   			
	   		
	   			// Here the entity follows /@ directly and the attribute appears as the value of
	   			// name, unlike the path form used by the getXMLValue check.
	   			sRegExpStr = "<.*yfc:loopOptions.*/@" + ent + "\".*" + ".*name=\"" + att+ "\".*>";	    	
	   			regexpObj = new RegExp(sFileContents,sRegExpStr,bReturnDelimiter);
	   		
	   			for (Iterator iter2 = regexpObj; regexpObj.hasNext();){
	   				String key = (String)iter2.next();
	   				if (!(YFCCommon.isVoid(key))){
	   					if (key.indexOf("isLocalized=\"Y\"") == -1){
		   	    			bFoundInFile = true;
		   	    			iCount++;
		   	    			log("The Token is " + key,Project.MSG_VERBOSE);
		   	    			loopOptionsList.add(ent + " , "  + att + " , " + fileName + "   , " + key); 
	   					}
		   	    	}
	   			}
	   			
	   			// Any occurrence of true anywhere inside the matched scriptlet is accepted as the
	   			// localized form.
	   			sRegExpStr = "<%.*getComboText.*/@"+ ent + "\".*" + "\"" + att + "\".*%>";	    	
	   			regexpObj = new RegExp(sFileContents,sRegExpStr,bReturnDelimiter);
	   		 
	   			for (Iterator iter3 = regexpObj; regexpObj.hasNext();){
	   				String key = (String)iter3.next();
	   				if (!(YFCCommon.isVoid(key))){
	   					if (key.indexOf("true") == -1){
		   	    			bFoundInFile = true;
		   	    			iCount++;
		   	    			log("The Token is " + key,Project.MSG_VERBOSE);
		   	    			getComboTextList.add(ent + " , "  + att + " , " + fileName + "   , " + key); 
	   					}
		   	    	}
	   			}
	   			
	   			// Only expression scriptlets (<%=) are checked, and any path segments may sit
	   			// between the entity and the attribute.
	   			sRegExpStr = "<%=.*resolveValue.*/"+ ent + "/.*" + "@" + att + "\".*%>";	    	
	   			regexpObj = new RegExp(sFileContents,sRegExpStr,bReturnDelimiter);
	   		 
	   			for (Iterator iter4 = regexpObj; regexpObj.hasNext();){
	   				String key = (String)iter4.next();
	   				if (!(YFCCommon.isVoid(key))){
	   					if (key.indexOf("i18ndb") == -1){
		   	    			bFoundInFile = true;
		   	    			iCount++;
		   	    			log("The Token is " + key,Project.MSG_VERBOSE);
		   	    			resolveValueList.add(ent + " , "  + att + " , " + fileName + "   , " + key); 
	   					}
		   	    	}
	   			}
    		}
	    }
	    
	    private String getFileContents(String fileName){
	    	
	    	StringBuffer fileText = new StringBuffer(""); //$NON-NLS-1$
	    	int iLineCount = 1;
	    	BufferedReader br = null;
		   
	    	try {
		    
	    		InputStream fileInputStream = new FileInputStream(new File(fileName));
		    
	    		br = new BufferedReader(new InputStreamReader(fileInputStream));
	    	} catch (IOException e) {
	    		log("IO Error : " + e.getMessage());
	    	}
	    	
	    	try {
	    		boolean eof = false;
	    		
	    		boolean tdFound = false;
	    		String line = br.readLine(); 
	    		
	    		// The first line is prefixed here because the loop appends a line before it reads
	    		// the next one.
	    		if (line != null){
    				if ((line.indexOf("<td")) != -1){
    					line = String.valueOf(iLineCount)+line.trim();
    					tdFound = true;
    				}
    				
    				if ((line.indexOf("/td") )!= -1)
    					tdFound = false; 		    			
	    		}
	    		int i=1;
	    		while( !eof ){

	    			// lines inside a <td> cell are joined onto one line, each prefixed with its line number
	    			if(tdFound != true){
	    				fileText.append(line + String.valueOf('\n'));
	    			} 	    			
	    			else {
	    				fileText.append (String.valueOf(iLineCount) + " " + line + " ");
	    			}
	    			
	    			try {		    		    				
	    				line = br.readLine();
	    				// Incremented with every read, so iLineCount stays the 1-based number of
	    				// the line just read.
	    				iLineCount++;
	    				if( line == null ){
	    					eof = true;
	    					br.close();
	    				} 
	    				else if (tdFound == true){
			    			// The closing line is appended in normal form with a newline, because
			    			// the flag is cleared before the next append.
			    			if ((line.indexOf("/td"))!= -1)
			    				tdFound = false;     				
	    				}
	    				else {
	    					if ((line.indexOf("<td")) != -1){
	    						line = String.valueOf(iLineCount)+line.trim();
	    						tdFound = true;
	    						// A cell opened and closed on the same line stays a single
	    						// numbered line.
	    						if ((line.indexOf("/td")) != -1)
	    							tdFound = false;
	    					}		    				
	    				}
	    			} catch (Exception ex) {
	    				// Any read failure ends the loop, and the text gathered so far is
	    				// returned.
	    				eof = true;
	    			}
	    		}
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	return fileText.toString();
	    }

}
