/*
 * Runs the console web application as a separate Jetty process against a freshly rebuilt database,
 * then drives it over HTTP. startServer drops each table named by a CREATE TABLE in the generated
 * table and sequence scripts, then replays the schema, seed data and console resources. It then
 * picks a free port, starts the server and waits for its startup line; stopServer ends the
 * process. All requests share one default CookieManager, so the session from a test's login
 * carries to its later calls, and each test logs in before its other calls. Server output is
 * gathered into log for failure messages.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web application in Jetty (its web.xml: ConsoleUIInitializer, ConsoleServlet,
 * ActionServlet, the console filters) on the generated schema with the seed data and the console's
 * resources: a wrong password is refused, the hold type list and detail pages show the rows, and
 * the detail page's save changes the row, the search form's post lists the hold type sought;
 * a logged-in user's file upload is taken, one of a type not allowed refused, and a wizard moves
 * to its second page with what the first gathered.
 */
public class ConsoleJobTest {

    /**
     * allowMultiQueries lets a single execute run a whole script file of several statements.
     */
    public static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    /**
     * Shared by all tests; started in startServer and ended in stopServer.
     */
    static Process server;
    public static String base;
    /**
     * StringBuffer, because the reader thread appends while test code reads it for assertion
     * messages.
     */
    static final StringBuffer log = new StringBuffer();

