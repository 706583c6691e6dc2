package com.obbenor.woodstock.callout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

/** A call-out unit whose method throws a runtime exception gets a failing vote (2), not a thrown error. */
class CallOutUnitExceptionTest {

    /**
     * The call-out finds run by its name and parameter types, so the class and the method are
     * public.
     */
    public static class FailingUnit {
        public SCCallOutResponse run(String in) {
            throw new IllegalStateException("unit failed on " + in);
        }
    }

    /**
     * These must match run(String) exactly for the lookup to find it.
     */
    private static final Class<?>[] TYPES = {String.class};

    @Test
    void aThreadedUnitsRuntimeExceptionBecomesVoteTwo() throws Exception {
        // On a thread of its own, as the call-out runs it: a task takes over its thread's log state.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        SCCallOutResponse out;
        try {
            // The exception is reported in the response, so get() returns normally and does not
            // throw ExecutionException.
            out = pool.submit(new Task(new SCCallOutResponse(), new Object[] {"order"}, TYPES, new FailingUnit(), "run", "U1")).get();
        } finally {
            pool.shutdown();
        }
        assertEquals(2, out.getVote());
        assertTrue(out.getRuntimeException() instanceof IllegalStateException);
        // The vote message is the exception's own message.
        assertEquals("unit failed on order", out.getVoteMessage());
    }

    @Test
    void aSameThreadUnitsRuntimeExceptionBecomesVoteTwo() {
        SCCallOutResponse out = SCCallOutHelper.executeInSameThread("run", new Object[] {"order"}, new FailingUnit(), TYPES);
        assertEquals(2, out.getVote());
        assertTrue(out.getRuntimeException() instanceof IllegalStateException);
        assertEquals("unit failed on order", out.getVoteMessage());
    }
}
