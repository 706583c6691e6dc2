package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.ant.taskdefs.Api;
import com.pelmevel.tools.ant.taskdefs.Build;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.SubBuildListener;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.UnknownElement;
import org.apache.tools.ant.taskdefs.SQLExec;

/**
 * This class is implemented using Ant APIs.
 * SubBuildListener inteface listens to the BuildEvents
 * and provide the implementation for the functionality to be done 
 * when specific events occur (e.g. Build Started, Task started etc.
 * for measuring the API Request & and Reponse Times.
 * It prints the output in apiTimingInfo.xml file. 
 *
 */

public class TestListener implements SubBuildListener {

	/**
	 * Listener that times "api" tasks and writes per-API min, max, total and count to
	 * apiTimingInfo.xml when the build finishes.
	 */
	private ApiTimeInfo apiTimeInfo;
	private ApiTimeInfo oldApiTimeInfo;
	private HashMap apiMap = new HashMap();
	private String taskName;
	private String apiName;
	private long apiStartTime;
	private long apiEndTime;
	private long apiTime;
	/**
	 * These two flags form a small state machine over nested or repeated start events. A timing is
	 * recorded only after two starts have been seen before a finish.
	 */
	private boolean isFirstCall = false;
	private boolean isSecondCall = false;
	
	/**
	 *  Inner class which has the minimum time, maximum time
	 *  total time.
	 *
	 */
	class ApiTimeInfo {
		/**
		 * All times are in milliseconds from System.currentTimeMillis.
		 */
		long minTime;
		long maxTime;
		long totalTime;
		int occurrences;
	}

