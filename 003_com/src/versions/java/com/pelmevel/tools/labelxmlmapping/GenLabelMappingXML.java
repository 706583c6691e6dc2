/*
 * Reads up to three comma-separated .tab label layouts (first, middle and last page) and writes an
 * XML map that lists each label field once, plus per-page counts for repeating fields. main splits
 * the two path arguments into static directory and file-name fields. It then calls makeFields on
 * one instance for the base, _Mid and _Last files in that order, so the instance's fieldSet and
 * the two shared lists build up across pages. makeMapXML then serializes those lists into the
 * output directory. The first-page file is required, while the other two may be absent.
 */
package com.pelmevel.tools.labelxmlmapping;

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
import java.util.StringTokenizer;

public class GenLabelMappingXML {

	static final short FIRST_PAGE  = 0;
	static final short MID_PAGE    = 1;
	static final short LAST_PAGE   = 2;
	private static YFCLogCategory _cat = YFCLogCategory.instance(GenLabelMappingXML.class.getName());

	public static void main(String[] args) {
		// printUsage exits the JVM, so processArguments never sees a wrong argument count.
		if (args.length != 2) {
			printUsage();
		}

		//Split the command line arguments into directories and file names
		processArguments(args);

		List fieldList = new ArrayList();
		List repeatfieldList = new ArrayList();

		GenLabelMappingXML cxml = new GenLabelMappingXML();
		cxml.makeFields( tabFile, fieldList, repeatfieldList, FIRST_PAGE );
		cxml.makeFields( tabFile + "_Mid", fieldList, repeatfieldList, MID_PAGE );
		cxml.makeFields( tabFile + "_Last", fieldList, repeatfieldList, LAST_PAGE );

		cxml.makeMapXML( xmlFile, fieldList, repeatfieldList );

	}

	private static String tabFile = "";
	private static String _opDir = "";
	private static String _ipDir = "";
	private static String xmlFile = "";
	/**
	 * Example: args in/dir/label and out/map give _ipDir in/dir/, tabFile label, _opDir out/ and
	 * xmlFile map. An output path with no slash leaves _opDir empty, so the input directory is
	 * reused; one ending in a slash leaves xmlFile empty, so the input base name is reused.
	 */
	private static void processArguments(String[] args)
	{

		_ipDir = getDirectoryPrefix(args[0]);
		_opDir = getDirectoryPrefix(args[1]);
		if (YFCObject.isVoid(_opDir)) {
			_opDir = _ipDir;
		}

		tabFile = getFile(args[0]);
		xmlFile = getFile(args[1]);

		if (YFCObject.isVoid(xmlFile)) {

			xmlFile = tabFile;
		}
		if(_cat.isInfoEnabled()){
			_cat.info("Input file = " + _ipDir + tabFile);
			_cat.info("Output file = " + _opDir + xmlFile);
		}

	}

	/**
	 * Returns the text after the last slash, or the whole argument when there is no slash, since
	 * lastIndexOf gives -1 and substring(0) keeps everything.
	 */
	private static String getFile(String sArg) {
		int iIndex = sArg.lastIndexOf("/");
		return sArg.substring(iIndex + 1);
	}

	/**
	 * Keeps everything up to and including the last slash; with no slash the index becomes 0 and
	 * the prefix is empty.
	 */
	private static String getDirectoryPrefix(String file) {
		int index = file.lastIndexOf("/");
		String path = "";
		if (++index < 0) {		
			index++;
		}
		path = file.substring(0, index);
		return path;
	}
	private static void printUsage(){
		System.out.println("Usage: java com.pelmevel.tools.util.labelXMLMappingTool.GenLabelMappingXML <input base tab filename including path> " //$NON-NLS-1$
				+ "<output XML filename including path>");  //$NON-NLS-1$
		System.exit(-1);
	}

	/**
	 * Base field names already placed in fieldList. The set is shared across all makeFields calls
	 * on this instance, so a field seen on several pages is listed only once.
	 */
	Set fieldSet = new HashSet();

	/**
	 * Names without an underscore pass. Otherwise exactly one underscore is allowed, and it must
	 * be followed by an integer of at least 1: Item_3 passes, Item_0 and Item_x fail, and A_B_1
	 * fails for its second underscore.
	 */
	private void validateField(String fieldName)
	{
		int iIndex = fieldName.lastIndexOf("_");
		if(iIndex < 0){
			return;
		}

		if(iIndex != fieldName.indexOf("_"))
			throw new YFCException(fieldName + " : LabelNames cannot contain more than one '_' ");

		try {
			iIndex++;
			
			if(Integer.parseInt(fieldName.substring(iIndex)) < 1) {	
				throw new NumberFormatException(); 
			}

		} catch(NumberFormatException e) {
			throw new YFCException(e, "'_' in " + fieldName
					+ " should always be followed by valid non-zero positive integer");
		}
		
	

	}


