/*
 * Splits the files of each nested fileset into batches of `chunk` files and runs a separate
 * instrument task for each batch, writing the results to todir and ignoring classes that match the
 * org.apache.log4j pattern. For each fileset it scans the included files and turns each one into a
 * path relative to the base directory with forward slashes. These paths are added to a
 * comma-separated include list, and whenever the count reaches a multiple of the chunk size that
 * list becomes the includes of a new FileSet for one instrument run, after which the list is
 * cleared. Files left over after the loop get one final run.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.jcoverage.ant.InstrumentTask;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.PatternSet;

/**
 * Wrapper task that instruments files in chunks
 * for coverage tests.
 *
 */
public class Instrument extends Task
{
	/**
	 * Filesets are kept in the order added and each one is scanned and batched on its own, so a
	 * batch never mixes files from two base directories.
	 */
	private List filesets = new LinkedList();
	public void addFileset(FileSet fs) {filesets.add(fs);}
	
	private File todir = null;
	public void setTodir(File todir)
	{
		this.todir = todir;		
	}
	/**
	 * Batch size. It must be positive, because a value of zero makes the modulo checks below throw
	 * ArithmeticException.
	 */
	private int chunk = 20;
	/**
	 * Setter method for chunk
	 * @param chunkSize
	 */
	public void setChunk(int chunkSize)
	{
		chunk = chunkSize;
	}

    public void execute()
    {
    	FileSet newFs = new FileSet();
    	for (Iterator it = filesets.iterator(); it.hasNext(); )
		{
    		FileSet fs = (FileSet)it.next();
    		DirectoryScanner ds = fs.getDirectoryScanner(getProject());
    		File basedir = ds.getBasedir();
    		String[] files = ds.getIncludedFiles();
    		
    		String basedirMsg = G11N.getString("resources/afc","basedir:") + " " + basedir.getPath();
    		log(basedirMsg,Project.MSG_VERBOSE);
    		// Each chunk gets a fresh FileSet on basedir, so its includes are only that chunk's files.
    		newFs.setDir(basedir);

    		InstrumentTask instrumentTask = null;
		    		
    		StringBuffer sbufFileNames = new StringBuffer();
    		
    		int i;
    		for(i = 0; i < files.length; i++) {
				String fileMsg = G11N.getString("resources/afc","Processing file #:") + " " + i;
				log(fileMsg,Project.MSG_VERBOSE);
				File file = new File(basedir, files[i]);
				PatternSet ps = new PatternSet();

				int basedirLength = basedir.toString().length();
				// Removes the base directory and its separator from the path. For example, base
				// "/b" and file "/b/com/x/A.class" give substring(3), which is "com/x/A.class",
				// and Windows separators become '/'.
				String fqClassFile = file.getPath().substring(basedirLength + 1).replace(File.separatorChar, '/');
				if (sbufFileNames.length() == 0) {
					sbufFileNames.append(fqClassFile);
				} else {
					sbufFileNames.append(", " + fqClassFile);
				}
				ps.createIncludesFile();
				String filesMsg = G11N.getString("resources/afc","Processing file:") + " " + sbufFileNames;
				log(filesMsg, Project.MSG_VERBOSE);
				// With chunk 20 this fires after i = 19, 39, and so on, that is after every 20th
				// file, so each full batch is instrumented as soon as it is complete.
				if ((i + 1) % chunk == 0) {
                    String chunkMsg = G11N.getString("resources/afc","Processing chunk #:") + " " + ((i + 1) / 20 + 1);
                    log(chunkMsg,Project.MSG_VERBOSE);
                    // This relies on the project defining a task named "instrument" whose class is
                    // InstrumentTask.
                    instrumentTask = (InstrumentTask)getProject().createTask("instrument");
                    instrumentTask.setProject(getProject());
					newFs = new FileSet();
					newFs.setDir(basedir);
					newFs.setIncludes(sbufFileNames.toString());
					instrumentTask.addFileset(newFs);
					String todirMsg = G11N.getString("resources/afc","todir set to:") + " " + todir;
					log(todirMsg,Project.MSG_VERBOSE);
					instrumentTask.setTodir(todir);
					instrumentTask.createIgnore().setRegex("org.apache.log4j.*");
					instrumentTask.execute();
					// Clearing the list means the next batch starts empty, so no file is
					// instrumented twice.
					sbufFileNames.delete(0, sbufFileNames.length());
    			}
				
			}
    		
    		// For remaining batch
    		if (i % chunk != 0) {
                // After the loop i equals files.length. With 45 files and chunk 20, two batches
                // ran in the loop and 45 % 20 = 5 files remain for this run. An exact multiple, or
                // an empty fileset, skips this run.
                instrumentTask = (InstrumentTask)getProject().createTask("instrument");
                instrumentTask.setProject(getProject());
				newFs = new FileSet();
				newFs.setDir(basedir);
				newFs.setIncludes(sbufFileNames.toString());
				instrumentTask.addFileset(newFs);
				String todirMsg = G11N.getString("resources/afc","todir set to:") + " " + todir;
				log(todirMsg,Project.MSG_VERBOSE);
				instrumentTask.setTodir(todir);
				instrumentTask.createIgnore().setRegex("org.apache.log4j.*");
				instrumentTask.execute();
				sbufFileNames.delete(0, sbufFileNames.length());
			}
		}    		
    }
}
