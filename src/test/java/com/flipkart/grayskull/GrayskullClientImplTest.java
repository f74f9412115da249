/*
 * Runs GrayskullClientImpl against a MockWebServer that replays queued responses in order. Each
 * test checks what was sent and what the client returned. The tests cover header and path
 * building, retries on 401 and 503, exhausted retries, rejected references, and close.
 */
package com.flipkart.grayskull;

import com.flipkart.grayskull.models.SecretValue;
import com.flipkart.grayskull.models.exceptions.GrayskullException;
import io.micrometer.core.instrument.Metrics;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class GrayskullClientImplTest {

    /**
     * A 200 body with dataVersion 3, which tests use to confirm a value came back.
     */
    private static final String SECRET =
            "{\"data\": {\"dataVersion\": 3, \"publicPart\": \"user\", \"privatePart\": \"pass\"}, \"message\": \"OK\"}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Counts calls to the auth provider, so each value such as "Bearer token-2" shows which
     * attempt built it.
     */
    private final AtomicInteger authCalls = new AtomicInteger();
    private GrayskullClientImpl client;

    @BeforeEach
    void start() throws Exception {
        server.start();
        client = new GrayskullClientImpl(server.url("/").toString(),
                () -> "Bearer token-" + authCalls.incrementAndGet(), () -> "billing-app");
    }

    @AfterEach
    void stop() throws Exception {
        client.close();
        server.shutdown();
    }

    private void answer(final int status, final String body) {
        server.enqueue(new MockResponse().setResponseCode(status).setBody(body));
    }

    @Test
    void getSecretSendsPathAndHeadersAndReturnsValue() throws Exception {
        answer(200, SECRET);
        SecretValue value = client.getSecret("payments:db pass");
        assertEquals(3, value.getDataVersion());
        assertEquals("user", value.getPublicPart());
        assertEquals("pass", value.getPrivatePart());
        RecordedRequest request = server.takeRequest();
        // The space in "db pass" must arrive percent-encoded as one path segment.
        assertEquals("/v1/projects/payments/secrets/db%20pass/data", request.getPath());
        assertEquals("Bearer token-1", request.getHeader("Authorization"));
        assertEquals("billing-app", request.getHeader("X-Workload-Identity"));
        assertFalse(request.getHeader("X-Request-Id").isEmpty());
    }

    @Test
    void registerRefreshHookReturnsInactiveHandle() {
        assertFalse(client.registerRefreshHook("payments:db", value -> { }).isActive());
    }

    @Test
    void closeReleasesPooledConnections() throws Exception {
        answer(200, SECRET);
        answer(200, SECRET);
        client.getSecret("payments:db");
        client.close();
        client.getSecret("payments:db");
        server.takeRequest();
        // Sequence number 0 means the second request opened a new connection, since close evicted
        // the pooled one.
        assertEquals(0, server.takeRequest().getSequenceNumber());
    }

    @Test
    void serverErrorIsRetriedAndRecorded() {
        SimpleMeterRegistry registry = new SimpleMeterRegistry();
        // The registry is added to Micrometer's global registries and removed in finally so other
        // tests do not record into it.
        Metrics.addRegistry(registry);
        try {
            answer(503, "{\"message\": \"busy\"}");
            answer(200, SECRET);
            assertEquals(3, client.getSecret("payments:db").getDataVersion());
            // One 503 then a 200 gives exactly one retry, not tagged as auth-expired.
            assertEquals(1.0, registry.get("grayskull.client.retries")
                    .tag("path", "/v1/projects/payments/secrets/db/data").tag("authTokenExpired", "false").counter().count());
        } finally {
            Metrics.removeRegistry(registry);
        }
    }

    @Test
    void expiredAuthIsRetriedWithFreshHeader() throws Exception {
        answer(401, "{\"message\": \"token expired\"}");
        answer(200, SECRET);
        client.getSecret("payments:db");
        // Two provider calls for two attempts show the header is rebuilt after the 401.
        assertEquals(2, authCalls.get());
        server.takeRequest();
        assertEquals("Bearer token-2", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    void failures() {
        answer(404, "{\"data\": null, \"message\": \"secret not found\"}");
        GrayskullException notFound = assertThrows(GrayskullException.class, () -> client.getSecret("payments:db"));
        assertEquals(404, notFound.getStatusCode());
        assertEquals("secret not found", notFound.getMessage());
        // A 404 is not retried, so only one request reaches the server.
        assertEquals(1, server.getRequestCount());

        for (int i = 0; i < 4; i++) {
            answer(500, "down");
        }
        GrayskullException exhausted = assertThrows(GrayskullException.class, () -> client.getSecret("payments:db"));
        assertEquals(500, exhausted.getStatusCode());
        assertTrue(exhausted.getMessage().contains("down"));
        // Four 500s use up one first attempt and three retries; 1 + 4 = 5 requests so far.
        assertEquals(5, server.getRequestCount());

        // Each of these references is rejected before any request, so the count stays at 5.
        for (String ref : new String[] {"payments", ":db", "payments:"}) {
            assertThrows(IllegalArgumentException.class, () -> client.getSecret(ref));
        }
        assertEquals(5, server.getRequestCount());
    }
}
