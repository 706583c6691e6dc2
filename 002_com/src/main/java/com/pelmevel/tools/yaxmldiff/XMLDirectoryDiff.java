/*
 * Compares two directory trees of XML files by name and writes the result into an output directory
 * with three subdirectories, "deleted", "added" and "changed". Files found only in the old tree
 * are copied to "deleted", files found only in the new tree to "added", and same-named files are
 * diffed record by record through XMLDiff. Same-named subdirectories are handled by a fresh
 * instance whose output goes into a same-named folder under the output directory. Once the
 * comparison is done, optional suppress and override directories edit the written output: records
 * are matched by entity key, then removed, replaced or appended. The directories must be set
 * through the constructor or setters before generatedifferences is called, because validate reads
 * them.
 */
package com.pelmevel.tools.yaxmldiff;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance holds one old/new/output directory triple plus its optional suppress and override
 * directories. The no-arg constructor leaves every directory null, so setOldDir and setNewDir must
 * run before generatedifferences, or validate throws a NullPointerException.
 */
public class XMLDirectoryDiff {

	/** Constructor**/

	public XMLDirectoryDiff(String oldDir, String newDir, String outDir) {

		setOldDir(oldDir);
		setNewDir(newDir);
		setOutDir(outDir);
	}

	public XMLDirectoryDiff() {

	}

	/** Setter and Getter **/

	public void setOldDir(String oldDir) {
		if(oldDir == null) {
			throw new RuntimeException("Old Directory must be passed");
		}
		_oldDir = new File(oldDir);
	}

	public void setNewDir(String newDir) {
		if(newDir == null) {
			throw new RuntimeException("New Directory must be passed");
		}
		_newDir = new File(newDir);
	}

	/**
	 * Only File handles are built here; nothing is created on disk until mkdirs runs inside
	 * generatedifferences.
	 */
	public void setOutDir(String outDir) {
		if(outDir == null) {
			throw new RuntimeException("Out Directory must be passed");
		}

		_sOutDir = outDir;
		_outdir = new File(outDir);
		_deleted = new File(outDir,"deleted");
		_changed = new File(outDir,"changed");
		_added = new File(outDir,"added");
	}

	/**
	 * A null argument leaves the current value in place. A directory that was never set makes
	 * getFiles return an empty array, which turns that suppress pass off.
	 */
	public void setSupFrmAddDir(String supFrmAddDir){
		if(supFrmAddDir != null){
			_supFrmAddDir = new File(supFrmAddDir);
		}
	}

	public void setSupFrmDelDir(String supFrmDelDir) {
		if(supFrmDelDir != null){
			_supFrmDelDir = new File(supFrmDelDir);
		}
	}

	public void setSupFrmChanDir(String supFrmChanDir) {
		if(supFrmChanDir != null){
			_supFrmChanDir = new File(supFrmChanDir);
		} 
	}

	public void setOverFrmAddDir(String overFrmAddDir){
		if(overFrmAddDir != null){
			_overFrmAddDir = new File(overFrmAddDir);
		}
	}

	public void setOverFrmDelDir(String overFrmDelDir) {
		if(overFrmDelDir != null){
			_overFrmDelDir = new File(overFrmDelDir);
		}
	}

	public void setOverFrmChanDir(String overFrmChanDir) {
		if(overFrmChanDir != null){
			_overFrmChanDir = new File(overFrmChanDir);
		} 
	}

	protected String getOutDir() {

		return _sOutDir;
	}

	/**
	 * Builds the path as a string with a "/" separator. For example, an output directory of
	 * "D-Diff" gives "D-Diff/deleted".
	 */
	protected String getDeletedDir() {
		return _sOutDir+"/"+_deleted.getName();
	}

	protected String getChangedDir() {
		return _sOutDir+"/"+_changed.getName();
	}

	protected String getAddedDir() {
		return _sOutDir+"/"+_added.getName();
	}

	/**
	 * With relpath "a/b" and output directory "D-Diff" this gives "D-Diff/a/b/deleted". A void
	 * relpath drops the middle segment.
	 */
	protected String getDeletedDir(String relpath) {
		return _sOutDir+(YFCObject.isVoid(relpath)?"":"/"+relpath)+"/"+_deleted.getName();
	}

