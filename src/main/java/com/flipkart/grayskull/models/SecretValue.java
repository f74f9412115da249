package com.flipkart.grayskull.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra fields in the server's JSON are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SecretValue {

    /**
     * @return version of the secret data
     */
    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * @return public part of the secret
     */
    public String getPublicPart() {
        return publicPart;
    }

    /**
     * @return private part of the secret
     */
    public String getPrivatePart() {
        return privatePart;
    }

    private final int dataVersion;
    private final String publicPart;
    private final String privatePart;

    /**
     * The fields are final and have no setters, so Jackson must build every instance through this
     * constructor.
     */
    @JsonCreator
    public SecretValue(final int dataVersion, final String publicPart, final String privatePart) {
        this.dataVersion = dataVersion;
        this.publicPart = publicPart;
        this.privatePart = privatePart;
    }
}
