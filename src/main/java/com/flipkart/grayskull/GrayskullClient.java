package com.flipkart.grayskull;

import com.flipkart.grayskull.hooks.RefreshHandlerRef;
import com.flipkart.grayskull.hooks.SecretRefreshHook;
import com.flipkart.grayskull.models.SecretValue;

/**
 * SDK Client to interact with Grayskull API server that is responsible for managing secret value life cycle.
 */
public interface GrayskullClient extends AutoCloseable {

    /**
     * Fetches secret for a given secretNameRef.
     *
     * @param secretNameRef secret reference
     * @return {@link SecretValue} object
     */
    SecretValue getSecret(String secretNameRef);

    /**
     * Register a {@code refreshHandler} for a {@code secretNameRef}, that is invoked when the secret value is initialized
     * or updated.
     *
     * @param secretNameRef  secret reference
     * @param refreshHandler user function that is invoked when secret value is initialized or updated. See {@link SecretRefreshHook}
     * @return an instance of {@link RefreshHandlerRef} that can be used to unregister the {@code refreshHandler}
     * @see RefreshHandlerRef
     */
    RefreshHandlerRef registerRefreshHook(String secretNameRef, SecretRefreshHook refreshHandler);

    /**
     * Closes the Secret Management SDK.
     */
    @Override
    void close();
}
