package com.pelmevel.app.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConditionDtl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The configurator opens a form by its id from the form list the server hands it (the resource
 * template config_application): the condition detail form, on a condition whose type is not IBA,
 * shows the condition and allows only a static condition; opened from the menu (no condition) it
 * edits a new one, whose Save creates it through the workflow servlet, and a second Save updates
 * the created one. The main mode's login posts the user and password in the body, not the URL.
 * Needs a display (xvfb-run).
 */
class YantraConfigFormsTest {

    @Test
    void opensTheConditionFormFromTheServersFormList() throws Exception {
        YFCDocument app = YFCDocument.parse(getClass().getResourceAsStream("/template/configresource/config_application.xml"));
        YFCFrame frame = new YFCFrame() {
            public YFCDocument post(String url, String method, YFCDocument doc) {
                return null; // no generic screens (and none kept for the next test)
            }
        };
        YCPUISystem.setFrame(frame);
        try {
            frame.defineApplication(app);
            YFCPanel form = frame.newForm("YCPWF009",
                    YFCDocument.parse("<Condition ConditionID=\"C1\" ConditionType=\"JAVA\" Type=\"DYNAMIC\"/>").getDocumentElement());
            YCPWFConditionDtl dtl = (YCPWFConditionDtl) form;
            assertEquals("C1", dtl.txtConditionId.getText());
            assertTrue(dtl.radStatic.isSelected());
            assertFalse(dtl.radDynamic.isEnabled());
            assertEquals("STATIC", form.getModel().getAttribute("Type"));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void savesANewConditionThenUpdatesIt() throws Exception {
        YFCDocument app = YFCDocument.parse(getClass().getResourceAsStream("/template/configresource/config_application.xml"));
        final List<String> calls = new ArrayList<String>();
        YFCFrame frame = new YFCFrame() {
            public YFCDocument post(String url, String method, YFCDocument doc) {
                if (!url.endsWith("com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI"))
                    return null; // no generic screens
                calls.add(method + " " + doc.getDocumentElement().getTagName() + " "
                        + doc.getDocumentElement().getAttribute("ConditionID") + " "
                        + doc.getDocumentElement().getAttribute("ConditionName"));
                doc.getDocumentElement().setAttribute("ConditionKey", "K1"); // as the servlet answers
                return doc;
            }
        };
        YCPUISystem.setFrame(frame);
        try {
            frame.defineApplication(app);
            YCPWFConditionDtl dtl = (YCPWFConditionDtl) frame.newForm("YCPWF009", null);
            dtl.txtConditionId.setText("C2");
            dtl.txtConditionName.setText("First");
            dtl.btnSave.doClick(); // Save runs off the event thread
            for (int i = 0; i < 100 && calls.size() < 1; i++)
                Thread.sleep(50);
            dtl.txtConditionName.setText("Second");
            dtl.btnSave.doClick();
            for (int i = 0; i < 100 && calls.size() < 2; i++)
                Thread.sleep(50);
            assertEquals("[createCondition Condition C2 First, updateCondition Condition C2 Second]", calls.toString());
        } finally {
            frame.dispose();
        }
    }

    @Test
    void mainModeLoginPostsTheCredentialsInTheBodyNotTheUrl() throws Exception {
        final List<String> seen = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/yantra/console/login.jsp", ex -> {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/yantra");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            Method doLogin = YantraConfigApplet.class.getDeclaredMethod("doLogin", String.class, String.class, String.class, String.class);
            doLogin.setAccessible(true);
            doLogin.invoke(null, "http://127.0.0.1:" + server.getAddress().getPort(), "/yantra", "admin", "pa ss&1");
            assertEquals("[POST /yantra/console/login.jsp application/x-www-form-urlencoded UserId=admin&Password=pa+ss%261]", seen.toString());
        } finally {
            server.stop(0);
            YFCUIUtils.setCookie(null);
        }
    }
}
