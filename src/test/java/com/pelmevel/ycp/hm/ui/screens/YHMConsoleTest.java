package com.pelmevel.ycp.hm.ui.screens;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.appserver.PostServletInitializer;
import com.pelmevel.appserver.ServletInitializer;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.hm.ui.backend.YHMMonitorServlet;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMTopLevel;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The health-monitor console: the console's main screen YHMMAIN opened by its frame from the console's
 * form list (hm_application) on the monitor data of a started platform: the server's heartbeat
 * shows as an application server group, whose summary opens with the server's graph. The
 * monitor servlet's calls are answered by the calls it makes (YHMUIManager) in the same JVM.
 * Runs in a JVM of its own with the server's settings; needs a display (xvfb-run).
 */
class YHMConsoleTest {

    /**
     * allowMultiQueries lets one execute call run a whole DDL file.
     */
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    /**
     * The console frame, its posts to the monitor servlet answered by the servlet's method of that
     * name (as YFCServlet dispatches a post) on a context of its own.
     */
    static class LocalConsole extends YHMMain {
        /**
         * One servlet for all posts; each post gets a new context, closed when the call ends.
         */
        final YHMMonitorServlet servlet = new YHMMonitorServlet();

        public YFCDocument post(String aUrl, String methodName, YFCDocument doc) {
            // Only posts to the monitor servlet are answered; any other URL throws
            // IllegalArgumentException.
            if (!aUrl.equals(YHMMonitorServlet.class.getName()))
                throw new IllegalArgumentException(aUrl);
            try {
                servlet.setContext(new YCPContext("admin", "YHMConsoleTest"));
                servlet.getContext().setConfigTransaction(true); // as YFSServlet.initCall sets it
                try {
                    // The servlet method must be public, named methodName and take one
                    // YFCDocument.
                    return (YFCDocument) YHMMonitorServlet.class.getMethod(methodName, YFCDocument.class).invoke(servlet, doc);
                } finally {
                    // Closes the context even when the method throws.
                    servlet.getContext().close();
                }
            } catch (Exception e) {
                // Checked reflection failures are wrapped so post keeps the signature it
                // overrides.
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        try {
            // The server initialiser runs before the post-servlet one, as on a started server.
            new ServletInitializer().init();
            new PostServletInitializer().init();
            LocalConsole frame = new LocalConsole();
            // The frame is registered with both UI utilities before any form is built.
            YCPUISystem.setFrame(frame);
            YHMScreenUtils.setFrame(frame);
            // the user's locale, as the frame sets it up from the server's locale list
            YFCLocale.init(YFCDocument.parse("<Locales DefaultLocale=\"en_US\"><Locale LocaleCode=\"en_US\" Country=\"US\""
                    + " Language=\"en\" Timezone=\"America/New_York\" DateFormat=\"MM/dd/yyyy\" TimestampFormat=\"MM/dd/yyyy HH:mm:ss\"/></Locales>").getDocumentElement());
            // The locale is set before icons and resources load.
            frame.setYFCLocale(YFCLocale.getYFCLocale("en_US"));
            frame.loadIcons("");
            frame.defineApplication(frame.loadResources());
            // Builds, shows and clicks the form on the Swing event thread. invokeAndWait returns
            // only when that is done, so dispose comes after.
            SwingUtilities.invokeAndWait(() -> {
                YFCPanel main = frame.newForm("YHMMAIN");
                frame.getFormContainer().add(main);
                frame.setSize(800, 600);
                frame.setVisible(true);
                // The first button in the application-server groups panel stands for the server's
                // group.
                AbstractButton group = find(((YHMTopLevel) main).pnlAppServerGroups);
                System.out.println("GROUP " + group.getText());
                try {
                    group.doClick();
                    System.out.println("SUMMARY " + frame.getCurrentForm().getName());
                } catch (Throwable e) {
                    // The click's failure arrives wrapped, so the innermost cause carries the
                    // message the test checks.
                    Throwable cause = e;
                    while (cause.getCause() != null)
                        cause = cause.getCause();
                    System.out.println("SUMMARY REFUSED " + cause.getMessage());
                }
            });
            frame.dispose();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            // exit(0) ends the JVM even with the Swing threads still running, so the parent's
            // waitFor can return.
            System.exit(0);
        }
    }

    /**
     * Depth-first; returns the first AbstractButton found, or null when the container holds none.
     */
    static AbstractButton find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton)
                return (AbstractButton) child;
            if (child instanceof Container && find((Container) child) != null)
                return find((Container) child);
        }
        return null;
    }

    @Test
    void consoleOpensOnTheServersMonitorData() throws Exception {
        // Only tables and sequences are recreated, with no seed data; the monitor data comes from
        // the child's started platform.
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }
        // The hm.vendorFile property overrides the vendor settings the child starts with.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=" + System.getProperty("hm.vendorFile", "002_com/src/main/webapp/WEB-INF/config/vendor.properties"),
                "-cp", System.getProperty("java.class.path"), YHMConsoleTest.class.getName())
                .redirectErrorStream(true).start();
        // Reading to the end of the stream before waitFor keeps the child from blocking on a full
        // output pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        // The group button is labelled with the host name, then active and total servers.
        String host = java.net.InetAddress.getLocalHost().getHostName();
        // the server, with no statistics yet in the current interval: 0 of 1 active
        assertTrue(out.contains("GROUP " + host + " (0/1)"), out);
        // the group's summary graphs are JViews charts, whose stand-in refuses an unlicensed deployment
        assertTrue(out.contains("SUMMARY REFUSED No deployment licence for JViews-Charts"), out);
    }
}
