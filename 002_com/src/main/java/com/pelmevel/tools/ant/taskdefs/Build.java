/*
 * Ant task that collects build files from its filesets into a queue, sorted by relative path and
 * optionally starting at a restart name, and runs each one through a child Ant task, either in the
 * calling thread or in worker threads that drain the same queue. The single static BuildStatus
 * records each run's outcome and elapsed time into a static XML tree rooted at Tests, including a
 * per-directory summary, and logs failures as text. After all runs, execute writes overall totals
 * and percentages to the root and serializes the tree to xmloutfile. The tree and the pass and
 * fail counters are static, so they accumulate across every instance and execution in the same
 * JVM. After each file, a TestingContext rollback keyed by that file's name runs.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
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
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.types.FileSet;

/**
 * Builds a set of build files using ant. A BuildListener is installed by this
 * task, and the results of all build files are written to an XML file.
 */
public class Build extends Task {
    /**
     * Shared by all instances: recordStatus appends Test and Summary children to it, and execute
     * sets the totals and serializes it.
     */
    private static YFCDocument testsNode = YFCDocument.createDocument("Tests");

    private static YFCElement testsElem = testsNode.getDocumentElement();

    /**
     * Holds one FileSet per nested fileset element; execute scans them in the order they were
     * added.
     */
    private List filesets = new LinkedList();

    public void addFileset(FileSet fs) {
        filesets.add(fs);
    }

    private boolean inheritAll = true;

    public void setInheritAll(boolean b) {
        inheritAll = b;
    }

    private boolean inheritRefs = true;

    public void setInheritRefs(boolean b) {
        inheritRefs = b;
    }

    /**
     * When true, a child build's BuildException is rethrown instead of recorded, which stops
     * draining the queue in the thread where it happens.
     */
    private boolean failonerror = false;

    public void setFailonerror(boolean b) {
        failonerror = b;
    }

    /**
     * Relative file name compared lexicographically; files sorting before it in each fileset are
     * skipped. Example: with a.xml, b.xml and c.xml and restartfrom b.xml, a.xml is skipped and
     * b.xml and c.xml are queued.
     */
    private String restartfrom = null;

    public void setRestartfrom(String restart) {
        restartfrom = restart;
    }

    private String buildnumber = null;

    public void setBuildnumber(String bno) {
        buildnumber = bno;
    }

    /**
     * A relative name is resolved by FileWriter against the process working directory.
     */
    private String xmloutfile = "testResults.xml";

    /**
     * Incremented only inside the synchronized recordStatus, so concurrent workers update them one
     * at a time; being static, they span all instances.
     */
    private static int fail;

    private static int pass;

    public void setXmloutfile(String xof) {
        G11N.printString("resources/afc","Inside setXmloutfile:{1}", new String[]{xof});
        this.xmloutfile = xof;
    }

    private static String nl = System.getProperty("line.separator");

    /**
     * Internal status store.
     */
    public static class BuildStatus {
        /**
         * Only failures append stack traces here; successes add nothing to this text.
         */
        StringBuffer status = new StringBuffer("Build Summary:").append(nl)
                .append(nl);

