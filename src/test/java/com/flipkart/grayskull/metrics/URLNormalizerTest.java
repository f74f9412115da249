/*
 * Checks that URLNormalizer keeps only the path, dropping scheme, host, port, query and fragment.
 * It maps null and empty text to "unknown" and returns text that is not a URL unchanged.
 */
package com.flipkart.grayskull.metrics;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class URLNormalizerTest {

    @Test
    void normalize() {
        assertEquals("/v1/projects/p/secrets/s/data", URLNormalizer.normalize("http://host:8080/v1/projects/p/secrets/s/data?x=1#f"));
        assertEquals("unknown", URLNormalizer.normalize(null));
        assertEquals("unknown", URLNormalizer.normalize(""));
        assertEquals("not a url", URLNormalizer.normalize("not a url"));
    }
}
