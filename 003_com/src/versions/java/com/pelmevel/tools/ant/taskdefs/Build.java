package com.pelmevel.tools.ant.taskdefs;

import com.pelmevel.tools.ant.TestListener;
import com.pelmevel.tools.ant.TestingContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.types.FileSet;

/**
 * Executes builds of specified files/filesets. Creates a child
 * {@link Ant} for each of the files in the
 * {@link #addFileset(FileSet)} filesets and appends to {@link #status}
 * each of the results.
 * This allows each of the tests to be run without influencing the status
 * of each subsequent test.
 *
 */
public class Build extends Task {
	
	/**
	 * One XML tree is shared by every Build instance in the JVM, so results from all Build tasks
	 * in one run accumulate in the same document and are all written out by each execute.
	 */
	private static YFCDocument testsNode = YFCDocument.createDocument("Tests");
	private static YFCElement testsElem = testsNode.getDocumentElement();
	
    /** The filesets of the files to build. */
    private List filesets = new LinkedList();

    /**
     * Adds a set of files (nested fileset attribute).
     *
     * @param   set                 a set of files to build.
     */
    public void addFileset(FileSet set) {
        filesets.add(set);
    }

    /** Should all property settings be inherited by the sub-build? */
    private boolean inheritAll = true;

    /**
     * Sets whether all property setting active in the current project should be
     * passed to the sub -project. Defaults to true.
     *
     * @param   inherit                 true if all properties should be passed.
     */
    public void setInheritAll(boolean inherit) {
        this.inheritAll = inherit;
    }

    /** Should references be inherited by the sub-build? */
    private boolean inheritRefs = true;

    /**
     * Sets whether references to all parent project references should 
     * be passed to the sub-project. Defaults to true.
     *
     * @param   inheritRefs             true if references should be passed.
     */
    public void setInheritRefs(boolean inheritRefs) {
        this.inheritRefs = inheritRefs;
    }

    /** Should an error in a sub-build be propegated to the main build? */
    private boolean failonerror = false;

    /**
     * If true, fails the entire build if a single failure occurs.
     * Defaults to false.
     *
     * @param   failonerror             true if build should fail on error.
     */
    public void setFailonerror(boolean failonerror) {
        this.failonerror = failonerror;
    }

    /** The starting file to use from the fileset. */
    private String restartfrom = null;

    /**
     * Skips tests until this file is reached in the search. Is assumed to be a starting
     * standard pattern of the test file name
     *
     * @param   restartfrom             the file from which to start the tests.
     */
    public void setRestartfrom(String restartfrom) {
        this.restartfrom = restartfrom;
    }

	/** The build number. */
	private int buildnumber = 0;

	/**
	 * Build number written to the XML output
	 *
	 * @param   buildnumber             Build number.
	 */
	public void setBuildnumber(int buildnumber) {
		this.buildnumber = buildnumber;
	}

	/** The name of the XML output file. */
	private String xmloutfile = "testResults.xml";

	public void setXmloutfile(String xmloutfile) {
		System.out.println("Inside setXmloutfile: " + xmloutfile);
		this.xmloutfile = xmloutfile;
	}

    private static String nl = System.getProperty("line.separator");

    /**
     * Describes the status of the build.
     * Overall #fails and a list of the error messages.
     */
    public static class BuildStatus {
        /** The status of the build. */
        StringBuffer status = new StringBuffer("Build Summary:").append(nl).append(nl);