        /**
         * Synchronized on the one shared BuildStatus, so workers add to the tree and counters one
         * at a time. A testsuite.xml file gets a bare Test element: on success it is neither
         * counted nor given a result, and on failure it is counted and marked Failure.
         */
        public synchronized void recordStatus(Ant ant, BuildException exception,
                File buildfile, long time) {
            YFCElement testElem = testsElem.createChild("Test");

            String testDir = buildfile.getParentFile().getName().toString();

            String testName = buildfile.getName().toString();
            if(!testName.equals("testsuite.xml") ) {
            testElem.setAttribute("dir",testDir);
            testElem.setAttribute("name", testName);
            testElem.setAttribute("Time", time);
            }
            if (exception != null) {
                fail++;
                // Unwraps nested BuildException causes so the printed trace and the errorLocation
                // come from the innermost one.
                BuildException be = getRootBuildException(exception);
                StringWriter sw = new StringWriter();
                be.printStackTrace(new PrintWriter(sw));
                status.append("ERROR: ").append(sw.toString()).append(nl)
                        .append(nl);
                testElem.setAttribute("result", "Failure");

                if (be.getException() != null) {
                	String exceptionValue = be.getException().getMessage();
                        // If the cause's message embeds an XML document starting with this
                        // declaration, it is parsed from the declaration onward, and its Error
                        // child's ErrorCode and ErrorDescription are copied onto the Test element.
                        if (!YFCObject.isVoid(exceptionValue) && exceptionValue.indexOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") > -1) {
                                YFCElement errorElem = YFCDocument.getDocumentFor(exceptionValue.substring(exceptionValue.indexOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")))
                                								  .getDocumentElement().getChildElement("Error");
                                if (!YFCObject.isVoid(errorElem)) {
                                        testElem
												.setAttribute("errorCode", errorElem
														.getAttribute("ErrorCode"));
                                        testElem
												.setAttribute("errorDescription", errorElem
														.getAttribute("ErrorDescription"));
                                }

                        }
                        testElem.setAttribute("exceptionValue", exceptionValue);
                        testElem.setAttribute("errorLocation", be.getLocation()
                                .toString());
                } else {
                        testElem.setAttribute("exceptionValue", be.toString());
                        testElem.setAttribute("errorLocation", be.getLocation()
                                .toString());
                }
                updateSummaryTree(buildfile, false);
            } else if(!testName.equals("testsuite.xml") ) 
            {
                pass++;
                // Builds in these directories still count as passes, but they are flagged for
                // manual checking instead of Success.
                if( testDir.equals("Console") || testDir.equals("RF") || testDir.equals("labels") || testDir.equals("printDocumentSet") )
                	testElem.setAttribute("result", "Manual Check Required");
                else
                	testElem.setAttribute("result", "Success");
                	
                updateSummaryTree(buildfile, true);	

            }
        }

        /**
         * Walks the path components after a directory named tests, stopping at the file name, and
         * updates one nested TestModuleGroup per directory level. Example:
         * .../tests/orders/create/t1.xml updates orders, then create under it. If no component is
         * tests, the Summary children are left unchanged.
         */
        private void updateSummaryTree(File buildfile, boolean bSucceded) {
            YFCElement summaryElm = testsElem.getChildElement("Summary", true);
            String testName = buildfile.getName().toString();
            boolean start = false;
            StringTokenizer st = new StringTokenizer(buildfile
                    .getAbsolutePath(), File.separator);
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if ("tests".equals(token)) {
                    start = true;
                    continue;
                }
                if (start) {
                    if (testName.equals(token)) break;
                    YFCElement aElm = getChildElementWithToken(summaryElm, token);
                    updatedSummaryElement(aElm, bSucceded);
                    summaryElm = aElm;
                }
            }
        }

        /**
         * Linear search by Name under the given parent; when nothing matches, a new group is
         * created, so each directory name appears once per level.
         */
        private YFCElement getChildElementWithToken(YFCElement summaryElm,
                String token) {

            for (Iterator i = summaryElm.getChildren(); i.hasNext();) {
                YFCElement aElm = (YFCElement) i.next();
                if (aElm != null && aElm.getAttribute("Name").equals(token))
                    return aElm;
            }
            YFCElement aElm = summaryElm.createChild("TestModuleGroup");
            aElm.setAttribute("Name", token);
            return aElm;
        }

        /**
         * Adds one to total and to pass or fail, then recomputes the ratios as percentages with at
         * least two fraction digits. Example: pass 3 and fail 1 give total 4, so 0.75 is formatted
         * as 75.00% and 0.25 as 25.00%.
         */
        private void updatedSummaryElement(YFCElement aElm, boolean bSucceded) {
            int ltotal = aElm.getIntAttribute("total");
            ltotal++;
            int lpass = aElm.getIntAttribute("pass");
            int lfail = aElm.getIntAttribute("fail");
            if (bSucceded)
                lpass++;
            else
                lfail++;
            float lpercentPass = 0;
            float lpercentFail = 0;
            if (ltotal != 0) {
                lpercentPass = (float) lpass / (float) ltotal;
                lpercentFail = (float) lfail / (float) ltotal;
            }
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMinimumFractionDigits(2);

            aElm.setAttribute("total", ltotal);
            aElm.setAttribute("pass", lpass);
            aElm.setAttribute("fail", lfail);
            aElm.setAttribute("percentPass", nf.format(lpercentPass));
            aElm.setAttribute("percentFail", nf.format(lpercentFail));
        }

        public String summarize() {
            return status.toString();
        }

        /**
         * Follows getCause while it is a BuildException and returns the deepest one. Example: A
         * caused by B caused by an IOException returns B. If e's direct cause is not a
         * BuildException, e itself is returned.
         */
        public BuildException getRootBuildException(BuildException e) {
            Throwable t = e.getCause();
            if (t != null && t instanceof BuildException) {
                BuildException be = (BuildException) t;
                while (t instanceof BuildException) {
                    be = (BuildException) t;
                    t = be.getCause();
                }
                return be;
            }
            return e;
        }
    }

