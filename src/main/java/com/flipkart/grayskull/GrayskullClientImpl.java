/*
 * Fetches secrets over HTTP for references of the form projectId:secretName. getSecret checks the
 * reference, sets logging context, and builds the data URL. It then hands off to fetchWithRetries,
 * which calls fetch until it gets a value or a non-retryable failure. fetch sends each attempt
 * with fresh headers, records its timing and turns the response into a SecretValue or an
 * exception. One OkHttpClient and one metrics recorder per instance serve all calls until close.
 */
package com.flipkart.grayskull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;
import com.flipkart.grayskull.auth.GrayskullAuthHeaderProvider;
import com.flipkart.grayskull.constants.MDCKeys;
import com.flipkart.grayskull.hooks.NoOpRefreshHandlerRef;
import com.flipkart.grayskull.hooks.RefreshHandlerRef;
import com.flipkart.grayskull.hooks.SecretRefreshHook;
import com.flipkart.grayskull.metrics.MicrometerMetricsRecorder;
import com.flipkart.grayskull.models.SecretValue;
import com.flipkart.grayskull.models.exceptions.GrayskullException;
import com.flipkart.grayskull.models.exceptions.RetryableException;
import com.flipkart.grayskull.models.response.HttpResponse;
import com.flipkart.grayskull.models.response.Response;
import com.flipkart.grayskull.workload.WorkloadIdentityResolver;
import lombok.extern.slf4j.Slf4j;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.slf4j.MDC;

import java.io.IOException;
import java.util.UUID;

/**
 * {@link GrayskullClient} that fetches secrets from the server over HTTP, retrying expired auth,
 * throttling, server errors and I/O failures.
 */
@Slf4j
public final class GrayskullClientImpl implements GrayskullClient {

    /**
     * Retries allowed after the first attempt, so up to four requests are sent per getSecret.
     */
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MS = 100;
    /**
     * ParameterNamesModule lets Jackson bind JSON into model constructors by parameter name.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new ParameterNamesModule());
    /**
     * A TypeReference keeps the generic type Response<SecretValue> at runtime, which a Class
     * literal cannot.
     */
    private static final TypeReference<Response<SecretValue>> SECRET_RESPONSE = new TypeReference<>() { };

