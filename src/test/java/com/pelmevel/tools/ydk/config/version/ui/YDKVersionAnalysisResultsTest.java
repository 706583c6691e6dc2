/*
 * Runs in two JVMs. The test writes a version export file holding one audit and forks main. main
 * starts YantraIDE, builds source and target parameters and a sync master from the preferences,
 * and opens the VersionAnalysis form with them and the file. After a fixed wait, main prints the
 * analysis tree as TREE lines, and the test looks for the currency table's summary among them.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.YantraIDE;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigDeployTest;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.version.AuditAnalyzer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The version analysis screen of YantraIDE (form VersionAnalysis) on a version export file: the
 * file's audits (an insert of currency GBP) are replayed against the target, and the screen's
 * tree shows the table with its difference.
 */
class YDKVersionAnalysisResultsTest {

    /** What the forked JVM runs: the tool's main, then the analysis form as the compare form opens it, with the file. */
    public static void main(String[] args) throws Exception {
        try {
            // args[0] is the comparison config folder and args[1] the export file, as the test
            // passes them.
            YantraIDE.main(new String[] {"-ConfigDbDir", args[0]});
            YFCFrame frame = YDKConfig.getInstance().getFrame();
            // Waits up to 60 times 500 ms, about 30 seconds, for the frame; if it never shows, the
            // later Swing calls throw and the stack trace goes to the output.
            for (int i = 0; i < 60 && (frame == null || !frame.isShowing()); i++) {
                Thread.sleep(500);
                frame = YDKConfig.getInstance().getFrame();
            }
            ConfigRuntimeParameters params = new ConfigRuntimeParameters();
            params.setBucketingAllowed(false);
            YFCDocument dummy = YFCDocument.createDocument("Dummy");
            // The preference Database elements are imported deeply into a throwaway document
            // before they are set on the parameters.
            params.setSourceConnectionParams(dummy.importNode(ConfigCommonUtils.findDatabase("SourceDatabases", "src"), true));
            params.setTargetConnectionParams(dummy.importNode(ConfigCommonUtils.findDatabase("TargetDatabases", "dst"), true));
            ConfigSyncMaster sync = new ConfigSyncMaster();
            sync.setRuntimeParams(params);
            ConfigCommonUtils.populateTransformationsAndPrefs(params);
            Map<Object, Object> map = new HashMap<>();
            map.put("ConfigMaster", sync);
            map.put("ConfigParams", params);
            // Created after populateTransformationsAndPrefs has run on the parameters it reads the
            // source and target contexts from.
            map.put("AuditAnalyzer", new AuditAnalyzer(sync, params.getSourceCtx(), params.getTargetCtx(), null, null));
            map.put("VersionExportFile", new File(args[1]));
            final YFCFrame shown = frame;
            // A one-element array lets the first Swing task hand the new form to the second.
            final YFCPanel[] form = new YFCPanel[1];
            SwingUtilities.invokeAndWait(() -> {
                form[0] = shown.newForm("VersionAnalysis", map);
                shown.showForm(form[0]);
            });
            // A fixed wait for the analysis to fill the tree; nothing else signals that it is
            // done.
            Thread.sleep(8000);
            SwingUtilities.invokeAndWait(() -> {
                YFCElement root = (YFCElement) ((YDKVersionAnalysisResults) form[0]).treMain.getModel().getRoot();
                System.out.println("TREE " + root.getAttribute("Name"));
                for (YFCElement child : root.getChildren()) {
                    System.out.println("TREE " + child.getAttribute("Name"));
                }
            });
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            System.out.flush();
            // halt ends the JVM at once, without shutdown hooks, so the open frame cannot keep it
            // alive; the exit code is 0 even after an error.
            Runtime.getRuntime().halt(0);
        }
    }

    @Test
    void theAuditsOfAVersionExportFileAreAnalyzedAgainstTheTarget() throws Exception {
        ConfigDeployTest.createDatabasesAndSettings();
        Path file = ConfigDeployTest.HOME.resolve("audits.xml");
        String str = "DataType=\"class java.lang.String\"";
        // The target dst was just recreated with no currencies, so the insert of GBP with flag N
        // counts as one difference and no conflict.
        Files.writeString(file, "<Audits><Audit AuditKey=\"A1\" Operation=\"Insert\" TableName=\"YFS_CURRENCY\" TableKey=\"GBP\">"
                + "<AuditDetail AuditType=\"Currency\"><IDs><ID Name=\"CurrencyKey\" Value=\"GBP\" " + str + "/></IDs>"
                + "<Attributes><Attribute Name=\"EuroMemberFlag\" NewValue=\"N\" " + str + "/></Attributes></AuditDetail>"
                + "</Audit></Audits>");
        String out = ConfigDeployTest.run(YDKVersionAnalysisResultsTest.class.getName(),
                ConfigDeployTest.HOME.resolve("cdt").toString(), file.toString())[0];
        assertTrue(out.contains("YFS_CURRENCY - 1 difference, 0 conflicts"), out);
    }
}
