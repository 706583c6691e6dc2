package com.pelmevel.ycp.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.japi.ue.YCPGeneratePasswordUE;

/**
 * The user-exit proxy: a Java exit is custom code, so the context stops being safe to retry after
 * a rollback once the exit has been called.
 */
class YCPUserExitProxyTest {

    @Test
    void aFailingDocumentExitLeavesTheContextNotRollbackSafe() {
        List<Object> rollbackSafe = new ArrayList<>();
        YFSContext env = (YFSContext) Proxy.newProxyInstance(YFSContext.class.getClassLoader(), new Class[] { YFSContext.class },
                (p, m, a) -> {
                    if (m.getName().equals("setRollbackSafe")) rollbackSafe.add(a[0]);
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? (Object) 0 : null;
                });
        YCPUserExitProxy proxy = new YCPUserExitProxy();
        proxy.setActualInstance((YCPGeneratePasswordUE) (e, in) -> { throw new IllegalStateException("exit failed"); });

        assertThrows(IllegalStateException.class, () -> proxy.generatePassword(env, null));
        assertEquals(List.of(false), rollbackSafe);
    }
}
