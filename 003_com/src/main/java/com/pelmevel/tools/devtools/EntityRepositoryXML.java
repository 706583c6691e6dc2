/*
 * Builds one in-memory DOM from every entity XML file in a directory, and can write that DOM back
 * out split by source file. The constructor drives the whole load: generateDOMObject hands each
 * top-level XML file to processXML, which tags each entity with its file path and then either
 * appends it under the Entities root or merges its attributes into the superclass it names.
 * Subclasses met before their superclass wait in pendingSubclasses until all files are read.
 * Attributes from files in an Extensions subfolder are then appended to entities with the same
 * TableName, and each entity attribute finally gets Type, Size and DecimalDigits from the data
 * type repository.
 */
package com.pelmevel.tools.devtools;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>EntityRepositoryXML</code> holds a single DOM combining the entity xmls
 * of a directory.
 */
public class EntityRepositoryXML {

    /**
     * Directory given to the constructor; generateDOMObject lists it and names it in any error it
     * raises.
     */
    String directoryName = null;
    /** quick lookup map */
    HashMap entityNames = new HashMap();
    /** subclass entities whose superclass was not registered yet when read */
    List pendingSubclasses = new ArrayList();
    /**
     * Master document whose Entities root holds only entities without a Superclass; it is built in
     * the constructor and later read by getEntities, save and updateDataTypeRelatedFields.
     */
    YFCDocument entities = null;

    /**
     * Creates an instance of <code>EntityRepositoryXML</code>.
     * @param dirName directory name to parse for entity xml files
     */
    public EntityRepositoryXML(String dirName) {
        directoryName = dirName;
        // Parsing is eager, so an unreadable directory or bad file makes the constructor itself
        // throw the YFCException built in generateDOMObject.
        generateDOMObject();
    }

    /**
     * Returns the entity nodes for all entities.
     * @return the entity nodes for all entities
     */
    public YFCElement getEntities() {
        // Returns the master document's root, so changes made through it are what save later
        // writes.
        return entities.getDocumentElement();
    }

    /**
     * Saves the repository to the source entity xml files.
     * @throws IOException if an I/O error occurs
     */
    public void save() throws IOException {

        //  Organize entity nodes as source file name.
        YFCElement entities = this.entities.getDocumentElement();

        // Groups entities by the FileName attribute set in processXML, so each source file is
        // rewritten with the top-level entities read from it; attributes merged in from subclasses
        // or Extensions files are written out inside their target entity.
        Map fileNameMap = new HashMap();
        for (Iterator i = entities.getChildren(); i.hasNext();) {
            YFCElement entity = (YFCElement)i.next();
            String fileName = entity.getAttribute("FileName");
            List entitiesForFile = (List)fileNameMap.get(fileName);
            if (entitiesForFile == null) {
                entitiesForFile = new ArrayList();
                fileNameMap.put(fileName, entitiesForFile);
            }
            entitiesForFile.add(entity);
        }

        //  Write out each file.
        for (Iterator i = fileNameMap.keySet().iterator(); i.hasNext();) {
            String file = (String)i.next();

            List list = (List)fileNameMap.get(file);

            // Each output file gets a DBSchema root with one Entities child, the shape processXML
            // reads back through getChildElement("Entities").
            YFCDocument doc = YFCDocument.createDocument("DBSchema");
            YFCElement root = doc.createElement("Entities");
            doc.getDocumentElement().appendChild(root);

            for (Iterator j = list.iterator(); j.hasNext();) {
                YFCElement e = root.importNode((YFCElement)j.next());
                // FileName is bookkeeping only, so it is removed from the node returned by
                // importNode before serializing.
                e.removeAttribute("FileName");
            }

            // Overwrites the file at the path stored in FileName.
            FileOutputStream fout = new FileOutputStream(file);
            doc.serialize(fout);
            fout.close();
        }
    }