        /**
         * Adds to the status of the entire build records the result of
         * another build.
         *
         * @param   ant                 the ant build, will be configured.
         * @param   e                   error result or null if none.
         * @param   file                a file being built. 
         * @param   time                the time the build took in milliseconds.
         */
        public synchronized void recordStatus(Ant ant, BuildException e, File file, long time) {
        	// A Test child is created for every recorded file, including testsuite.xml; for that
        	// name it gets no dir, name or Time attributes, and on success it stays empty.
        	YFCElement testElem = testsElem.createChild("Test");
        	String testDir = file.getParentFile().getName().toString();
        	String testName = file.getName().toString();
        	
        	// testsuite.xml files only group other tests, so their own success is not counted as a
        	// pass and adds nothing to the summary tree; a failure of one is still counted.
        	if (!testName.equals("testsuite.xml")) {
        		testElem.setAttribute("dir", testDir);
        		testElem.setAttribute("name", testName);
        		testElem.setAttribute("Time", time);
        	}
        	
            if (e != null) {
                fail++;
                // Nested sub-builds wrap their failures, so the innermost BuildException is
                // reported to keep the message pointing at the failing test rather than at the
                // wrapper.
                BuildException e2 = getRootBuildException(e);
                StringWriter sw = new StringWriter();
                e2.printStackTrace(new PrintWriter(sw));
                status.append("ERROR: ")
                        .append(sw.toString())
                        .append(nl)
                        .append(nl);
                testElem.setAttribute("result", "Failure");
                
                if (e2.getException() != null) {
                	String exceptionValue = e2.getException().getMessage();
                	// Only messages holding an XML declaration are parsed; the Error child's code
                	// and description are copied when present, otherwise just the raw message is
                	// kept.
                	if (!YFCObject.isVoid(exceptionValue) && exceptionValue.indexOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") > -1) {
                		YFCElement errorElem = YFCDocument.getDocumentFor(exceptionValue).getDocumentElement().getChildElement("Error");
                		if (!YFCObject.isVoid(errorElem)) {
	                    	testElem.setAttribute("errorCode", errorElem.getAttribute("ErrorCode"));
	                    	testElem.setAttribute("errorDescription", errorElem.getAttribute("ErrorDescription"));
                		}
                	}
                	testElem.setAttribute("exceptionValue", exceptionValue);
                	// getLocation() is assumed non-null here; the Ant library supplies a default
                	// location for exceptions built without one.
                	testElem.setAttribute("errorLocation", e2.getLocation().toString());
                } else {
                	testElem.setAttribute("exceptionValue", e2.toString());
                	testElem.setAttribute("errorLocation", e2.getLocation().toString());
                }
                
                //	Update the nodes; build the summary totals
                updateSummaryTree(file, false);
            } else {
            	if (!testName.equals("testsuite.xml")) {
            		pass++;
            		// Results under these directory names cannot be verified automatically, so a
            		// passing run is labelled for manual review while still counting as a pass.
            		if (testDir.equals("Console") || testDir.equals("RF") || testDir.equals("labels") || testDir.equals("printDocumentSet")) {
            			testElem.setAttribute("result", "Manual Check Required");
            		} else {
            			testElem.setAttribute("result", "Success");
            		}
            		updateSummaryTree(file, true);
            	}
            }
        }
        
        /**
         * Walks the absolute path and adds one TestModuleGroup level per directory after the first
         * "tests" segment, stopping at the file name. For .../tests/orders/create/t1.xml the
         * totals of "orders" and its child "create" are both incremented.
         */
        private void updateSummaryTree(File file, boolean bSucceded) {
        	YFCElement summaryElm = testsElem.getChildElement("Summary", true);
        	String testName = file.getName().toString();
        	boolean start = false;
        	StringTokenizer st = new StringTokenizer(file.getAbsolutePath(), File.separator);
        	while (st.hasMoreTokens()) {
        		String token = st.nextToken();
        		// If no "tests" segment occurs in the path, nothing is updated.
        		if ("tests".equals(token)) {
        			start = true;
        			continue;
        		} else if (!start) {
        			continue;
        		} else if (testName.equals(token)) {
					break;
				} else {
					YFCElement aElm = getChildElementWithToken(summaryElm, token);
					updatedSummaryElement(aElm, bSucceded);
					summaryElm = aElm;
				}
        	}
        }
        
        /**
         * Looks up a child by its Name attribute and creates one if none matches, so repeated
         * paths reuse the same group node.
         */
        private YFCElement getChildElementWithToken(YFCElement summaryElm, String token) {
        	Iterator i = summaryElm.getChildren();
        	while (i.hasNext()) {
        		YFCElement aElm = (YFCElement)i.next();
        		// Every child of a summary node is expected to carry a Name attribute; a child
        		// without one would make this comparison fail.
        		if (aElm != null && aElm.getAttribute("Name").equals(token)) {
        			return aElm;
        		}
        	}
        	YFCElement aElm = summaryElm.createChild("TestModuleGroup");
        	aElm.setAttribute("Name", token);
        	return aElm;
        }
        
        private void updatedSummaryElement(YFCElement aElm, boolean bSucceded) {
        	// Missing attributes read as 0, so the first update yields total 1 and ltotal is never
        	// 0 past this point.
        	int ltotal = aElm.getIntAttribute("total") + 1;
        	int lpass = aElm.getIntAttribute("pass");
            int lfail = aElm.getIntAttribute("fail");
            if (bSucceded) {
            	lpass = lpass + 1;
            } else {
            	lfail = lfail + 1;
            }
            float lpercentPass = 0;
            float lpercentFail = 0;
            if (ltotal != 0) {
	            // Example: 3 passes of 4 gives 0.75, which the percent format renders as 75.00%.
	            lpercentPass = (float)lpass / (float)ltotal;
	            lpercentFail = (float)lfail / (float)ltotal;
            }
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMinimumFractionDigits(2);
            aElm.setAttribute("total", ltotal);
            aElm.setAttribute("pass", lpass);
            aElm.setAttribute("fail", lfail);
            aElm.setAttribute("percentPass", nf.format(lpercentPass));
            aElm.setAttribute("percentFail", nf.format(lpercentFail));
        	
        }
        
