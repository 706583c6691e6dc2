/*
 * Ant task that reads entity XML files from its nested filesets and checks them in one of two
 * modes set by the mode attribute. In "desc" mode it collects a message for each entity and each
 * non-virtual attribute with an empty Description, logs them all, then fails the build if any were
 * found. In "erd" mode it gathers the table names of non-view entities, scans the HTML files
 * matched by erdincludes for origHref references, and fails if any gathered name has no reference.
 * The lists are local to execute, so each run starts empty; with any other mode the files are
 * still parsed but nothing is checked.
 */
package com.pelmevel.tools.ant;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.xml.sax.SAXException;

public class ValidateDescriptions extends Task {

    /**
     * Attribute whose quoted value, up to ".html", is read as an entity name when scanning HTML in
     * erd mode.
     */
    private static final String ERD_REF_ATTR = "origHref";

    /**
     * Defaults to empty, which matches neither "erd" nor "desc", so parse errors still fail the
     * build but content is never checked.
     */
    private String mode = "";
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Only the include patterns are set here; execute sets the project and base directory just
     * before scanning, so patterns resolve against the project base directory.
     */
    private FileSet erdfileset = new FileSet();
    public void setErdincludes(String erdincludes) {
        erdfileset.setIncludes(erdincludes);
    }

    /**
     * Each nested fileset is scanned in the order added; every included file must parse as entity
     * XML.
     */
    private List filesets = new LinkedList();
    public void addFileset(FileSet fs) {
        filesets.add(fs);
    }


