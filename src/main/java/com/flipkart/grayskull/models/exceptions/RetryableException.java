package com.flipkart.grayskull.models.exceptions;

/**
 * A RetryableException is thrown when a client calls a grayskull api and it returns an error that can be retried.
 * It usually is caused by an error in the api call.
 */
public final class RetryableException extends Exception {

    /**
     * Zero is not an HTTP status; the two message-only constructors set it, so zero means no
     * status was supplied.
     */
    private final int statusCode;

    public RetryableException(final String errorMessage) {
        super(errorMessage);
        statusCode = 0;
    }

    public RetryableException(final String errorMessage, final Throwable cause) {
        super(errorMessage, cause);
        this.statusCode = 0;
    }

    public RetryableException(final int statusCode, final String errorMessage) {
        super(errorMessage);
        this.statusCode = statusCode;
    }

    public RetryableException(final int statusCode, final String errorMessage, final Throwable cause) {
        super(errorMessage, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