	protected String getChangedDir(String relpath) {
		return _sOutDir+(YFCObject.isVoid(relpath)?"":"/"+relpath)+"/"+_changed.getName();
	}

	protected String getAddedDir(String relpath) {
		return _sOutDir+(YFCObject.isVoid(relpath)?"":"/"+relpath)+"/"+_added.getName();
	}

	/**
	 * Checks only that each path exists, not that it is a directory.
	 */
	private void validate() {

		if((_oldDir.exists()) == false) {

			throw new RuntimeException ("Old Directory,"+_oldDir.getName()+
					" doesnot exist");
		}

		if((_newDir.exists()) == false) {

			throw new RuntimeException ("New Directory,"+_newDir.getName()+
					" doesnot exist");
		}


	}

	/**
	 * Returns an empty array for a null or missing directory, so the sorting and loops in
	 * generatedifferences need no null checks.
	 */
	private File[] getFiles(File file) {
		File[] retFile = new File[0];
		if(file != null && file.exists()) {
			retFile=file.listFiles(fileFilter);
		}
		return retFile;
	}


	/**
	 * mkdirs also creates the missing parents, so the output directory exists once the first call
	 * succeeds.
	 */
	private void mkdirs() {
		_deleted.mkdirs();
		_changed.mkdirs();
		_added.mkdirs();
		_outdir.mkdirs();
	}

	/** member variables **/

	protected String _sOutDir = null;
	protected File _oldDir = null;
	protected File _newDir = null;
	protected File _outdir = null;
	protected File _deleted = null;
	protected File _changed = null;
	protected File _added = null ;

	protected File _supFrmAddDir = null;
	protected File _supFrmDelDir = null;
	protected File _supFrmChanDir = null;

	protected File _overFrmAddDir = null;
	protected File _overFrmDelDir = null;
	protected File _overFrmChanDir = null;



	/**
	 * Orders by bare name with case-sensitive String.compareTo, so "B.xml" sorts before "a.xml".
	 * The merge walk in generatedifferences depends on both arrays being sorted by this same
	 * comparator.
	 */
	private Comparator fileComparator = new Comparator() {
		public int compare(Object o1, Object o2) {

			File f1 = (File)o1;
			File f2 = (File)o2;

			return f1.getName().compareTo(f2.getName());

		}
	};

	/**
	 * commonFiles holds names as Strings, while onlyInOld and onlyInNew hold File objects.
	 */
	private ArrayList commonFiles = new ArrayList();
	private ArrayList onlyInOld = new ArrayList();
	private ArrayList onlyInNew = new ArrayList();

	/**
	 * Maps an entity's XML element name to its Entity. getEntity fills it.
	 */
	private HashMap _entityMap = new HashMap();
	/*
	 * This class is responsible for recording differences between two directories
	 * 
	 */

	public List generatedifferences() {

		return generatedifferences("");
	}

	/**
	 * Rejects hidden entries, entries named exactly "backups", and names ending in ".in". It
	 * applies to directories as well as files, including inside cp's recursion.
	 */
	private FileFilter fileFilter = new FileFilter() {
		public boolean accept(File f) {
			return (f.isHidden())? false: (("backups".equals(f.getName()))? false : ((f.getName().endsWith(".in"))? false : true));		
		}
	};

