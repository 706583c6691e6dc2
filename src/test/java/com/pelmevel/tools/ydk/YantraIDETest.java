package com.pelmevel.tools.ydk;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.tools.ydk.config.ConfigDeployTest;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * YantraIDE, the deployment tool's window, started from its main (in a JVM of its own, on the
 * settings of ConfigDeployTest, under the display of the test run): it connects, shows its
 * Deployment menu without the resource entry (no import/export framework here), and its
 * "Deploy an export folder" entry opens the logon form of a deployment of an export folder into
 * a target of the preferences.
 */
class YantraIDETest {

    /** What the forked JVM runs: the tool's main, then the menu entry, then the forms it shows. */
    public static void main(String[] args) throws Exception {
        // Every failure is printed to stdout, because the parent test sees only this process's
        // output.
        try {
            YantraIDE.main(args);
            YFCFrame frame = YDKConfig.getInstance().getFrame();
            // main returns before the window shows, so this waits up to 60 × 500 ms = 30 s for the
            // frame.
            for (int i = 0; i < 60 && (frame == null || !frame.isShowing()); i++) {
                Thread.sleep(500);
                frame = YDKConfig.getInstance().getFrame();
            }
            final YFCFrame shown = frame;
            // Swing components are read and clicked on the event dispatch thread.
            SwingUtilities.invokeAndWait(() -> {
                JMenuBar bar = shown.getJMenuBar();
                // Every entry is printed first, so the test can check both entries that must be
                // present and one that must be absent.
                for (int m = 0; m < bar.getMenuCount(); m++) {
                    JMenu menu = bar.getMenu(m);
                    for (int i = 0; i < menu.getItemCount(); i++) {
                        JMenuItem item = menu.getItem(i);
                        System.out.println("MENU " + menu.getText() + " > " + item.getText());
                    }
                }
                for (int m = 0; m < bar.getMenuCount(); m++) {
                    JMenu menu = bar.getMenu(m);
                    for (int i = 0; i < menu.getItemCount(); i++) {
                        if ("Deploy an export folder".equals(menu.getItem(i).getText())) {
                            menu.getItem(i).doClick();
                        }
                    }
                }
            });
            // Gives the form opened by the click 3 s to appear before the container is walked.
            Thread.sleep(3000);
            SwingUtilities.invokeAndWait(() -> printForms(shown.getFormContainer()));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            System.out.flush();
            // halt ends the JVM even while the tool's window and threads are alive, and it skips
            // shutdown hooks. The flush above is therefore needed, or output could be lost.
            Runtime.getRuntime().halt(0);
        }
    }

    /**
     * Walks the whole component tree and prints each YFCPanel at any depth by simple class name.
     */
    private static void printForms(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof YFCPanel) {
                System.out.println("FORM " + child.getClass().getSimpleName());
            }
            if (child instanceof Container) {
                printForms((Container) child);
            }
        }
    }

    @Test
    void theToolsWindowOpensAndItsMenuOpensTheComparisonLogon() throws Exception {
        // ConfigDeployTest's @BeforeAll does not run for this class, so the databases and settings
        // are prepared here.
        ConfigDeployTest.createDatabasesAndSettings();
        String[] r = ConfigDeployTest.run(YantraIDETest.class.getName(), "-ConfigDbDir",
                ConfigDeployTest.HOME.resolve("cdt").toString());
        String out = r[0];
        assertTrue(out.contains("MENU Deployment > Deploy an export folder") && out.contains("MENU Deployment > Version compare"), out);
        assertTrue(!out.contains("Compare resources"), out);
        assertTrue(out.contains("FORM YDKReportLogon"), out);
    }
}
