/*
 * Ant task that writes a plain-text report to infoFile about the XML files in its nested filesets.
 * For each included file it writes a separator line and the file path, then parses the file. For
 * each ListViews element, it writes whether TotalNumberOfRecords has appeared in that element or
 * in any earlier one in the same file. Missing or unparsable files are reported through the
 * message helper, and the report moves on to the next file.
 */
package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.xml.sax.SAXException;

/**
 *	This class generates console information in an info file based on resource folder search
*/
public class ConsoleInfo extends Task{
    
    private File infoFile;
    
    public void setInfoFile(File f1)
    {
        infoFile = f1;
    }
    
    private List filesets = new LinkedList();
    
    /**
     * Adds a set of files (nested fileset attribute).
     */
    public void addFileset(FileSet fs) {
        filesets.add(fs);
    }

    public void execute() throws BuildException {
        
        
        Iterator it = filesets.iterator();
        boolean appendToInfoFile = false;
        while (it.hasNext()) {
            FileSet fs = (FileSet) it.next();
            DirectoryScanner ds = fs.getDirectoryScanner(project);
            File basedir = ds.getBasedir();
            String[] files = ds.getIncludedFiles();
            
            try
            {
                // Opened once per fileset; the first fileset truncates the info file and later
                // ones append to it.
                FileWriter outFileWriter = new FileWriter(infoFile, appendToInfoFile);
                appendToInfoFile = true;
                
                for(int i = 0;i < files.length;i++)
                {
                    
                    // Reset for each file but not for each element, so once one ListViews element
                    // matches, every later line for the same file reports true.
                    boolean hasTotalNumberOfRecords = false;
                    
                    File applicationFile = new File(basedir, files[i]);
                    
                    outFileWriter.write("\n============================================================");
                    outFileWriter.write("\nParsing application XML: " + applicationFile);
                    try
                    {
                        FileReader applicationFileReader = new FileReader(applicationFile);
                        YFCDocument applicationDocument = YFCDocument.parse(applicationFileReader);
                        
                        YFCNodeList inputNodeList = applicationDocument.getElementsByTagName("ListViews");
                        
                        for(int j = 0; j< inputNodeList.getLength(); j++)
                        {
                            YFCElement inputElement = (YFCElement) inputNodeList.item(j);
                            // A plain substring search over the element's string form. A file with
                            // no ListViews element gets only its two header lines.
                            String searchStr = inputElement.getString();
                            if(searchStr.indexOf("TotalNumberOfRecords") > -1){
                                hasTotalNumberOfRecords = true;
                            }
                            outFileWriter.write("\nTotalNumberOfRecords Found?: "+hasTotalNumberOfRecords);
                        }
                    }
                    
                    catch(FileNotFoundException fne)
                    {
                        // These catches cover only file-open and parse errors. Other IOExceptions,
                        // such as a failed write, escape to the outer catch, which drops the rest
                        // of that fileset.
                        G11N.printString("resources/afc", "Could not find file:{1}", new Object[] { applicationFile });
                    }
                    
                    catch(SAXException se)
                    {
                        G11N.printString("resources/afc", "SAXException while parsing file:{1}", new Object[] { applicationFile });
                    }
                    
                }
                outFileWriter.close();
            } 
            catch (IOException ioe)
            {
                // The printed message carries no file name or cause.
                G11N.printString("resources/afc", "IO exception occured");
            }
        }
    }
    
}
