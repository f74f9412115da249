/*
 * Immutable record of one HTTP reply, holding its status code, body, content type and protocol,
 * which are read through Lombok-generated getters.
 */
package com.flipkart.grayskull.models.response;

import lombok.Getter;

/**
 * This model represents response object that our api should return
 */
@Getter
public class HttpResponse {
    private final int statusCode;
    private final String body;
    private final String contentType;
    private final String protocol;

    /**
     * Stores each argument unchanged; no value is validated, so nulls are kept as given.
     */
    public HttpResponse(final int statusCode, final String body,
                        final String contentType, final String protocol) {
        this.statusCode = statusCode;
        this.body = body;
        this.contentType = contentType;
        this.protocol = protocol;
    }
}