    /**
     * One status object is shared by all instances and worker threads.
     */
    public final static BuildStatus status = new BuildStatus();

    /**
     * Added to the project at the start of each execute call, again on every call.
     */
    public final static BuildListener listener = new TestListener();

    public static int getNumFailures() {
        return fail;
    }

    public static int getNumPasses() {
        return pass;
    }

    /**
     * Prints the text summary and the failure count to standard output; because the state is
     * static, this covers every run in the JVM.
     */
    public static void log() {
        System.out.println("-------------------------------------------");
        System.out.println(status.summarize());
        G11N.printString("resources/afc","#Failures:{1}", new Object[]{Integer.valueOf(getNumFailures())});
        System.out.println("-------------------------------------------");
    }

    public void execute() throws BuildException {
        getProject().addBuildListener(listener);
        for (Iterator it = filesets.iterator(); it.hasNext();) {
            FileSet fs = (FileSet) it.next();
            DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            File basedir = ds.getBasedir();
            String files[] = ds.getIncludedFiles();
            // Sorting fixes the queue order and makes the restartfrom comparison meaningful.
            Arrays.sort(files);
            int i = 0;
            if (restartfrom != null && restartfrom.length() > 0
                    && files.length > 0) {
                log(G11N.getString("resources/afc","Restart From:")+ restartfrom, Project.MSG_DEBUG);
                for (; i < files.length; i++) {
                    if (files[i].compareTo(restartfrom) >= 0)
                        break;
                    else
                        log(G11N.getString("resources/afc","Skipping File") + "[" + i + "]="+ files[i],
                                Project.MSG_DEBUG);
                }
            }
            // Continues from i, which is the first index not skipped by restartfrom.
            for (; i < files.length; i++) {
                q.add(new File(basedir, files[i]));
            }
        }

        log("QLength = " + q.size(), Project.MSG_DEBUG);
        // Each worker pulls from the shared queue until it is empty, and this thread joins them
        // all before reporting.
        if (getThreadcount() > 1) {
            Thread[] th = new Thread[getThreadcount()];
            for (int i = 0; i < th.length; i++) {
                th[i] = new Thread(new BuildWorker());
                th[i].setDaemon(true);
                th[i].start();
            }
            for (int i = 0; i < th.length; i++) {
                try {
                    th[i].join();
                } catch (Exception e) {
                    log(G11N.getString("resources/afc","Exception occured.") + e.getMessage());
                }
            }
            // Only the last stored worker error is rethrown, after all workers finish; in that
            // case the totals and the XML file are not written.
            if (workerError != null)
                throw workerError;
        } else {
            emptyQueue();
        }
        // Uses the static counters, so totals include earlier executions in this JVM. Example: 3
        // passes and 1 failure give 75.00% and 25.00%.
        long total = getNumPasses() + getNumFailures();
        float percentPass = 0;
        float percentFail = 0;
        // With no recorded results, the root gets no totals, but the file is still written.
        if (total != 0) {
            percentPass = (float) getNumPasses() / (float) total;
            percentFail = (float) getNumFailures() / (float) total;
            NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMinimumFractionDigits(2);
            testsElem.setAttribute("total", total);
            testsElem.setAttribute("pass", getNumPasses());
            testsElem.setAttribute("fail", getNumFailures());
            testsElem.setAttribute("percentPass", nf.format(percentPass));
            testsElem.setAttribute("percentFail", nf.format(percentFail));
            if (buildnumber != null)
                testsElem.setAttribute("buildnumber", buildnumber);
        }
        // An IOException is only printed, and execute still returns normally.
        try {
        	G11N.printString("resources/afc","XML output file is:{1}",
			new String[]{this.xmloutfile});
            FileWriter fw = new FileWriter(this.xmloutfile);
            try {
                testsNode.serialize(fw);
            } finally {
                fw.close();
            }
        } catch (IOException ioe) {
        	G11N.printString("resources/afc","IOException:{1}", new Object[]{ioe});
        }
    }