    @BeforeAll
    public static void startServer() throws Exception {
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            // The pattern takes names of upper-case letters, digits and underscores after an
            // optional backquote. Dropping those tables first lets the scripts' CREATE TABLE
            // statements run on a database left by an earlier run.
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            // Order matters: tables first, then sequences and indexes, then the seed rows and
            // console resources that fill them.
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql",
                    "target/entity-ddl/indexes.sql", "002_com/src/main/resources/database/seed_data.sql",
                    "002_com/src/main/resources/database/console_resources.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }
        int port;
        // Binding port 0 has the system choose a free port; closing the socket right away frees it
        // for Jetty.
        try (ServerSocket ss = new ServerSocket(0)) {
            port = ss.getLocalPort();
        }
        base = "http://127.0.0.1:" + port + "/yantra";
        // Uses the same Java and class path as the tests and runs Jetty's Runner with the webapp
        // directory under /yantra. Error output is merged so that one reader sees everything.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties",
                "-Dorg.eclipse.jetty.util.log.class=org.eclipse.jetty.util.log.StdErrLog",
                "-cp", System.getProperty("java.class.path"), "org.eclipse.jetty.runner.Runner",
                "--port", String.valueOf(port), "--path", "/yantra", "002_com/src/main/webapp")
                .redirectErrorStream(true).start();
        CountDownLatch started = new CountDownLatch(1);
        // The reader drains the process output so the child does not block on a full pipe, and it
        // releases the latch at Jetty's startup line.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                for (String line; (line = r.readLine()) != null;) {
                    log.append(line).append('\n');
                    if (line.contains("Started @"))
                        started.countDown();
                }
            } catch (Exception ignored) {
            }
        });
        // As a daemon, the reader does not keep the test JVM alive after the tests finish.
        reader.setDaemon(true);
        reader.start();
        // Waits up to 180 seconds; on a timeout the gathered log becomes the failure message.
        assertTrue(started.await(180, TimeUnit.SECONDS), log.toString());
        // Installed once, so every later HttpURLConnection stores and sends cookies through one
        // store and keeps the session between requests.
        CookieHandler.setDefault(new CookieManager());
    }

    @AfterAll
    public static void stopServer() {
        if (server != null)
            server.destroy();
    }

    /**
     * Sends one request and returns the answered connection for the caller to read headers or body
     * from. When form is not null, it is written as the raw request body.
     */
    static HttpURLConnection call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create(base + path).toURL().openConnection();
        // Keeps a 302 response visible so its Location header can be checked.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Forces the exchange here, so a returned connection has already been answered.
        c.getResponseCode();
        return c;
    }

    static String body(HttpURLConnection c) throws Exception {
        // getInputStream throws for error statuses, so a failing page ends the test with an
        // exception rather than an empty body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Test
    void loginListDetailAndSaveThroughTheConsoleServlets() throws Exception {
        HttpURLConnection c = call("POST", "/console/start.jsp", "UserId=admin&Password=wrong");
        // A failed login answers with a redirect back to the login page, carrying the error code,
        // rather than with 200.
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location").endsWith("/console/login.jsp?ErrorMsg=Login_Failed"), log.toString());

        c = call("POST", "/console/start.jsp", "UserId=admin&Password=password");
        assertTrue(c.getHeaderField("Location").endsWith("/console/home.detail"), log.toString());

        String list = body(call("GET", "/console/holdtype.list", null));
        // Matching >name< checks that the value appears as cell text, not only inside an
        // attribute.
        assertTrue(list.contains(">CREDIT_HOLD<") && list.contains(">FRAUD_HOLD<"), list);

        // The detail page takes its entity key as an XML fragment in the EntityKey parameter.
        String key = enc("<HoldType HoldTypeKey=\"CONSOLE_HT_FRAUD\"/>");
        String detail = body(call("GET", "/console/holdtype.detail?EntityKey=" + key, null));
        // The save posts to the page's first form action and sends back its page token, both taken
        // from the page itself.
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(detail);
        Matcher pageToken = Pattern.compile("YFC_PAGE_TOKEN\" value=\"([^\"]*)\"").matcher(detail);
        assertTrue(action.find() && pageToken.find() && detail.contains("value=\"FRAUD_HOLD\""), detail);

        // The action includes the /yantra context, which is cut off because call prefixes base.
        // The post renames FRAUD_HOLD to FRAUD_REVIEW through the bound HoldType field.
        String saved = body(call("POST", action.group(1).substring("/yantra".length()),
                "SaveAction=Y&YFC_PAGE_TOKEN=" + enc(pageToken.group(1)) + "&CurrentDetailViewID=YCPHTD010&EntityKey=" + key
                        + "&" + enc("xml:/HoldType/@HoldTypeKey") + "=CONSOLE_HT_FRAUD&" + enc("xml:/HoldType/@HoldType") + "=FRAUD_REVIEW"));
        assertTrue(saved.contains("value=\"FRAUD_REVIEW\""), saved);
        // Reading the row directly shows that the save reached the database with the logged-in
        // user as modifier; trim drops any padding in the column values.
        try (Connection db = DriverManager.getConnection(URL, "root", "");
                ResultSet rs = db.createStatement().executeQuery("SELECT HOLD_TYPE, MODIFYUSERID FROM YFS_HOLD_TYPE WHERE HOLD_TYPE_KEY = 'CONSOLE_HT_FRAUD'")) {
            assertTrue(rs.next());
            assertEquals("FRAUD_REVIEW", rs.getString(1).trim());
            assertEquals("admin", rs.getString(2).trim());
        }
    }

    @Test
    void searchFormPostsWithTheCsrfTokenAndListsTheHoldTypeSought() throws Exception {
        call("POST", "/console/start.jsp", "UserId=admin&Password=password");
        String list = body(call("GET", "/console/holdtype.list", null));
        // The search form's action carries scCSRFToken in its query string, so posting to that URL
        // sends the token back; the captured group leaves out /yantra.
        Matcher action = Pattern.compile("<form method=\"post\" action=\"/yantra([^\"]*holdtype.list[^\"]*)\"").matcher(list);
        assertTrue(action.find() && action.group(1).contains("scCSRFToken="), list);
        // Only the search field is posted; the result must list CREDIT_HOLD and not FRAUD_HOLD.
        HttpURLConnection c = call("POST", action.group(1), enc("xml:/HoldType/@HoldType") + "=CREDIT_HOLD");
        assertEquals(200, c.getResponseCode(), log.toString());
        String found = body(c);
        assertTrue(found.contains(">CREDIT_HOLD<") && !found.contains(">FRAUD_HOLD<"), found);
    }

    /**
     * Builds a single-part multipart body by hand with boundary XBOUNDARYX and the file under the
     * field name file. CRLF separators and the closing --XBOUNDARYX-- follow the multipart format.
     */
    static HttpURLConnection upload(String fileName, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create(base + "/fileupload").toURL().openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XBOUNDARYX");
        c.getOutputStream().write(("--XBOUNDARYX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--XBOUNDARYX--\r\n").getBytes(StandardCharsets.UTF_8));
        c.getResponseCode();
        return c;
    }

    @Test
    void uploadOfAnAllowedTypeTakenAndOfAnotherRefused() throws Exception {
        call("POST", "/console/start.jsp", "UserId=admin&Password=password");
        HttpURLConnection ok = upload("note.txt", "hello upload");
        // The outcome comes in the plt_file_upload_response header. The body echoes the accepted
        // file's name, or for a refused type it carries the code PLTF011.
        assertEquals("success", ok.getHeaderField("plt_file_upload_response"), log.toString());
        assertTrue(body(ok).contains("FileName=\"note.txt\""));
        HttpURLConnection refused = upload("run.exe", "x");
        assertEquals("failure", refused.getHeaderField("plt_file_upload_response"));
        assertTrue(body(refused).contains("PLTF011"));
    }

    static String field(String page, String name) {
        // Reads a hidden field's value from the page by name, fails with the page as the message
        // if the field is absent, and returns the value URL-encoded for posting.
        Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find(), page);
        return enc(m.group(1));
    }

    @Test
    void wizardMovesToItsSecondPage() throws Exception {
        call("POST", "/console/start.jsp", "UserId=admin&Password=password");
        String first = body(call("GET", "/console/holdtype.wizard", null));
        Matcher action = Pattern.compile("action=\"/yantra([^\"]*)\"").matcher(first);
        assertTrue(action.find() && first.contains("New Hold Type: Name"), first);
        // yfcNext, sent with the wizard key and current page key from the first page, moves
        // forward; the HoldType entered on the first page must then show on the second.
        String second = body(call("POST", action.group(1), "CurrentWizardViewID=YCPHTW010&yfcWizardAction=yfcNext&yfcWizardKey="
                + field(first, "yfcWizardKey") + "&yfcCurrentWizardPageKey=" + field(first, "yfcCurrentWizardPageKey")
                + "&" + enc("xml:/HoldType/@HoldType") + "=QUALITY_HOLD"));
        assertTrue(second.contains("New Hold Type: Review") && second.contains(">QUALITY_HOLD<"), second);
    }

    @Test
    void strutsMashupActionAnswersFromItsApi() throws Exception {
        call("POST", "/console/start.jsp", "UserId=admin&Password=password");
        // The empty string still makes the request a POST with a body; the answer is the action's
        // XML output.
        HttpURLConnection c = call("POST", "/platform/getHoldTypeList.action", "");
        assertEquals(200, c.getResponseCode(), log.toString());
        String out = body(c);
        // The output must list HoldType values without any HoldTypeKey attribute, so key
        // attributes are left out of what the action returns.
        assertTrue(out.trim().startsWith("<HoldTypeList>") && out.contains("HoldType=\"CREDIT_HOLD\"") && !out.contains("HoldTypeKey="), out);
    }
}