	/**
	 * Returns relpath followed by the relpath of every common subdirectory, depth first. For
	 * example, a common subdirectory "x" that itself holds a common "y" gives ["", "x", "x/y"].
	 */
	public List generatedifferences(String relpath) {

		List ret = new ArrayList();
		ret.add(relpath);

		validate();
		mkdirs();
		XMLDiff.load();

		File oldFiles[]= _oldDir.listFiles(fileFilter);
		File newFiles[]= _newDir.listFiles(fileFilter);

		//suppression and overriding files
		File suppressFromAddFiles[] = getFiles(_supFrmAddDir);
		File suppressFromDelFiles[] = getFiles(_supFrmDelDir);
		File suppressFromChangeFiles[] = getFiles(_supFrmChanDir);

		File overrideFromAddFiles[] = getFiles(_overFrmAddDir);
		File overrideFromDelFiles[] = getFiles(_overFrmDelDir);
		File overrideFromChangeFiles[] = getFiles(_overFrmChanDir);

		printStartMessage("Sorting file List ");
		Arrays.sort(oldFiles, fileComparator);
		Arrays.sort(newFiles, fileComparator);
		Arrays.sort(suppressFromAddFiles,fileComparator);
		Arrays.sort(suppressFromDelFiles, fileComparator);
		Arrays.sort(suppressFromChangeFiles,fileComparator);
		Arrays.sort(overrideFromAddFiles, fileComparator);
		Arrays.sort(overrideFromDelFiles, fileComparator);
		Arrays.sort(overrideFromChangeFiles, fileComparator);
		printComplete();

		int index1 = 0;
		int index2 = 0;
		int compValue = 0;
		// Merge walk over two sorted arrays. With old [a,b,d] and new [b,c,d]: a<b puts a into
		// onlyInOld; b=b is common; d>c puts c into onlyInNew; d=d is common.
		while(index1 < oldFiles.length && index2 < newFiles.length) {

			compValue = fileComparator.compare(oldFiles[index1], newFiles[index2]);
			if(0 == compValue) {

				commonFiles.add(oldFiles[index1].getName());
				index1++;
				index2++;
				continue;
			}

			else if(compValue<0) {
				onlyInOld.add(oldFiles[index1]);
				index1++;

				continue;
			}

			else {
				onlyInNew.add(newFiles[index2]);
				index2++;
				continue;
			}

		}

		// Whichever array was not used up by the walk is drained here. At most one of these two
		// loops adds anything.
		for (;index1<oldFiles.length; index1++) {
			onlyInOld.add(oldFiles[index1]);

		}

		for (;index2<newFiles.length; index2++) {
			onlyInNew.add(newFiles[index2]);

		}
		printStartMessage ("Processing deleted files");

		Iterator deletedIter = onlyInOld.iterator(); 

		while(deletedIter.hasNext()) {

			

			File deleted_file = (File) deletedIter.next(); 
			// cp re-serializes a file, or recursively copies a whole directory, into the deleted
			// folder.
			cp(deleted_file,_deleted);
		}

		printComplete();

		printStartMessage("Processing new files");

		Iterator addedIter = onlyInNew.iterator();
		while(addedIter.hasNext()) {
			File added_file = (File) addedIter.next();

			cp(added_file,_added);
		}

		printComplete();

		printStartMessage ("Processing changed files");
		Iterator commonIter = commonFiles.iterator();
		while(commonIter.hasNext()) {
			String  sFileName = (String) commonIter.next();
			File oldFile = new File(_oldDir, sFileName);
			File newFile = new File(_newDir, sFileName);

			// Two same-named directories are handled by a new instance writing under _outdir/name.
			// That instance gets no suppress or override directories, so those passes run only at
			// this level.
			if(oldFile.isDirectory() && newFile.isDirectory()) {

				File outDir = new File(_outdir, sFileName);

				String newpath = ((YFCObject.isVoid(relpath))? sFileName: relpath + '/' + sFileName  );

				ret.addAll(new XMLDirectoryDiff(oldFile.getAbsolutePath(),
						newFile.getAbsolutePath(),
						outDir.getAbsolutePath()).generatedifferences(newpath));

				continue;
			}

			// If one side is a file and the other a directory, this overload prints an INFO
			// message and writes nothing.
			generatedifferences(oldFile,newFile);

		}
		// Runs after every category file at this level has been written. Each category directory
		// is paired with its own suppress and override lists.
		commonSuppressOrOverride(_added,suppressFromAddFiles,overrideFromAddFiles);
		commonSuppressOrOverride(_deleted,suppressFromDelFiles,overrideFromDelFiles);
		commonSuppressOrOverride(_changed,suppressFromChangeFiles,overrideFromChangeFiles);

		printComplete();
		return ret;

	}

