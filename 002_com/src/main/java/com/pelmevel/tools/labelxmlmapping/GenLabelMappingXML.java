/*
 * Builds a label field mapping XML from up to three comma-separated .tab files: a required base
 * file for the first page, and optional _Mid and _Last files for the middle and last pages. main
 * parses the two path arguments into the static directory and file-name fields. It then calls
 * makeFields once per page type, and all three calls share one field list, one repeating-field
 * list and the instance fieldSet. Finally makeMapXML writes both lists out, so it must run last
 * because it only reads what makeFields gathered.
 */
package com.pelmevel.tools.labelxmlmapping;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  This utility takes in base TabFile and generates base DocumentMappingXML.
 *  The optional "_Mid" and "_Last" tab files next to the base tab file are
 *  read as well.
 * 
 * Input  : base tab file
 * Output : Document Mapping XML
 */
public class GenLabelMappingXML {
	
	/**
	 * Page type codes passed to makeFields. They pick which per-page counter a repeating field
	 * raises, and whether a missing tab file is an error (first page) or only logged (mid and last
	 * pages).
	 */
	static final short FIRST_PAGE = 0;
	static final short MID_PAGE = 1;
	static final short LAST_PAGE = 2;

	private static YFCLogCategory _cat = YFCLogCategory.instance(
			GenLabelMappingXML.class.getName());

	public static void main(String[] args) {
		
		// printUsage ends the JVM, so processArguments never sees a wrong argument count.
		if(args.length != 2)
        {
            printUsage();
        }
        processArguments(args);		
        
        List fieldList = new ArrayList();
        List repeatfieldList = new ArrayList();
        GenLabelMappingXML cxml = new GenLabelMappingXML();  
        cxml.makeFields(tabFile, fieldList, repeatfieldList, FIRST_PAGE); 
        
        // The input directory and .tab extension are added inside makeFields. For the argument
        // "labels/ship" this reads labels/ship.tab, labels/ship_Mid.tab and labels/ship_Last.tab.
        cxml.makeFields(tabFile + "_Mid", fieldList, repeatfieldList, MID_PAGE);   
        cxml.makeFields(tabFile + "_Last", fieldList, repeatfieldList, LAST_PAGE); 
        cxml.makeMapXML(xmlFile, fieldList, repeatfieldList);
	}
	private static String tabFile = "";
	private static void processArguments(String args[])
    {
		//Identify input and output files and corresponding directory
        _ipDir = getDirectoryPrefix(args[0]);
        _opDir = getDirectoryPrefix(args[1]);
        // An output argument with no directory part writes the XML next to the input file.
        if(YFCObject.isVoid(_opDir ))
        {
        	_opDir = _ipDir ;
        }
        
        tabFile = getFile(args[0]);
        xmlFile= getFile(args[1]);
        // An output argument ending in a slash leaves an empty name, so the XML takes the tab
        // file's base name: "in/ship" and "out/" give out/ship.xml.
        if(YFCObject.isVoid(xmlFile))
        {
        	xmlFile= tabFile;
        }
        if(_cat.isInfoEnabled())
        {
        	_cat.info(G11N.getString("resources/afc", "Input file = {1}{2}",
					new String[] { _ipDir, tabFile }));
        	_cat.info(G11N.getString("resources/afc", "Output file = {1}{2}",
					new String[] { _opDir, xmlFile }));
        }
    }
	private static String _opDir = "";
	private static String _ipDir = "";
	private static String  xmlFile ="";
	private static String getFile(String sArg)
    {
        // Keeps the text after the last slash; with no slash lastIndexOf is -1 and the whole
        // argument is returned.
        int iIndex = sArg.lastIndexOf("/");
        return sArg.substring(iIndex + 1);
    }
	private static String getDirectoryPrefix(String file)
    {
        String path = "";
        // Either way index ends one past the last slash, so "a/b/c" gives "a/b/", and a name with
        // no slash gives index 0 and an empty prefix.
        int index = file.lastIndexOf("/");
        if (index >= 0)
            index++;
        else
            index++;
        path = file.substring(0, index);
        return path;
    }

