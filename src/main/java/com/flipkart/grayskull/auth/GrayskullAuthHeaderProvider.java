package com.flipkart.grayskull.auth;

/**
 * Interface for providing authentication headers.
 */
public interface GrayskullAuthHeaderProvider {
    /**
     * Retrieves the authentication header value.
     *
     * @return The authentication header value.
     */
    String getAuthHeader();
}