	/**
	 *  publishes the ApiTiming information to an .xml file.
	 */
	public void publishApiTimingInfo() {

		// Output is produced only when at least one timing was recorded, assuming isVoid treats an
		// empty map as void.
		if (!YFCObject.isVoid(apiMap)) {
			ArrayList testedAPIs = new ArrayList();
			YFCDocument apiInfoDoc = YFCDocument
					.createDocument("ApiTimingInfo");
			YFCElement apiInfoElement = apiInfoDoc.getDocumentElement();

			// getting all the keys and values for a hash map to print them
			// in the xml file
			Iterator itr = apiMap.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				String apiNamePrint = (String) entry.getKey();
				ApiTimeInfo apiTimeInfoPrint = (ApiTimeInfo) entry.getValue();

				YFCElement apiElement = apiInfoElement.createChild("api");
				apiElement.setAttribute("name", apiNamePrint);
				apiElement.setAttribute("minTime", apiTimeInfoPrint.minTime);
				apiElement.setAttribute("maxTime", apiTimeInfoPrint.maxTime);
				apiElement.setAttribute("totalTime", apiTimeInfoPrint.totalTime);
				apiElement.setAttribute("occurrences",
						apiTimeInfoPrint.occurrences);
				testedAPIs.add(apiNamePrint);
			}

			// Getting all the API's from YIFApi Class
			try {
				// Every public method of YIFApi that was never timed, including inherited ones, is
				// listed with zero values so the report covers the whole API surface. Overloads
				// share a name, so each name appears once here, and any name with a recorded
				// timing is skipped.
				Class apiClass = Class.forName("com.pelmevel.interop.japi.YIFApi");
				Method[] methods = apiClass.getMethods();
				for (int i = 0; i < methods.length; i++) {
					Method method = methods[i];
					String api = method.getName();
					if (!testedAPIs.contains(api)) {

						YFCElement apiElement = apiInfoElement
								.createChild("api");
						apiElement.setAttribute("name", api);
						apiElement.setAttribute("minTime", "0");
						apiElement.setAttribute("maxTime", "0");
						apiElement.setAttribute("totalTime", "0");
						apiElement.setAttribute("occurrences", "0");
					}
				}
			} catch (ClassNotFoundException cnfe) {
				G11N.printString("resources/afc", "ClassNotFoundException:{1}",
						new Object[] { cnfe });
			}
			try {
				// Written to the current working directory and overwritten on each build. The
				// writer is never closed, so content depends on serialize flushing it.
				FileWriter fw = new FileWriter(new File("apiTimingInfo.xml"));
				apiInfoDoc.serialize(fw);
			} catch (IOException ioe) {
				G11N.printString("resources/afc", "IOException:{1}",
						new Object[] { ioe });
			}
		}
	}

	/**
	 *  after the buildfinished it will call the publishApiTimingInfo() method
	 *  which is going to print the output to the .xml file
	 * 
	 */
	public void buildFinished(BuildEvent buildEvent) {
		publishApiTimingInfo();

		// Build.getNumFailures is checked after publishing, so timings are written even when the
		// build failed.
		if (Build.getNumFailures() > 0) {
			Build.log();
			System.err.println("BUILD FAILED!!");
		}
	}

	/**
	 * No implementation needed
	 */
	public void subBuildStarted(BuildEvent buildEvent) {
	}

	/**
	 * No implementation needed
	 */
	public void buildStarted(BuildEvent buildEvent) {

	}

	/**
	 * No implementation needed
	 */
	public void messageLogged(BuildEvent buildEvent) {
	}

	/**
	 * No implementation needed
	 */
	public void subBuildFinished(BuildEvent buildEvent) {

	}

	/**
	 * No implementation needed
	 */
	public void targetFinished(BuildEvent buildEvent) {

	}

	/**
	 * No implementation needed
	 */
	public void targetStarted(BuildEvent buildEvent) {

	}

	/**
	 *  record the time when the api task end is called.
	 *  The timing is only recorded when both the first and
	 *  the second task start event of the api have been seen.
	 */
	public void taskFinished(BuildEvent buildEvent) {
		// getTaskName is assumed to be non-null for every task event.
		taskName = buildEvent.getTask().getTaskName();
		if (taskName.equals("api")) {
			apiEndTime = System.currentTimeMillis();
			Task task = buildEvent.getTask();
			// A task wrapped in an UnknownElement has to be configured before its real Api
			// instance and its name can be read.
			if (task instanceof UnknownElement) {
				((UnknownElement) task).maybeConfigure();
				task = ((UnknownElement) task).getTask();
			}
			if (task instanceof Api) {
				Api apiTask = (Api) task;
				apiName = apiTask.getName();

				// After the second start is consumed, isFirstCall stays true, so the next start
				// sets isSecondCall again and every later start/finish pair is timed.
				if (isFirstCall && isSecondCall) {
					isSecondCall = false;
					// apiStartTime is the most recent start. With nested starts this measures only
					// the inner call. It is reset to 0 after every finish, so a finish with no new
					// start would produce a time since the epoch; the flags prevent that case.
					apiTime = apiEndTime - apiStartTime;

					apiTimeInfo = new ApiTimeInfo();

					if (!apiMap.containsKey(apiName)) {
						apiTimeInfo.totalTime = apiTime;
						apiTimeInfo.maxTime = apiTime;
						apiTimeInfo.minTime = apiTime;
						apiTimeInfo.occurrences = 1;
						apiMap.put(apiName, apiTimeInfo);
					} else {
						oldApiTimeInfo = (ApiTimeInfo) apiMap.get(apiName);
						apiTimeInfo.totalTime = oldApiTimeInfo.totalTime
								+ apiTime;
						// The entry is rebuilt instead of updated in place. For example, old {min
						// 5, max 9, total 20, n 3} plus a 12 ms call gives {5, 12, 32, 4}.
						apiTimeInfo.maxTime = apiTime > oldApiTimeInfo.maxTime ? apiTime
								: oldApiTimeInfo.maxTime;
						apiTimeInfo.minTime = apiTime < oldApiTimeInfo.minTime ? apiTime
								: oldApiTimeInfo.minTime;
						apiTimeInfo.occurrences = oldApiTimeInfo.occurrences + 1;

						apiMap.remove(apiName);
						apiMap.put(apiName, apiTimeInfo);

					}

				} else if (isFirstCall && !isSecondCall) {
					// If only one start was seen, the flags reset and that call is not recorded.
					isFirstCall = false;
				}

			}
		}
		// These resets run after every task finish, including tasks that are not "api" tasks.
		apiStartTime = 0;
		apiName = "";
	}

	/**
	 *  record the time when the api task starts and print the
	 *  details of an sql task
	 */
	
	public void taskStarted(BuildEvent buildEvent) {
		taskName = buildEvent.getTask().getTaskName();

		if (taskName.equals("api")) {

			Task task = buildEvent.getTask();
			if (task instanceof UnknownElement) {
				((UnknownElement) task).maybeConfigure();
				task = ((UnknownElement) task).getTask();
			}
			if (task instanceof Api) {
				Api apiTask = (Api) task;
				apiName = apiTask.getName();

				// Sets the flags in order: the first start sets isFirstCall, the next sets
				// isSecondCall, and once both are set they stay unchanged.
				if (!isFirstCall && !isSecondCall)
					isFirstCall = true;
				else if (isFirstCall && !isSecondCall)
					isSecondCall = true;

				apiStartTime = System.currentTimeMillis();
			}

			// task is still tied to the "api" branch, so this SQLExec logging runs only for a task
			// named "api".
			if (task instanceof SQLExec) {
				SQLExec sqlExec = (SQLExec) task;
				G11N.printString("resources/afc", "SQL task UserId:{1}",
						new Object[] { sqlExec.getUserId() });
				// the password itself is never printed
				G11N.printString("resources/afc", "SQL task Password:{1}",
						new Object[] { "********" });
				G11N.printString("resources/afc", "SQL task Url:{1}",
						new Object[] { sqlExec.getUrl() });

			}

		}

	}

}