    private static void printUsage()
    {
    	System.out.println("Usage: java com.pelmevel.tools.util.labelXMLMappingTool.GenLabelMappingXML <input base tab filename including path> <output XML filename including path>");
        System.exit(-1);
    }
    	/**
    	 * Names already added to a field list. It lives on the instance, so a name seen in the
    	 * base file is not listed again when the mid or last file repeats it.
    	 */
    	Set fieldSet = new HashSet();
	 /**
	  * Accepts a name with no underscore, or with exactly one underscore followed by an integer of
	  * at least 1. "Qty" and "Qty_3" pass; "Qty_0" and "Qty_x" fail the number check, and "A_B_1"
	  * fails the single-underscore check, each by throwing YFCException.
	  */
	 private void validateField(String fieldName){
	    	int iIndex=fieldName.lastIndexOf("_");
	    	if(iIndex<0)
	    		return;
	    	if(iIndex!=fieldName.indexOf("_"))
				throw new YFCException(fieldName + " : LabelNames cannot contain more than one '_' ");
	    	
	    	try{
	    		// ++iIndex skips the underscore so only the suffix is parsed; a parse failure and
	    		// a value below 1 reach the same catch.
	    		if(Integer.parseInt(fieldName.substring(++iIndex))<1)
	    			throw new NumberFormatException();
	    }
	    	catch (NumberFormatException e){
	   	    	throw new YFCException(e, "'_' in "+ fieldName + " should always be followed by valid non-zero positive integer");
	    	}
	    	
	    }
	 /**
	  * Takes the first comma-separated token of each line as the field name and ignores the other
	  * tokens. A suffixed name such as "Qty_2" is a repeating field stored under "Qty", and each
	  * such line raises that field's counter for pageType. For example, lines Qty_1 and Qty_2 in
	  * the base file leave firstCount at 2.
	  */
	 public  void makeFields(String tabFileName, List fieldList, List repeatfieldList, int pageType){
			try {   
				BufferedReader br = new BufferedReader(new FileReader(_ipDir + tabFileName+".tab"));
				String s;
				StringTokenizer st;
				String fieldName;
				LabelField lf ;
				boolean repeatingField = false;
				while ((s = br.readLine()) != null) {
					st = new StringTokenizer(s, ",");
					fieldName = st.nextToken();
					repeatingField = false;
					validateField(fieldName);
					// PageNo and TotalPages are still validated but never enter either list.
					if(YFCObject.equals(fieldName, "PageNo") || YFCObject.equals(fieldName, "TotalPages")){
						//don't add PageNo and TotalPages fields
					}
					else {
						if( fieldName.indexOf("_") !=-1)
						{
							fieldName = fieldName.substring(0, fieldName.lastIndexOf("_"));
							repeatingField = true;
						}
						// HashSet.add returns false for a name already seen, so fieldList holds
						// each base name once, in first-seen order across the three files.
						boolean added = fieldSet.add(fieldName);
		    			if(added){
		    				lf = new LabelField(fieldName,"");
		    				fieldList.add(lf);
		    			}	 
		    			if(repeatingField){
		    				lf = new LabelField(fieldName,"");
							// LabelField equality compares name and binding, and binding is always
							// empty here, so this matches by name; the new object is discarded
							// when an entry already exists.
							if(!repeatfieldList.contains(lf)) {
								repeatfieldList.add(lf);
							}
		    				// The counter is raised on the stored entry, not on the new lf.
		    				int idx = repeatfieldList.indexOf(lf);
		    				if(idx != -1){
		    					LabelField olf = (LabelField) repeatfieldList.get(idx);			
				    			switch(pageType){
				    			case FIRST_PAGE:
				    				olf.firstCount++;
				    				break;
				    			case MID_PAGE:
				    				olf.midCount++;
				    				break;
				    			case LAST_PAGE:
				    				olf.lastCount++;
				    				break;
				    			}
		    				}
		    			}
					}
				}
			} 
			catch(FileNotFoundException ex) {
				// Only the optional mid and last files may be absent; a missing base file is
				// rethrown as YFCException.
				if(pageType == MID_PAGE || pageType == LAST_PAGE){
					if(_cat.isInfoEnabled())
					{	
						_cat.info(G11N.getString("resources/afc", "File not found : {1}{2}.tab",
								new String[] { _ipDir, tabFileName }));
					}
				}
				else{
					throw new YFCException(ex);
				}
			} 
			catch (Exception e) {
					// Any other failure, including a YFCException from validateField, is wrapped
					// in a new YFCException and stops the run.
					throw new YFCException(e);
			}
		}
	 	/**
	 	 * Writes a LabelFieldMap root with one LabelField child per collected name, carrying its
	 	 * empty binding and fixed placeholder attributes. It then adds a RepeatingFields element
	 	 * whose children carry the per-page counts from makeFields.
	 	 */
	 	public void makeMapXML(String xmlFileName, List labelFields, List repeatFieldList){
	 		YFCDocument outDoc = YFCDocument.createDocument("LabelFieldMap");
	        YFCElement outRoot = outDoc.getDocumentElement();
	        // Creating some default values
	        String binding = "/";    	

	        for(Iterator lItr = labelFields.iterator(); lItr.hasNext();)
	        {
	        	LabelField olf = (LabelField) lItr.next();
	        	YFCElement outElem = outRoot.createChild("LabelField");
	    		outElem.setAttribute("LabelFieldName", olf.fieldName);
	    		outElem.setAttribute("Binding", olf.binding);
	    		outElem.setAttribute("RepeatingElement", "");
	    		outElem.setAttribute("Sequence", "N");      	
	    		outElem.setAttribute("DataType", "Text|Date|DateTime");
	        }

	        // The RepeatingFields element is created even when no repeating field was found,
	        // leaving it empty.
	        YFCElement repeatingListElem = outRoot.createChild("RepeatingFields");
	        for(Iterator rItr = repeatFieldList.iterator(); rItr.hasNext();)
	        {
	        	LabelField olf = (LabelField) rItr.next();
	        	YFCElement repElem = repeatingListElem.createChild("RepeatingField");
	    		repElem.setAttribute("LabelFieldName", olf.fieldName);
	    		repElem.setAttribute("MaxFirstPage", olf.firstCount);
	    		repElem.setAttribute("MaxMidPage", olf.midCount);
	    		repElem.setAttribute("MaxLastPage", olf.lastCount);      	
	        }
	        
	    	try {    	
				// The file is the output directory plus the name with .xml appended, e.g.
				// out/ship.xml.
				File outFile = new File(_opDir + xmlFileName+".xml");
				FileOutputStream fos = new FileOutputStream(outFile);
				outDoc.serialize(fos);
			}
	    	 catch (Exception e) {
					throw new YFCException(e);
				}
	 	}
	 	
		/**
		 * One field name and its binding, plus, for repeating fields, how many numbered lines
		 * named it on the first, mid and last pages.
		 */
		class LabelField{

			 String fieldName;
			 String binding;
			 int firstCount;
			 int midCount;
			 int lastCount;

			 public LabelField(String fieldName, String binding){
				 this.firstCount = 0;
				 this.midCount = 0;
				 this.lastCount = 0;
				 this.fieldName = fieldName;
				 this.binding = binding;
			 }
			 public boolean equals(Object o)
			    {
				 if(o instanceof LabelField)
				 {
			        LabelField lf = (LabelField) o;
			        return ( fieldName.equals(lf.fieldName)  &&  binding.equals(lf.binding));
				 }
				 return false;
			    }
			 public String toString(){
				 return fieldName + "--" +  binding +  "" ;
			 }
	    }
}
