/*
 * Runs the platform's custom Ant tasks, both through build.xml targets and by configuring task
 * objects directly. project() loads the build file into a fresh Project. bare() gives a Project
 * with no build file whose base directory is the temporary output directory, and fileset() builds
 * FileSets for that project. Each test checks a task's output files, its properties or the
 * BuildException it must raise.
 */
package com.pelmevel.tools.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.FileSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The platform's Ant tasks run from the README's build.xml: foreach calls a target per list
 * entry, getparameter cuts a value out of a string, greperrors finds the failed build among the
 * logs, and the API timing files of two runs merge into one (largest maximum, smallest positive
 * minimum, sums of calls and times).
 */
class AntTasksTest {

    /**
     * JUnit gives each test a fresh directory; build.xml writes its outputs under the out property
     * set from it.
     */
    @TempDir
    Path out;

    private Project project() {
        Project p = new Project();
        p.init();
        p.setUserProperty("out", out.toString());
        File build = new File("src/test/resources/tools/ant/build.xml").getAbsoluteFile();
        p.setUserProperty("ant.file", build.getPath()); // as Ant's launcher sets them
        // With the base directory set to the build file's folder, relative paths in build.xml
        // resolve there rather than against the directory the tests run from.
        p.setBaseDir(build.getParentFile());
        // The user properties are set before the file is parsed, so its top-level definitions can
        // already use them.
        ProjectHelper.configureProject(p, build);
        return p;
    }

    @Test
    void buildRunsEachTask() throws Exception {
        Project p = project();
        StringBuilder echoed = new StringBuilder();
        // The listener keeps only messages logged by echo tasks, one per line, so foreach's output
        // can be matched in order.
        p.addBuildListener(new org.apache.tools.ant.DefaultLogger() {
            @Override
            public void messageLogged(org.apache.tools.ant.BuildEvent e) {
                if (e.getTask() != null && "echo".equals(e.getTask().getTaskName())) {
                    echoed.append(e.getMessage()).append('\n');
                }
            }
        });
        p.executeTarget("all");

        // foreach must call its target once per list entry, in list order.
        assertTrue(echoed.toString().contains("component: agent\ncomponent: server\ncomponent: console"), echoed.toString());
        assertEquals("1234", p.getProperty("build.number"));
        assertEquals("1", p.getProperty("grep.result"));
        assertTrue(Files.readString(out.resolve("errors.log")).contains("Compile failed"));
        String merged = Files.readString(out.resolve("apiTimingInfo.xml"));
        // The expected text lists the attributes alphabetically, which is the order the merged
        // file is expected to write them in.
        assertTrue(merged.contains("maxTime=\"50\" minTime=\"10\" name=\"createOrder\" occurrences=\"5\" totalTime=\"150\""), merged);
        assertTrue(Files.readString(out.resolve("console-info.txt")).contains("TotalNumberOfRecords Found?: true"));
        // Whitespace is removed so the check does not depend on how application.xml is indented.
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
        // The failure message must start with the count of empty descriptions, which is seven for
        // the definitions this target checks.
        assertTrue(e.getMessage().startsWith("7 occurrences of empty description"), e.getMessage());
    }

    @Test
    void getParameterRefusesAStringWithoutTheEndMarker() {
        BuildException e = assertThrows(BuildException.class, () -> project().executeTarget("param-missing"));
        // The target's string lacks the end marker, so the task must fail rather than return a
        // value.
        assertTrue(e.getMessage().contains("No parameter found"), e.getMessage());
    }

    private Project bare() {
        Project p = new Project();
        p.init();
        // Relative paths given to directly configured tasks resolve against out.
        p.setBaseDir(out.toFile());
        return p;
    }

    private FileSet fileset(Project p, Path dir, String includes) {
        FileSet fs = new FileSet();
        fs.setProject(p);
        fs.setDir(dir.toFile());
        fs.setIncludes(includes);
        return fs;
    }