    public void execute() throws BuildException {

        YFCElement attrElement = null;
        // One readable message per missing description, in the order found, so the final report
        // can list every case.
        ArrayList nullList = new ArrayList();
        // Filled in both modes but read only by the erd comparison at the end.
        ArrayList entityNameList = new ArrayList();

        // Upper-cased entity names referenced from the HTML files, kept free of duplicates by the
        // contains check.
        ArrayList erdList = new ArrayList();

        for(Iterator it = filesets.iterator(); it.hasNext(); ) {
          FileSet fs = (FileSet)it.next();
          DirectoryScanner ds = fs.getDirectoryScanner(getProject());
          File basedir = ds.getBasedir();
          String[] files = ds.getIncludedFiles();
          for (int i = 0; i < files.length; i++) {
            File dbEntityXML = new File(basedir, files[i]);

            try {
            	 FileReader dbEntityXMLReader = new FileReader(dbEntityXML);
                YFCDocument dbEntityXMLDocument = YFCDocument.parse(dbEntityXMLReader);
                for(YFCElement entityElement : getEntityElements(dbEntityXMLDocument)) {
                	if (YFCObject.isVoid(entityElement)) {
                  	continue;
                	}
                	String entityDesc = entityElement.getAttribute("Description");
                	String entityName = entityElement.getAttribute("TableName");
                	String entityType = entityElement.getAttribute("EntityType");

                	if(this.mode.equals("erd")) {
                    // Skips entities whose type is empty or VIEW and whose name is empty or starts
                    // with YCS; for example EntityType "TABLE" with TableName "YFS_ORDER" is kept,
                    // while TableName "YCS_FOO" is skipped.
                    if( !(YFCObject.isVoid(entityType) || YFCObject.equals(entityType, "VIEW") ||
                            YFCObject.isVoid(entityName) || entityName.startsWith("YCS") )
                      ) {
                      entityNameList.add(entityName);
                    }
                	} else if(this.mode.equals("desc")) {
                		entityNameList.add(entityName);
                		if(YFCObject.isVoid(entityDesc)) {
                			nullList.add(files[i] + ", Entity: " + entityName);
                			// Level 4 is Ant's debug level, so these lines appear only with
                			// -debug; the summary further down is logged at the default level.
                			log("countNullDesc: " + nullList.size(), 4);
                			log(files[i] + ", Entity: " + entityName, 4);
                		}

                		YFCNodeList attrList = entityElement.getChildElement("Attributes").getElementsByTagName("Attribute");
                		int numAttr = attrList.getLength();
                		for(int k=0; k<numAttr; k++) {
                			attrElement = (YFCElement)attrList.item(k);
                			if(YFCObject.isVoid(attrElement)) {
                				continue;
                			}
                			String attrDesc = attrElement.getAttribute("Description");
                			String attrName = attrElement.getAttribute("Name");
                			String attrVirtual = attrElement.getAttribute("Virtual");

                			// virtual attributes need no description
                			if( (!YFCObject.isVoid(attrVirtual)) && (YFCObject.equals(attrVirtual, "true")) ) {
                        continue;
                      }

                			if(YFCObject.isVoid(attrDesc)) {
                				nullList.add(files[i] + ", Entity/Attribute: " + entityName + "/" + attrName);
                				log("countNullDesc: " + nullList.size(), 4);
                				log(files[i] + ", Entity/Attribute: " + entityName + "/" + attrName, 4);
                			}
                		}
                	}
                }
              } catch (FileNotFoundException fne) {
                log("Could not find file: " + dbEntityXML);
                // Any unreadable or unparsable file aborts the whole task at once, before later
                // files are read.
                throw new BuildException(fne.getMessage(), fne, getLocation());
            } catch (IOException se) {
                log("IOException while parsing file: " + dbEntityXML);
                throw new BuildException(se.getMessage(), se, getLocation());
            } catch (SAXException se) {
                log("SAXException while parsing file: " + dbEntityXML);
                throw new BuildException(se.getMessage(), se, getLocation());
            }
          }
        }

        // All messages are logged before failing, so a single run reports every missing
        // description rather than only the first.
        if(mode.equals("desc")) {
    		int countNullDesc = nullList.size();
      		if(countNullDesc > 0) {
      			log(countNullDesc + " occurrences of empty description for Entity or one of its Attributes found.");
      		}
      		for(int i=0; i<countNullDesc; i++) {
  				log(nullList.get(i).toString());
      		}
      		if(countNullDesc > 0) {
      			throw new BuildException(countNullDesc + " occurrences of empty description for Entity or one of its Attributes found.", getLocation());
      		}
      	} else if(mode.equals("erd")) {
          // The project must be set before the directory scanner is requested; the base directory
          // anchors the erdincludes patterns.
          erdfileset.setProject(getProject());
          erdfileset.setDir(getProject().getBaseDir());
          DirectoryScanner ds = erdfileset.getDirectoryScanner(getProject());
          File basedir = ds.getBasedir();
          String[] files = ds.getIncludedFiles();
          for (int i = 0; i < files.length; i++) {
            File erdHTML = new File(basedir, files[i]);
            log(erdHTML.getName(), 3);

            try {
              BufferedReader bReader = new BufferedReader(new FileReader(erdHTML));
              String line;
              int startIndex, endIndex;
              while((line = bReader.readLine()) != null) {
                int lastOccurrence = 0;
                while(true) {
                  // Searching from lastOccurrence lets several references on one HTML line be
                  // picked up in turn.
                  int newOccurrence = line.indexOf(ERD_REF_ATTR + "=\"", lastOccurrence);
                  log("newOccurrence" + newOccurrence, 4);
                  if (newOccurrence == -1) {
                    break;
                  }
                  // skip past the attribute name and the ="
                  startIndex = newOccurrence + ERD_REF_ATTR.length() + 2;
                  // Searched from the match start; if no ".html" follows, the rest of that line is
                  // ignored.
                  endIndex = line.indexOf(".html", newOccurrence);
                  if (endIndex == -1) {
                    break;
                  }
                  String entityName = line.substring(startIndex, endIndex).toUpperCase();

                  if (!(entityName.equals("erd")) && !(erdList.contains(entityName))){
                    erdList.add(entityName);
                    log("Added entity: " + entityName, 3);
                  }
                  // Moving one past the match start guarantees the next indexOf finds a later
                  // match or -1, ending the loop.
                  lastOccurrence = newOccurrence + 1;
                  log("lastOccurrence" + lastOccurrence, 4);
                }
              }
            } catch (StringIndexOutOfBoundsException e) {
              e.printStackTrace();
              throw new BuildException(e.getMessage(), e, getLocation());
            } catch (FileNotFoundException ex) {
              ex.printStackTrace();
              throw new BuildException(ex.getMessage(), ex, getLocation());
            } catch (IOException ioex) {
              ioex.printStackTrace();
              throw new BuildException(ioex.getMessage(), ioex, getLocation());
            }
          }
          // j counts entities with no diagram; both sides are upper-cased, so the match ignores
          // case.
          int j = 0;
            log("\n\n\n!!!entityNameList.size(): " + entityNameList.size(), 3);
            for(int i=0; i<entityNameList.size(); i++) {
              String entity = entityNameList.get(i).toString().toUpperCase();
              log("entity: " + entity, 3);
              if(!(erdList.contains(entity))) {
                log("The entity " + entity + " does not have a corresponding visio diagram.");
                j++;
              }
            }
            log("j: " + j, 4);
            if(j > 0) {
              log(j + " entities do not have the corresponding visio diagrams.");
              // Thrown only after every missing entity has been logged.
              throw new BuildException(j + " entities do not have the corresponding visio diagrams.");
            }
        }
      }

    /**
     * Create a list of entity elements that are direct children of the Entities tag.
     */
    private Iterable<YFCElement> getEntityElements(YFCDocument dbEntityXMLDocument) {
    	// A root without an Entities child yields an empty list, so execute simply finds nothing
    	// in that file.
    	YFCElement entities = dbEntityXMLDocument.getDocumentElement().getChildElement("Entities");
    	if(entities != null) {
    		return entities.getChildren("Entity");
    	}
    	return Collections.emptyList();

    }
}
