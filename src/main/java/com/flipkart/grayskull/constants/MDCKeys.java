package com.flipkart.grayskull.constants;

/**
 * Constants for the MDC (Mapped Diagnostic Context) keys used in Grayskull SDK.
 *
 * Dirty Hack: A private constructor will insure that the class is never instantiated.
 */
public final class MDCKeys {

    /**
     * Projet Id to be used for internal logs
     */
    public static final String PROJECT_ID = "projectId";

    /**
     * Secret Name to be used for internal logs
     */
    public static final String SECRET_NAME = "secretName";

    /**
     * Request Id to be used for server request headers.
     */
    public static final String GRAYSKULL_REQUEST_ID = "grayskullRequestId";

    /**
     * Private constructor : Dirty Hack to prevent the class from being instantiated
     */
    private MDCKeys() {
        // Throwing instead of leaving the body empty means even a reflective call to this
        // constructor fails, so no instance can ever exist.
        throw new AssertionError("Cannot instantiate constants class");
    }
}
