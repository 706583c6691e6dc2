package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.xml.sax.SAXException;

/**
 * Ant task that scans template files and writes input-field counts to one file and label size,
 * value and display length to another, failing the build when a label's display text runs past its
 * limit.
 */
public class RFTemplateInfo extends Task{

	private static Properties properties = null;

	/**
	 * Cleanup
	 */
	protected static void cleanup() {
		properties = null;
	}

	/**
	 * Gets the property
	 * @param sPropertyKey Property Key
	 * @return property value from ycpapibundle.properties
	 */
	private static String getProperty(String sPropertyKey) {
		// The bundle is loaded once and shared across calls until cleanup() clears it. If loading
		// fails, the call returns null but the empty Properties object stays in place, so later
		// calls look up keys in it and get null.
		if (properties == null) {
			properties = new Properties();
			String propertyFile = "";
			try {
				// The "ycpapibundle.properties" system property can override the resource path.
				propertyFile = System.getProperty("ycpapibundle.properties",
                        "/resources/ycpapibundle.properties");
				InputStream stream = RFTemplateInfo.class.getResourceAsStream(propertyFile);
				properties.load(stream);
				G11N.printString("resources/afc", "Found property file:{1}",
						new Object[] { propertyFile });
			} catch (Exception ex) {
				G11N.printString("resources/afc", "Missing file:{1}",
						new Object[] { propertyFile });
				return null;
			}
		}
		// Returns null when the key is not in the bundle. The caller treats that as a void label
		// and leaves displayLength unchanged.
		return properties.getProperty(sPropertyKey);
	}

	private static boolean spillsOver(int displayLength, String sizeLabel) {
		return displayLength > 20 || (!YFCObject.isVoid(sizeLabel) && displayLength > Integer.parseInt(sizeLabel));
	}

	private File fieldCountInfoFile;
	private File labelValueInfoFile;

	/**
	 * Sets the output file
	 * @param file
	 */
	public void setFieldCountInfoFile(File file) {
		fieldCountInfoFile = file;
	}
	/**
	 * Sets the output file
	 * @param file
	 */
	public void setLabelValueInfoFile(File file) {
		labelValueInfoFile = file;
	}

	private List filesets = new LinkedList();

	/**
	 * Adds file sets, this is typically a set of template files.
	 * @param fileSet
	 */
	public void addFileset(FileSet fileSet) {
		filesets.add(fileSet);
	}

	/**
	 * Execute
	 */
	public void execute() throws BuildException {
		// For each fileset, get all the matched files and process them
		Iterator it = filesets.iterator();
		boolean append = false;
		while (it.hasNext()) {
			FileSet fileSet = (FileSet) it.next();
			DirectoryScanner ds = fileSet.getDirectoryScanner(project);
			File basedir = ds.getBasedir();
			String[] files = ds.getIncludedFiles();


			try{
				// Both writers are opened again for every fileset; the first fileset truncates the
				// files and later ones append, so every fileset's report is kept.
				FileWriter outFileWriter1 = new FileWriter(fieldCountInfoFile, append);
				FileWriter outFileWriter2 = new FileWriter(labelValueInfoFile, append);
				append = true;

				for (int i=0; i<files.length; i++) {
					// Counters and label fields are reset for each template so that values from
					// one file never carry over into the next file's report.
					int countText 		= 0;
					int countHidden 	= 0;
					int countButton 	= 0;
					int displayLength   = 0;
					String sizeLabel	= "";
					String valueLabel	= "";
					String displayLabel = "";
					File templateFile 	= new File(basedir, files[i]);

					try{
						FileReader templateFileReader = new FileReader(templateFile);
						YFCDocument templateDocument = YFCDocument.parse(templateFileReader);
						YFCNodeList inputNodeList = templateDocument.getElementsByTagName("input");
						for(int j=0; j<inputNodeList.getLength(); j++){
							YFCElement inputElement = (YFCElement)inputNodeList.item(j);
							String type = inputElement.getAttribute("type");
							// getAttribute is assumed to return a non-null value for a missing
							// attribute; types other than text, hidden or button are not counted.
							if( type.equals("text") ){
								countText++;
							} else if ( type.equals("hidden") ){
								countHidden++;
							} else if ( type.equals("button") ){
								countButton++;
							}

							//Calculate display length of an input label
							String subtype = inputElement.getAttribute("subtype");
							// When a template has several Label inputs, the first one that spills
							// over is kept for the report and the overflow check; otherwise each
							// later Label replaces the previous one.
							if( (!YFCObject.isVoid(subtype)) && (subtype.equals("Label")) && !spillsOver(displayLength, sizeLabel) ){
								sizeLabel = inputElement.getAttribute("size");
								valueLabel = inputElement.getAttribute("value");
								displayLabel = "";
								displayLength = 0;
								if( !YFCObject.isVoid(valueLabel) ){
									displayLabel =getProperty(valueLabel);
									if( !YFCObject.isVoid(displayLabel) ){
										displayLength = displayLabel.length();
									}
								}
							}
						}
					}
					catch(FileNotFoundException fne){
						G11N.printString("resources/afc", "Could not find file:{1}",
								new Object[] { templateFile });
					}
					catch(SAXException se){
						G11N.printString("resources/afc", "SAXException while parsing file:{1}",
								new Object[] { templateFile });
					}

					//Dump the info to the output file
					outFileWriter1.write("\n============================================================");
					outFileWriter1.write("\nTemplate file: " + templateFile);
					outFileWriter1.write("\nText   : " + countText);
					outFileWriter1.write("\nHidden : " + countHidden);
					outFileWriter1.write("\nButton : " + countButton);
					outFileWriter1.write("\n============================================================");
					//Dump the info to the output file
					outFileWriter2.write("\n============================================================");
					outFileWriter2.write("\nTemplate file: " + templateFile);
					outFileWriter2.write("\nsize          : " + sizeLabel);
					outFileWriter2.write("\nvalue         : " + valueLabel);
					outFileWriter2.write("\ndisplayLabel  : " + displayLabel);
					outFileWriter2.write("\ndisplayLength : " + displayLength);
					outFileWriter2.write("\n============================================================");
					// A label spills over when its resolved text is longer than 20 characters or
					// longer than its declared size. For example, size "10" with a 12-character
					// text fails. A non-numeric size throws NumberFormatException here.
					if(displayLength > 20 || (!YFCObject.isVoid(sizeLabel) && displayLength > Integer.parseInt(sizeLabel)) ){
						log("\nTemplate file : " + templateFile, Project.MSG_WARN);
						log("\nsize          : " + sizeLabel, Project.MSG_WARN);
						log("\nvalue         : " + valueLabel, Project.MSG_WARN);
						log("\ndisplayLabel  : " + displayLabel, Project.MSG_WARN);
						log("\ndisplayLength : " + displayLength, Project.MSG_WARN);
						// Throwing here skips the close calls, so both writers stay open and their
						// buffered output may be lost.
						throw new BuildException("Literal "+valueLabel+" spills over", location);
					}
				}

				//Close the output writers
				outFileWriter1.close();
				outFileWriter2.close();

			}
			catch(IOException ioe){
				G11N.printString("resources/afc", "IO exception occured");
			}
		}
	}
}
