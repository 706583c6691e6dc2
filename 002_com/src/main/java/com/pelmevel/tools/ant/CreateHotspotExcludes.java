/*
 * Ant task that reads an XML list of File entries and writes their Name attributes, one per line,
 * into two text files. The debug file gets every entry that applies to this platform, and the
 * plain file gets only those not marked DebugOnly. An entry applies when its OS attribute is void,
 * when the os.name system property is void, or when the two match ignoring case. Both output files
 * are created, and so truncated, before the source is read. Both are closed in the finally block.
 */
package com.pelmevel.tools.ant;

import com.ibm.sterling.Utils;
import com.obbenor.baseutil.SCUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CreateHotspotExcludes extends Task {

	private String hotspotexcludestextfile = null;
	private String hotspotexcludesdebugtextfile = null;
	private String hotspotExcludesFile = null;
	
	public void execute() throws BuildException {
		
		BufferedWriter textBW = null;
		BufferedWriter debugTextBW = null;		
		
		String installOS = "";
		
		try
        {
		     // System.getProperty can throw a SecurityException; the empty name used then makes
		     // the filter below accept every entry.
		     installOS = System.getProperty("os.name");
        }
        catch(Exception e)
        {
            installOS = "";
        }
		
		try {
		    
		    File textFile = new File(hotspotexcludestextfile);
		    File debugTextFile = new File(hotspotexcludesdebugtextfile);
            // Both writers are opened before the source is parsed, so a failure while reading the
            // source leaves both output files empty.
            textBW = new BufferedWriter(new FileWriter(textFile));
            debugTextBW = new BufferedWriter(new FileWriter(debugTextFile));
                        
            YFCElement doc = getHotspotExcludesDocumentElement(hotspotExcludesFile);		    
            String excludeVal = "";
            String os = "";   
            Iterator<YFCElement> children = doc.getChildren("File");
            while (children.hasNext()) {
                YFCElement child = children.next();
                excludeVal = child.getAttribute("Name");
                os = child.getAttribute("OS");
                
                // For example, with os.name "Linux", entries with OS "linux" or with no OS are
                // written, while an entry with OS "Windows" is skipped.
                if(SCUtil.isVoid(os) || SCUtil.isVoid(installOS) || installOS.equalsIgnoreCase(os))
                {
                    // Entries whose DebugOnly value the helper counts as true go to the debug file
                    // alone. Every other applicable entry goes to both files, so the debug list
                    // always contains the plain list.
                    if (Utils.isTrue(child.getAttribute("DebugOnly")))
                    {
                        debugTextBW.write(excludeVal);		                        
                        debugTextBW.write("\n");		                        
                    }    
                    else
                    {
                        debugTextBW.write(excludeVal);
                        debugTextBW.write("\n");		                                            
                        
                        textBW.write(child.getAttribute("Name"));
                        textBW.write("\n");
                    }
                }
            }
           
		   
		} catch (Exception e) {
			throw new BuildException(e);
		} finally {
			
			// Each writer is closed in its own block. A close failure becomes a BuildException,
			// and one thrown here replaces any exception already propagating from the try block.
			if ( textBW != null) {
				try {
					textBW.close();
				} catch (IOException e) {
					throw new BuildException(e);
				}
			}
            
            if ( debugTextBW != null) {
                try {
                    debugTextBW.close();
                } catch (IOException e) {
                    throw new BuildException(e);
                }
            }            
		}
	}
	
    /**
     * Returns the parsed root element, or null when the file does not exist. Parse errors carry
     * the file path as FileBeingParsed, and other errors are also wrapped with the ErrorCode
     * FileParseFailure. The stream is closed in every case.
     */
    private YFCElement getHotspotExcludesDocumentElement(String hotspotExcludesFile) {
        
        File f = new File(hotspotExcludesFile);
        if( f.exists() ) {
            InputStream in = null;
            try {
                in = new FileInputStream(f);                
                return YFCDocument.parse(in).getDocumentElement();
            } catch (YFCException ex) {
                ex.setAttribute("FileBeingParsed", f.getAbsolutePath());
                throw ex;
            } catch (Exception ex) {
                YFCException e = new YFCException(ex);
                e.setAttribute("ErrorCode", "FileParseFailure");
                e.setAttribute("FileBeingParsed", f.getAbsolutePath());
                throw e;
            } finally {
                try {
                    if(in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }	
	
	/**
	 * Ant maps each task attribute to its setter by name, ignoring case. execute needs all three
	 * paths set before it runs.
	 */
	public void setHotspotExcludesDebugTextFile(String hotspotLocation) {
        this.hotspotexcludesdebugtextfile = hotspotLocation;
    }
	
	public String getHotspotExcludesDebugTextFile() {
	    return hotspotexcludesdebugtextfile;
	}
	
	public void setHotspotExcludesTextFile(String hotspotLocation) {
		this.hotspotexcludestextfile = hotspotLocation;
	}
	
	public String getHotspotExcludesTextFile() {
	    return hotspotexcludestextfile;
	}
	
	public void setHotspotExcludesFile(String hotspotFile) {
	    this.hotspotExcludesFile = hotspotFile;
	}
	
	public String getHotspotExcludesFile() {
        return hotspotExcludesFile;
    }
}
