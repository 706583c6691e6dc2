package com.pelmevel.interop.util;

/**
 * Thrown by {@link YFSContextManager} when it cannot build its pool of contexts.
 */
public class YFSCtxMgrException extends Exception {
    public YFSCtxMgrException(Throwable cause, String message) {
        // The cause comes first here, the reverse of Exception(String, Throwable).
        super(message, cause);
    }
}
