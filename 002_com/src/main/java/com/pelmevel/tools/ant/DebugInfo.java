/*
 * Ant task that reads every file in its nested filesets line by line and writes a single report to
 * infoFile. The report lists each line that matches one shared regular expression. The writer is
 * opened once before the fileset loop and closed after it, so all filesets end up in the same
 * report. Each file gets a separator line and a "Parsing:" header, followed by its matching lines
 * with 1-based line numbers.
 */
package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import org.apache.tools.ant.util.regexp.JakartaRegexpMatcher;

public class DebugInfo extends Task {
	/**
	 * Static, so all instances share it, and the pattern is set once in the static block below.
	 */
	private static JakartaRegexpMatcher regexp;
	private File infoFile;
	public void setInfoFile(File file) {
		this.infoFile = file;
	}
	private List filesets = new LinkedList();
	static {
		regexp = new JakartaRegexpMatcher();
		// Matches a line with "cat." followed later by "(", a ".", another "(", a ")" and a final
		// ")". For example cat.debug(msg.format(a)) matches, while cat.debug(msg) does not because
		// it has no dot inside the parentheses.
		regexp.setPattern(".*cat\\..*\\(.*\\..*\\(.*\\).*\\)");
	}

	public void addFileset(FileSet fs) {
		filesets.add(fs);
	}

	public void execute() throws BuildException {

		Iterator it = filesets.iterator();
		FileWriter outputFileWriter = null;
		BufferedWriter bufferWriter = null;
		try
		{
			// Opening the FileWriter without append mode replaces any existing report rather than
			// adding to it.
			outputFileWriter = new FileWriter( infoFile );
			bufferWriter = new BufferedWriter( outputFileWriter );
		} catch ( IOException ex )
		{
			ex.printStackTrace();
		}
		while (it.hasNext()) {
		    FileSet fs = (FileSet)it.next();
		    // Included file names are relative to the scanner's base directory, which is why they
		    // are joined with basedir below.
		    DirectoryScanner ds = fs.getDirectoryScanner(project);
		    File basedir = ds.getBasedir();
			String[] files = ds.getIncludedFiles();
			try
			{
				for (int i = 0; i < files.length; i++) {

				    File applicationFile = new File(basedir, files[i]);
					bufferWriter.write( "\n============================================================" );
					bufferWriter.write( "\nParsing: " + applicationFile );
					System.out.println(G11N.getString("resources/afc", "Parsing:") + " " + applicationFile.getPath());
					FileReader fileReader = null;
					BufferedReader bufferReader = null;
					try
					{
						String line = null;
						fileReader = new FileReader( applicationFile );
						bufferReader = new BufferedReader( fileReader );
						boolean matches = false;
						int count = 0;
						while ( ( line = bufferReader.readLine() ) != null ){
							count++;
							matches = regexp.matches( line );
							if ( matches )
							{
								bufferWriter.write( "\nBug Match Found at: " + count + ":" + line );
							}
						}
					}
					catch ( FileNotFoundException fne )
					{
					    
						// A missing file is only reported on the console, and the loop goes on to
						// the next file of the same fileset.
						System.out.println(G11N.getString("resources/afc", "Could not find file:") + " " + applicationFile);
					}
					finally
					{
						if ( fileReader != null )
							fileReader.close();
						if ( bufferReader != null )
							bufferReader.close();
					}
				}
			}catch (IOException ioe)
			{
				// Any other I/O error ends the loop over the current fileset's files, but the
				// outer loop still moves on to the next fileset.
				ioe.printStackTrace();
				G11N.printString("resources/afc", "IO exception occured:{1}", new Object[] {
										ioe.getMessage()
									  });
	        }
		}
		try
		{
			bufferWriter.close();
			outputFileWriter.close();
		}catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