    // the start marker missing must not give a leading piece of the string
    @Test
    void getParameterRefusesAStringWithoutTheStartMarker() {
        com.pelmevel.tools.ant.taskdefs.GetParameter task = new com.pelmevel.tools.ant.taskdefs.GetParameter();
        task.setProject(bare());
        task.setName("x");
        task.setStr("release-10.0-1234");
        // The start marker -b does not occur in release-10.0-1234, but the end marker - does; the
        // task must fail rather than return the text before that dash.
        task.setParamstartswith("-b");
        task.setParamendswith("-");
        BuildException e = assertThrows(BuildException.class, task::execute);
        assertTrue(e.getMessage().contains("No parameter found"), e.getMessage());
    }

    // an API of the first timing file that a later file lacks is merged from the files that have it
    @Test
    void timingMergeKeepsAnApiMissingFromALaterFile() throws Exception {
        Path timing = Files.createDirectories(out.resolve("timing"));
        Files.writeString(timing.resolve("run1.xml"), "<ApiTimingInfo>"
                + "<api name=\"createOrder\" maxTime=\"50\" minTime=\"10\" occurrences=\"2\" totalTime=\"60\"/>"
                + "<api name=\"getOrderList\" maxTime=\"7\" minTime=\"3\" occurrences=\"2\" totalTime=\"10\"/></ApiTimingInfo>");
        // run2 lists createOrder alone, with 40/20/3/90 against run1's 50/10/2/60.
        Files.writeString(timing.resolve("run2.xml"), "<ApiTimingInfo>"
                + "<api name=\"createOrder\" maxTime=\"40\" minTime=\"20\" occurrences=\"3\" totalTime=\"90\"/></ApiTimingInfo>");
        Project p = bare();
        com.pelmevel.tools.ant.taskdefs.ApiTimingXMLMerge task = new com.pelmevel.tools.ant.taskdefs.ApiTimingXMLMerge();
        task.setProject(p);
        task.setDestfile(out.resolve("merged.xml").toString());
        task.addFileset(fileset(p, timing, "*.xml"));
        task.execute();
        String merged = Files.readString(out.resolve("merged.xml"));
        // getOrderList is only in run1, so its values must come through unchanged.
        assertTrue(merged.contains("maxTime=\"7\" minTime=\"3\" name=\"getOrderList\" occurrences=\"2\" totalTime=\"10\""), merged);
        // For createOrder, maxTime is max(50, 40) = 50, minTime is min(10, 20) = 10, occurrences
        // are 2 + 3 = 5 and totalTime is 60 + 90 = 150.
        assertTrue(merged.contains("maxTime=\"50\" minTime=\"10\" name=\"createOrder\" occurrences=\"5\" totalTime=\"150\""), merged);
    }

    // a timing file that does not parse fails the task instead of a merge without it
    @Test
    void timingMergeFailsOnAMalformedFile() throws Exception {
        Path timing = Files.createDirectories(out.resolve("timing"));
        Files.writeString(timing.resolve("run1.xml"), "<ApiTimingInfo>"
                + "<api name=\"createOrder\" maxTime=\"50\" minTime=\"10\" occurrences=\"2\" totalTime=\"60\"/></ApiTimingInfo>");
        // run2.xml breaks off in the middle of an attribute, so it cannot be parsed.
        Files.writeString(timing.resolve("run2.xml"), "<ApiTimingInfo><api name=");
        Project p = bare();
        com.pelmevel.tools.ant.taskdefs.ApiTimingXMLMerge task = new com.pelmevel.tools.ant.taskdefs.ApiTimingXMLMerge();
        task.setProject(p);
        task.setDestfile(out.resolve("merged.xml").toString());
        task.addFileset(fileset(p, timing, "*.xml"));
        assertThrows(BuildException.class, task::execute);
    }

    // a merged file that cannot be written fails the task
    @Test
    void timingMergeFailsWhenTheDestinationCannotBeWritten() throws Exception {
        Path timing = Files.createDirectories(out.resolve("timing"));
        Files.writeString(timing.resolve("run1.xml"), "<ApiTimingInfo>"
                + "<api name=\"createOrder\" maxTime=\"50\" minTime=\"10\" occurrences=\"2\" totalTime=\"60\"/></ApiTimingInfo>");
        Project p = bare();
        com.pelmevel.tools.ant.taskdefs.ApiTimingXMLMerge task = new com.pelmevel.tools.ant.taskdefs.ApiTimingXMLMerge();
        task.setProject(p);
        // The missing directory is never created, so merged.xml cannot be written there.
        task.setDestfile(out.resolve("missing/merged.xml").toString());
        task.addFileset(fileset(p, timing, "*.xml"));
        assertThrows(BuildException.class, task::execute);
    }

