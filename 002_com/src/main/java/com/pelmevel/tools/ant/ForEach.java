/*
 * Ant task that runs one target of the current build file repeatedly, once per item, passing each
 * item to the target through a property. Items come from a delimited list string when one is set.
 * Otherwise they come from the file names of nested filesets, followed by the directory names of
 * nested dirsets. A single Ant subtask is created in init and reused for every run; execute points
 * it at the target, base directory and build file before looping. For fileset and dirset runs,
 * nested static properties are passed on every call, and an optional return property read from the
 * called target is copied back into this project.
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.util.StringTokenizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.taskdefs.Property;
import org.apache.tools.ant.types.DirSet;
import org.apache.tools.ant.types.FileSet;

/**
 * This class can loop over a set of Filesets or DirSets
 * and pass the name of each file returned by the Set to
 * a property in a call to an ant target.
 *
 * eg.
 * <foreach targetname="trans" propertyname="name" returnProperty="foo">
 *     <fileset dir="src/config/extension">
 *        <include name="**\/*.cfg" />
 *     </fileset>
 *     <property name="a1" value="b1" />
 *     <property name="a2" value="b2" />
 * </foreach>
 *
 * where
 * - name is the property name specified by you. In the above example, "name"
 *   is passed as the variable for the file/directory name returned by the
 *   Fileset/Dirset.
 * - delimiter is the value of the delimiter to be used when a list is to be
 *   passed as the value of the property "name".
 */
public class ForEach extends Task {
    /**
     * One nested property element; its name and value are passed unchanged on every fileset or
     * dirset call.
     */
    public static class StaticProperty {
        private String name;
        private String value;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * When non-null, the list takes precedence, and filesets and dirsets are not looked at.
     */
    private String list = null;
    public void setList(String newVal) {
        this.list = newVal;
    }
    public String getList() {
        return this.list;
    }
	/**
	 * Each character of this string acts as a separate delimiter for the tokenizer.
	 */
	private String delimiter = ",";
    private String propertyName;
    private String targetName;
    private String returnProperty;
    /**
     * Last value of the return property seen in the called project. It can be preset through
     * setReturnPropValue and is then kept unless a run of the target replaces it.
     */
    private String returnPropValue;

    public void setDelimiter(String newVal) {
        this.delimiter = newVal;
    }
    public String getDelimiter() {
        return this.delimiter;
    }
    private Ant callee;

    /**
     * Must run before execute, because it creates the reused Ant subtask and ties it to this
     * task's owning target, name and location.
     */
    public void init() {
        //create the callee
        callee = (Ant) (project.createTask("ant"));
        callee.setOwningTarget(target);
        callee.setTaskName(getTaskName());
        callee.setLocation(location);
        callee.init();
    }
    public void execute() throws BuildException {
        callee.setTarget(targetName);
        callee.setDir(project.getBaseDir());
        // Uses the ant.file property so the target is looked up in the build file that is
        // currently running.
        callee.setAntfile(project.getProperty("ant.file"));
        if (list != null) {
            loopListInput();
        }
        else {
            loopFileSets();
        }
    }
    private void loopListInput() {
        // The tokenizer skips empty tokens and each remaining token is trimmed. So "a, b ,c" with
        // "," runs the target three times, with a, b and c.
        StringTokenizer st = new StringTokenizer(list,delimiter);
        while (st.hasMoreTokens()) {
            String nextToken = st.nextToken();
            if (nextToken == null) {
                continue;
            }
            nextToken = nextToken.trim();
            // Only the loop property is set on this path; nested static properties and the return
            // property are handled in loopFileSets.
            Property prop = callee.createProperty();
            prop.setName(propertyName);
            prop.setValue(nextToken);
            callee.execute();
        }
    }

    private void loopFileSets() {
        if (returnProperty != null && returnProperty.length() > 0) {
            // The listener is registered on the project the subtask was created from. Each time a
            // target whose name equals targetName finishes, it reads the return property from that
            // target's project, so the last finish wins.
            callee.getProject().addBuildListener(new BuildListener() {
                public void buildFinished(BuildEvent event) {
                }
                public void buildStarted(BuildEvent event) {
                }
                public void messageLogged(BuildEvent event) {
                }
                public void targetFinished(BuildEvent be) {
                    if (be.getTarget().getName().equals(targetName)) {
                        returnPropValue = be.getProject().getProperty(returnProperty);
                    }
                }
                public void targetStarted(BuildEvent event) {
                }
                public void taskFinished(BuildEvent event) {
                }
                public void taskStarted(BuildEvent event) {
                }
            });
        }
        for (int i=0;i<filesets.size();i++) {
		    FileSet fs = (FileSet) filesets.get(i);
			DirectoryScanner ds = fs.getDirectoryScanner(project);
			fs.getDir(project);
		    // Paths are relative to the fileset's directory. For example, a file a/b.cfg under
		    // src/config/extension is passed as a/b.cfg.
		    String[] srcFiles = ds.getIncludedFiles();
            for (int j=0;j<srcFiles.length;j++) {
                String file = srcFiles[j];
                Property prop = callee.createProperty();
                prop.setName(propertyName);
                prop.setValue(file);
                // Static properties are added again before every call, after the loop property.
                Iterator k = staticProps.iterator();
                while (k.hasNext()) {
                    StaticProperty sp = (StaticProperty)k.next();
                    Property sprop = callee.createProperty();
                    sprop.setName(sp.getName());
                    sprop.setValue(sp.getValue());
                }
                // Runs the target once for this file before moving to the next one.
                callee.execute();
            }
        }
        for (int i=0;i<dirsets.size();i++) {
            DirSet dirSet = (DirSet) dirsets.get(i);
    		DirectoryScanner ds = dirSet.getDirectoryScanner(getProject());
       		// Only directories matched by the dirset are used, again as paths relative to its base
       		// directory.
       		String[] srcDirs = ds.getIncludedDirectories();
            for (int j=0;j<srcDirs.length;j++) {
                String dir = srcDirs[j];
                Property prop = callee.createProperty();
                prop.setName(propertyName);
                prop.setValue(dir);
                Iterator k = staticProps.iterator();
                while (k.hasNext()) {
                    StaticProperty sp = (StaticProperty)k.next();
                    Property sprop = callee.createProperty();
                    sprop.setName(sp.getName());
                    sprop.setValue(sp.getValue());
                }
                callee.execute();
            }
        }
        // The value is copied back only when a return property name and a non-empty value both
        // exist. setProperty, unlike setNewProperty, replaces an earlier value in this project.
        if (returnProperty != null && returnProperty.length() > 0 && returnPropValue != null && returnPropValue.length() > 0) {
            getProject().setProperty(returnProperty, returnPropValue);
        }
    }
    public void setPropertyName(String propName) {
        propertyName = propName;
    }
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    List filesets = new ArrayList();
    public void addFileset(FileSet set) {
        filesets.add(set);
    }
    List dirsets = new ArrayList();
    public void addDirset(DirSet set) {
        dirsets.add(set);
    }
    List staticProps = new ArrayList();
    public void addProperty(StaticProperty prop) {
        staticProps.add(prop);
    }
    public void setReturnProperty(String returnProperty) {
        this.returnProperty = returnProperty;
    }

    public void setReturnPropValue(String returnPropValue) {
        this.returnPropValue = returnPropValue;
    }
}