	/**
	 * This would process Suppress or Override files
	 * @param fcDir
	 * @param suppressList
	 * @param overrideList
	 */
	private void commonSuppressOrOverride(File fcDir,File[] suppressList,File[] overrideList){

		// Each output file is suppressed first. Override then works on the suppressed result when
		// there is one, otherwise on the original file.
		File[] fcFilesList = fcDir.listFiles(fileFilter);
		Arrays.sort(fcFilesList,fileComparator);

		for(int index=0;index<fcFilesList.length;index++){


			File fcFile = fcFilesList[index];
			File overrideModFile = null;

			File suppressFile = getSuppressOrOverrideFile(fcFile.getName(),suppressList);
			
			File overrideFile = getSuppressOrOverrideFile(fcFile.getName(),overrideList);

			File suppressModFile = doSuppressOrOverride(suppressFile,fcFile,fcDir,true);
			if(suppressModFile != null){
				overrideModFile = doSuppressOrOverride(overrideFile,suppressModFile,fcDir,false);
			}else{
				overrideModFile = doSuppressOrOverride(overrideFile,fcFile,fcDir,false);
			}
			// The override result wins because it already contains the suppress edits. cp
			// re-parses it and writes it into fcDir under the same name.
			if(overrideModFile != null){
				cp(overrideModFile,fcDir);
			}else if(suppressModFile != null){
				cp(suppressModFile,fcDir);
			}
		}

		// Override files with no same-named output file are still copied in as whole files.
		processExtraOverrideFiles(fcFilesList,overrideList,fcDir);
	}

	private void processExtraOverrideFiles(File[] fcFilesList,File[] overrideFiles,File fcDir){

		// An override file is copied only if no output file in fcFilesList has the same name.
		for(int i = 0; i < overrideFiles.length; i++){
			boolean isOnlyOverrideFileExist = true;			
			File overrideFile = overrideFiles[i];
			for (int j=0;j<fcFilesList.length;j++) {
				File fcFile = fcFilesList[j];
				if(YFCObject.equals(overrideFile.getName(), fcFile.getName())){
					isOnlyOverrideFileExist = false;
				}
			}
			if(isOnlyOverrideFileExist) {
				cp(overrideFile,fcDir);
			}
		}
	}


	private File doSuppressOrOverride(File inFile,File baseFile,File fcDir,boolean isSuppress){

		File modFile = null;
		
		// Returns null when there is no candidate, when the candidate is not a regular file, or
		// when its name differs from baseFile's. That name check is what filters out the fallback
		// from getSuppressOrOverrideFile.
		if (inFile != null && inFile.isFile() && YFCObject.equals(baseFile.getName(),inFile.getName())){
	
			modFile = suppressOrOverrideRecord(inFile,baseFile,fcDir,isSuppress);
		}
		return modFile;
	}	

	/**
	 * Returns the same-named file if there is one. Otherwise it returns the last list element, or
	 * null for an empty list, so callers must compare names again.
	 */
	private File getSuppressOrOverrideFile(String fcFileName,File[] suppressOrOverrideList){


		File suppressOrOverrideFile = null;

		for(int i=0;i<suppressOrOverrideList.length;i++){

			suppressOrOverrideFile = suppressOrOverrideList[i];

			if(YFCObject.equals(suppressOrOverrideFile.getName() ,fcFileName )) {
				return suppressOrOverrideFile;

			}
		}

		return suppressOrOverrideFile;


	}

