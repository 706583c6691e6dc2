package com.pelmevel.appserver;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.app.config.YantraConfigServlet;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.hm.ui.backend.YHMMonitorServlet;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.w3c.dom.Document;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web application (002_com/src/main/webapp) started in Jetty in a JVM of its
 * own on the generated schema and the seed data (seed_data.sql, console_resources.sql); API calls
 * in-process through the local API (after its login API) and over HTTP through
 * InteropHttpServlet, the rich client's login at RcpServlet, and the health-monitor
 * console's login and form list as YHMMain posts them.
 */
class ApiCallTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    static final String MULTI = "<MultiApi><API Name='getOrganizationList'><Input><Organization OrganizationCode='DEFAULT'/></Input>"
            + "<Template><OrganizationList><Organization OrganizationName=''/></OrganizationList></Template></API>"
            + "<API Name='getUserList'><Input><User Loginid='admin'/></Input></API></MultiApi>";

    /** The rich client's start-up in one MultiApi: the user's locale, the user element, a menu the seed does not hold, the system properties it reads (not the others), log filters, data type validations. */
    static final String RCP_STARTUP = "<MultiApi>" + rcpCommand("getUserLocale", "<Locale Localecode=''/>")
            + rcpCommand("getUserElement", "<Dummy/>")
            + rcpCommand("getMenuHierarchyForUser", "<getMenuHierarchyForUser Loginid='admin' ApplicationName='YFSSYS00021'/>")
            + rcpCommand("getYFSSytemProperties", "<Dummy/>") + rcpCommand("getlogfilter", "<Dummy/>")
            + rcpCommand("getDataTypeValidations", "<Dummy/>") + "</MultiApi>";

    static String out;

    /** Keeps the session cookie of the rich client's login for its later commands. */
    static final HttpClient CLIENT = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    static Document xml(String s) {
        return YFCDocument.getDocumentFor(s).getDocument();
    }

    static String text(Document d) {
        return YFCDocument.getDocumentFor(d).getString();
    }

    /** What the forked JVM runs: the web application in Jetty, then the calls. */
    public static void main(String[] args) throws Exception {
        try {
            Server server = new Server(0);
            WebAppContext webapp = new WebAppContext("002_com/src/main/webapp", "/yantra");
            webapp.setParentLoaderPriority(true);
            server.setHandler(webapp);
            server.start();
            String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/yantra";
            System.out.println("STARTED " + webapp.isAvailable());

            YIFApi api = YIFClientFactory.getInstance().getLocalApi();
            YFSEnvironment env = api.createEnvironment(xml("<YFSEnvironment userId='admin' progId='ApiCallTest'/>"));
            Document login = api.invoke(env, "login", xml("<Login LoginID='admin' Password='password'/>"));
            env.setTokenID(login.getDocumentElement().getAttribute("UserToken"));
            System.out.println("LOCAL " + text(api.invoke(env, "getOrganizationList", xml("<Organization/>"))));
            System.out.println("USERLIST " + text(api.invoke(env, "getUserList", xml("<User Loginid='admin'/>"))).replace('\n', ' '));
            try {
                api.invoke(env, "login", xml("<Login LoginID='admin' Password='wrong'/>"));
            } catch (YFSException e) {
                System.out.println("LOCALWRONG " + e.getMessage());
            }

            YFSEnvironment apiUser = api.createEnvironment(xml("<YFSEnvironment userId='apiuser' progId='ApiCallTest'/>"));
            apiUser.setTokenID(api.invoke(apiUser, "login", xml("<Login LoginID='apiuser' Password='password'/>"))
                    .getDocumentElement().getAttribute("UserToken"));
            try {
                api.invoke(apiUser, "getLocaleList", xml("<Locale/>"));
            } catch (YFCException e) {
                System.out.println("NOPERMISSION " + e.getLastErrorCode());
            }

            String auth = "YFSEnvironment.userId=admin&YFSEnvironment.password=password&YFSEnvironment.progId=ApiCallTest";
            System.out.println("HTTPMULTI " + post(base + "/interop/InteropHttpServlet", auth + "&InteropApiName=multiApi&InteropApiData="
                    + URLEncoder.encode(MULTI, StandardCharsets.UTF_8), null));
            System.out.println("HTTPUNKNOWN " + post(base + "/interop/InteropHttpServlet", auth + "&InteropApiName=noSuchApi&InteropApiData=%3CX%2F%3E", null));
            System.out.println("RCPLOGIN " + post(base + "/RcpServlet", "UserId=admin&Password=password", "login"));
            System.out.println("RCPAPI " + rcpApi(base + "/RcpServlet", "getOrganizationList", "<Organization OrganizationCode='DEFAULT'/>"));
            System.out.println("RCPSTARTUP " + rcpMulti(base + "/RcpServlet", RCP_STARTUP).replace('\n', ' '));
            System.out.println("RCPWRONG " + post(base + "/RcpServlet", "UserId=admin&Password=wrong", "login"));
            // the health-monitor console (YHMMain): its login id consoleadmin, then its form list
            YFCUIUtils.setMainMode(true);
            URL servlets = new URL(base + "/servlets/");
            String config = YantraConfigServlet.class.getName();
            try {
                YFCUIUtils.post(config, "login", YFCDocument.getDocumentFor("<UserLogin UserId='consoleadmin' Password='wrong'/>"), servlets, false);
            } catch (YFCException e) {
                System.out.println("CONSOLEWRONG " + e);
            }
            YFCUIUtils.post(config, "login", YFCDocument.getDocumentFor("<UserLogin UserId='consoleadmin' Password='password'/>"), servlets, false);
            System.out.println("CONSOLEFORMS " + YFCUIUtils.post(YHMMonitorServlet.class.getName(), "getMonitorApplicationXML",
                    YFCDocument.createDocument("Dummy"), servlets, false).getString());
            // the alerts the failed calls above recorded; the details of one through the entity API Inbox
            Document alerts = api.invoke(env, "getExceptionList", xml("<Inbox/>"));
            String key = YFCDocument.getDocumentFor(alerts).getDocumentElement().getFirstChildElement().getAttribute("InboxKey");
            System.out.println("ALERT " + text(api.invoke(env, "getExceptionDetails", xml("<Inbox InboxKey='" + key + "'/>"))).replace('\n', ' '));
            // the workflow designer on a process type of this run (its statuses, and one of
            // another process type), read through its frame's post; a condition its form saves
            try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
                s.execute("INSERT INTO YFS_PROCESS_TYPE (PROCESS_TYPE_KEY, PROCESS_TYPE, PROCESS_TYPE_NAME) VALUES ('T25_PT', 'T25_PT', 'Test flow')");
                s.execute("INSERT INTO YFS_PIPELINE (PIPELINE_KEY, PIPELINE_ID, OWNER_KEY, PROCESS_TYPE_KEY) VALUES ('T25_P1', 'T25_PIPE', 'DEFAULT', 'T25_PT')");
                s.execute("INSERT INTO YFS_STATUS (STATUS_KEY, STATUS, DESCRIPTION, PROCESS_TYPE_KEY) VALUES ('T25_S1', '1100', 'Created', 'T25_PT'),"
                        + " ('T25_S2', '1300', 'Elsewhere', 'OTHER')");
            }
            com.pelmevel.app.config.YantraConfigMain designer = new com.pelmevel.app.config.YantraConfigMain();
            designer.setBaseURL(servlets);
            com.pelmevel.ycp.ui.screens.util.YCPUISystem.setFrame(designer);
            designer.defineApplication(YFCDocument.parse(ApiCallTest.class.getResourceAsStream("/template/configresource/config_application.xml")));
            com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository repos = com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository.getInstance("T25_PT", "DEFAULT");
            repos.loadRepository();
            System.out.println("REPOSITORY " + repos.getRoot().getString().replace('\n', ' '));
            java.util.Map params = new java.util.HashMap(java.util.Map.of("ProcessTypeKey", "T25_PT", "CallingOrganizationCode", "DEFAULT", "GroupId", ""));
            final com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl cond = (com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl) designer.newForm("YCPWF009", params);
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                cond.txtConditionId.setText("T25_C1");
                cond.txtConditionName.setText("Big order");
                cond.btnSave.doClick();
            });
            for (int i = 0; i < 100 && com.pelmevel.yfc.core.YFCObject.isVoid(cond.getModel().getAttribute("ConditionKey")); i++)
                Thread.sleep(200); // Save runs on the behavior's worker thread
            repos.refreshConditions();
            System.out.println("CONDITIONS " + repos.getElement("ConditionList").getString().replace('\n', ' '));
            designer.dispose();
            // the condition builder as its applet sets it up: the server's attribute template, two
            // statements, OK saves the greex expression; read back with getConditionValue;
            // reopened in Modify mode, the first statement modified and replaced, OK saves it again
            com.pelmevel.app.config.ConditionBuilderMain builder = new com.pelmevel.app.config.ConditionBuilderMain(new URL(base + "/console/home.jsp"));
            builder.setContextPath("/yantra");
            builder.identifyServer();
            com.pelmevel.ycp.ui.screens.util.YCPUISystem.setFrame(builder);
            builder.setIconFactory(new com.pelmevel.yfc.ui.util.YFCIconFactory("/yantraicons", java.util.Locale.US)); // as loadIcons, no icon jar
            builder.defineApplication(YFCDocument.parse(ApiCallTest.class.getResourceAsStream("/template/configresource/config_application.xml")));
            builder.addResourceBundle(java.util.ResourceBundle.getBundle("resources/ycpapibundle")); // as loadResourceBundles
            builder.setFormMode("Create");
            builder.setOwnerKey("DEFAULT");
            builder.setProcessTypeKey("T25_PT");
            builder.setConditionId("T25_BUILT");
            builder.setConditionName("Created ones");
            builder.setConditionBuilderFileName("ycp_conditionbuilder");
            builder.loadConditionBuilder();
            final com.pelmevel.ycp.ui.screens.forms.YCPConditionBuilder cb = (com.pelmevel.ycp.ui.screens.forms.YCPConditionBuilder) builder.getOpenForms().get(0);
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                ((javax.swing.JMenuItem) cb.mnuRoot.getMenuComponent(0)).doClick();
                cb.cmbQueryType.setSelectedIndex(2); // GREATER THAN
                cb.txtValueFrom.setText("1000");
                cb.btnAddStatement.doClick();
                ((javax.swing.JMenuItem) cb.mnuRoot.getMenuComponent(2)).doClick();
                cb.txtValueFrom.setText("0001");
                cb.btnAddStatement.doClick();
                cb.btnOK.doClick();
                System.out.println("BUILT [" + cb.getModel().getAttribute("UserInfo") + "]");
            });
            String read = "<Dummy ConditionId='T25_BUILT' ProcessTypeKey='T25_PT' OwnerKey='DEFAULT'/>";
            System.out.println("BUILDER " + YFCUIUtils.post(config, "getConditionValue", YFCDocument.getDocumentFor(read), servlets, false).getString().replace('\n', ' '));
            builder.setFormMode("Modify");
            builder.loadConditionBuilder();
            final com.pelmevel.ycp.ui.screens.forms.YCPConditionBuilder re = (com.pelmevel.ycp.ui.screens.forms.YCPConditionBuilder) builder.getOpenForms().get(1);
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                System.out.println("REOPENED [" + re.getModel().getAttribute("UserInfo") + "]");
                re.tblStatementList.changeSelection(0, 0, false, false);
                re.btnModifyStatement.doClick();
                re.txtValueFrom.setText("1200");
                re.btnAddStatement.doClick();
                System.out.println("REPLACED [" + re.getModel().getElementsByTagName("Statement").item(0).getAttribute("UserInfo") + "]");
                re.btnOK.doClick();
            });
            System.out.println("REBUILT " + YFCUIUtils.post(config, "getConditionValue", YFCDocument.getDocumentFor(read), servlets, false).getString().replace('\n', ' '));
            // entity definitions
            api.invoke(env, "createException", xml("<Inbox ExceptionType='ENT_HOLD' Description='Order 42 on hold' OrderNo='42'/>"));
            api.invoke(env, "createException", xml("<Inbox ExceptionType='ENT_OTHER' Description='Another alert'/>"));
            System.out.println("ENTALERTS " + text(api.invoke(env, "getExceptionList", xml("<Inbox ExceptionType='ENT_HOLD'/>"))).replace('\n', ' '));
            api.invoke(env, "manageCommonCode", xml("<CommonCode CodeType='THEME' CodeValue='ocean' CodeShortDescription='Ocean theme' OrganizationCode='DEFAULT'/>"));
            System.out.println("ENTCODES " + text(api.invoke(env, "getCommonCodeList", xml("<CommonCode CodeType='THEME'/>"))).replace('\n', ' '));
            api.invoke(env, "manageCondition", xml("<Condition ConditionID='ENT_RULE' ConditionName='Big orders'/>"));
            System.out.println("ENTCONDITION " + text(api.invoke(env, "getConditionList", xml("<Condition ConditionName='Big orders'/>"))).replace('\n', ' '));
            System.out.println("ENTTOKEN " + text(api.invoke(env, "createAccessToken", xml("<AccessToken UserId='admin' TokenExpireTime='600'/>"))).replace('\n', ' '));
            // the alert search page's first call, its seven commands in one MultiApi as the client posts it
            post(base + "/RcpServlet", "UserId=admin&Password=password", "login");
            System.out.println("ALERTSEARCHLISTS " + rcpMulti(base + "/RcpServlet", "<MultiApi>" + rcpCommand("getQueueList", "<Queue/>")
                    + rcpCommand("getQueryTypeList", "<QueryType/>") + rcpCommand("getPaymentStatusList", "<PaymentStatus/>")
                    + rcpCommand("getCarrierServiceList", "<CarrierService/>") + rcpCommand("getShipNodeList", "<ShipNodeList/>")
                    + rcpCommand("getExceptionTypeList", "<InboxType/>") + rcpCommand("getScacList", "<Scac/>") + "</MultiApi>").replace('\n', ' '));
            // entity APIs and seed
            api.invoke(env, "createOrganizationHierarchy", xml("<Organization OrganizationCode='SEEDCHILD' OrganizationName='Seed child'"
                    + " ParentOrganizationCode='DEFAULT' PrimaryEnterpriseKey='DEFAULT'><CorporatePersonInfo FirstName='Ann' LastName='Lee'/></Organization>"));
            System.out.println("SEEDORG " + text(api.invoke(env, "getOrganizationList", xml("<Organization ParentOrganizationCode='DEFAULT'/>"))).replace('\n', ' '));
            api.invoke(env, "changePassword", xml("<User Loginid='apiuser' ExistingPassword='password' Password='seedpass1'/>"));
            System.out.println("SEEDLOGIN " + text(api.invoke(apiUser, "login", xml("<Login LoginID='apiuser' Password='seedpass1'/>"))).replace('\n', ' '));
            try {
                api.invoke(apiUser, "login", xml("<Login LoginID='apiuser' Password='password'/>"));
            } catch (YFSException e) {
                System.out.println("SEEDOLDPWD " + e.getMessage().replace('\n', ' '));
            }
            api.invoke(env, "changePassword", xml("<User Loginid='apiuser' ExistingPassword='seedpass1' Password='password'/>"));
            api.invoke(env, "manageUserGroup", xml("<UserGroup UsergroupId='SEEDGRP' UsergroupName='Seed group' OrganizationKey='DEFAULT'/>"));
            api.invoke(env, "manageUserGroup", xml("<UserGroup UsergroupId='SEEDGRP' UsergroupName='Seed group, renamed'/>"));
            System.out.println("SEEDGROUPS " + text(api.invoke(env, "getUserGroupList", xml("<UserGroup UsergroupId='SEEDGRP'/>"))).replace('\n', ' '));
            // an empty QueryTimeout fails the call the way any other failure of the API does
            try {
                api.invoke(env, "getOrganizationList", xml("<Organization QueryTimeout=''/>"));
                System.out.println("BADTIMEOUT none");
            } catch (Exception e) {
                System.out.println("BADTIMEOUT " + e.getClass().getName());
            }
            server.stop();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            System.exit(0);
        }
    }

    /** A form post (the rich client's with its action header); the status and the answer. */
    static String post(String url, String form, String rcpAction) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form));
        if (rcpAction != null) {
            b.header("com.pelmevel.rcp.yrc-actionname", rcpAction);
        }
        HttpResponse<String> r = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
        return r.statusCode() + " " + r.body();
    }

    /** One API command posted as the rich client posts it: command headers, the input XML as the body. */
    static String rcpApi(String url, String apiName, String input) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(url)).header("yrc_post_data", "y")
                .header("com.pelmevel.rcp.yrc-actionname", apiName).header("com.pelmevel.rcp.yrc-apiname", apiName)
                .header("com.pelmevel.rcp.yrc-commandtype", "API").header("com.pelmevel.rcp.yrc-ui", "Y")
                .header("ApplicationName", "YFSSYS00004").POST(HttpRequest.BodyPublishers.ofString(input)).build();
        HttpResponse<String> r = CLIENT.send(req, HttpResponse.BodyHandlers.ofString());
        return r.statusCode() + " " + r.body();
    }

    static String rcpCommand(String apiName, String input) {
        return "<API com.pelmevel.rcp.yrc-actionname='" + apiName + "' com.pelmevel.rcp.yrc-apiname='" + apiName
                + "' com.pelmevel.rcp.yrc-commandtype='API'><Input>" + input + "</Input></API>";
    }

    /** Several commands in one MultiApi document, posted as the rich client posts them. */
    static String rcpMulti(String url, String multiApi) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(url)).header("yrc_post_data", "y")
                .header("com.pelmevel.rcp.yrc-multiplecommandcall", "true").header("com.pelmevel.rcp.yrc-ui", "Y")
                .POST(HttpRequest.BodyPublishers.ofString(multiApi)).build();
        return CLIENT.send(req, HttpResponse.BodyHandlers.ofString()).body();
    }

    @BeforeAll
    static void startInItsOwnJvm() throws Exception {
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql",
                    "002_com/src/main/resources/database/console_resources.sql", "002_com/src/main/resources/database/seed_data.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties",
                "-cp", System.getProperty("java.class.path"), ApiCallTest.class.getName())
                .redirectErrorStream(true).start();
        out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(180, TimeUnit.SECONDS));
    }

    /** In-process: the local API's login, then a list computed from the seeded organization. */
    @Test
    void localApiListsTheSeededOrganization() {
        assertTrue(out.contains("STARTED true") && Pattern.compile("LOCAL <\\?xml[^\\n]*\\n<OrganizationList>[\\s\\S]*OrganizationCode=\"DEFAULT\"")
                .matcher(out).find(), out);
    }

    /** The rich client's start-up MultiApi: the user's locale, the session's user, and a menu the server has none of (an empty Output). */
    @Test
    void richClientStartUpAnswersEachCommand() {
        assertTrue(Pattern.compile("RCPSTARTUP <\\?xml[^>]*> <MultiApi>.*<Locale [^>]*LocaleCode=\"en_US_EST\".*<User [^>]*Loginid=\"admin\""
                + ".*yrc-actionname=\"getMenuHierarchyForUser\">\\s*<Output/>.*<Properties>\\s*<Property key=\"sc.file.upload.allowedfiletypes\" value=\"\\*.txt,\\*.pdf\"/>\\s*</Properties>"
                + ".*<LogFilter/>.*<DataTypeValidations/>").matcher(out).find(), out);
    }

    /** Over HTTP: a multiApi of two calls, the first shaped by its template. */
    @Test
    void multiApiOverHttpAnswersBothCalls() {
        assertTrue(Pattern.compile("HTTPMULTI 200 [\\s\\S]*<Organization OrganizationName=\"Default Organization\"/>[\\s\\S]*<API Name=\"getUserList\">[\\s\\S]*Loginid=\"admin\"")
                .matcher(out).find(), out);
    }

    /** Without a template in the input, the default output template (template/api/getUserList.xml) shapes the list. */
    @Test
    void defaultOutputTemplateFiltersTheUserList() {
        Matcher m = Pattern.compile("USERLIST (.*)").matcher(out);
        assertTrue(m.find() && m.group(1).contains("Loginid=\"admin\"") && !m.group(1).contains("Salt=")
                && !m.group(1).contains("UserGroupListList"), out);
    }

    /** An unknown API name answers the API layer's error. */
    @Test
    void unknownApiAnswersItsError() {
        assertTrue(Pattern.compile("HTTPUNKNOWN 200 [\\s\\S]*ErrorCode=\"YFS10102\"").matcher(out).find(), out);
    }

    /** The rich client's login answers the user, its API command the list; a wrong password the login's error and message. */
    @Test
    void richClientLogsInCallsAnApiAndRefusesAWrongPassword() {
        assertTrue(Pattern.compile("RCPLOGIN 200 [\\s\\S]*<User [^>]*Loginid=\"admin\"").matcher(out).find(), out);
        assertTrue(Pattern.compile("RCPAPI 200 [\\s\\S]*<OrganizationList>\\s*<Organization [^>]*OrganizationCode=\"DEFAULT\"").matcher(out).find(), out);
        assertTrue(Pattern.compile("RCPWRONG 200 [\\s\\S]*<Errors message=\"Login_Failed\">\\s*<Error ErrorCode=\"YCP0084\"").matcher(out).find(), out);
    }

    /** C1: the alert details the rich client shows (getExceptionDetails reads the alert through the entity API Inbox). */
    @Test
    void alertDetailsOfARecordedAlert() {
        assertTrue(Pattern.compile("ALERT <\\?xml[^>]*> <Inbox [^>]*InboxKey=\"\\d+\"[^>]*Status=\"OPEN\"").matcher(out).find(), out);
    }

    /** API security (strict): a user who is no super user may call only the APIs its groups hold. */
    @Test
    void apiWithoutPermissionIsRefused() {
        assertTrue(out.contains("NOPERMISSION YCP0428"), out);
    }

    /** The health-monitor console: consoleadmin (the console's fixed login id) logs in and reads the monitor's form list. */
    @Test
    void consoleLogsInAsConsoleadminAndReadsItsForms() {
        assertTrue(Pattern.compile("CONSOLEFORMS [\\s\\S]*<Form\\s[^>]*Name=\"YHMMAIN\"").matcher(out).find(), out);
    }

    /** The console's login refused: the servlet's error answer reaches the client with YCP0084. */
    @Test
    void consoleLoginRefusesAWrongPassword() {
        assertTrue(Pattern.compile("CONSOLEWRONG [\\s\\S]*YCP0084").matcher(out).find(), out);
    }

    /** Login failure in the API layer: a wrong password is refused with YCP0084. */
    @Test
    void loginApiRefusesAWrongPassword() {
        assertTrue(Pattern.compile("LOCALWRONG <Errors>\\s*<Error ErrorCode=\"YCP0084\"").matcher(out).find(), out);
    }

    /** The designer's repository of its process type through the real post, and the condition its form saved. */
    @Test
    void workflowDesignerReadsItsProcessTypeAndSavesACondition() {
        assertTrue(Pattern.compile("REPOSITORY <Repository [^>]*ProcessTypeName=\"Test flow\"[\\s\\S]*PipelineId=\"T25_PIPE\"").matcher(out).find(), out);
        assertTrue(Pattern.compile("REPOSITORY .*Description=\"Created\"").matcher(out).find() && !out.contains("Elsewhere"), out);
        String conditions = out.substring(out.indexOf("CONDITIONS "));
        assertTrue(conditions.startsWith("CONDITIONS <ConditionList>") && conditions.contains("ConditionID=\"T25_C1\"")
                && conditions.contains("ConditionName=\"Big order\""), out);
    }

    /** The condition builder's statements saved as a greex rule of the process type, read back;
     * reopened in Modify mode with the same texts, a statement replaced keeps its query type. */
    @Test
    void conditionBuilderSavesItsExpression() {
        assertTrue(Pattern.compile("BUILDER .*<Condition [^>]*ConditionID=\"T25_BUILT\"").matcher(out).find()
                && Pattern.compile("BUILDER .*fn:doubleGreater\\(/Order/@Status, &amp;quot;1000&amp;quot;\\).*fn:equals\\(/Order/@DocumentType").matcher(out).find(), out);
        assertTrue(out.contains("BUILT [ Status GREATER THAN 1000 AND Document Type IS 0001]")
                && out.contains("REOPENED [ Status GREATER THAN 1000 AND Document Type IS 0001]")
                && out.contains("REPLACED [ Status GREATER THAN 1200]")
                && Pattern.compile("REBUILT .*fn:doubleGreater\\(/Order/@Status, &amp;quot;1200&amp;quot;\\).*fn:equals\\(/Order/@DocumentType").matcher(out).find(), out);
    }

    /** An alert keeps its type and description, and a list by type finds only it. */
    @Test
    void alertFoundByItsTypeWithItsDescription() {
        assertTrue(Pattern.compile("ENTALERTS <\\?xml[^>]*> <InboxList> +<Inbox [^>]*Description=\"Order 42 on hold\"[^>]*ExceptionType=\"ENT_HOLD\"").matcher(out).find(), out);
        assertTrue(!out.contains("ENT_OTHER"), out);
    }

    /** manageCommonCode stores the code's value, its list shows it. */
    @Test
    void commonCodeListShowsTheStoredValue() {
        assertTrue(Pattern.compile("ENTCODES .*<CommonCode [^>]*CodeType=\"THEME\"[^>]*CodeValue=\"ocean\"").matcher(out).find(), out);
    }

    /** manageCondition stores the ConditionID it is given. */
    @Test
    void conditionKeepsItsConditionId() {
        assertTrue(Pattern.compile("ENTCONDITION .*<Condition [^>]*ConditionID=\"ENT_RULE\"").matcher(out).find(), out);
    }

    /** createAccessToken stores the expiry in epoch milliseconds and answers the token. */
    @Test
    void accessTokenAnswersItsExpiryInMilliseconds() {
        assertTrue(Pattern.compile("ENTTOKEN .*<AccessToken TokenExpireTS=\"\\d{13}\" TokenValue=\"\\w{40}\"").matcher(out).find(), out);
    }

    /** The alert search page's first call answered whole, each of its seven lists in order. */
    @Test
    void alertSearchPageListsAnsweredWhole() {
        assertTrue(Pattern.compile("ALERTSEARCHLISTS <\\?xml[^>]*> <MultiApi>.*<QueueList.*<QueryTypeList>.*<PaymentStatusList.*<CarrierServiceList"
                + ".*<ShipNodeList.*<ExceptionTypeList.*<ScacList").matcher(out).find() && !out.matches("(?s).*ALERTSEARCHLISTS [^\\n]*<Errors.*"), out);
    }

    /** An organization created under DEFAULT (the root: no parent, so the hierarchy check ends), and the server goes on. */
    @Test
    void organizationCreatedUnderTheRootOrganization() {
        assertTrue(Pattern.compile("SEEDORG <\\?xml[^>]*> <OrganizationList>\\s*<Organization [^>]*OrganizationCode=\"SEEDCHILD\"[^>]*ParentOrganizationCode=\"DEFAULT\"")
                .matcher(out).find(), out);
    }

    /** A changed password (the RESET_PASSWORD transaction and event of the seed) logs in; the old one is refused. */
    @Test
    void changedPasswordLogsInAndTheOldOneIsRefused() {
        assertTrue(Pattern.compile("SEEDLOGIN <\\?xml[^>]*> <Login [^>]*LoginID=\"apiuser\"").matcher(out).find(), out);
        assertTrue(Pattern.compile("SEEDOLDPWD <Errors>\\s*<Error ErrorCode=\"YCP0084\"").matcher(out).find(), out);
    }

    /** An empty QueryTimeout in the input fails the call with the API layer's YFSException, as its other failures do. */
    @Test
    void emptyQueryTimeoutFailsWithTheApiError() {
        assertTrue(out.contains("BADTIMEOUT " + YFSException.class.getName()), out);
    }

    /** The entity API UserGroup: a group managed twice by its id (created, then renamed) is listed once. */
    @Test
    void userGroupManagedThenListed() {
        Matcher m = Pattern.compile("SEEDGROUPS (.*)").matcher(out);
        assertTrue(m.find() && m.group(1).contains("UsergroupName=\"Seed group, renamed\"") && m.group(1).split("<UserGroup ").length == 2
                && !m.group(1).contains("Salt="), out);
    }
}