    // every fileset's findings stay in the info file, not only the last one's
    @Test
    void consoleInfoKeepsEveryFileset() throws Exception {
        Path first = Files.createDirectories(out.resolve("first"));
        Path second = Files.createDirectories(out.resolve("second"));
        Files.writeString(first.resolve("a.xml"), "<Application><ListViews>TotalNumberOfRecords</ListViews></Application>");
        Files.writeString(second.resolve("b.xml"), "<Application><ListViews>OrderNo</ListViews></Application>");
        Project p = bare();
        ConsoleInfo task = new ConsoleInfo();
        task.setProject(p);
        task.setInfoFile(out.resolve("info.txt").toFile());
        task.addFileset(fileset(p, first, "*.xml"));
        // Two filesets are added, and the info file must report the files of both: a.xml with
        // TotalNumberOfRecords found and b.xml without it.
        task.addFileset(fileset(p, second, "*.xml"));
        task.execute();
        String info = Files.readString(out.resolve("info.txt"));
        assertTrue(info.contains("a.xml") && info.contains("TotalNumberOfRecords Found?: true"), info);
        assertTrue(info.contains("b.xml") && info.contains("TotalNumberOfRecords Found?: false"), info);
    }

    // a message new to an existing bundle is saved with the next number
    @Test
    void g11nCheckAddsANewMessageToAnExistingBundle() throws Exception {
        Path scripts = Files.createDirectories(out.resolve("scripts"));
        Path install = Files.createDirectories(out.resolve("install/resources"));
        // setup.xml is copied from the test resources; the first run builds afc_ant.properties
        // under install/resources.
        Files.copy(new File("src/test/resources/tools/ant/g11n/scripts/setup.xml").toPath(), scripts.resolve("setup.xml"));
        Runnable run = () -> {
            Project p = bare();
            AFCAntScriptG11NComplianceTool task = new AFCAntScriptG11NComplianceTool();
            task.setProject(p);
            task.setInstallDir(out.resolve("install").toString());
            task.addFileset(fileset(p, scripts, "*.xml"));
            task.execute();
        };
        run.run();
        Files.writeString(scripts.resolve("more.xml"),
                "<project name=\"more\"><target name=\"run\"><AFCecho message=\"Checking the database\"/></target></project>");
        // The second run sees setup.xml again plus more.xml. It must keep the number AFC000001
        // from the first run and give the new message AFC000003.
        run.run();
        String bundle = Files.readString(install.resolve("afc_ant.properties"));
        // Keys are stored in properties-file form, with spaces in the key and the colon in the
        // value escaped by backslashes.
        assertTrue(bundle.contains("Checking\\ the\\ database=AFC000003\\:  Checking the database"), bundle);
        assertTrue(bundle.contains("Loading\\ the\\ factory\\ setup=AFC000001"), bundle);
    }

    // the report run counts the "absent in bundle" lines that the checking runs write
    @Test
    void literalsReportFailsOnTheMissingLiteralsOfACheckingRun() throws Exception {
        Path errors = out.resolve("literals.err");
        // The error file holds one line in the format that the checking runs write.
        Files.writeString(errors, "ERROR: jsp: order/detail.jsp: \"Order Date\" absent in bundle\n");
        ValidateLiterals task = new ValidateLiterals();
        task.setProject(bare());
        // In report mode with no fileset, the error file is all the task has to go on; its one
        // absent line must give the message 1 literal(s) missing.
        task.setReport(true);
        task.setErrorfile(errors.toFile());
        BuildException e = assertThrows(BuildException.class, task::execute);
        assertTrue(e.getMessage().startsWith("1 literal(s) missing"), e.getMessage());
    }

    // with the delimiter returned, the text at an empty match is not skipped
    @Test
    void regExpReturnsTheTextBetweenEmptyMatches() {
        List<String> parts = new ArrayList<>();
        // x* matches the empty string at every position of ab. With delimiters returned, the
        // joined pieces must still give ab, so no character next to an empty match is lost.
        for (RegExp r = new RegExp("ab", "x*", true); r.hasNext();) {
            parts.add((String) r.next());
        }
        assertEquals("ab", String.join("", parts), parts.toString());
    }

