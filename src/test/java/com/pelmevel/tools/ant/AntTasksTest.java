package com.pelmevel.tools.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The platform's Ant tasks run from the README's build.xml: foreach calls a target per list
 * entry, getparameter cuts a value out of a string, greperrors finds the failed build among the
 * logs, and the API timing files of two runs merge into one (largest maximum, smallest positive
 * minimum, sums of calls and times).
 */
class AntTasksTest {

    @TempDir
    Path out;

    private Project project() {
        Project p = new Project();
        p.init();
        p.setUserProperty("out", out.toString());
        File build = new File("src/test/resources/tools/ant/build.xml").getAbsoluteFile();
        p.setUserProperty("ant.file", build.getPath()); // as Ant's launcher sets them
        p.setBaseDir(build.getParentFile());
        ProjectHelper.configureProject(p, build);
        return p;
    }

    @Test
    void buildRunsEachTask() throws Exception {
        Project p = project();
        StringBuilder echoed = new StringBuilder();
        p.addBuildListener(new org.apache.tools.ant.DefaultLogger() {
            @Override
            public void messageLogged(org.apache.tools.ant.BuildEvent e) {
                if (e.getTask() != null && "echo".equals(e.getTask().getTaskName())) {
                    echoed.append(e.getMessage()).append('\n');
                }
            }
        });
        p.executeTarget("all");

        assertTrue(echoed.toString().contains("component: agent\ncomponent: server\ncomponent: console"), echoed.toString());
        assertEquals("1234", p.getProperty("build.number"));
        assertEquals("1", p.getProperty("grep.result"));
        assertTrue(Files.readString(out.resolve("errors.log")).contains("Compile failed"));
        String merged = Files.readString(out.resolve("apiTimingInfo.xml"));
        assertTrue(merged.contains("maxTime=\"50\" minTime=\"10\" name=\"createOrder\" occurrences=\"5\" totalTime=\"150\""), merged);
        assertTrue(Files.readString(out.resolve("console-info.txt")).contains("TotalNumberOfRecords Found?: true"));
        String app = Files.readString(out.resolve("application.xml")).replaceAll("\\s", "");
        assertTrue(app.contains("<moduleid=\"orders-ejbModule\"><ejb>orders-ejb.jar</ejb></module>"), app);
        assertTrue(app.contains("<web-uri>store.war</web-uri><context-root>/store</context-root>"), app);
        // the debug-only entry only in the debug list, the other OS's entry in neither
        String hotspot = Files.readString(out.resolve("hotspot_excludes.txt"));
        String debug = Files.readString(out.resolve("hotspot_excludes_debug.txt"));
        assertTrue(hotspot.startsWith("com/pelmevel/yfc/dom/YFCDocument\n") && !hotspot.contains("YFCLogCategory"), hotspot);
        assertTrue(debug.contains("YFCLogCategory") && !debug.contains("NativeBridge"), debug);
    }

    @Test
    void definitionsWithoutDescriptionsFailTheBuild() {
        BuildException e = assertThrows(BuildException.class, () -> project().executeTarget("descriptions-missing"));
        assertTrue(e.getMessage().startsWith("7 occurrences of empty description"), e.getMessage());
    }

    @Test
    void getParameterRefusesAStringWithoutTheEndMarker() {
        BuildException e = assertThrows(BuildException.class, () -> project().executeTarget("param-missing"));
        assertTrue(e.getMessage().contains("No parameter found"), e.getMessage());
    }
}
