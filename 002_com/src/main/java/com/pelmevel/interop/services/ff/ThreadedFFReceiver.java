/*
 * Wraps an existing receiver, taking its configuration, mediator and keep-running flag, and
 * forwards header/trailer checks and acknowledgements to that receiver, so errors are counted
 * there.
 */
package com.pelmevel.interop.services.ff;

import java.io.File;

public class ThreadedFFReceiver extends FFReceiver {

    private final FFReceiver prototype;

    public ThreadedFFReceiver(FFReceiver prototype) {
        super(prototype._cfg, prototype._mediator, prototype._keepRunning);
        this.prototype = prototype;
    }

    @Override
    protected boolean checkHeaderTrailerInfo(String workfile, HeaderTrailerChecker checker) {
        return prototype.checkHeaderTrailerInfo(workfile, checker);
    }

    @Override
    protected void processWorkFile(HeaderTrailerChecker checker, File workFile) {
    }

    @Override
    protected void processStatusFile(File statusFile) {
    }

    @Override
    public void acknowledgeFailure(String error, String errorMessage) {
        // Forwards to the prototype's no-argument acknowledgeFailure; the error and message are
        // not passed on.
        prototype.acknowledgeFailure();
    }

    @Override
    public void acknowledgeSuccess() {
        prototype.acknowledgeSuccess();
    }
}