    // a WSDL whose schema is inline gets its JAXB class names in place
    @Test
    void inlineSchemasAreAnnotatedInTheWsdl() throws Exception {
        JaxwsClientGenerationHelper task = new JaxwsClientGenerationHelper();
        // The WSDL is read through a file URL into the test resources.
        task.setServerWsdlUrl(new File("src/test/resources/tools/ant/jaxws/install/tmp/xbeanws/WEB-INF/wsdl/JBossService.wsdl").toURI().toString());
        task.setInlineSchemas("true");
        task.setOutputDir(out.toString());
        task.execute();
        String wsdl = Files.readString(out.resolve("JBossService.wsdl"));
        // Order1 is the JAXB class name expected on the inline schema's type.
        assertTrue(wsdl.contains("<jaxb:class name=\"Order1\"/>"), wsdl);
    }

    // an attribute the product's XSD does not declare is left as it is, the others still rewritten
    @Test
    void jbossRewriterKeepsAnAttributeTheProductXsdLacks() throws Exception {
        Path install = out.resolve("install");
        Path xsd = Files.createDirectories(install.resolve("xapidocs/api_javadocs/XSD"));
        for (String name : new String[] { "datatypes.xsd", "om_getOrder_input.xsd" }) {
            Files.copy(Path.of("src/test/resources/tools/ant/jaxws/install/xapidocs/api_javadocs/XSD", name), xsd.resolve(name));
        }
        Path wsdl = out.resolve("JBossService.wsdl");
        // The copy gets an Extra attribute next to OrderNo; the product XSD copied under install
        // has no declaration for Extra.
        Files.writeString(wsdl, Files.readString(Path.of("src/test/resources/tools/ant/jaxws/install/tmp/xbeanws/WEB-INF/wsdl/JBossService.wsdl"))
                .replace("<xs:attribute name=\"OrderNo\" type=\"xs:string\"/>",
                        "<xs:attribute name=\"OrderNo\" type=\"xs:string\"/><xs:attribute name=\"Extra\" type=\"xs:string\"/>"));
        JaxwsJBossWsdlRewriter task = new JaxwsJBossWsdlRewriter();
        task.setProject(bare());
        task.setInstallDir(install.toString());
        task.setWsdl(wsdl.toString());
        task.execute();
        String rewritten = Files.readString(wsdl);
        assertTrue(rewritten.contains("name=\"Extra\" type=\"xs:string\""), rewritten);
        // OrderNo must still be rewritten to its yfctype type.
        assertTrue(rewritten.contains("type=\"yfctype:OrderNo\""), rewritten);
    }

    // a literal that goes on past its line is passed over, the next one still checked
    @Test
    void literalsCheckPassesOverALiteralEndingOnALaterLine() throws Exception {
        Path jsp = Files.createDirectories(out.resolve("jsp"));
        // The first title's value goes on to the next line, so its closing quote is not on the
        // line where it starts; the second title, Ship Date, is complete on its line.
        Files.writeString(jsp.resolve("detail.jsp"), "<td title=\"Order\nDate\"/>\n<td title=\"Ship Date\"/>\n");
        // The bundle holds only Order Date, so Ship Date is the one literal that must be reported.
        Path bundle = Files.writeString(out.resolve("bundle.properties"), "Order\\ Date=Order Date\n");
        Path errors = out.resolve("literals.err");
        Project p = bare();
        ValidateLiterals task = new ValidateLiterals();
        task.setProject(p);
        task.setType("jsp");
        task.setRegexpstr("title=\"");
        task.setRegexpstart("title=\"");
        task.setRegexpend("\"");
        task.setBundleFile(bundle.toString());
        task.setErrorfile(errors.toFile());
        task.addFileset(fileset(p, jsp, "*.jsp"));
        task.execute();
        // The error file must hold exactly one line, for Ship Date; an error for the split
        // literal, or no error at all, fails this check.
        assertEquals("ERROR: jsp: " + jsp.resolve("detail.jsp") + ": \"Ship Date\" absent in bundle", Files.readString(errors).trim());
    }
}