	/**
	 * Only the first comma-separated token of each line is used as the field name. A blank line
	 * has no token, so nextToken throws and the general catch wraps the error in YFCException.
	 */
	public void makeFields(String tabFileName, List fieldList, List repeatfieldList, int pageType) {


		try {

		BufferedReader br = new BufferedReader(new FileReader(_ipDir +  tabFileName + ".tab"));
		String s;
		while ((s = br.readLine()) != null) {


			StringTokenizer st = new StringTokenizer(s, ",");
			String fieldName = st.nextToken();
			boolean repeatingField = false;


			validateField(fieldName);

			// PageNo and TotalPages are validated but never listed or counted.
			if (YFCObject.equals(fieldName, "PageNo") || YFCObject.equals(fieldName, "TotalPages"))
				continue;
			// A suffixed name is cut to its base, e.g. Item_3 becomes Item, and marked as
			// repeating.
			if (fieldName.indexOf("_") != -1)
			{

				fieldName = fieldName.substring(0, fieldName.lastIndexOf("_"));


				repeatingField = true;
			}


			boolean added = fieldSet.add(fieldName);	

			if (added)
			{

				LabelField lf  = new LabelField(fieldName, "");
				fieldList.add( lf );
			}


			// Each line with the same base adds one to the current page's count, so lines Item_1,
			// Item_2 and Item_3 on the first page give firstCount 3; the count tracks lines, not
			// the largest suffix.
			if (repeatingField)
			{

				LabelField lf  = new LabelField(fieldName, "");



				// contains and indexOf rely on LabelField.equals, which compares fieldName and
				// binding. binding is always empty here, so entries match by name.
				if(!repeatfieldList.contains(lf))
				{

					repeatfieldList.add( lf );
				}


				int idx = repeatfieldList.indexOf(lf);
				if (idx != -1)
				{

					LabelField olf = (LabelField) repeatfieldList.get(idx);
					switch(pageType)
					{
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
		catch(FileNotFoundException ex){
			// A missing middle or last page file is only logged at info level, so layouts without
			// those pages still work; a missing first page file stops the run.
			if(pageType == MID_PAGE || pageType == LAST_PAGE){
				
				if(_cat.isInfoEnabled()){
					_cat.info("File not found : " + _ipDir + tabFileName + ".tab");
				}
			}
			else{
				throw new YFCException(ex);
			}
		}
		catch (Exception e) {
			throw new YFCException(e);
		}
	}


	public void makeMapXML(String xmlFileName, List labelFields, List repeatFieldList) {


		// Each LabelField gets fixed placeholder values for RepeatingElement, Sequence and
		// DataType, along with the empty binding collected from the tab files.
		YFCDocument outDoc = YFCDocument.createDocument("LabelFieldMap");

		YFCElement outRoot = outDoc.getDocumentElement();

		String binding = "/";


			Iterator lItr = labelFields.iterator();
			while (lItr.hasNext()) {
				LabelField olf = (LabelField) lItr.next();
				YFCElement outElem = outRoot.createChild("LabelField");
				outElem.setAttribute("LabelFieldName", olf.fieldName);
				outElem.setAttribute("Binding", olf.binding);
				outElem.setAttribute("RepeatingElement", "");
				outElem.setAttribute("Sequence", "N");
				outElem.setAttribute("DataType", "Text|Date|DateTime");
			}

			// RepeatingFields holds one child per repeating base name, with its three per-page
			// counts.
			YFCElement repeatingListElem=outRoot.createChild("RepeatingFields");
			Iterator rItr = repeatFieldList.iterator();
			while (rItr.hasNext()) {
				LabelField olf = (LabelField) rItr.next();
				YFCElement repElem = repeatingListElem.createChild("RepeatingField");
				repElem.setAttribute( "LabelFieldName", olf.fieldName);
				repElem.setAttribute( "MaxFirstPage", olf.firstCount);
				repElem.setAttribute( "MaxMidPage", olf.midCount);
				repElem.setAttribute( "MaxLastPage", olf.lastCount);
			}


		try {
			// The map is written to _opDir plus the name plus .xml, replacing any existing file.
			File outFile = new File(_opDir + xmlFileName + ".xml");
			FileOutputStream fos = new FileOutputStream(outFile);
			outDoc.serialize(fos);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}


	class LabelField {

		String fieldName;
		String binding;

		int firstCount = 0;
		int midCount = 0;
		int lastCount = 0;

		public LabelField( String fieldName, String binding ) {
			this.fieldName = fieldName;
			this.binding = binding;
		}

		/**
		 * Equality uses field name and binding only and ignores the counts, so a freshly built
		 * LabelField finds the stored one in repeatfieldList.
		 */
		public boolean equals( Object o) {
			if (o instanceof LabelField) {
				LabelField lf = (LabelField) o;
				return fieldName.equals(lf.fieldName) && binding.equals(lf.binding);
			} else
				return false;
		}


		public String toString() {
			return fieldName + "--" + binding + "";
		}
	}

}