	/**
	 * Edits the base document with records from inFile. An input child that matches a base child
	 * by key removes it (suppress) or replaces it (override). In override mode an unmatched input
	 * child is appended. Returns the file last written to fcDir, or null if nothing changed.
	 */
	private File suppressOrOverrideRecord(File inFile,File baseFile,File fcDir,boolean isSuppress){

		YFCDocument inDoc = null;
		YFCDocument baseDoc = null;
		File modFile = null;

		try{

			FileReader inReader = new FileReader(inFile);
			inDoc = YFCDocument.parse(inReader);
			FileReader baseReader = new FileReader(baseFile);
			baseDoc = YFCDocument.parse(baseReader);

		}catch(Exception e) {

			printMessage(ERROR,"Couldnot process Files "+inFile.getAbsolutePath()+" , "+baseFile.getAbsolutePath()+" "+e.getMessage());
			return null;

		}

		// If parsing failed above, the error is printed and null is returned, so the file is
		// left untouched.
		YFCElement inElem =inDoc.getDocumentElement();
		YFCElement baseElem = baseDoc.getDocumentElement();

		// The entity type, and so the key sets, is read from the first child of the base root
		// only.
		YFCElement childBaseElem = baseElem.getFirstChildElement();

		Entity ent=null;

		if(!YFCObject.isVoid(childBaseElem)) {
			ent = getEntity(childBaseElem);
		}

		Map uniqueAttrs = new HashMap();

		// With no entity found, uniqueAttrs stays empty and compareKeySet returns false for every
		// pair, as in XMLDiff, so no input record matches a base record.
		if (ent!=null)
			uniqueAttrs.putAll(getUniqueKeys(ent));

		Iterator inIter = inElem.getChildren();

		while(inIter.hasNext()){

			YFCElement inChild = (YFCElement)inIter.next();
			boolean isRecExist = false;
			Iterator baseIter = baseElem.getChildren();

			while(baseIter.hasNext()){

				YFCElement baseChild = (YFCElement)baseIter.next();

				boolean compValue = compareKeySet(inChild, baseChild,uniqueAttrs);



				if(compValue){
					YFCElement retElem = null;

					if(isSuppress){
						isRecExist = true;
						retElem = suppressFromBase(baseElem,baseChild);
					}else{
						isRecExist = true;
						retElem = overrideToBase(baseElem,inChild,baseChild);	
					}

					// The whole document is rewritten after each change. The last write holds
					// every edit because the same DOM is serialized each time.
					modFile = getModifiedFile(retElem,baseFile,fcDir);
				}

			}

			// Suppress mode never appends; only override adds records that are missing from the
			// base.
			if(!isRecExist && !isSuppress){
				YFCElement appendedElem = appendToBase(baseElem,inChild);
				modFile = getModifiedFile(appendedElem,baseFile,fcDir);
			}
		}

		return modFile;
	}

	/**
	 * Writes the owning document as UTF-8 to fcDir under baseFile's name, overwriting it. A write
	 * failure is only printed, and the File handle is still returned.
	 */
	private File getModifiedFile(YFCElement modElem,File baseFile,File fcDir){

		YFCDocument modDoc = modElem.getOwnerDocument();
		OutputStreamWriter oWriter = null;
		File newFile = null;

		try {
			newFile = new File(fcDir,baseFile.getName());
			oWriter = new OutputStreamWriter(new FileOutputStream(newFile),"UTF-8");
			modDoc.serialize(oWriter,true);
			oWriter.flush();
			oWriter.close();
		} catch(Exception e){
			System.out.println("Could not create modified file " +baseFile.getName()+" to "+baseFile.getAbsolutePath()+":"+e.getMessage());
		}
		return newFile;
	}

	private YFCElement suppressFromBase(YFCElement baseElement,YFCElement childElem) {

		baseElement.removeChild(childElem);
		return baseElement;
	}

	/**
	 * Replaces a base record: the base child is removed and the input child is imported into the
	 * base element.
	 */
	private YFCElement overrideToBase(YFCElement baseElement,YFCElement inChildElem,YFCElement baseChildElem) {

		baseElement.removeChild(baseChildElem);
		baseElement.importNode(inChildElem);
		return baseElement;
	}

	private YFCElement appendToBase(YFCElement baseElement,YFCElement inChildElem){

		baseElement.importNode(inChildElem);
		return baseElement;
	}


	private EntityRepository _repository = null;

	protected static final String WARN = "Warning:";
	protected static final String ERROR = "Error:";
	protected static final String INFO = "Information:";

	/**
	 * Re-reads the entity.repository property on every call. When it is set, the repository is
	 * reloaded and _entityMap refilled each time. Returns null if no repository has ever loaded or
	 * the element name has no entity.
	 */
	private Entity getEntity(YFCElement elem) {

		String reposdir = System.getProperty("entity.repository");
		if ((reposdir)!=null){
			G11N.printString("resources/afc","Loading Entity Repository from {1}...",
					new Object[]{reposdir});
			_repository = EntityRepository.getEntityRepositoryFor(reposdir);

			if(_repository!=null) {
				Iterator entityNameIter = _repository.getEntityNames();
				while (entityNameIter.hasNext()){
					Entity e = _repository.getEntity((String)entityNameIter.next());
					_entityMap.put(e.getXMLName(),e);

				}}
			System.out.println("Done");
		}
		Entity entity = null;
		if(_repository!=null)
			entity = (Entity)_entityMap.get(elem.getNodeName());

		return entity;
	}

