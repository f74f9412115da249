package com.flipkart.grayskull.metrics;

/**
 * Interface for recording metrics about secret retrieval operations.
 * <p>
 * Implementations should provide a strategy for collecting metrics about
 * grayskull-java operations such as API requests and retries.
 * </p>
 */
interface MetricsRecorder {

    /**
     * Called to record a completed secret retrieval request.
     *
     * @param url        the URL or path for which the request was made
     * @param statusCode the response status code
     * @param durationMs the duration of the request in milliseconds
     */
    void recordRequest(String url, int statusCode, long durationMs);

    /**
     * Called when a retry attempt occurs.
     * <p>
     * This method is invoked when a request fails and is being retried.
     * </p>
     *
     * @param url              the URL or path for which the retry is occurring
     * @param attemptNumber    the retry attempt number (1 for first retry, 2 for second, etc.)
     * @param authTokenExpired whether  the retry was due to an authentication token expiration
     */
    void recordRetry(String url, int attemptNumber, boolean authTokenExpired);

    /**
     * Nothing in this interface limits the returned name; implementations alone decide its value,
     * and uniqueness or non-null is not required here.
     */
    String getRecorderName();

}