    private final HttpUrl baseUrl;
    private final GrayskullAuthHeaderProvider authHeaderProvider;
    private final WorkloadIdentityResolver workloadIdentityResolver;
    private final MicrometerMetricsRecorder metricsRecorder = new MicrometerMetricsRecorder();
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * @param baseUrl                  the server's base URL, such as http://localhost:8080
     * @param authHeaderProvider       gives the Authorization header for each request
     * @param workloadIdentityResolver gives the X-Workload-Identity header; may be null to send none
     */
    public GrayskullClientImpl(final String baseUrl, final GrayskullAuthHeaderProvider authHeaderProvider,
                               final WorkloadIdentityResolver workloadIdentityResolver) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, so a bad base URL fails
        // here rather than on the first fetch.
        this.baseUrl = HttpUrl.get(baseUrl);
        this.authHeaderProvider = authHeaderProvider;
        this.workloadIdentityResolver = workloadIdentityResolver;
        log.info("Client for {} records metrics with {}", baseUrl, metricsRecorder.getRecorderName());
    }

    @Override
    public SecretValue getSecret(final String secretNameRef) {
        // The limit of -1 keeps trailing empty parts, so "a:b:" gives three parts and is rejected
        // instead of collapsing to "a" and "b".
        String[] parts = secretNameRef.split(":", -1);
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            throw new IllegalArgumentException("Secret reference must be projectId:secretName, got " + secretNameRef);
        }
        // The MDC is per thread; the finally block removes all three keys so later log lines on
        // this thread do not carry this secret's context.
        MDC.put(MDCKeys.PROJECT_ID, parts[0]);
        MDC.put(MDCKeys.SECRET_NAME, parts[1]);
        String requestId = UUID.randomUUID().toString();
        MDC.put(MDCKeys.GRAYSKULL_REQUEST_ID, requestId);
        try {
            // addPathSegment percent-encodes each part, so the secret name "db pass" becomes
            // db%20pass and cannot add path levels.
            HttpUrl url = baseUrl.newBuilder().addPathSegments("v1/projects").addPathSegment(parts[0])
                    .addPathSegment("secrets").addPathSegment(parts[1]).addPathSegment("data").build();
            return fetchWithRetries(url, requestId);
        } finally {
            MDC.remove(MDCKeys.PROJECT_ID);
            MDC.remove(MDCKeys.SECRET_NAME);
            MDC.remove(MDCKeys.GRAYSKULL_REQUEST_ID);
        }
    }

    /**
     * Worked trace with failures every time: retry 1 sleeps 100 ms, retry 2 sleeps 200 ms, retry 3
     * sleeps 300 ms, and the fourth failure (retry 4 > 3) throws, after four requests in all.
     */
    private SecretValue fetchWithRetries(final HttpUrl url, final String requestId) {
        for (int retry = 1; ; retry++) {
            try {
                return fetch(url, requestId);
            } catch (RetryableException e) {
                if (retry > MAX_RETRIES) {
                    throw new GrayskullException(e.getStatusCode(), "Retries exhausted: " + e.getMessage(), e);
                }
                log.warn("Retry {} for {} after: {}", retry, url, e.getMessage());
                // The retry counter is tagged as auth-expired only for a 401.
                metricsRecorder.recordRetry(url.toString(), retry, e.getStatusCode() == 401);
                try {
                    Thread.sleep(RETRY_DELAY_MS * retry);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag so callers can still see the interrupt after the
                    // exception.
                    Thread.currentThread().interrupt();
                    throw new GrayskullException(e.getStatusCode(), "Interrupted while retrying", interrupted);
                }
            }
        }
    }

    private SecretValue fetch(final HttpUrl url, final String requestId) throws RetryableException {
        // Headers are built on every attempt, so a retry after 401 asks the provider for a fresh
        // Authorization value.
        Request.Builder request = new Request.Builder().url(url)
                .header("Authorization", authHeaderProvider.getAuthHeader())
                .header("X-Request-Id", requestId);
        if (workloadIdentityResolver != null) {
            request.header("X-Workload-Identity", workloadIdentityResolver.resolve());
        }
        long start = System.currentTimeMillis();
        // Stays 0 if execute throws, so the finally block records I/O failures under status "0".
        int status = 0;
        HttpResponse response;
        try (okhttp3.Response answer = httpClient.newCall(request.build()).execute()) {
            status = answer.code();
            // The body is read inside try-with-resources because it cannot be read once the
            // response is closed.
            response = new HttpResponse(status, answer.body().string(), answer.header("Content-Type"),
                    answer.protocol().toString());
        } catch (IOException e) {
            throw new RetryableException("Request to " + url + " failed: " + e.getMessage(), e);
        } finally {
            // Runs for every attempt, including failed ones, so each retry appears as its own
            // timed request.
            metricsRecorder.recordRequest(url.toString(), status, System.currentTimeMillis() - start);
        }
        Response<SecretValue> body = parse(response.getBody());
        // A 200 whose body does not parse does not return here; it falls through and throws
        // GrayskullException with status 200 and the raw body as message.
        if (status == 200 && body != null) {
            return body.getData();
        }
        // A non-JSON body such as "down" becomes the message as is; otherwise the server's message
        // field is used.
        String message = body == null ? response.getBody() : body.getMessage();
        // Only expired auth, throttling and server errors are retried; any other status, such as
        // 404, throws at once after one request.
        if (status == 401 || status == 429 || status >= 500) {
            throw new RetryableException(status, message);
        }
        throw new GrayskullException(status, message, null);
    }

    /**
     * Returns null instead of throwing, so fetch treats unparseable bodies as raw text.
     */
    private static Response<SecretValue> parse(final String body) {
        try {
            return MAPPER.readValue(body, SECRET_RESPONSE);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    /**
     * @return {@link NoOpRefreshHandlerRef#INSTANCE}: refresh hooks are not invoked yet
     */
    @Override
    public RefreshHandlerRef registerRefreshHook(final String secretNameRef, final SecretRefreshHook refreshHandler) {
        // Both arguments are ignored.
        return NoOpRefreshHandlerRef.INSTANCE;
    }

    @Override
    public void close() {
        // Stops the dispatcher's threads and drops pooled connections. Synchronous calls made
        // later still work on a new connection, as closeReleasesPooledConnections shows.
        httpClient.dispatcher().executorService().shutdown();
        httpClient.connectionPool().evictAll();
    }
}