	/**
	 * Builds a map of key sets. "PK" maps to the XML names of the primary key attributes, and each
	 * unique index adds an entry under its index name. For primary key columns [A,B], "PK" maps to
	 * [xml name of A, xml name of B].
	 */
	private Map getUniqueKeys(Entity e) {

		Map uniqueAttrs = new HashMap();

		String[] key = e.getPrimaryKey();
		String[] XMLKeyNames= new String[key.length];

		for(int i=0; i<key.length;i++) {
			XMLKeyNames[i] = e.getAttribute(key[i]).getXMLName();
		}
		uniqueAttrs.put("PK",XMLKeyNames);
		List indexes = e.getIndices();

		Iterator indexIter = indexes.iterator();

		while(indexIter.hasNext()) {

			Index index = (Index)indexIter.next();
			if(index.isUnique()) {

				Attribute iattr[] = index.getAttributes(); 

				String[] XMLName = new String[iattr.length];

				for(int col=0;col<iattr.length;col++) {

					final Attribute colAttribute = iattr[col];
					XMLName[col] = colAttribute.getXMLName();
				}
				uniqueAttrs.put(index.getName(),XMLName);

			}
		}

		return uniqueAttrs;
	}

	/**
	 * Two records match only if every key set, the PK and each unique index, agrees. A missing
	 * attribute counts as empty. For example, "" against absent matches, "5" against absent fails,
	 * and absent on both sides leaves the result unchanged.
	 */
	private boolean compareKeySet(YFCElement node1,YFCElement node2, Map uniqueAttrs) {

		if ((node1==null)||(node2==null))
			return false;

		Map map1 = node1.getAttributes();
		Map map2 = node2.getAttributes();
		// With no key definitions the loop body never runs and no pair compares equal.
		boolean compValue = !uniqueAttrs.isEmpty();
		Iterator uniqKeyIter = uniqueAttrs.keySet().iterator();

		while(compValue && uniqKeyIter.hasNext()){
			final String[] attrs = (String[]) uniqueAttrs.get((String)uniqKeyIter.next());

			for (int k=0; k<attrs.length&&compValue; k++) {
				Object attr = attrs[k];
				Object attr1 = null;
				Object attr2 = null;

				if ((map1!=null) && (map1.containsKey(attr)))
					attr1 = map1.get(attr);
				if ((map2!=null) && (map2.containsKey(attr)))
					attr2 = map2.get(attr);

				if (attr1!=null && attr2!=null) {
					compValue = attr1.equals(attr2);
				} else if (attr1!=null) {
					compValue = attr1.equals("");
				} else {
					if (attr2!=null) 
						compValue = "".equals(attr2);
				}
			}
		}

		return compValue;

	}

	/**
	 * Prints on a new line, indented with a tab and prefixed by the type, such as "Error:".
	 */
	protected static void printMessage(String type, String message){
		System.out.println("\n\t" + type + message);
	}
	/**
	 * Prints the message as a start.
	 * @param message
	 */
	protected static void printStartMessage (String message) {
		// Prints without a newline so that the following printComplete finishes the same console
		// line.
		System.out.print (message + " ... ");
	}
	/**
	 * Prints the default complete message.
	 */
	protected static void printComplete() {
		printComplete(" Done ");
	}
	/**
	 * Prints the given status as a completion message.
	 * @param status
	 */
	protected static void printComplete(String status) {
		System.out.println(status);
	}

