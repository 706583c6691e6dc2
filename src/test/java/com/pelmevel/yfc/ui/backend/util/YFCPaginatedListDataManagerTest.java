/*
 * Checks that YFCPaginatedListDataManager keeps each page set's input document and per-page last
 * records in the HTTP session, keyed by token. It also checks that dropping a page set, one at a
 * time or all at once for a session, sends deletePageCache to the API manager. A
 * RecordingAPIManager is installed as the APIManager singleton, so each of those calls is captured
 * as a string. The singleton is static shared state, so the AfterEach hook clears it again. The
 * test follows the real order of calls: save, read back, remove one token, then remove the rest
 * when the session ends.
 */
package com.pelmevel.yfc.ui.backend.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obbenor.ui.web.framework.WebFakes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Paging of a console list: what the session keeps per page set, and its release on the server. */
class YFCPaginatedListDataManagerTest {

    /** Records the API calls the console makes (the application server's manager is not here). */
    static class RecordingAPIManager extends APIManager {
        final List<String> calls = new ArrayList<>();

        /**
         * Both shorter overloads pass on to the widest one, so a call is recorded once whichever
         * overload the manager uses.
         */
        public YFCElement invokeAPI(Object env, YFCElement api, YFCElement in, YFCElement t) { return invokeAPI(env, api, in, t, null, false, false); }
        public YFCElement invokeAPI(Object env, YFCElement api, YFCElement in, YFCElement t, HttpServletRequest r, boolean i, boolean rb) { return invokeAPI(env, api, in, t, r, i, rb, null); }
        public YFCElement invokeAPI(Object env, YFCElement api, YFCElement in, YFCElement t, HttpServletRequest r, boolean i, boolean rb, String e) {
            // Each call becomes environment:API name:PageSetToken:PaginationStrategy, so one
            // string shows both the environment passed in and the fields copied into the delete
            // request.
            calls.add(env + ":" + api.getAttribute("Name") + ":" + in.getAttribute("PageSetToken") + ":" + in.getAttribute("PaginationStrategy"));
            return null;
        }
        public Object login(String u, String p) { return u; }
        public Object login(String u, String p, boolean s) { return u; }
        public Object login(HttpServletRequest r) { return null; }
        public Object login(HttpServletRequest r, YFCLocale l) { return null; }
        public Object login(HttpServletRequest r, YFCLocale l, boolean s) { return null; }
        public void logout(Object env, HttpServletRequest r) { }
        public Set getPermissions(Object env, HttpServletRequest r) { return null; }
        public Set getPermissionsForUser(Object env, HttpServletRequest r) { return null; }
        public String getProperty(String n) { return null; }
        public ServletContext getServletContext() { return null; }
    }

    @AfterEach
    void noManager() {
        // Without this reset, the recording manager would stay installed for later tests in the
        // same JVM.
        APIManager.setInstance(null);
    }

    @Test
    void aPageSetKeepsItsInputAndLastRecordsUntilItIsDroppedOnTheServerToo() {
        RecordingAPIManager api = new RecordingAPIManager();
        APIManager.setInstance(api);
        HttpSession session = WebFakes.session("S1", WebFakes.context(new HashMap<>(), new HashMap<>()));
        // The request wraps this session, so values saved through the request are the ones
        // removeAllPaginatedListInputs later finds on the session itself.
        HttpServletRequest request = WebFakes.request("/smcfs", "/console/order.list", null, session, new ArrayList<>());

        YFCElement input = YFCDocument.getDocumentFor("<Order PaginationStrategy=\"NEXTPAGE\"/>").getDocumentElement();
        YFCElement last1 = YFCDocument.getDocumentFor("<Order OrderNo=\"30\"/>").getDocumentElement();
        YFCPaginatedListDataManager.savePaginatedListInput("T1", input, request);
        YFCPaginatedListDataManager.saveLastRecordFromOutput("T1", 1, last1, request);
        // T2 shares the same input element as T1, so removing T1 below must go by token, not by
        // element.
        YFCPaginatedListDataManager.savePaginatedListInput("T2", input, request);

        assertSame(input, YFCPaginatedListDataManager.getPaginatedListInput("T1", request));
        assertSame(last1, YFCPaginatedListDataManager.getLastRecordFromOutput("T1", 1, request));
        // Last records are kept per page number, and page 2 was never saved.
        assertNull(YFCPaginatedListDataManager.getLastRecordFromOutput("T1", 2, request));
        // An unknown token reads as null rather than failing.
        assertNull(YFCPaginatedListDataManager.getPaginatedListInput("T9", request));

        // env1 is the environment that appears first in the recorded delete call for T1.
        YFCPaginatedListDataManager.removePaginatedListInput("T1", request, "env1");
        assertNull(YFCPaginatedListDataManager.getPaginatedListInput("T1", request));
        assertSame(input, YFCPaginatedListDataManager.getPaginatedListInput("T2", request));

        // the session's end drops the rest
        YFCPaginatedListDataManager.removeAllPaginatedListInputs(session, "system");
        assertNull(YFCPaginatedListDataManager.getPaginatedListInput("T2", request));
        // T1 shows up once, under env1, so the single removal also took it out of the session and
        // removeAll only found T2, which it dropped under the system environment.
        assertEquals(List.of("env1:deletePageCache:T1:NEXTPAGE", "system:deletePageCache:T2:NEXTPAGE"), api.calls);
    }
}
