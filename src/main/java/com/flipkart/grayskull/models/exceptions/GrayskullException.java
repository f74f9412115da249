package com.flipkart.grayskull.models.exceptions;

import lombok.Getter;

/**
 * Thrown when a secret cannot be fetched: the server answered with a status that is not retried,
 * or the retries ran out. A status code of zero means no status was received.
 */
@Getter
public final class GrayskullException extends RuntimeException {

    private final int statusCode;

    public GrayskullException(final int statusCode, final String errorMessage, final Throwable cause) {
        super(errorMessage, cause);
        this.statusCode = statusCode;
    }
}
