/*
 * Times each HTTP attempt and counts each retry in Micrometer's global registry. URLs are reduced
 * to their path first, so tags hold no host or query.
 */
package com.flipkart.grayskull.metrics;

import io.micrometer.core.instrument.Metrics;

import java.util.concurrent.TimeUnit;

/**
 * {@link MetricsRecorder} that records into Micrometer's global registry, tagging each meter with
 * the URL's normalized path.
 */
public final class MicrometerMetricsRecorder implements MetricsRecorder {

    @Override
    public void recordRequest(final String url, final int statusCode, final long durationMs) {
        // The status tag is "0" for attempts that got no response.
        Metrics.timer("grayskull.client.requests", "path", URLNormalizer.normalize(url),
                "status", String.valueOf(statusCode)).record(durationMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void recordRetry(final String url, final int attemptNumber, final boolean authTokenExpired) {
        // Adds one per retry, split by whether it followed a 401.
        Metrics.counter("grayskull.client.retries", "path", URLNormalizer.normalize(url),
                "authTokenExpired", String.valueOf(authTokenExpired)).increment();
    }

    @Override
    public String getRecorderName() {
        return "micrometer";
    }
}