	/**
	 * Parses both files and runs XMLDiff. Records only in the old file go to "deleted", records
	 * only in the new file go to "added", and changed records go to "changed". Each is written
	 * only when its document has a root element. Any exception prints an error and skips the rest
	 * of this pair.
	 */
	private void generatedifferences(File oldFile,File newFile) {

		if(oldFile.isFile() && newFile.isFile()) {
			try {
				printStartMessage("Reviewing "+oldFile.getName());
				FileReader oldReader = new FileReader(oldFile);
				YFCDocument oldDoc = YFCDocument.parse(oldReader);
				oldReader.close();
				FileReader newReader = new FileReader(newFile);
				YFCDocument newDoc = YFCDocument.parse(newReader);
				newReader.close();
				XMLDiff diff = new XMLDiff(oldDoc,newDoc);

				YFCDocument deletedFromOldFile = diff.getAdditionsInFile1();
				boolean changesFound = false;
				if(deletedFromOldFile.getDocumentElement()!=null){
					newFile(_deleted,oldFile.getName(),deletedFromOldFile);
					changesFound=true;
				}
				YFCDocument additionsToOldFile = diff.getAdditionsInFile2();

				if(additionsToOldFile.getDocumentElement() != null) {
					newFile(_added,newFile.getName(),additionsToOldFile);
					changesFound = true;
				}

				YFCDocument changesToOldFile = diff.getChangedInFile2();

				if(changesToOldFile.getDocumentElement() != null) {

					newFile(_changed,newFile.getName(),changesToOldFile);
					changesFound = true;
				}
				if(changesFound)
					printComplete(" CHANGES FOUND ");
				else
					printComplete(" None ");
			} catch(Exception e) {

				printMessage(ERROR,"Couldnot process Files "+oldFile.getAbsolutePath()+" , "+newFile.getAbsolutePath()+" "+e.getMessage());

			}

			return;


		}

		printMessage(INFO,"Both files need to be regular files "+oldFile.getAbsolutePath()+
				" & "+newFile.getAbsolutePath());

	}

	/**
	 * Overwrites dir/fName with the document in UTF-8. Failures are printed, not thrown.
	 */
	public void newFile(File dir,String fName,YFCDocument oDocContents) {

		try {
			File outFile = new File(dir, fName);
			OutputStreamWriter outFileWriter = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8");

			oDocContents.serialize(outFileWriter, true);

			outFileWriter.close();

		} catch(Exception e) {
			printMessage (ERROR,"Could not write to file "+fName+
					" under "+dir.getAbsolutePath()+":"+e.getMessage() );
		}
	}




	/**
	 * A regular file is parsed and re-serialized as XML, so a non-XML file fails to parse and only
	 * an error is printed. A directory becomes dir/name and is filled recursively through
	 * fileFilter. Errors are caught per call, so one bad file does not stop the loop it sits in.
	 */
	public void cp(File f,File dir) {

		try {

			if(f.isFile() && dir.isDirectory()) {
				FileReader reader = new FileReader(f);
				YFCDocument oDoc = YFCDocument.parse(reader);
				reader.close();
				File newFile = new File(dir, f.getName());
				OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(newFile), "UTF-8");
				oDoc.serialize(writer,true);
				writer.close();

				return;
			}

			else if(f.isDirectory()) {

				File newDir = new File(dir, f.getName());
				newDir.mkdir();
				File files[] = f.listFiles(fileFilter);
				for(int i=0; i<files.length; i++) {
					cp(files[i],newDir);
				}

				return;
			}


			//Cannot copy Basically an object

			printMessage(ERROR,"Cannot Copy "+f.getName()+" to "+dir.getAbsolutePath());

		} catch(Exception e) {
			printMessage (ERROR,"Couldnot Copy file "+f.getName()+" to "+dir.getAbsolutePath()+":"+e.getMessage());
		}



	}



	/**
	 * Takes two or three arguments. The output directory defaults to "D-Diff" relative to the
	 * working directory.
	 */
	public static void main (String[] args) {

		if(args.length < 2 || args.length > 3) {

			// printUsage calls System.exit, so a wrong argument count never reaches args[0].
			printUsage();
			// NEVER Returns
		}

		String oldDir = args[0];
		String newDir = args[1];
		String outDir = "D-Diff";
		if(args.length == 3)
			outDir = args[2];


		XMLDirectoryDiff dirDiff = new XMLDirectoryDiff(oldDir, newDir, outDir);
		dirDiff.generatedifferences();




	}

	/**
	 * Prints usage to standard error and exits with status -1.
	 */
	private static void printUsage() {

		System.err.println("Usage: ");
		System.err.println("\tjava " + XMLDirectoryDiff.class.getName()   + " old-dir  new-dir  [output-dir]");
		System.err.print("If output directory is not passed, ");
		System.err.println("changes will be consolidated in ./D-Diff .");
		System.exit(-1);


	}
}