    /**
     * Generates YFCDocument for entities xml.
     */
    private void generateDOMObject() {
        try {
                        
            entities = YFCDocument.createDocument();
            YFCElement outRoot = entities.createElement("Entities");
            entities.appendChild(outRoot);
           
            File dir = new File(directoryName);
         
            // Files are read in listFiles order; a subclass entity whose superclass is not
            // registered yet is merged after all files have been read.
            File[] files = dir.listFiles();
            // Only the directory's top-level entries are read here; getFileType accepts names
            // ending in .xml in any case but rejects those ending in _custom.xml.
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                String type = getFileType(f);
                if ("XMLFile".equals(type)) {
                    YFCDocument entityDoc = YFCDocument.parse(new FileInputStream(f));
                    
                    // loop through and append each entity into a master document
                    processXML(entityDoc, outRoot, f.getPath());
                }
            }
            // Second pass: every file's base entities are now in entityNames, so a subclass whose
            // superclass was defined in a later file can be merged.
            for (Iterator i = pendingSubclasses.iterator(); i.hasNext();) {
                YFCElement entity = (YFCElement)i.next();
                YFCElement superclassElement = (YFCElement)entityNames.get(entity.getAttribute("Superclass"));
                mergeIntoSuperclass(entity, superclassElement);
            }
            pendingSubclasses.clear();
            
          
            // Extension files are applied after subclass merging and go through
            // parseExtendedXmlFile rather than processXML, so they add attributes to existing
            // entities but add no new entities.
            File extnDir = new File(dir, "Extensions");
            if(extnDir.exists()){
            	File[] efiles = extnDir.listFiles();
            	for(int i=0;i<efiles.length;i++){
            		
            		File f = efiles[i];
            		String type = getFileType(f);
            		if ("XMLFile".equals(type)) {
            			parseExtendedXmlFile(new FileInputStream(f), outRoot);                  
            		}
            	}
            }
            
            // Runs last so attributes added by subclasses and extensions also receive their
            // database type details.
            updateDataTypeRelatedFields();

        } catch (Exception ex) {
            // Any failure, such as a parse error or a file without an Entities node, is wrapped
            // with the directory name so the caller can tell which directory failed.
            YFCException e = new YFCException(ex);
            e.setAttribute("ErrorCode", "DirectoryParseFailure");
            e.setAttribute("DirectoryBeingParsed", directoryName);
            throw e;
        }

    }
    /**
     * Loads the data type XML from YFCDataTypeManager into YFCDataTypeRepository, then for each
     * Attribute element directly under an Attributes element copies Type, Size and DecimalDigits
     * from the entry matching its DataType; an attribute whose DataType has no entry is left
     * unchanged.
     */
    private void updateDataTypeRelatedFields(){
        YFCDataTypeManager oMgr = new YFCDataTypeManager();
        YFCDocument aDoc = oMgr.getDataTypeXML();
        YFCDataTypeRepository.getInstance().parse(aDoc.getDocumentElement());
        YFCNodeList aList = entities.getElementsByTagName("Attribute");
        for(int i =0;i<aList.getLength();i++){
        	YFCElement aElm = (YFCElement)aList.item(i);
        	// getElementsByTagName finds Attribute elements at any depth, so this parent check,
        	// which ignores case, limits the update to entity attribute lists.
        	if(aElm.getParentElement().getTagName().equalsIgnoreCase("Attributes")){
	            String dataType = aElm.getAttribute("DataType");
	            YFCDataTypeRepository.DataType dbDataType = YFCDataTypeRepository.getInstance().getDBDataType(dataType);
	            if(dbDataType != null){
		            aElm.setAttribute("Type", dbDataType.getType());
		            aElm.setAttribute("Size", dbDataType.getSize());
		            aElm.setAttribute("DecimalDigits", dbDataType.getDecimalDigits());
	            }
        	}
        }
    }

    /**
     * An extension file needs an Entities child under its root; each child entity is passed to
     * appendExtendedAttributes.
     */
    private void parseExtendedXmlFile(InputStream in, YFCElement outRoot)throws Exception{
         
            YFCDocument exDoc = YFCDocument.parse(in);
            YFCElement tables = exDoc.getDocumentElement();
            
            YFCElement e = tables.getChildElement("Entities");
            if(e == null ){
               throw new IllegalStateException("No Entities Node in Extended EntityXML");
            }
            
            for(Iterator i=e.getChildren();i.hasNext();){
               YFCElement entityElement = (YFCElement) i.next();
               appendExtendedAttributes(entityElement,outRoot);
            }
       
       
    }
    
 /**
  * Appends every attribute of the extension entity to each master entity whose TableName matches
  * exactly; unlike mergeIntoSuperclass, it does not skip names already present.
  */
 private void appendExtendedAttributes(YFCElement extendedElement, YFCElement origEntities){
        
      String tableName = extendedElement.getAttribute("TableName");
      YFCElement extnAttributes = extendedElement.getChildElement("Attributes");
      Iterator i = origEntities.getChildren();
      
      while (i.hasNext()) {
            YFCElement orig  = (YFCElement)i.next();
            String eName = orig.getAttribute("TableName");
            if((eName != null) && eName.equals(tableName)){
                YFCElement origAttributes = orig.getChildElement("Attributes");
                Iterator j = extnAttributes.getChildren();
                while(j.hasNext()){
                    YFCElement attribute = (YFCElement) j.next();
                    origAttributes.importNode(attribute);
                }
            }
        }
    }
    
	
    /**
     * Upper-cases the name before testing, so a.xml and A.Xml both give XMLFile, while
     * b_custom.xml and non-XML files give null.
     */
    private static String getFileType(File f) {

        String fileName = f.getName().toUpperCase();
        if (fileName.endsWith("_CUSTOM.XML")) {
            return null;
        }
        if (fileName.endsWith(".XML")) {
            return "XMLFile";
        } else {
            return null;
        }
    }

    /**
     * Tags each entity in the file's Entities element with the file path, then imports it under
     * outRoot and registers it by Name, or, when Superclass is non-void, merges it into the
     * registered superclass or defers it.
     */
    private void processXML(YFCDocument entityDoc, YFCElement outRoot, String fileName) {

        YFCElement root = entityDoc.getDocumentElement();
        YFCElement entities = root.getChildElement("Entities");
        if (entities == null) {
            throw new IllegalStateException("No Entities Node in EntityXML");
        }

        for (Iterator i = entities.getChildren(); i.hasNext();) {

            YFCElement entity = (YFCElement)i.next();

            //  Remember the file where the entity is defined.
            entity.setAttribute("FileName", fileName);

            // A subclass entity is not added itself; its attributes are merged into the
            // superclass registered by Name, or later if that superclass is not registered yet.
            String superclass = entity.getAttribute("Superclass");
            if (!(YFCObject.isVoid(superclass))) {

                YFCElement superclassElement = (YFCElement)entityNames.get(superclass);
                if (superclassElement == null) {
                    // A deferred subclass is never added to outRoot, so save does not write it
                    // back on its own.
                    pendingSubclasses.add(entity);
                    continue;
                }
                mergeIntoSuperclass(entity, superclassElement);
            } else {
                //  Append entity to entities root
                entity = outRoot.importNode(entity);
                // The node returned by importNode is registered, not the source node, so later
                // merges change the master document.
                entityNames.put(entity.getAttribute("Name"), entity);
            }
        }
    }

    /**
     * Copies into the superclass's Attributes each subclass attribute whose Name is not already
     * there; on a clash the superclass definition is kept and the subclass attribute is skipped.
     */
    private void mergeIntoSuperclass(YFCElement entity, YFCElement superclassElement) {
        YFCElement superAttributes = superclassElement.getChildElement("Attributes");

        YFCElement subAttributes = entity.getChildElement("Attributes");
        for (Iterator j = subAttributes.getChildren(); j.hasNext();) {
            YFCElement attribute = (YFCElement)j.next();
            String attribName = attribute.getAttribute("Name");
            if (atrributeAlreadyExists(superAttributes, attribName)) {
                continue;
            }
            // A deep clone is imported, so the attribute's child nodes come along with it.
            attribute = (YFCElement)attribute.cloneNode(true);
            superAttributes.importNode(attribute);
        }
    }

    private boolean atrributeAlreadyExists(YFCElement superAttributes, String attribName) {

        Iterator iter = superAttributes.getChildren();
        while (iter.hasNext()) {
            YFCElement attributeElem = (YFCElement)iter.next();
            // Exact, case-sensitive comparison of Name attributes.
            if (attributeElem.getAttribute("Name").equals(attribName)) {
                return true;
            }
        }
        return false;
    }
}
