package com.flipkart.grayskull.metrics;

import java.net.URI;

/**
 * Utility class for normalizing URLs by extracting only the path component.
 * <p>
 * This class provides methods to normalize URLs for metrics recording, filtering out
 * query parameters, fragments, and other volatile components that don't represent
 * the actual resource being accessed.
 * </p>
 *
 */
final class URLNormalizer {

    /**
     * Extracts and normalizes the path component from the provided URL.
     * <p>
     * This method removes query parameters, fragments, and other components from the URL
     * to avoid duplicate counting of the same path with different parameters. For example,
     * {@code /api/users/123?expand=true} becomes simply {@code /api/users/123}.
     * </p>
     * <p>
     * If the URL cannot be parsed as a valid URI, the original string is returned.
     * If the URL is null or empty, "unknown" is returned.
     * </p>
     *
     * @param url the URL to normalize
     * @return the normalized path component, or "unknown" for null/empty URLs
     */
    static String normalize(String url) {
        // Null and empty both map to the same fixed label, so a recorded metric never carries a
        // null or blank path.
        if (url == null || url.isEmpty()) {
            return "unknown";
        }
        try {
            // URI.create throws IllegalArgumentException on bad syntax, such as a space; the catch
            // below then returns the raw string.
            URI uri = URI.create(url);
            String path = uri.getPath();
            return path != null && !path.isEmpty() ? path : url;
        } catch (Exception e) {
            return url;
        }
    }
}
