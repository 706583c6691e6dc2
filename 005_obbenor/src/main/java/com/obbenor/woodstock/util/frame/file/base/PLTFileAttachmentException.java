package com.obbenor.woodstock.util.frame.file.base;

/**
 * A file upload or download failure: an error code (see PLTFileAttachmentErrorCodes), its message
 * and the exception it wraps, if any.
 */
public class PLTFileAttachmentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final String errorMessage;
	private final Exception wrappedException;

	public PLTFileAttachmentException(String errorCode, String errorMessage) {
		// With no wrapped exception, the cause is null.
		this(null, errorCode, errorMessage);
	}

	public PLTFileAttachmentException(Exception wrappedException, String errorCode, String errorMessage) {
		// The Throwable message joins code and text as "code: text"; the wrapped exception is also
		// the cause.
		super(errorCode + ": " + errorMessage, wrappedException);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.wrappedException = wrappedException;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Exception getWrappedException() {
		return wrappedException;
	}
}