    private int threadcount = 1;

    /**
     * Files queued by execute and removed by getNextTask; removing under the queue's lock gives
     * each worker a distinct file.
     */
    private Vector q = new Vector();

    /**
     * Volatile so that the main thread sees an exception a worker set before it was joined.
     */
    private volatile BuildException workerError;

    /**
     * Removes and returns the head of the queue, or null when it is empty, which ends the
     * emptyQueue loop.
     */
    private synchronized Object getNextTask() {
        synchronized (q) {
            if (q.size() > 0) return q.remove(0);
        }
        return null;
    }

    public int getThreadcount() {
        return threadcount;
    }

    public void setThreadcount(int threadcount) {
        this.threadcount = threadcount;
    }

    /**
     * Drains the queue in its own thread, saves any BuildException for execute, and always closes
     * the WorkerThread testing context.
     */
    public class BuildWorker implements Runnable {
        @Override
        public void run() {
            try {
                emptyQueue();
            } catch (BuildException e) {
                workerError = e;
                throw e;
            } finally {
                TestingContext.getInstance("yantra", "WorkerThread").close();
            }
        }
    }

    /**
     * Runs queued build files one at a time, each through a fresh child ant task whose directory
     * is the build file's parent, until getNextTask returns null.
     */
    public void emptyQueue() {

        for (File buildfile = (File) getNextTask(); buildfile != null; buildfile = (File) getNextTask()) {
            Ant ant = (Ant) getProject().createTask("ant");
            log("\n\n**************************************************************************\n");
            String startTime = new Date(System.currentTimeMillis()).toString();
            if (buildfile.getName().equals("testsuite.xml") ) {
                log(G11N.getString("resources/afc","Begin test suite:") + " "
                        + buildfile.getAbsolutePath() + " " + G11N.getString("resources/afc","at:") + " "
                        + startTime);
            } else {
                log(G11N.getString("resources/afc","Begin test case:") + " "
                        + buildfile.getAbsolutePath() + " " + G11N.getString("resources/afc","at:") + " "
                        + startTime);
            }
            ant.setDir(buildfile.getParentFile());
            ant.setAntfile(buildfile.getName());
            ant.setInheritRefs(inheritRefs);
            ant.setInheritAll(inheritAll);
            long start = 0;
            long end = 0;
            try {
                // Elapsed time in milliseconds covers only ant.execute, not logging or rollback.
                start = System.currentTimeMillis();
                ant.execute();
                end = System.currentTimeMillis();
                status.recordStatus(ant, null, buildfile, (end - start));
            } catch (BuildException e) {
                end = System.currentTimeMillis();
                // With failonerror set, the failure is not recorded; the finally block still logs
                // and rolls back before the exception leaves.
                if (failonerror) {
                    throw e;
                } else {
                    status.recordStatus(ant, e, buildfile, (end - start));
                }
            } finally {
                if (!buildfile.getName().equals("testsuite.xml") ) {
                    log(G11N.getString("resources/afc","End test case at:") + " "
                            + new Date(System.currentTimeMillis()).toString());
                } else {
                    log(G11N.getString("resources/afc","End test suite at:")
                            + " "
                            + new Date(System.currentTimeMillis()).toString());
                }
                // Rollback runs after every file; any failure becomes a BuildException at this
                // task's location, which replaces an exception already leaving the try block and
                // ends the loop.
                try {
                    log(G11N.getString("resources/afc","Perform rollback for :")
                            + buildfile.getName(),Project.MSG_VERBOSE);
                    TestingContext.getInstance("yantra", buildfile.getName())
                            .rollback();
                } catch (SQLException se) {
                    throw new BuildException(se.getMessage(), se, getLocation());
                } catch (Exception e) {
                    throw new BuildException(e.getMessage(), e, getLocation());
                }
            }
        }
    }
}