        /**
         * Returns a summary of the build status.
         *
         * @return      String containing the number of failures and details.
         */
        public String summarize() {
            return status.toString();
        }

        /**
         * Gets the root build exception for a wrapped stack of build exceptions.
         * Trivial if there is only one wrapper, but followed to an arbitrary depth
         * (until a non build exception cause is found).
         *
         * @param   e                   the build exception on which to get the root cause.
         * @return                      the innermost build exception in the cause chain.
         */
        public BuildException getRootBuildException(BuildException e) {
            // Follows the cause chain while the causes are BuildExceptions and returns the last
            // one; a non-BuildException cause ends the walk.
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof BuildException) {
                BuildException be = (BuildException) cause;
                while (cause instanceof BuildException) {
                    be = (BuildException) cause;
                    cause = be.getCause();
                }
                return be;
            } else {
                return e;
            }
        }

    }

    /** The status of the build. */
    public static final BuildStatus status = new BuildStatus();

    /** Provides a listener for the build (better log message control). */
    public static final BuildListener listener = new TestListener();

    /** The number of fails */
    private static int fail;
    
    /** The number of passes */
    private static int pass;

    /** Gets the number of fails */
    public static int getNumFailures() {
        return fail;
    }
    
    /** Gets the number of passes */
    public static int getNumPasses() {
        return pass;
    }

    /** Prints the status to standard output */
    public static void log() {
        System.out.println("-------------------------------------------");
        System.out.println(status.summarize());
        System.out.println("#Failures: " + getNumFailures());
        System.out.println("-------------------------------------------");
    }

    /**
     * Builds each of the files.
     *
     * @throws  BuildException      if the build fails for some reason.
     */
    public void execute() throws BuildException {
        // The static listener is added to the project each time execute runs.
        getProject().addBuildListener(listener);
        /* Compile the fileset elements into a single list */
        for (Iterator it = filesets.iterator(); it.hasNext();) {
            FileSet set = (FileSet) it.next();
            DirectoryScanner scanner = set.getDirectoryScanner(getProject());
            File basedir = scanner.getBasedir();
            String[] files = scanner.getIncludedFiles();
            /* Make sure the files are sorted, and if a restartfrom is set, skip over files until the restartfrom file is found */
            Arrays.sort(files);
            int nstart = 0;
            if (restartfrom != null && restartfrom.length() > 0 && files.length > 0) {
                log("Restart From:" + restartfrom, Project.MSG_DEBUG);
                // Plain String comparison, so restartfrom acts as a prefix-like lower bound; a
                // value greater than every name skips the whole fileset.
                while (nstart < files.length && files[nstart].compareTo(restartfrom) < 0) {
                    log("Skipping File[" + nstart + "]=" + files[nstart], Project.MSG_DEBUG);
                    nstart++;
                }
            }
            for (int i = nstart; i < files.length; i++) {
                q.add(new File(basedir, files[i]));
            }
        }

        /* Report the number of files */
        log("QLength = " + q.size(), Project.MSG_DEBUG);

        /* Process the files in the queue. If multiple threads has been set, use them. */
        if (getThreadcount() > 1) {
            Thread th[] = new Thread[getThreadcount()];
            workerError = null;

            for (int i = 0; i < th.length; i++) {
                th[i] = new Thread(new BuildWorker());
                // Daemon threads cannot keep the JVM alive, but the join below still waits for
                // each worker to drain the queue.
                th[i].setDaemon(true);
                th[i].start();
            }
            for (int i = 0; i < th.length; i++) {
                try {
                    th[i].join();
                } catch (Exception e) {
                    log("Exception occured." + e.getMessage());
                }
            }
            if (workerError != null) {
                throw workerError;
            }
        } else {
            emptyQueue();
        }
        
        // pass and fail are static, so these totals cover every Build execution in this JVM, not
        // only this one.
        long total = getNumPasses() + getNumFailures();

		if (total != 0) {
        
			float percentPass = (float)getNumPasses() / (float)total;
			float percentFail = (float)getNumFailures() / (float)total;
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMinimumFractionDigits(2);
			
			testsElem.setAttribute("total", total);
			testsElem.setAttribute("pass", getNumPasses());
			testsElem.setAttribute("fail", getNumFailures());
			testsElem.setAttribute("percentPass", nf.format(percentPass));
			testsElem.setAttribute("percentFail", nf.format(percentFail));
			if (buildnumber != 0) {
				testsElem.setAttribute("buildnumber", buildnumber);
			}
		}
		
		try {
			System.out.println("XML output file is: " + xmloutfile);
			// The whole shared document is rewritten on each execute; an IOException is printed
			// and does not fail the build.
			FileWriter fw = new FileWriter(xmloutfile);
			testsNode.serialize(fw);
			fw.close();
		} catch (IOException ioe) {
			System.out.println("IOException: " + ioe);
		}
    }

    /** The number of threads that will be used. If set to 1, doesn't spawn any threads. */
    private int threadcount = 1;

    /** The first build exception raised in a worker thread, or null if none. */
    private BuildException workerError = null;

    /**
     * Queue of tasks to process (similar to ant in general).
     * This is a synchronized {@link Vector} so that tasks can
     * be assigned without the conflict due to concurrent access.<br>
     * QUESTION:ALERT: Is this requried or will synchronization of
     * the single method suffice???
     */
    private Vector q = new Vector();

    /** Get the next task */
    private synchronized Object getNextTask() {
        // Removal and size check must happen under one lock so two workers cannot both see the
        // last element.
        synchronized (q) {
            if (q.size() > 0) {
                return q.remove(0);
            }
            return null;
        }
    }

    /** Gets the thread count, defaults to 1 which results in a simple blocking call. */
    public int getThreadcount() {
        return threadcount;
    }

    /**
     * Changes the number of threads which will be spawned to execute the tests.
     * If threadcount is not set to an explicit value, there will be a default thread
     * executing the tasks in the queue and no new threads will be forked.
     *
     * @param   threadcount         the new number of threads.
     */
    public void setThreadcount(int threadcount) {
        this.threadcount = threadcount;
    }

    /*
     * Empties the queue (Similar to multi-threaded worker model in ant).
     */
    public void emptyQueue() {
        File file = null;
        while ((file = (File) getNextTask()) != null) {
            /* Use Ant objects directly to set target name. */
            Ant ant = (Ant) getProject().createTask("ant");
            // A new Ant task is created per file so properties set by one test cannot leak into
            // the next.
            log("\n\n**************************************************************************\n");
			String startTime = new Date(System.currentTimeMillis()).toString();
			
			if (file.getName().equals("testsuite.xml")) {
				log("Begin test suite: " + file.getAbsolutePath() + " at: " + startTime);
			} else {
				log("Begin test case: " + file.getAbsolutePath() + " at: " + startTime);
			}
			
            /* Set the target properties. */
            ant.setDir(file.getParentFile());
            ant.setAntfile(file.getName());
            ant.setInheritRefs(inheritRefs);
            ant.setInheritAll(inheritAll);

			long start = 0;
			long end = 0;
            try {
				start = System.currentTimeMillis();
                ant.execute();
				end = System.currentTimeMillis();
                Build.status.recordStatus(ant, null, file, end - start);
            } catch (BuildException e) {
				end = System.currentTimeMillis();
                // With failonerror the exception propagates after the finally block runs, so the
                // rollback below still happens but the result is not recorded.
                if (failonerror) {
                    throw e;
                } else {
                    Build.status.recordStatus(ant, e, file, end - start);
                }
            } finally {
				if (!file.getName().equals("testsuite.xml")) {
					log("End test case at: " + new Date(System.currentTimeMillis()).toString());
				} else {
					log("End test suite at: " + new Date(System.currentTimeMillis()).toString());
				}

                try {
                    log("Perform rollback for :" + file.getName(), Project.MSG_VERBOSE);
                    // Rollback runs after every file, pass or fail, so database changes made by
                    // one test do not affect later tests; a rollback failure aborts the loop.
                    TestingContext.getInstance("yantra", file.getName()).rollback();
                } catch (SQLException se) {
                    throw new BuildException(se.getMessage(), se, getLocation());
                } catch (Exception e) {
                    throw new BuildException(e.getMessage(), e, getLocation());
                }
            }
        }
        
    }

    /**
     * Removes a task from the queue and builds it until it is empty.
     *
     * @see TestingContext
     */
    public class BuildWorker implements Runnable {
        public void run() {
            try {
                emptyQueue();
            } catch (BuildException e) {
                synchronized (Build.this) {
                    if (workerError == null) {
                        workerError = e;
                    }
                }
            } finally {
                // Each worker closes its context when the queue is drained, even when emptyQueue
                // throws.
                TestingContext.getInstance("yantra", "WorkerThread").close();
            }
        }
    }
}
