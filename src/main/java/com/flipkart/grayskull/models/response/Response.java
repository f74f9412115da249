/*
 * Generic immutable envelope pairing a payload of type T with a message string, exposed through
 * Lombok getters.
 */
package com.flipkart.grayskull.models.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Getter;

/**
 * Extra fields in incoming JSON are ignored instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
public final class Response<T> {
    private final T data;
    private final String message;

    @JsonCreator
    public Response(final T data, final String message) {
        this.data = data;
        this.message = message;
    }
}
