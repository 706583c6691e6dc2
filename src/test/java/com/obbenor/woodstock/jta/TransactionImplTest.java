/*
 * Drives TransactionImpl.commit over XAResource stubs made with a dynamic proxy, each writing its
 * calls to a list shared by the resources of one test. The assertions thus check the exact order
 * of prepare, commit and rollback across resources. The stubs vote at prepare as told and throw if
 * asked for a one-phase commit after prepare, so a commit that skipped the two phases would fail.
 */
package com.obbenor.woodstock.jta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import org.junit.jupiter.api.Test;

/** Two-phase commit of TransactionImpl over resources that follow the XA protocol. */
class TransactionImplTest {

    /** A resource that votes vote at prepare (XA_RBROLLBACK: throws it), refuses a one-phase commit after prepare, and logs its calls. */
    private static XAResource resource(String name, int vote, List<String> log) {
        // A one-element array lets the handler lambda change the flag, since captured locals must
        // be effectively final.
        boolean[] prepared = new boolean[1];
        return (XAResource) Proxy.newProxyInstance(TransactionImplTest.class.getClassLoader(), new Class<?>[] {XAResource.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "prepare":
                            prepared[0] = true;
                            log.add(name + ".prepare");
                            // A rollback vote is thrown as an XAException, the way XA reports it,
                            // rather than returned.
                            if (vote == XAException.XA_RBROLLBACK) {
                                throw new XAException(vote);
                            }
                            return vote;
                        case "commit":
                            // a[1] is the onePhase flag of commit(Xid, boolean); a one-phase
                            // commit of a prepared resource is refused with XAER_PROTO.
                            if ((Boolean) a[1] && prepared[0]) {
                                throw new XAException(XAException.XAER_PROTO);
                            }
                            log.add(name + ".commit");
                            return null;
                        case "rollback":
                            log.add(name + ".rollback");
                            return null;
                        // Object methods also reach the handler, so they give identity equality
                        // and the name as text.
                        case "hashCode": return System.identityHashCode(p);
                        case "equals": return p == a[0];
                        case "toString": return name;
                        case "getTransactionTimeout": return 0;
                        case "isSameRM":
                        case "setTransactionTimeout": return false;
                        // Other calls such as start and end are void, so null is a valid answer.
                        default: return null;
                    }
                });
    }

    @Test
    void twoPreparedResourcesCommitInTwoPhasesAndTheTransactionIsCommitted() throws Exception {
        List<String> log = new ArrayList<>();
        TransactionImpl tx = new TransactionImpl();
        tx.enlistResource(resource("a", XAResource.XA_OK, log));
        tx.enlistResource(resource("b", XAResource.XA_OK, log));
        tx.commit();
        // Every prepare comes before any commit, and both phases follow enlistment order.
        assertEquals(List.of("a.prepare", "b.prepare", "a.commit", "b.commit"), log);
        assertEquals(Status.STATUS_COMMITTED, tx.getStatus());
    }

    @Test
    void aReadOnlyResourceDoesNotRollTheOthersBack() throws Exception {
        List<String> log = new ArrayList<>();
        TransactionImpl tx = new TransactionImpl();
        tx.enlistResource(resource("a", XAResource.XA_RDONLY, log));
        tx.enlistResource(resource("b", XAResource.XA_OK, log));
        tx.commit();
        // A read-only vote drops a from the second phase without affecting b.
        assertEquals(List.of("a.prepare", "b.prepare", "b.commit"), log);
        assertEquals(Status.STATUS_COMMITTED, tx.getStatus());
    }

    @Test
    void aCommitWhosePrepareFailsReportsTheRollback() throws Exception {
        List<String> log = new ArrayList<>();
        TransactionImpl tx = new TransactionImpl();
        tx.enlistResource(resource("a", XAResource.XA_OK, log));
        tx.enlistResource(resource("b", XAException.XA_RBROLLBACK, log));
        assertThrows(RollbackException.class, tx::commit);
        // b's failed prepare rolls back both resources, b included, and commit reports it as
        // RollbackException.
        assertEquals(List.of("a.prepare", "b.prepare", "a.rollback", "b.rollback"), log);
    }
}
